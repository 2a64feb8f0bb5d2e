/*
 * Runnable that enables or disables the message list's swipe-to-refresh control, so the change can
 * be posted to the UI thread; isEnable is fixed when it is built.
 */
package it.ixdevex.tiphone.ui.fragments;

class SetButtonEnabledRunnable implements Runnable {
    final boolean isEnable;
    final SegreteriaListaMessaggiFragment fragment;

    SetButtonEnabledRunnable(SegreteriaListaMessaggiFragment segreteriaListaMessaggiFragment, boolean z) {
        this.fragment = segreteriaListaMessaggiFragment;
        this.isEnable = z;
    }

    @Override
    public void run() {
        this.fragment.swipeRefresh.setEnabled(this.isEnable);
    }
}
