package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import it.ixdevex.metricskit.Metrics;
import it.ixdevex.metricsserver.MetricsServer;
import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.status.ApplicationConfigurationUpdater;
import it.ixdevex.tiphone.ui.activities.ViewSettings;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs in a sandbox of its own (its app state and remote configuration do not reach other classes).
 * J36: the traps of a session (screen, register, outgoing call) reach the metrics server as
 * MetricsKit posts them: HTTPS to the postUrl of the METRICS_CONFIG_JSON that the remote
 * configuration delivers. The server is the stand-in on 127.0.0.1, trusted through the run's trust store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class, instrumentedPackages = "it.ixdevex.metricsserver")
public class MetricsJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AppRun app = new AppRun();
    private MetricsServer server;

    @After
    public void cleanUp() {
        app.stop();
        Metrics.releaseInstance();
        server.stop();
    }

    @Test
    public void trapsArriveAtTheMetricsServer() throws Exception {
        server = new MetricsServer().start();
        System.setProperty("javax.net.ssl.trustStore", server.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", server.trustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        String traps = "";
        for (String type : new String[] {"login", "register", "startCall", "stopCall", "qos", "wifiCurrentInfo"}) {
            traps += "{\"type\":\"" + type + "\",\"rttLimit\":\"5000\",\"level\":\"INFO\",\"timer\":\"fast\"},";
        }
        String config = "{\"AgentConfig\":{\"eventInterval\":\"200\",\"retryInterval\":\"200\",\"expire\":\"0\","
                + "\"timerFast\":\"500\",\"timerMedium\":\"1000\",\"timerSlow\":\"5000\",\"sendReport\":\"YES\","
                + "\"postUrl\":\"" + server.url() + "\",\"Trap\":[" + traps
                + "{\"type\":\"userInfo\",\"Subtype\":[]}]}}";
        File remote = folder.newFile("remote_config.json");
        try (FileWriter writer = new FileWriter(remote)) {
            writer.write(new JSONObject().put("tiphone_METRICS_CONFIG_JSON", config).toString());
        }
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, remote.getPath());
        ApplicationConfigurationUpdater.getInstance().downloadRemoteConfiguration();
        shadowOf(Looper.getMainLooper()).idle();

        app.storeLine().start().register();
        Robolectric.buildActivity(ViewSettings.class).setup();   // screen trap "preferenze"
        AccountManager2.getInstance().sendMakeCall("0298765432");

        List<String> arrived = new ArrayList<>();
        for (int i = 0; i < 50 && !arrived.containsAll(List.of("register", "userInfo", "startCall")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            app.pump();
            arrived.clear();
            for (MetricsServer.Post post : server.posts()) {
                arrived.addAll(post.trapNames());
            }
        }
        assertTrue("arrived: " + arrived, arrived.containsAll(List.of("register", "userInfo", "startCall")));
        MetricsServer.Post first = server.posts().get(0);
        assertEquals("http://namespace.example/agent/Message", first.message.getDocumentElement().getAttribute("xmlns"));
        String all = "";
        for (MetricsServer.Post post : server.posts()) {
            all += post.body;
        }
        assertTrue(all.contains("preferenze"));
        assertTrue(all.contains("outgoing"));
    }
}
