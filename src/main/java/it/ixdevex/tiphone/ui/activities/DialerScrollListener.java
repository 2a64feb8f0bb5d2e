/*
 * Scroll listener for the dialer's list that animates the dialer card on every scroll state
 * change. It moves the card to the vertical offset positions[0] over 300 ms with an accelerating
 * curve.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;

class DialerScrollListener implements AbsListView.OnScrollListener {
    final DialerActivity activity;
    /**
     * This is the caller's array, kept by reference and read only at index 0 when the animation
     * starts, so later writes by the owner take effect.
     */
    final int[] positions;

    DialerScrollListener(DialerActivity dialerActivity, int[] dialerPositions) {
        activity = dialerActivity;
        positions = dialerPositions;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.dialerCard.animate().setDuration(300)
                .translationY(positions[0])
                .setInterpolator(new AccelerateInterpolator());
    }
}
