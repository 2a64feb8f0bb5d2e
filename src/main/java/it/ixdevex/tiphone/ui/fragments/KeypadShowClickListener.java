/*
 * Shows the in-call DTMF keypad and logs a KEYBOARDDTMFON metrics event.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.ixdevex.metricskit.EventCallTrap;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.utils.NgnLogger;

class KeypadShowClickListener implements View.OnClickListener {
        final CallFragment fragment;
        final ConstraintLayout keypadLayout;
        final ImageView toggleIcon;
        final TextView labelView;
        final TextView closeLabel;

        KeypadShowClickListener(CallFragment fragment, ConstraintLayout keypadLayout, ImageView toggleIcon, TextView labelView, TextView closeLabel) {
            this.fragment = fragment;
            this.keypadLayout = keypadLayout;
            this.toggleIcon = toggleIcon;
            this.labelView = labelView;
            this.closeLabel = closeLabel;
        }

        public void onClick(View v) {
            // The close button and keypad layout become visible, while the open icon and its label
            // go to GONE (8). Each step is the reverse of one in KeypadHideClickListener, so the
            // two must stay in step.
            this.fragment.inCallView.findViewById(R.id.view_call_incall_button_keyboard_close).setVisibility(0);
            this.keypadLayout.setVisibility(View.VISIBLE);
            this.toggleIcon.setVisibility(8);
            // Sets the static keyboardOpen flag, which is shared across all CallFragment
            // instances.
            CallFragment.keyboardOpen = true;
            this.labelView.setVisibility(8);
            this.closeLabel.setVisibility(View.VISIBLE);
            EventCallTrap keTrap = null;
            // Logging errors are caught here, so the keypad stays open even if the metrics call
            // fails.
            try {
                keTrap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.KEYBOARDDTMFON);
                LogMetricsKit.loggedTrap(keTrap);
            } catch (Exception e) {
                NgnLogger.logError(CallFragment.logTag, "Errore: " + e.toString());
                if (keTrap == null) {
                    NgnLogger.logError(CallFragment.logTag, "Trap is null");
                }
            }
        }
    }
