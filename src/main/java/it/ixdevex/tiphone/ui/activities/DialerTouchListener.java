/*
 * On touch, logs the event and sets the number field to no input type so the soft keyboard is not
 * requested. When AppUtils.isSdkAtLeast16() holds and the cursor is hidden, the caret moves to the
 * end. Returning false keeps normal touch handling.
 */
package it.ixdevex.tiphone.ui.activities;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.utils.NgnLogger;

class DialerTouchListener implements View.OnTouchListener {
    final DialerActivity activity;
    DialerTouchListener(DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        NgnLogger.logDebug(DialerActivity.LOG_TAG, "Number ET touched!");
        activity.numberField.setInputType(InputType.TYPE_NULL);

        if (AppUtils.isSdkAtLeast16()){
            if (!activity.numberField.isCursorVisible())
                activity.numberField.setSelection(activity.numberField.getText().length());

        }
        return false;
    }
}
