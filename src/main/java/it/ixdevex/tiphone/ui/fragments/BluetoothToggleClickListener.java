/*
 * Toggles the in-call Bluetooth headset icon on CallFragment and records the change as a metrics
 * trap. It reads the current state from AudioManager.isBluetoothScoOn instead of keeping its own
 * flag. Turning Bluetooth on also clears the fragment's speakerOn flag and its speaker icon. Both
 * branches end by calling the fragment's sendAudioRouteBroadcast.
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

class BluetoothToggleClickListener implements View.OnClickListener {
    final CallFragment fragment;
    final AudioManager am;
    final ImageView bluetoothButton;

    BluetoothToggleClickListener(CallFragment fragment, AudioManager am, ImageView bluetoothButton) {
        this.fragment = fragment;
        this.am = am;
        this.bluetoothButton = bluetoothButton;
    }

    @Override
    public void onClick(View view) {
        // This is the route before the click, so SCO being on means the user is switching
        // Bluetooth off.
        if (this.am.isBluetoothScoOn()) {
            this.bluetoothButton.setBackgroundResource(R.drawable.ic_bluetooth_off);
            try {
                // Failures from Metrics.getInstance, getTrapLevel or the constructor are only
                // logged, so the click still reaches the broadcast at the end.
                new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.HEADSETBTOFF);
            } catch (Exception e) {
                NgnLogger.logDebug(CallFragment.logTag, "Errore: " + e.toString());
                NgnLogger.logDebug(CallFragment.logTag, "Trap is null");
            }
        } else {
            this.bluetoothButton.setBackgroundResource(R.drawable.ic_bluetooth_on);
            EventCallTrap trap = null;
            // turning the headset on switches the speaker off
            if (this.fragment.speakerOn) {
                // The flag and the speaker icon change together, so the speaker button does not
                // show on while the headset is chosen.
                this.fragment.speakerOn = false;
                this.fragment.speakerButton.setBackgroundResource(R.drawable.ic_volume_up_off);
                EventCallTrap speakerTrap = null;
                try {
                    speakerTrap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.HANDSFREEOFF);
                    LogMetricsKit.loggedTrap(speakerTrap);
                } catch (Exception e) {
                    NgnLogger.logDebug(CallFragment.logTag, "Errore: " + e.toString());
                    // speakerTrap is still null only when the constructor threw, which tells that
                    // case apart from a failure inside loggedTrap.
                    if (speakerTrap == null) {
                        NgnLogger.logDebug(CallFragment.logTag, "Trap is null");
                    }
                }
            }
            try {
                trap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.HEADSETBTON);
                LogMetricsKit.loggedTrap(trap);
            } catch (Exception e) {
                NgnLogger.logDebug(CallFragment.logTag, "Errore: " + e.toString());
                // Same null test as above: a null trap means construction failed, not logging.
                if (trap == null) {
                    NgnLogger.logDebug(CallFragment.logTag, "Trap is null");
                }
            }
        }
        // Called last, after speakerOn may have been cleared, so it runs with the updated fragment
        // state.
        this.fragment.sendAudioRouteBroadcast();
    }
}
