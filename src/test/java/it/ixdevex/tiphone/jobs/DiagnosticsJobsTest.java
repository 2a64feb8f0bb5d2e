package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.diagnostics.ViewDiagnostics;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs in a sandbox of its own (the provisioning check leaves the line waiting for the provisioning server). J32: the self-diagnostics run each of its tests on a registered line over Wi-Fi, and can be stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class, instrumentedPackages = "it.ixdevex.tiphone.diagnostics")
public class DiagnosticsJobsTest {

    private final AppRun app = new AppRun();
    private ViewDiagnostics screen;

    @Before
    public void registeredOverWifi() throws Exception {
        app.storeLine().start().register();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen = Robolectric.buildActivity(ViewDiagnostics.class).setup().get();
    }

    @After
    public void cleanUp() {
        app.stop();
    }

    /** Runs until the exit button shows (the run is over). */
    private void untilFinished() {
        for (int i = 0; i < 900 && screen.findViewById(R.id.btn_exit).getVisibility() != View.VISIBLE; i++) {
            app.pump();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_exit).getVisibility());
    }

    private static String panelText(ViewGroup panels, int panel, int id) {
        return ((TextView) panels.getChildAt(panel).findViewById(id)).getText().toString();
    }

    private String message() {
        return ((TextView) screen.findViewById(R.id.lbl_diagnostics_message)).getText().toString();
    }

    @Test
    public void startRunsTheTestsInTurn() {
        screen.findViewById(R.id.btn_start).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_stop).getVisibility());
        untilFinished();
        // Wi-Fi passes; the provisioning check ends the registration (the stack reports the
        // unregistration) and activates the line again with a forced validation, which asks the
        // provisioning server: its hidden address and credentials give no client here, so the
        // line waits in REGISTERING, no answer in time is an error, and an error ends the run
        // before the speaker, microphone and band tests.
        assertEquals(ConnectionStateMachine.MachineState.REGISTERING, ConnectionStateMachine.getInstance().getState());
        ViewGroup panels = screen.findViewById(R.id.content_wrapper);
        assertEquals(2, panels.getChildCount());
        assertEquals(screen.getString(R.string.diags_test_wifi_text_ok), panelText(panels, 0, R.id.panel_text));
        assertEquals(screen.getString(R.string.diags_test_validation_details_error_timeout), panelText(panels, 1, R.id.panel_details));
        assertEquals(screen.getString(R.string.diagnostics_finished), message());
        assertTrue(!ViewDiagnostics.isRunning());
    }

    /** Starts the run and waits until the second test's panel shows. */
    private ViewGroup startUntilSecondTest() {
        screen.findViewById(R.id.btn_start).performClick();
        ViewGroup panels = screen.findViewById(R.id.content_wrapper);
        for (int i = 0; i < 500 && panels.getChildCount() < 2; i++) {
            app.pump();
        }
        return panels;
    }

    @Test
    public void stopAbortsTheRun() {
        ViewGroup panels = startUntilSecondTest();
        screen.findViewById(R.id.btn_stop).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_stop).getVisibility());
        untilFinished();
        assertEquals(screen.getString(R.string.diagnostics_stopped_by_user), message());
        assertEquals(2, panels.getChildCount());
    }

    @Test
    public void backDuringTheRunEndsIt() {
        startUntilSecondTest();
        assertTrue(ViewDiagnostics.isRunning());
        screen.onBackPressed();
        for (int i = 0; i < 500 && ViewDiagnostics.isRunning(); i++) {
            app.pump();
        }
        assertTrue(!ViewDiagnostics.isRunning());
    }
}
