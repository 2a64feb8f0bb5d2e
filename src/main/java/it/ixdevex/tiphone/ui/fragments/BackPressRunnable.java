/*
 * Runnable that presses Back on the activity returned by pagerItem.host.getActivity() each time it
 * runs.
 */
package it.ixdevex.tiphone.ui.fragments;

class BackPressRunnable implements Runnable {
    final VoicemailActivationCallback pagerItem;

    BackPressRunnable(VoicemailActivationCallback pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public void run() {
        pagerItem.host.getActivity().onBackPressed();
    }
}
