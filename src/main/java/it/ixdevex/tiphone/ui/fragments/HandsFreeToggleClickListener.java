/*
 * Toggles hands-free audio for the call fragment. Each click flips speakerOn, swaps the button
 * drawable, changes the proximity wake lock and logs a metrics event, then passes the new state to
 * the session. Switching the speaker off acquires the wake lock. Switching it on releases the wake
 * lock and, while Bluetooth SCO is on, also shows the Bluetooth icon in its off state.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import it.ixdevex.metricskit.EventCallTrap;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.utils.NgnLogger;

class HandsFreeToggleClickListener implements View.OnClickListener {
        final CallFragment fragment;
        final AudioManager audioManager;
        final ImageView speakerIcon;

        HandsFreeToggleClickListener(CallFragment fragment, AudioManager audioManager, ImageView speakerIcon) {
            this.fragment = fragment;
            this.audioManager = audioManager;
            this.speakerIcon = speakerIcon;
        }

        public void onClick(View v) {
            EventCallTrap handsTrap = null;
            // The speaker was on, so this branch switches to earpiece mode and acquires the wake
            // lock again.
            if (this.fragment.speakerOn) {
                this.fragment.speakerOn = false;
                this.fragment.speakerButton.setBackgroundResource(R.drawable.ic_volume_up_off);
                this.fragment.acquireWakeLock("Abilitazione wakelock sensore di prossimità per disattivazione vivavoce");
                // A metrics failure is logged and swallowed so the toggle still completes. "Trap
                // is null" marks a failure while building the event rather than while logging it.
                try {
                    handsTrap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.HANDSFREEOFF);
                    LogMetricsKit.loggedTrap(handsTrap);
                } catch (Exception e) {
                    NgnLogger.logError(CallFragment.logTag, "Errore: " + e.toString());
                    if (handsTrap == null) {
                        NgnLogger.logError(CallFragment.logTag, "Trap is null");
                    }
                }
            } else {
                this.fragment.speakerOn = true;
                this.fragment.speakerButton.setBackgroundResource(R.drawable.ic_volume_up_on);
                this.fragment.releaseWakeLock("Disabilitazione wakelock sensore di prossimità per attivazione vivavoce");
                // With an SCO link up, only the icon changes and a HEADSETBTOFF event is logged;
                // this method does not change the audio route itself.
                if (this.audioManager.isBluetoothScoOn()) {
                    this.speakerIcon.setBackgroundResource(R.drawable.ic_bluetooth_off);
                    EventCallTrap trapBtOff = null;
                    try {
                        trapBtOff = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.HEADSETBTOFF);
                        LogMetricsKit.loggedTrap(trapBtOff);
                    } catch (Exception e2) {
                        NgnLogger.logError(CallFragment.logTag, "Errore: " + e2.toString());
                        if (trapBtOff == null) {
                            NgnLogger.logError(CallFragment.logTag, "Trap is null");
                        }
                    }
                }
                try {
                    handsTrap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.HANDSFREEON);
                    LogMetricsKit.loggedTrap(handsTrap);
                } catch (Exception e22) {
                    NgnLogger.logError(CallFragment.logTag, "Errore: " + e22.toString());
                    if (handsTrap == null) {
                        NgnLogger.logError(CallFragment.logTag, "Trap is null");
                    }
                }
            }
            // This runs after either branch, so the session always receives the value just stored
            // in speakerOn.
            this.fragment.session.setSpeakerphone(this.fragment.speakerOn);
        }
    }
