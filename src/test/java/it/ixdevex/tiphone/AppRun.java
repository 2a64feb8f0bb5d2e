package it.ixdevex.tiphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import it.ixdevex.database.TelecomDatabase;
import it.ixdevex.tiphone.data.ManagementObject;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.ngn.NativeService;
import it.ixdevex.tiphone.ngn.TiEngine;

import java.net.InetAddress;
import java.util.HashMap;

import org.fenvavia.ngn.utils.CryptoUtils;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Runs the app under Robolectric the way the platform would: the Application (TelefonoDiCasa) is
 * made by Robolectric; this starts AccountManagerService and NativeService when the app starts
 * them (Robolectric only records startService), runs the loopers and the service threads, and can
 * store a provisioned line the way provisioning stores it (its P-CSCF on this machine).
 */
public class AppRun {

    public static final String TGU = "0612345678";
    public static final String CLI = "+390612345678";

    private ServiceController<AccountManagerService> ams;
    private ServiceController<NativeService> nativeService;

    /** Starts AccountManagerService (bound by the app through TelefonoDiCasa.bindAccountService). */
    public AppRun start() {
        // The phone is on a WiFi network (the app registers over WiFi only).
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        ams = Robolectric.buildService(AccountManagerService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), AccountManagerService.class), ams.get().onBind(null));
        pump();
        return this;
    }

    /** Stores a line as addAssociationFinalize does from the provisioning ManagementObject. */
    public AppRun storeLine() throws Exception {
        return storeLine(TGU);
    }

    /** Stores the line under the TGU the provisioning server gave. */
    public AppRun storeLine(String tgu) throws Exception {
        // The key the splash stores on the first start (IDLE) encrypts the stored line.
        TiEngine.getInstance().b().putString(NgnConfigurationEntry.GENERAL_APP_ID, CryptoUtils.generateKey());
        TiEngine.getInstance().b().commit();
        HashMap<String, String> line = new HashMap<>();
        new ManagementObject(new JSONObject("{\"P-CSCF_Address\":\"127.0.0.1\","
                + "\"Private_user_identity\":\"" + CLI + "\",\"Home_network_domain_name\":\"ims.example\","
                + "\"X_IXDEVEX_IT_AuthPassword\":\"pw\",\"X_IXDEVEX_IT_Authentication_Realm\":\"ims.example\","
                + "\"X_IXDEVEX_IT_Public_user_identity\":\"sip:" + CLI + "@ims.example\","
                + "\"X_IXDEVEX_IT_ConferenceFactoryURI\":\"sip:conf@ims.example\","
                + "\"X_IXDEVEX_IT_AvailableNumbers\":\"1\"}")).fillParameterMap(line, tgu, CLI, null);
        line.put("BSSID", null);
        line.put("SSID", null);
        line.put("DeviceName", "Telefono");
        TelecomDatabase.fillFilterInfoDefaults(tgu, CLI, line);
        assertTrue(TelecomDatabase.getInstance().insertAccountData(line));
        TelecomDatabase.getInstance().updateAccountTimestamp(tgu, CLI, "TimeStampLastValidation", null);
        return this;
    }

    /** A speech engine (TTS service) is installed and chosen on the phone, as on most; the engine starts it with the line. */
    public static void speechEngineInstalled() throws Exception {
        ComponentName engine = new ComponentName("com.example.tts", "com.example.tts.SpeechService");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addServiceIfNotPresent(engine);
        IntentFilter service = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        service.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForService(engine, service);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH, engine.getPackageName());
    }

    /** The phone's address on its Wi-Fi network, whatever this machine's own interfaces are. */
    public static void onWifiAt(String address) throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName(address));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /** Registers the stored line, as a tap on it in the number details does. */
    public AppRun register() {
        AccountManager2.getInstance().activateAssociation(CLI);
        pump();
        return this;
    }

    /** The app's own shutdown: unregister, stop the engine, state machine back to BOOTSTRAP. */
    public void stop() {
        AccountManager2.getInstance().cleanupWithoutRestart();
        for (int i = 0; i < 100 && TiEngine.getInstance().m(); i++) {
            pump();
        }
        if (nativeService != null) {
            nativeService.destroy();   // the stopped engine stops it
        }
        ams.destroy();
    }

    /**
     * Runs the loopers and the AMS worker threads, and hands the services the intents the app
     * started them with, until nothing is left to do.
     */
    public void pump() {
        for (int idle = 0; idle < 5; ) {
            boolean busy = false;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    try {
                        busy |= !shadowOf(looper).isIdle();
                        shadowOf(looper).idle();
                    } catch (IllegalStateException quitMeanwhile) {
                        // a service's looper thread quit while it was being idled
                    }
                }
            }
            Intent started;
            while ((started = shadowOf(app()).getNextStartedService()) != null) {
                busy = true;
                if (started.getComponent().getClassName().equals(AccountManagerService.class.getName())) {
                    ams.withIntent(started).startCommand(0, 0);
                } else if (started.getComponent().getClassName().equals(NativeService.class.getName())) {
                    nativeService = nativeService == null ? Robolectric.buildService(NativeService.class, started).create().startCommand(0, 0)
                            : nativeService.withIntent(started).startCommand(0, 0);
                }
            }
            idle = busy ? 0 : idle + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
