package it.ixdevex.tiphone.listeners;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Set;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Once bound, walks the bonded devices. It disconnects a device that is connected and connects one
 * that is disconnected.
 */
final class A2dpServiceConnection implements ServiceConnection
{
	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		a.a.a_2 btServiceInterface = a.a.a_2.Stub.asInterface(service);

		Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		for (BluetoothDevice device : pairedDevices)
		{
			try
			{
				NgnLogger.logError(BluetoothServiceBinder.TAG, "Device name: " + device.getName());
				NgnLogger.logError(BluetoothServiceBinder.TAG, "Here: " + btServiceInterface.getDeviceStatus(device));

				int iPriority = btServiceInterface.getConnectionState(device);
				String cPriority = "";
				// States are mapped to names only for logging; any other value logs an empty name.
				switch (iPriority)
				{
				case 0: cPriority = "DISCONNECTED"; break;
				case 1: cPriority = "CONNECTING"; break;
				case 2: cPriority = "CONNECTED"; break;
				case 3: cPriority = "DISCONNECTING"; break;
				}
				NgnLogger.logError(BluetoothServiceBinder.TAG, "State: " + cPriority);

				if (btServiceInterface == null)
					continue;

				if (iPriority == BluetoothProfile.STATE_CONNECTED)
				{
					NgnLogger.logError(BluetoothServiceBinder.TAG, "Device disconnecting...");
					// Remembering the device lets a later pass reconnect the same device by name.
					BluetoothServiceBinder.connectedDevice = device;
					btServiceInterface.disconnect(device);
				}
				else if (iPriority == BluetoothProfile.STATE_DISCONNECTED)
				{
					NgnLogger.logError(BluetoothServiceBinder.TAG, "Device connecting...");
					// A disconnected device is connected only if no device is remembered or its
					// name equals the remembered name. The loop stops after the first connect.
					if (BluetoothServiceBinder.connectedDevice == null)
					{
						btServiceInterface.connect(device);
						break;
					}
					else if (BluetoothServiceBinder.connectedDevice.getName().compareTo(device.getName()) == 0)
					{
						btServiceInterface.connect(device);
						break;
					}
				} // if-else
			}
			catch (Exception e)
			{
				// The catch sits inside the loop, so one failing device does not stop the others.
				NgnLogger.logError(BluetoothServiceBinder.TAG, "Error " + e.getMessage());
			} // try-catch block
		} // for
	} // onServiceConnected

	@Override
	public void onServiceDisconnected(ComponentName className)
	{
	} // onServiceDisconnected
}
