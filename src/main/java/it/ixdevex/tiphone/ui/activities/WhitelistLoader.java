/*
 * Rebuilds WhitelistActivity.filters from CallersBlockingManager2's whitelist and its BLOCK_FOR_ME
 * filters, then hands the refresh to the UI thread via WhitelistResetRunnable. Blank
 * BlackListFilter entries pad the list, and filterMode and flagState record which layout was
 * built.
 */
package it.ixdevex.tiphone.ui.activities;

import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;

import java.util.ArrayList;

class WhitelistLoader implements Runnable {

    final WhitelistActivity activity;

    WhitelistLoader(WhitelistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<WhiteListFilter> whitelist = CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).getWhiteList();
        ArrayList<BlackListFilter> blacklist = CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).getFiltersByAction(Filter.FilterAction.BLOCK_FOR_ME);
        // An existing list instance is emptied and reused rather than replaced.
        if(activity.filters!=null)
            activity.filters.clear();
        else
            activity.filters = new ArrayList<>();
        // Both lists empty: six blanks, filterMode 4, flagState true.
        if(whitelist.size()==0 && blacklist.size()==0) {
            activity.flagState = true;
            for(int i = 0; i < 6; i++)
                activity.filters.add(new BlackListFilter("", "", null));
            activity.filterMode = 4;
        } else {
            activity.flagState = false;
            for(int i = 0; i < 3; i++)
                activity.filters.add(new BlackListFilter("", "", null));
            activity.filters.addAll(whitelist);
            // filterMode is the index of the blank entry added next. Example: 2 whitelist and 1
            // blacklist entries give blanks at 0 to 2, whitelist at 3 and 4, filterMode 5, a blank
            // at 5 and the blacklist entry at 6.
            activity.filterMode = activity.filters.size();
            activity.filters.add(new BlackListFilter("", "", null));
            activity.filters.addAll(blacklist);
        }
        // runOnUiThread passes the list refresh and the menu reset to the UI thread.
        activity.runOnUiThread(new WhitelistResetRunnable(this));
    }
}
