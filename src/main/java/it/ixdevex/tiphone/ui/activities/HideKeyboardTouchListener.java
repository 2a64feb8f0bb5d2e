/*
 * Hides the soft keyboard for the stored view on every touch of the view this listener is attached
 * to.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.MotionEvent;
import android.view.View;

import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Hide della tastiera virtuale quando si clicca sul contenuto del layout
 */
class HideKeyboardTouchListener implements View.OnTouchListener {

    final NumberDetailActivity activity;
    final View view;

    HideKeyboardTouchListener(NumberDetailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppUtils.hideKeyboard(view);
        // Returning false leaves the event unconsumed, so the touched view still gets its normal
        // clicks and scrolling.
        return false;
    }
}
