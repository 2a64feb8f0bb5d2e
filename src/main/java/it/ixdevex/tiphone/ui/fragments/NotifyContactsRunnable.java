/*
 * Runnable that tells the contacts fragment's adapter its data changed, so the list rebinds its
 * rows.
 */
package it.ixdevex.tiphone.ui.fragments;

class NotifyContactsRunnable implements Runnable {
    final FragContattiTutti owner;

    NotifyContactsRunnable(FragContattiTutti fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
