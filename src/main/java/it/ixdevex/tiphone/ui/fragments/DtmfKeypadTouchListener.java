/*
 * Handles touches on the in-call keypad: a press sends the key's tone to the session, appends its
 * symbol to CallFragment.lastState and shows that string in the DTMF field, while a release only
 * clears the pressed look.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import it.ixdevex.tiphone.R;

class DtmfKeypadTouchListener implements View.OnTouchListener {
    final CallFragment callFragment;

    DtmfKeypadTouchListener(CallFragment callFragment) {
        this.callFragment = callFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Integer.parseInt(v.getTag().toString());
        String suffix;
        EditText dtmfField;
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions pass through untouched.
        if (event.getAction() == 0) {
            v.setPressed(true);
            if (this.callFragment.session != null) {
                this.callFragment.session.sendDtmf(org.fenvavia.ngn.utils.StringUtils.parseIntOrDefault(v.getTag().toString(), -1));
                suffix = v.getTag().toString();
                // Tags 10 and 11 stand for star and hash: with lastState "12", tag "10" makes it
                // "12*".
                if (suffix.compareTo("10") == 0) {
                    suffix = "*";
                } else if (suffix.compareTo("11") == 0) {
                    suffix = "#";
                }
                this.callFragment.lastState = this.callFragment.lastState + suffix;
                try {
                    // Errors while updating the field are logged; the tone has already been sent
                    // by then.
                    if (this.callFragment.inCallView != null) {
                        dtmfField = (EditText) this.callFragment.inCallView.findViewById(R.id.view_call_incall_audio_textView_dtmf);
                    } else {
                        dtmfField = (EditText) this.callFragment.tryingView.findViewById(R.id.view_call_incall_audio_textView_dtmf);
                    }
                    dtmfField.setCursorVisible(false);
                    dtmfField.setText(this.callFragment.lastState);
                    dtmfField.setSelection(dtmfField.getText().length());
                } catch (Exception e) {
                    org.fenvavia.ngn.utils.NgnLogger.logException(CallFragment.logTag, e);
                }
            }
        } else if (event.getAction() == 1) {
            v.setPressed(false);
        }
        // Returning false leaves the event unconsumed for the view's other handlers.
        return false;
    }
}
