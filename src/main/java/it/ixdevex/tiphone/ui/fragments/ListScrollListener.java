/*
 * Keeps the recents fragment's swipe-to-refresh control enabled only while its list is empty or
 * scrolled to the very top, and re-checks this on every scroll callback.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final RecentsFragment fragment;

    ListScrollListener(RecentsFragment recentsFragment) {
        this.fragment = recentsFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is allowed only when the list is empty or scrolled to its very top
        boolean enable = false;
        // Example: first visible position 0 with its top at -12 px means that row is partly
        // scrolled off, so refresh stays disabled.
        if (!(this.fragment.listView == null || this.fragment.listView.getChildCount() <= 0)) {
            boolean firstItemVisible = this.fragment.listView.getFirstVisiblePosition() == 0;
            boolean topOfFirstItemVisible = this.fragment.listView.getChildAt(0).getTop() == 0;
            if (firstItemVisible && topOfFirstItemVisible) {
                enable = true;
            }
        }
        // An empty list has no child to measure, so refresh is enabled in that case.
        if (this.fragment.listView.getChildCount() == 0) {
            enable = true;
        }
        this.fragment.swipeRefresh.setEnabled(enable);
    }
}
