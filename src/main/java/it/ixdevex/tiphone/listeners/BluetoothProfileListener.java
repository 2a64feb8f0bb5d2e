package it.ixdevex.tiphone.listeners;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.IBinder;

import org.fenvavia.ngn.utils.NgnLogger;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Keeps static headset and A2DP proxies and inspects the devices connected through whichever proxy
 * arrives.
 */
public class BluetoothProfileListener implements BluetoothProfile.ServiceListener
{
	private static final String TAG = BluetoothProfileListener.class.getCanonicalName();

	public static BluetoothA2dp a2dpProfile = null;
	public static BluetoothHeadset headsetProfile = null;

	/**
	 * Looks up "bluetooth_a2dp" through ServiceManager.getService by reflection, then calls
	 * asInterface on the first nested class of a.a.a. Any failure returns null.
	 */
	private static a.a.a_2 getBluetoothA2dpService()
	{
		a.a.a_2 btServiceInterface = null;

		try
		{
			// First public class
			Class<?> btManager = Class.forName("android.os.ServiceManager");
			// First method
			Method fetchService = btManager.getDeclaredMethod("getService", new Class[] { String.class });
			IBinder service = (IBinder) fetchService.invoke(null, "bluetooth_a2dp");

			// Second public class and method
			Class<?> localClass = Class.forName("a.a.a");
			Class<?>[] arrayOfClass = localClass.getDeclaredClasses();
			Method localMethod = arrayOfClass[0].getDeclaredMethod("asInterface", new Class[] { IBinder.class });
			localMethod.setAccessible(true);
			btServiceInterface = (a.a.a_2)localMethod.invoke(null, new Object[] { service });
		}
		catch (Exception e)
		{
			NgnLogger.logError(TAG, "Error " + e.getMessage());
		} // try-catch block

		return btServiceInterface;
	} // getBluetoothA2dpService

	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy)
	{
		try
		{
			NgnLogger.logError(TAG, "BluetoothProfile onServiceConnected " + proxy);

			// A proxy of any other type returns here without changing either field.
			if (proxy instanceof BluetoothHeadset)
			{
				headsetProfile = (BluetoothHeadset) proxy;
				NgnLogger.logError(TAG, "Bluetooth Headset: " + headsetProfile);
			}
			else if (proxy instanceof BluetoothA2dp)
			{
				a2dpProfile = (BluetoothA2dp) proxy;
				NgnLogger.logError(TAG, "Bluetooth A2DP: " + a2dpProfile);
			} // if-else
			else
				return;

			NgnLogger.logError(TAG, "Proxy: " + proxy);

			List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
			for (BluetoothDevice connectedDevice : connectedDevices)
			{
				NgnLogger.logError(TAG, "BT Listener: BluetoothDevice found :"+connectedDevice);

				// Both static proxies may already be set from earlier connections, so each device
				// is checked against both.
				if (headsetProfile != null)
				{
					int connectionState = headsetProfile.getConnectionState(connectedDevice);
					NgnLogger.logError(TAG, "BT Listener: BluetoothHeadset connectionState " + connectionState);
				}

				if (a2dpProfile != null)
				{
					int connectionState = a2dpProfile.getConnectionState(connectedDevice);
					String cPriority = "";
					switch (connectionState)
					{
					case 0: cPriority = "DISCONNECTED"; break;
					case 1: cPriority = "CONNECTING"; break;
					case 2: cPriority = "CONNECTED"; break;
					case 3: cPriority = "DISCONNECTING"; break;
					} // switch
					NgnLogger.logError(TAG, "BT Listener: BluetoothA2DP connectionState " + cPriority);

					// Only devices reported as connected reach the service call.
					if (connectionState == BluetoothProfile.STATE_CONNECTED)
					{
						NgnLogger.logError(TAG, "BT Listener: disconnecting device " + connectedDevice);

						// The service is looked up again for each connected device.
						a.a.a_2 btServiceInterface = getBluetoothA2dpService();
						try
						{
							NgnLogger.logDebug(TAG, "Here: " + btServiceInterface.getDeviceStatus(connectedDevice));
							if (btServiceInterface != null)
								btServiceInterface.connect(connectedDevice);
						}
						catch (Exception e)
						{
							NgnLogger.logError(TAG, "Error " + e.getMessage());
						} // try-catch block
					} // if

				} // if
			} // for connectedDevice
		}
		catch (Exception e)
		{
			NgnLogger.logError(TAG, "Errore: "+e.toString());
		}
	} //onServiceConnected

	@Override
	public void onServiceDisconnected(int profile)
	{
		NgnLogger.logError(TAG, "BluetoothProfile onServiceDisconnected " + profile);
		// Only the proxy matching the disconnected profile is cleared.
		if (profile == BluetoothProfile.HEADSET)
		{
			headsetProfile = null;
		}
		else if (profile == BluetoothProfile.A2DP)
		{
			a2dpProfile = null;
		}
	}
} // class BluetoothProfileListener
