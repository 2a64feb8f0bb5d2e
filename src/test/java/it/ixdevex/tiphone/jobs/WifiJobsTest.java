package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import it.ixdevex.database.TelecomDatabase;
import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.NumberDetailActivity;
import it.ixdevex.tiphone.ui.activities.ViewSettings;
import it.ixdevex.tiphone.wifi.WifiBandManager;

import java.lang.reflect.Field;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowSystemClock;

/** J3, J33: the stored line registers by hand from the number details, and by itself when Wi-Fi comes up; 5 GHz advice; periodic scan. */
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
        assertTrue(TelecomDatabase.getInstance().updateAccountWifiData(AppRun.TGU, AppRun.CLI, home));
        app.start();
        AccountManager2.getInstance().sendInit(); // as the splash screen does
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.PROVISIONED, ConnectionStateMachine.getInstance().getState());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo());
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.PROVISIONED, ConnectionStateMachine.getInstance().getState());
        alarm(".ACTION_ACTIVATE_ASSOCIATION").operation.send(); // still there after the validation delay
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
    }

    /** J33: on a 2.4 GHz network of a phone that has 5 GHz, the drawer warns; the warning opens the Wi-Fi advice. */
    @Test
    public void drawerAdvisesFiveGhzOnA24GhzNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = wifiInfo();
        shadowOf(info).setFrequency(2412);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setIs5GHzBandSupported(true);
        app.storeLine().start().register();
        shadowOf(heldWifiManager(WifiBandManager.getInstance())).setIs5GHzBandSupported(true);
        AppPreferences.FirstStart.setFirstStart(false);
        AppPreferences.AppProvisioned.setAppProvisioned(true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        MenuItem advice = drawer.getMenu().findItem(R.id.nav_avviso);
        assertNotNull(advice);
        main.onNavigationItemSelected(advice);
        android.content.Intent pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (pdf != null && !Intent.ACTION_VIEW.equals(pdf.getAction())) {
            pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(pdf);
        assertEquals("http://links.example/telefono-rete-wifi", pdf.getDataString());
    }

    /** J33: without Wi-Fi, the periodic scan switched on in the settings turns Wi-Fi on and scans when due, then arms the next one. */
    @Test
    public void periodicScanTurnsWifiOnAndScans() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.storeLine().start();
        AccountManager2.getInstance().sendInit(); // as the splash screen does
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.PROVISIONED, ConnectionStateMachine.getInstance().getState());
        WifiManager wifi = heldWifiManager(AppInitializer.getInstance());
        wifi.setWifiEnabled(false);

        ViewSettings settings = Robolectric.buildActivity(ViewSettings.class).setup().get();
        settings.findViewById(R.id.switch_option_wifi_search).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // the scan is due
        ShadowAlarmManager.ScheduledAlarm scan = alarm(".ACTION_PERIODIC_SCAN");
        scan.operation.send();
        app.pump();
        assertTrue(wifi.isWifiEnabled());
        assertTrue(alarm(".ACTION_PERIODIC_SCAN").triggerAtTime > scan.triggerAtTime);
    }

    /**
     * The WifiManager an app singleton took when it was made (on a phone the process has one
     * Application; here it may be an earlier test's).
     */
    private static WifiManager heldWifiManager(Object owner) throws Exception {
        Field held = owner.getClass().getDeclaredField("wifiManager");
        held.setAccessible(true);
        return (WifiManager) held.get(owner);
    }

    /** The pending alarm whose action ends so. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(action)) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + action);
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
