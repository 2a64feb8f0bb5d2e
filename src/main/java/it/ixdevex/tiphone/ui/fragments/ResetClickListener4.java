/*
 * On tap, hangs up through the call fragment's hangUpCall3 and clears lastState. It then shows
 * showView, removes hideView from the layout, and marks the keypad closed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.TextView;

class ResetClickListener4 implements View.OnClickListener {
    final CallFragment fragment;
    final TextView showView;
    final TextView hideView;

    ResetClickListener4(CallFragment fragment, TextView showView, TextView hideView) {
        this.fragment = fragment;
        this.showView = showView;
        this.hideView = hideView;
    }

    @Override
    public void onClick(View view) {
        fragment.hangUpCall3();
        fragment.lastState = "";
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
        // keyboardOpen is static, so this flag is shared by every CallFragment instance.
        CallFragment.keyboardOpen = false;
    }
}
