/*
 * On long press, switches the dialer's number field to phone input with a visible cursor so the
 * soft keyboard can be used. Returning false lets other handlers still see the event.
 */
package it.ixdevex.tiphone.ui.activities;

import android.text.InputType;
import android.view.View;

class DialerLongClickListener implements View.OnLongClickListener {
    final DialerActivity activity;

    DialerLongClickListener(DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.numberField.setInputType(InputType.TYPE_CLASS_PHONE);
        activity.numberField.setCursorVisible(true);
        return false;
    }
}
