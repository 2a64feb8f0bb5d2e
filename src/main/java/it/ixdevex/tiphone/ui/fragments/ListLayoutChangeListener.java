package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

/**
 * Keeps the message list fragment's listHeight equal to the current height of the list container,
 * so exceedsListHeight compares against the laid-out size.
 */
class ListLayoutChangeListener implements View.OnLayoutChangeListener {
    final SegreteriaListaMessaggiFragment fragment;

    ListLayoutChangeListener(SegreteriaListaMessaggiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.fragment.listHeight = bottom - top;
    }
}
