package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.diagnostics.ViewDiagnostics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * J37: an action on a screen reaches the Adobe library, seen through the library's own debug log
 * ("Analytics - Request Queued (...)"); with no ADBMobileConfig asset the library sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class, instrumentedPackages = "it.ixdevex.tiphone.jobs") // own sandbox: app singletons and stored preferences stay here
public class AnalyticsJobsTest {

    private static String queuedHit(String action) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            String msg = String.valueOf(item.msg);
            if (msg.contains("Analytics - Request Queued") && msg.contains("action=" + action + "&")) {
                return msg;
            }
        }
        return null;
    }

    @Test
    public void startOfDiagnosticsIsTracked() throws Exception {
        com.adobe.mobile.Config.setDebugLogging(true);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        ViewDiagnostics screen = Robolectric.buildActivity(ViewDiagnostics.class).setup().get();
        screen.findViewById(R.id.btn_start).performClick();
        String action = "TdC%3AAutodiagnostica%3AAvvio%20diagnostica";
        for (int i = 0; i < 100 && queuedHit(action) == null; i++) {
            Thread.sleep(50);   // the library queues on its own worker thread
        }
        String hit = queuedHit(action);
        assertTrue("no queued hit for " + action, hit != null);
        assertTrue(hit, hit.contains("siteSection=Autodiagnostica"));
    }
}
