/*
 * Runnable that, when run, makes the watcher's RememberEditText rebuild or dismiss its suggestion
 * popup.
 */
package it.ixdevex.tiphone.ui.views;

class DelayedRefresh implements Runnable {
    final RememberTextWatcher owner;

    DelayedRefresh(RememberTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.editText.updatePopup();
    }
}
