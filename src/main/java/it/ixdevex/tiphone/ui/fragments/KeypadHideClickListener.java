/*
 * Hides the in-call DTMF keypad and logs a KEYBOARDDTMFOFF metrics event.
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

class KeypadHideClickListener implements View.OnClickListener {
        final CallFragment fragment;
        final ConstraintLayout keypadLayout;
        final ImageView toggleIcon;
        final TextView labelView;
        final TextView closeLabel;

        KeypadHideClickListener(CallFragment fragment, ConstraintLayout keypadLayout, ImageView toggleIcon, TextView labelView, TextView closeLabel) {
            this.fragment = fragment;
            this.keypadLayout = keypadLayout;
            this.toggleIcon = toggleIcon;
            this.labelView = labelView;
            this.closeLabel = closeLabel;
        }

        public void onClick(View v) {
            // Visibility 8 is View.GONE and 0 is View.VISIBLE. The close button and the keypad are
            // hidden, while the open icon and its label are shown again. This is the exact reverse
            // of KeypadShowClickListener, so the two must change together.
            this.fragment.inCallView.findViewById(R.id.view_call_incall_button_keyboard_close).setVisibility(8);
            this.keypadLayout.setVisibility(8);
            this.toggleIcon.setVisibility(0);
            // keyboardOpen is static on CallFragment, so every CallFragment instance shares this
            // flag rather than keeping its own.
            CallFragment.keyboardOpen = false;
            this.labelView.setVisibility(0);
            this.closeLabel.setVisibility(8);
            EventCallTrap keTrap = null;
            // A metrics failure is only logged, because the keypad is already hidden by this
            // point.
            try {
                keTrap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.KEYBOARDDTMFOFF);
                LogMetricsKit.loggedTrap(keTrap);
            } catch (Exception e) {
                NgnLogger.logError(CallFragment.logTag, "Errore: " + e.toString());
                if (keTrap == null) {
                    NgnLogger.logError(CallFragment.logTag, "Trap is null");
                }
            }
        }
    }
