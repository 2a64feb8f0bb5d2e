package it.ixdevex.tiphone.listeners;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Static holders shared by the receiver, the service connection and the profile listener.
 */
public class BluetoothServiceBinder
{
	static final String TAG = BluetoothServiceBinder.class.getCanonicalName();

	public static BluetoothA2dp a2dpDevice = null;
	public static BluetoothHeadset headsetDevice = null;
	public static BluetoothDevice connectedDevice = null;
	/**
	 * One static connection object is shared by every bind call.
	 */
	private static ServiceConnection serviceConnection = new A2dpServiceConnection();

	public static void bindA2dpService()
	{
		// The intent action is the interface class name; a failed bind is only logged.
		Intent intent = new Intent(a.a.a_2.class.getName());
		try
		{
			if(!a_2.d().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
				NgnLogger.logError(TAG, "Could not bind to Bluetooth A2DP Service");
		}
		catch(IllegalArgumentException e)
		{
			NgnLogger.logError(TAG, "Could not bind to Bluetooth A2DP Service");
		}
	} // bindA2dpService
} // BluetoothServiceBinder
