/*
 * A long press clears the whole dialer number field, and returning true consumes the press so no
 * ordinary click follows it.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class ClearNumberLongClickListener implements View.OnLongClickListener {

    final DialerActivity activity;

    ClearNumberLongClickListener(DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.numberField.setText("");
        return true;
    }
}
