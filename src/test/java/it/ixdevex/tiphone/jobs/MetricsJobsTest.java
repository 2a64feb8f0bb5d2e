package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import it.ixdevex.metricskit.Metrics;
import it.ixdevex.secure_player.metrics_core.export.MetricsKit;
import it.ixdevex.metricsserver.MetricsServer;
import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.status.ApplicationConfigurationUpdater;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.ViewCall;
import it.ixdevex.tiphone.ui.activities.ViewSettings;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs in a sandbox of its own (its app state and remote configuration do not reach other classes).
 * J36: the traps of a session (screen, register, outgoing call; Wi-Fi and QoS of an answered call,
 * its QoS report) reach the metrics server as MetricsKit posts them: HTTPS to the postUrl of the METRICS_CONFIG_JSON that the remote
 * configuration delivers. The server is the stand-in on 127.0.0.1, trusted through the run's trust store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class, instrumentedPackages = "it.ixdevex.metricsserver")
public class MetricsJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AppRun app = new AppRun();
    /** One server for the class: the run trusts the certificate of the first one it meets. */
    private static MetricsServer server;
    /** How many posts the server had before this test. */
    private int before;

    @After
    public void cleanUp() {
        app.stop();
        Metrics.releaseInstance();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the metrics server and delivers, through the remote configuration, a MetricsKit configuration that posts there. */
    private void metricsServerConfigured() throws Exception {
        before = server().posts().size();
        String traps = "";
        for (String type : new String[] {"login", "register", "startCall", "stopCall", "qos", "wifiCurrentInfo", "wifiScanInfo"}) {
            traps += "{\"type\":\"" + type + "\",\"rttLimit\":\"5000\",\"level\":\"INFO\",\"timer\":\"fast\"},";
        }
        String config = "{\"AgentConfig\":{\"eventInterval\":\"200\",\"retryInterval\":\"200\",\"expire\":\"0\","
                + "\"timerFast\":\"500\",\"timerMedium\":\"1000\",\"timerSlow\":\"5000\",\"sendReport\":\"YES\","
                + "\"postUrl\":\"" + server.url() + "\",\"Trap\":[" + traps
                + "{\"type\":\"userInfo\",\"Subtype\":[]}]}}";
        remoteConfiguration(new JSONObject().put("tiphone_METRICS_CONFIG_JSON", config));
    }

    private static MetricsServer server() throws Exception {
        if (server == null) {
            server = new MetricsServer().start();
            System.setProperty("javax.net.ssl.trustStore", server.trustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", server.trustStorePassword());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return server;
    }

    /** Delivers these values through the remote configuration. */
    private void remoteConfiguration(JSONObject values) throws Exception {
        File remote = folder.newFile();
        try (FileWriter writer = new FileWriter(remote)) {
            writer.write(values.toString());
        }
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, remote.getPath());
        ApplicationConfigurationUpdater updater = ApplicationConfigurationUpdater.getInstance();
        // Developer mode, as for testing: each test's fetch reads its own values (no cache).
        FirebaseRemoteConfig.getInstance().setConfigSettings(
                new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build());
        updater.downloadRemoteConfiguration();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The posts that arrived during this test. */
    private List<MetricsServer.Post> posts() {
        List<MetricsServer.Post> all = server.posts();
        return all.subList(before, all.size());
    }

    /** Runs the app until these traps have reached the server (at most 15 s); returns what arrived. */
    private List<String> arrived(List<String> expected) {
        List<String> arrived = new ArrayList<>();
        for (int i = 0; i < 50 && !arrived.containsAll(expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            app.pump();
            arrived.clear();
            for (MetricsServer.Post post : posts()) {
                arrived.addAll(post.trapNames());
            }
        }
        return arrived;
    }

    @Test
    public void trapsArriveAtTheMetricsServer() throws Exception {
        metricsServerConfigured();
        app.storeLine().start().register();
        Robolectric.buildActivity(ViewSettings.class).setup();   // screen trap "preferenze"
        AccountManager2.getInstance().sendMakeCall("0298765432");

        List<String> arrived = arrived(List.of("register", "userInfo", "startCall"));
        assertTrue("arrived: " + arrived, arrived.containsAll(List.of("register", "userInfo", "startCall")));
        MetricsServer.Post first = posts().get(0);
        assertEquals("http://namespace.example/agent/Message", first.message.getDocumentElement().getAttribute("xmlns"));
        String all = "";
        for (MetricsServer.Post post : posts()) {
            all += post.body;
        }
        assertTrue(all.contains("preferenze"));
        assertTrue(all.contains("outgoing"));
    }

    /**
     * The Wi-Fi scan the platform reports, and an incoming call answered on the call screen: the
     * call screen starts the periodic QoS and current Wi-Fi traps; at the end of the call the QoS
     * report goes out.
     */
    @Test
    @Config(qualifiers = "land") // the app runs in landscape by default (ScreenLandscape)
    public void wifiAndQosTrapsArriveAtTheMetricsServer() throws Exception {
        metricsServerConfigured();
        app.storeLine().start().register();
        ScanResult network = new ScanResult();
        network.SSID = "Casa";
        network.BSSID = "00:11:22:33:44:55";
        network.frequency = 5180;
        network.level = -50;
        android.app.Application context = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of(network));
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        assertTrue(TiEngine.getInstance().i().o().receive("INVITE", "sip:+390311111111@ims.example", null));
        app.pump();
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        ViewCall screen = Robolectric.buildActivity(ViewCall.class, started(ViewCall.class)).setup().get();
        screen.findViewById(R.id.fab_accept).performClick();
        List<String> arrived = arrived(List.of("wifiScanInfo", "wifiCurrentInfo", "qos"));
        assertTrue("arrived: " + arrived, arrived.containsAll(List.of("wifiScanInfo", "wifiCurrentInfo", "qos")));

        screen.findViewById(R.id.fab_close).performClick();
        assertTrue(arrived(List.of("Report")).contains("Report"));
        String all = "";
        for (MetricsServer.Post post : posts()) {
            all += post.body;
        }
        assertTrue(all.contains("<CallInfo direction=\"incoming\""));
        assertTrue(all.contains("<QoS rtt="));
    }

    /**
     * A METRICS_CONFIG_JSON without AgentConfig, and a configuration URL (here the metrics server,
     * which has no configuration to give): the built-in configuration is used.
     */
    @Test
    public void configurationWithoutAgentConfigFallsBackToTheBuiltInOne() throws Exception {
        remoteConfiguration(new JSONObject().put("tiphone_METRICS_CONFIG_JSON", "{}").put("tiphone_METRICS_CONFIG_URL", server().url()));
        app.storeLine().start().register();
        CountDownLatch downloaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);   // runs after the configuration download
        assertTrue(downloaded.await(30, TimeUnit.SECONDS));
        app.pump();

        assertEquals(MetricsKit.getDefaultLocalConfiguration().AgentConfig.postUrl, Metrics.getInstance().getConfigurationData().postUrl);
    }

    /** The next activity of that class the app started. */
    private static Intent started(Class<?> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }
}
