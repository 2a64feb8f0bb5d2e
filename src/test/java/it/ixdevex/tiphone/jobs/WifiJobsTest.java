package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import it.ixdevex.database.TelecomDatabase;
import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.ui.activities.NumberDetailActivity;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J3, J33: the stored line registers by hand from the number details, and by itself when Wi-Fi comes up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class WifiJobsTest {

    private final AppRun app = new AppRun();

    @After
    public void cleanUp() {
        app.stop();
    }

    /** J3 manual: the register button of the number details registers the line shown. */
    @Test
    public void registerButtonOfNumberDetailsRegistersTheLine() throws Exception {
        app.storeLine().start();
        NumberDetailActivity screen = Robolectric.buildActivity(NumberDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NumberDetailActivity.class).putExtra("item_id", 0)).setup().get();
        screen.findViewById(R.id.btn_enable).performClick();
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
        assertTrue(TiEngine.getInstance().i().isRegistered());
    }

    /** J3 automatic, J33: the app starts without Wi-Fi; the Wi-Fi connected broadcast registers the line. */
    @Test
    public void wifiConnectedBroadcastRegistersTheLine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.storeLine();
        // The line was provisioned at home: provisioning keeps the home Wi-Fi with it.
        HashMap<String, String> home = new HashMap<>();
        home.put("BSSID", "00:11:22:33:44:55");
        home.put("SSID", "Casa");
        assertTrue(TelecomDatabase.getInstance().updateAccountWifiData2(AppRun.TGU, AppRun.CLI, home));
        app.start();
        AccountManager2.getInstance().sendInit(); // as the splash screen does
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.PROVISIONED, ConnectionStateMachine.getInstance().getState());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo());
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        app.pump();
        // Still there after the validation delay: the alarm the app armed activates the line.
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(ConnectionStateMachine.MachineState.PROVISIONED, ConnectionStateMachine.getInstance().getState());
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(".ACTION_ACTIVATE_ASSOCIATION")) {
                alarm.operation.send();
            }
        }
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
    }

    /** A WifiInfo with an address (the app waits for one before it registers). */
    private static android.net.wifi.WifiInfo wifiInfo() throws Exception {
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setSSID("Casa");
        return info;
    }
}
