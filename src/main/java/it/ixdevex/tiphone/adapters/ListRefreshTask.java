/*
 * Runnable that reloads RecentsAdapter's data. It fetches the blocked-call map for the current
 * account and replaces the item list with the history events that pass PhoneNumberFilter. It then
 * refreshes the adapter and updates the empty-view state of the fragment matching recentsType. The
 * list work runs under the items lock, and any failure is logged rather than thrown.
 */
package it.ixdevex.tiphone.adapters;

import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.utils.PhoneNumberFilter;

class ListRefreshTask implements Runnable {
    final RecentsAdapter outer;

    ListRefreshTask(final RecentsAdapter recentsAdapter) {
        this.outer = recentsAdapter;
    }

    @Override
    public void run() {
        // The blocked map is fetched before entering the synchronized block, using getTgu and
        // getCli from AccountManager2.
        outer.blockedMap = CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d())
                .getBlockedCalls(AccountManager2.getInstance().getTgu(), AccountManager2.getInstance().getCli());
        synchronized (outer.items) {
            try {
                outer.items = TiEngine.getInstance().getHistoryService().getObservableEvents().filter(new PhoneNumberFilter());
                // When a missedFragment is attached, loadItems(Missed) runs after the new list is
                // assigned and before the refresh.
                if (outer.missedFragment != null) {
                    outer.loadItems(org.fenvavia.ngn.b.d_2.StatusType.Missed);
                }
                outer.notifyDataSetChanged();
                // Only the fragment matching recentsType is told whether getCount() is zero; a
                // missing fragment is skipped.
                switch (outer.recentsType) {
                    case TUTTE:
                        if (outer.allFragment != null) {
                            outer.allFragment.updateEmptyView(outer.getCount() > 0 ? false : true);
                        }
                        break;
                    case PERSE:
                        if (outer.missedFragment != null) {
                            outer.missedFragment.updateEmptyView(outer.getCount() > 0 ? false : true);
                        }
                        break;
                    case BLOCCATE:
                        if (outer.blockedFragment != null) {
                            outer.blockedFragment.updateEmptyView(outer.getCount() > 0 ? false : true);
                        }
                        break;
                }
            } catch (Exception e) {
                org.fenvavia.ngn.utils.NgnLogger.logException(RecentsAdapter.TAG, e);
            }
        }
    }
}
