package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.utils.PhoneNumberFilter;

class RecentiRefreshClickListener implements View.OnClickListener {
    final RecentsFragment fragment;

    RecentiRefreshClickListener(RecentsFragment recentsFragment) {
        this.fragment = recentsFragment;
    }

    /**
     * Passes a filter for the account's CLI to the call engine, then removes the blocking filter
     * keyed by TGU and CLI. The empty view is refreshed only for the TUTTE list. Failures are
     * logged, and customDialog is dismissed regardless.
     */
    @Override
    public void onClick(View view) {
        try {
            TiEngine.getInstance().getHistoryService().deleteEvents(new PhoneNumberFilter(AccountManager2.getInstance().getCli()));
            CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).removeFilterByKey(AccountManager2.getInstance().getTgu(), AccountManager2.getInstance().getCli());
            if (this.fragment.recentsType == RecentsFragment.RecentiTipo.TUTTE) {
                this.fragment.updateEmptyView(this.fragment.listView.getAdapter().getCount() <= 0);
            }
        } catch (Exception e) {
            org.fenvavia.ngn.utils.NgnLogger.logError(RecentsFragment.TAG, "Exception: " + e.toString());
        }
        this.fragment.customDialog.dismiss();
    }
}
