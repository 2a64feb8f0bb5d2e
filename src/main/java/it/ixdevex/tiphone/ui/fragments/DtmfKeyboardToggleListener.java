/*
 * Click handler that opens the in-call DTMF keypad: once early media has been seen it shows the
 * keypad close button and keypad layout, sets the CallFragment.keyboardOpen flag, swaps textView1
 * for the numOut field and logs a keypad-on metrics trap.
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
import org.fenvavia.ngn.utils.NgnLogger;

class DtmfKeyboardToggleListener implements View.OnClickListener {
    DtmfKeyboardToggleListener(final CallFragment fragment, final ConstraintLayout rl, final TextView textView1, final EditText numOut) {
        this.fragment = fragment;
        this.rl = rl;
        this.textView1 = textView1;
        this.numOut = numOut;
    }

    public void onClick(View v) {
        EventCallTrap eventTrap;
        eventTrap = null;
        // Before early media the click is ignored entirely, with no view change and no trap.
        if (this.fragment.earlyMediaSeen) {
            this.fragment.tryingView.findViewById(R.id.view_call_incall_button_keyboard_close).setVisibility(View.VISIBLE);
            this.rl.setVisibility(View.VISIBLE);
            this.rl.setVisibility(View.VISIBLE);
            // keyboardOpen is static, so the flag is shared by every CallFragment instance.
            CallFragment.keyboardOpen = true;
            this.textView1.setVisibility(View.GONE);
            this.numOut.setVisibility(View.VISIBLE);

            try{
                eventTrap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.KEYBOARDDTMFON);
                LogMetricsKit.loggedTrap(eventTrap);

            } catch (Exception e) {
                // A metrics failure is logged and swallowed; a null trap means construction failed
                // before loggedTrap ran.
                NgnLogger.logError(CallFragment.logTag, "Errore: " + e.toString());
                if (eventTrap == null)
                    NgnLogger.logError(CallFragment.logTag, "Trap is null");
            }
        }
    }

    final CallFragment fragment;
    final ConstraintLayout rl;
    final TextView textView1;
    final EditText numOut;
}
