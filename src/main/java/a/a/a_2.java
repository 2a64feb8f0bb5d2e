package a.a;

import android.bluetooth.BluetoothDevice;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Local stand-in for the hidden A2DP service interface (android.bluetooth.IBluetoothA2dp) that the
 * Bluetooth listeners call. Only the members they use. The system service is not reachable from
 * an app, so {@link Stub#asInterface} only returns an implementation held by the binder itself
 * and null otherwise; the callers log and skip a null interface.
 */
public interface a_2 extends IInterface {

    boolean connect(BluetoothDevice device) throws RemoteException;

    boolean disconnect(BluetoothDevice device) throws RemoteException;

    int getConnectionState(BluetoothDevice device) throws RemoteException;

    int getDeviceStatus(BluetoothDevice device) throws RemoteException;

    abstract class Stub {
        public static final String DESCRIPTOR = "android.bluetooth.IBluetoothA2dp";

        public static a_2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof a_2) ? (a_2) iin : null;
        }
    }
}
