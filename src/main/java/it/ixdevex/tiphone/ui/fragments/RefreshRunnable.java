/*
 * Ends the pull-to-refresh spinner, then updates the last-update text only while the fragment's
 * activity field is non-null.
 */
package it.ixdevex.tiphone.ui.fragments;

class RefreshRunnable implements Runnable {

    final FragInternalCalls fragment;

    RefreshRunnable(FragInternalCalls frag) {
        this.fragment = frag;
    }

    public void run() {
        fragment.refreshLayout.setRefreshing(false);
        if (fragment.activity != null) {
            fragment.updateLastUpdateText();
        }
    }
}
