/*
 * Broadcast receiver for AltriFiltriActivity. On a filter-list-received event, it picks the filter
 * list that matches the current list type, toggles two explanatory texts and rebuilds the
 * activity's RecyclerView. It writes directly into the activity's filters, filterAdapter,
 * recyclerView and swipeRefresh fields, so it has to run on the main thread while those views
 * exist. Every handled event ends by stopping the pull-to-refresh spinner and re-enabling swipe.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.adapters.FilterListAdapter;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.notifications.FilterListReceivedNotification;

import org.fenvavia.ngn.a_2;

class FilterListReceiver extends BroadcastReceiver {
    final AltriFiltriActivity activity;
    FilterListReceiver(final AltriFiltriActivity activity) { super(); this.activity = activity; }
    @Override public void onReceive(final Context context, final Intent intent) {
        // Any other action is ignored and leaves the refresh state untouched.
        if ("CALLERS_BLOCKING_FILTER_LIST_RECEIVED_EVENT".equals(intent.getAction())) {
            // The extra is dereferenced without a null check, so every sender of this action must
            // attach it.
            final FilterListReceivedNotification notification = intent.getParcelableExtra("CALLERS_BLOCKING_FILTER_LIST_RECEIVED_EXTRA");
            // For a peer on an older protocol the switch is skipped, but the list is still rebuilt from
            // the previous filters and refreshing still stops.
            if (notification.getPeer().isModernProtocol()) {
                // The list type comes from CallersBlockingManager2, not from the notification, and
                // it decides which of the notification's two lists is shown.
                switch (CallersBlockingManager2.getInstance(a_2.d()).getListType()) {
                    // NONE hides both texts and leaves filters unchanged.
                    case NONE: {
                        this.activity.privateNumbersText.setVisibility(View.GONE);
                        this.activity.callCenterPrefixText.setVisibility(View.GONE);
                    }
                    break;
                    case BLACK_LIST: {
                        this.activity.filters = notification.getBlackListFilters();
                        // privateNumbersText is shown only when the source list type equals the
                        // active list, and callCenterPrefixText only when the target type does.
                        // For example, on BLACK_LIST with source BLACK_LIST and target WHITE_LIST,
                        // only the first text is visible.
                        if (notification.getSourceListType() == CallBlockingManager.ListType.BLACK_LIST) this.activity.privateNumbersText.setVisibility(View.VISIBLE);
                        else this.activity.privateNumbersText.setVisibility(View.GONE);
                        if (notification.getTargetListType() == CallBlockingManager.ListType.BLACK_LIST) this.activity.callCenterPrefixText.setVisibility(View.VISIBLE);
                        else this.activity.callCenterPrefixText.setVisibility(View.GONE);
                    }
                    break;
                    case WHITE_LIST: {
                        this.activity.filters = notification.getWhiteListFilters();
                        if (notification.getSourceListType() == CallBlockingManager.ListType.WHITE_LIST) this.activity.privateNumbersText.setVisibility(View.VISIBLE);
                        else this.activity.privateNumbersText.setVisibility(View.GONE);
                        if (notification.getTargetListType() == CallBlockingManager.ListType.WHITE_LIST) this.activity.callCenterPrefixText.setVisibility(View.VISIBLE);
                        else this.activity.callCenterPrefixText.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            // A new adapter is built on every event, even when filters is null.
            this.activity.filterAdapter = new FilterListAdapter(this.activity.filters, this.activity);
            // The divider is hidden when there is at least one filter, and shown when filters is
            // null or empty.
            if (this.activity.filters != null && this.activity.filters.size() > 0) this.activity.findViewById(R.id.view_divider).setVisibility(View.GONE);
            else this.activity.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
            this.activity.recyclerView.setAdapter(this.activity.filterAdapter);
            final LinearLayoutManager layoutManger = new LinearLayoutManager(this.activity);
            layoutManger.setReverseLayout(false);
            this.activity.recyclerView.setLayoutManager(layoutManger);
            this.activity.recyclerView.addItemDecoration(new DividerItemDecoration(a_2.d(), DividerItemDecoration.HORIZONTAL));
            // Refreshing stops and swipe is re-enabled whichever branch ran.
            this.activity.swipeRefresh.setRefreshing(false);
            this.activity.swipeRefresh.setEnabled(true);
        }
    }
}
