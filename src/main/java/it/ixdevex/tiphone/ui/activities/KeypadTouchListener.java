/*
 * Drives each dialer key from touch events. On press it edits the number field, places a call or
 * starts a DTMF tone; on release it stops the tone or plays a click. The key's action comes from
 * the view's numeric tag, and every edit goes through DialerActivity's number field.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.StringUtils;

class KeypadTouchListener implements View.OnTouchListener {

    final DialerActivity activity;

    KeypadTouchListener(DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.numberField.setCursorVisible(false);
        int tag;

        // Key tags: 10 is '*', 11 is '#', 12 clears, 13 calls, 15 deletes, the rest are digits
        tag = Integer.parseInt(v.getTag().toString());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
            final String number = activity.numberField.getText().toString();
            // Clear acts only while the session is active and the field holds text; otherwise the
            // press changes nothing.
            if (tag == 12) {
                if (activity.session.isActive()) {
                    if (!StringUtils.isEmpty(number)) {
                        activity.numberField.setText(StringUtils.emptyText());
                    }
                }
            } else if (tag == 15) { // Del
                int pos;

                // Deletes the character before the cursor, not the last one. With "1234" and the
                // cursor at 2, delete(1, 2) gives "134" and the cursor moves to 1. At position 0
                // nothing changes.
                pos = activity.numberField.getSelectionStart();
                if (pos > 0) {
                    StringBuffer sb;

                    sb = new StringBuffer(number);
                    sb.delete(pos - 1, pos);
                    activity.numberField.setText(sb.toString());
                    activity.numberField.setSelection(pos - 1);
                }
            } else if (tag == 13) { // Call
                // With an empty field, the call key does not dial. Instead it refills the field
                // with the last saved number, or with "" if none was saved.
                if (!StringUtils.isEmpty(number)) {
                    NgnLogger.logInfo(DialerActivity.LOG_TAG, "TabFragKeypad: Start audio call on " + number);
                    AppUtils.checkServiceAndCall(number, activity);
                    // The number is saved as the last dialed one after the call starts, and the
                    // field is cleared only while the session is active.
                    ApplicationConfiguration.Status.saveLastDialedPhoneNumber(number);
                    if (activity.session.isActive()) {
                        activity.numberField.setText(StringUtils.emptyText());
                    }
                } else {
                    activity.numberField.setText(ApplicationConfiguration.Status.loadLastDialedPhoneNumber(""));
                }
            } else {
                // Dtmf tone
                if (activity.isDtmfToneEnabled()) {
                    activity.toneGenerator.startTone(tag);
                }

                // Insert key number text
                String valueToInsert;

                if (tag == 10) {
                    valueToInsert = "*";
                } else if (tag == 11) {
                    valueToInsert = "#";
                } else {
                    // Digit keys insert their own tag value, so tag 7 inserts "7". The tone starts
                    // before the text is inserted.
                    valueToInsert = Integer.toString(tag);
                }
                activity.insertAtCaret(valueToInsert);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setPressed(false);
            // Release stops the tone for every key outside 12 to 14, including delete (15). Keys
            // 12 to 14 play the click sound instead.
            if (tag < 12 || tag > 14) {
                if (activity.isDtmfToneEnabled()) {
                    activity.toneGenerator.stopTone();
                }
            } else {
                // Play click sound
                v.playSoundEffect(SoundEffectConstants.CLICK);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // and can show the pressed state.
        return false;
    }
}
