package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

/**
 * Click handler that only dismisses the fragment's customDialog.
 */
class RefreshClickListener implements View.OnClickListener {
    final RecentsFragment fragment;

    RefreshClickListener(RecentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.customDialog.dismiss();
    }
}
