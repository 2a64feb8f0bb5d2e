/*
 * Touch listener for the admin password field that switches its input type between masked and
 * visible as the field is pressed and released.
 */
package it.ixdevex.tiphone.ui.activities;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class ViewAdminPasswordTouchListener implements View.OnTouchListener {

    ViewAdmin admin;

    ViewAdminPasswordTouchListener(ViewAdmin admin) {
        this.admin = admin;
    }

    // Shows the password in clear text only while the field is pressed
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getActionMasked()) {
            // Releasing the touch puts back the plain masked password type.
            case MotionEvent.ACTION_UP: {
                EditText editText = (EditText) view;
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // After each input type change, the cursor is put back at the end of the text.
                editText.setSelection(editText.getText().length());
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                EditText editText = (EditText) view;
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setSelection(editText.getText().length());
                break;
            }

        }
        // Returning false leaves the event unconsumed, so the EditText still gets focus and touch
        // handling as usual.
        return false;
    }
}
