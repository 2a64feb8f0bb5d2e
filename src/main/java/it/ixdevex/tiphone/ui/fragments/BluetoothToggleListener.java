/*
 * Click handler for the in-call Bluetooth button: it flips the button icon from the current
 * Bluetooth SCO state, logs a matching headset on or off metrics trap, then asks CallFragment to
 * broadcast an audio route change.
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

class BluetoothToggleListener implements View.OnClickListener {
    BluetoothToggleListener(final CallFragment fragment, final AudioManager audioManager, final ImageView bluetoothOn) {
        this.fragment = fragment;
        this.audioManager = audioManager;
        this.bluetoothOn = bluetoothOn;
    }

    public void onClick(View v) {
        EventCallTrap eventTrap;
        eventTrap = null;

        // The icon shows the state being switched to: with SCO on now the off icon is set,
        // otherwise the on icon; the AudioManager itself is not changed here.
        if (audioManager.isBluetoothScoOn()){
            bluetoothOn.setBackgroundResource(R.drawable.ic_bluetooth_off);
            try {
                eventTrap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.HEADSETBTOFF);
                LogMetricsKit.loggedTrap(eventTrap);

            } catch (Exception e) {
                // A metrics failure is only logged and never stops the click; a null trap means
                // getTrapLevel or the constructor threw, not loggedTrap.
                NgnLogger.logError(CallFragment.logTag, "Errore: " + e.toString());
                if (eventTrap == null)
                    NgnLogger.logError(CallFragment.logTag, "Trap is null");
            }
        } else{
            bluetoothOn.setBackgroundResource(R.drawable.ic_bluetooth_on);
            try{

                eventTrap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.HEADSETBTON);
                LogMetricsKit.loggedTrap(eventTrap);

            } catch (Exception e){
                NgnLogger.logError(CallFragment.logTag, "Errore: " + e.toString());
                if (eventTrap == null)
                    NgnLogger.logError(CallFragment.logTag, "Trap is null");
            }
        }
        // Runs in both branches, after the icon and the trap.
        this.fragment.sendAudioRouteBroadcast();
    }

    final CallFragment fragment;
    final AudioManager audioManager;
    final ImageView bluetoothOn;
}
