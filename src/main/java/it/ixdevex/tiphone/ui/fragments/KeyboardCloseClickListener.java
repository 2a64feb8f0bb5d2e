/*
 * Closes the in-call keypad. It hides the keypad's close button and layout, clears the shared
 * keyboardOpen flag, and shows the info text in place of the input field. It then logs a metrics
 * trap for the keypad being turned off. A failure while building or logging the trap is only
 * logged and does not undo the view changes.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.ixdevex.metricskit.EventCallTrap;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;

class KeyboardCloseClickListener implements View.OnClickListener {
    final CallFragment fragment;
    final ConstraintLayout layout;
    final TextView infoText;
    final EditText inputField;

    KeyboardCloseClickListener(CallFragment callFragment, ConstraintLayout layout,
                               TextView infoText, EditText editText) {

        this.fragment = callFragment;
        this.layout = layout;
        this.infoText = infoText;
        this.inputField = editText;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.tryingView.findViewById(R.id.view_call_incall_button_keyboard_close).setVisibility(View.GONE);
        this.layout.setVisibility(View.INVISIBLE);
        // keyboardOpen is static, so this reset is seen by every CallFragment, not only the one
        // held here.
        CallFragment.keyboardOpen = false;
        this.infoText.setVisibility(View.VISIBLE);
        this.inputField.setVisibility(View.GONE);
        EventCallTrap trap = null;
        try {
            final TextView label = (TextView) this.fragment.inCallView.findViewById(R.id.lbl_bluetooth);
            // The trap gets a fixed 1500L value and the level Metrics returns for "eventCall".
            trap=new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.KEYBOARDDTMFOFF);
            LogMetricsKit.loggedTrap(trap);
        }
        catch (Exception ex) {

            org.fenvavia.ngn.utils.NgnLogger.logError(CallFragment.logTag, "Errore: " + ex.toString());


            // trap is still null when the failure happened before or inside its constructor. This
            // extra line tells that case apart from a failure inside loggedTrap.
            if (trap == null)
                org.fenvavia.ngn.utils.NgnLogger.logError(CallFragment.logTag, "Trap is null");



        }

    }
}
