package it.ixdevex.tiphone.listeners;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import it.ixdevex.tiphone.utils.AppUtils;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Handles headset connection and audio broadcasts plus the app's own force on/off actions for SCO
 * and A2DP routing.
 */
public class BluetoothReceiver extends BroadcastReceiver
{
	private static final String TAG = BluetoothReceiver.class.getCanonicalName();

	/**
	 * Prefixing with the class name keeps these app actions apart from the system Bluetooth
	 * actions handled below.
	 */
	public static final String
		HEADSET_FORCE_ON_ACTION = TAG + ".headset.action.FORCE_ON",
		HEADSET_FORCE_OFF_ACTION = TAG + ".headset.action.FORCE_OFF",
		A2DP_FORCE_ON_ACTION = TAG + ".a2dp.action.FORCE_ON",
		A2DP_FORCE_OFF_ACTION = TAG + ".a2dp.action.FORCE_OFF";

	public static enum HeadsetProfile
	{
		NONE,
		SCO,
		A2DP
	}

	/**
	 * Static, so the profile survives across receiver instances and can be read elsewhere.
	 */
	public static HeadsetProfile activeProfile = HeadsetProfile.NONE;

	private android.media.AudioManager audioManager;
	private BluetoothProfile.ServiceListener serviceListener;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Concatenating with "" turns a null action into "null", so the equals checks below never
		// throw.
		String headsetEvent = "" + intent.getAction() ;
		NgnLogger.logError(TAG, "onReceive - BluetoothBroadcast action: "+headsetEvent) ;
		audioManager = (android.media.AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		if (headsetEvent.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED))
		{
			// A missing state extra is treated as a disconnect.
			int headsetState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED) ;
			BluetoothDevice connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) ;
			NgnLogger.logError(TAG, "CONNECTION CHANGED: State: " + headsetState + " - Device:" + ((connectedDevice != null) ? connectedDevice.getName() : " null"));

			if(headsetState == BluetoothHeadset.STATE_DISCONNECTED) 
			{ 
				// Disconnecting clears the profile, switches SCO off and returns audio to normal
				// mode.
				activeProfile = HeadsetProfile.NONE;
				//Bluetooth headset is now disconnected
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
				audioManager.setMode(AudioManager.MODE_NORMAL); 
				NgnLogger.logError(TAG, "Bluetooth Headset Off " + audioManager.getMode()) ; 	
				NgnLogger.logError(TAG, "ACTION_CONNECTION_STATE_CHANGED: STATE_DISCONNECTED -> " + "A2DP: " + audioManager.isBluetoothA2dpOn() + ". SCO: " + audioManager.isBluetoothScoOn());
			}			
			else if(headsetState == BluetoothHeadset.STATE_CONNECTED)
			{  
				NgnLogger.logError(TAG, "ACTION_CONNECTION_STATE_CHANGED: STATE_CONNECTED -> " + "A2DP: " + audioManager.isBluetoothA2dpOn() + ". SCO: " + audioManager.isBluetoothScoOn());
				BluetoothServiceBinder.connectedDevice = connectedDevice;
			}
		}
		else if (headsetEvent.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
			// Only bits 0x01 and 0x10 of the state are kept, and the value is used for logging
			// only.
			int audioState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0) & 0x11;
			BluetoothDevice connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) ;
			if (connectedDevice != null)
				NgnLogger.logError(TAG, "AUDIO CHANGED: State: " + audioState + " - Device:" + connectedDevice.getName());
			NgnLogger.logError(TAG, "PROFILE: " + activeProfile.name());
		}
		else if (headsetEvent.equals(HEADSET_FORCE_OFF_ACTION)) {
			NgnLogger.logError(TAG, "*** BLUETOOTH *** setting ScoOn=false");

			audioManager.setBluetoothScoOn(false);
			audioManager.stopBluetoothSco();
			audioManager.setMode(android.media.AudioManager.MODE_IN_CALL);
		}
		else if (headsetEvent.equals(HEADSET_FORCE_ON_ACTION)) {
			NgnLogger.logError(TAG, "*** BLUETOOTH *** setting ScoOn=true");

			// Order here: normal mode, then communication mode, then start SCO, then route to SCO.
			// The profile is marked SCO only after these calls.
			audioManager.setMode(android.media.AudioManager.MODE_NORMAL);
			audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
			audioManager.startBluetoothSco();
			audioManager.setBluetoothScoOn(true);	
			activeProfile = HeadsetProfile.SCO;
		}
		else if (headsetEvent.equals(A2DP_FORCE_OFF_ACTION)) {
			// On API 18 and above this goes through the service binder. Below 18 it uses a profile
			// proxy, and only while the adapter is enabled.
			if (AppUtils.isSdkAtLeast18())
			{
				BluetoothServiceBinder bluetoothServiceBinder = new BluetoothServiceBinder();
				bluetoothServiceBinder.bindA2dpService();
			}
			else
			{
				// The listener is created once per receiver instance and reused on later
				// broadcasts to the same instance.
				if (serviceListener == null)
					serviceListener = new BluetoothProfileListener();

				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				boolean isEnabled = adapter.isEnabled();
				if (isEnabled)
				{
					NgnLogger.logError(TAG, "Bluetooth is enabled...");
					adapter.getProfileProxy(a_2.d(), serviceListener, BluetoothProfile.A2DP);
				}
			} // if-else			
		}
		else if (headsetEvent.equals(A2DP_FORCE_ON_ACTION)) {
			// The profile is marked A2DP on every API level, but the binder is used only on API 18
			// and above.
			activeProfile = HeadsetProfile.A2DP;

			if (AppUtils.isSdkAtLeast18())
			{
				BluetoothServiceBinder bluetoothServiceBinder = new BluetoothServiceBinder();
				bluetoothServiceBinder.bindA2dpService();
			}
		}
	}
}
