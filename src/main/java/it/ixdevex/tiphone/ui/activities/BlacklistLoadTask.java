/*
 * Rebuilds BlacklistActivity's filter list into display order and then posts
 * BlacklistResetRunnable to the UI thread. The order is three empty placeholder entries, plus a
 * fourth when filterText is non-empty, then each block-for-everyone filter, one more placeholder,
 * and then each block-for-me filter. Filters with any other action are dropped.
 */
package it.ixdevex.tiphone.ui.activities;

import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;

import java.util.ArrayList;

class BlacklistLoadTask implements Runnable {
    final BlacklistActivity activity;

    BlacklistLoadTask(BlacklistActivity blacklistActivity) {
        this.activity = blacklistActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        arrayList.add(new BlackListFilter("", "", null));
        arrayList.add(new BlackListFilter("", "", null));
        arrayList.add(new BlackListFilter("", "", null));
        if (this.activity.filterText != null && !this.activity.filterText.isEmpty()) {
            arrayList.add(new BlackListFilter("", "", null));
        }
        for (BlackListFilter blackListFilter : this.activity.blackListFilters) {
            if (blackListFilter.getAction() == Filter.FilterAction.BLOCK_FOR_EVERYONE) {
                arrayList.add(blackListFilter);
            } else if (blackListFilter.getAction() == Filter.FilterAction.BLOCK_FOR_ME) {
                arrayList2.add(blackListFilter);
            }
        }
        arrayList.add(new BlackListFilter("", "", null));
        // Points at the placeholder that separates the two groups: with no filter text and 2
        // everyone-filters the size is 6, so the position is 5.
        this.activity.selectedPosition = arrayList.size() - 1;
        arrayList.addAll(arrayList2);
        // The list is replaced before the reset runnable is posted, so the UI update sees the new
        // order.
        this.activity.blackListFilters = arrayList;
        this.activity.runOnUiThread(new BlacklistResetRunnable(this));
    }
}
