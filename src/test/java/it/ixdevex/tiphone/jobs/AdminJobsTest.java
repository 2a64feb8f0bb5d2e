package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.ui.activities.ViewAdmin;
import it.ixdevex.tiphone.ui.activities.ViewAdminCreate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J8 administrator login (list of the line's devices) and the way into J7 (create the administrator). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class AdminJobsTest {

    private final AppRun app = new AppRun();
    private ActivityController<ViewAdmin> admin;

    @Before
    public void openAdmin() {
        app.start();
        // as the login screen's "Amministrazione linea" button opens it
        admin = Robolectric.buildActivity(ViewAdmin.class, new Intent()).setup();
    }

    @After
    public void cleanUp() throws Exception {
        admin.pause().stop().destroy();
        LineJobsTest.stop(app);
    }

    private void login(String number, String password) {
        ((EditText) admin.get().findViewById(R.id.admin_numerolinea)).setText(number);
        ((EditText) admin.get().findViewById(R.id.admin_password)).setText(password);
        assertTrue(admin.get().findViewById(R.id.btn_accedi).isEnabled());
        admin.get().findViewById(R.id.btn_accedi).performClick();
    }

    /** J8: the administrator's line and password ask the server for the line's devices (GET associations). */
    @Test
    public void adminLoginAsksTheServerForTheDevices() throws Exception {
        login("06 12345678", "Password1");
        assertTrue("login in progress", ShadowDialog.getLatestDialog().isShowing());
        LineJobsTest.assertCallsRest(LineJobsTest.runToRestCall(app), "it.ixdevex.tiphone.regman.request.AdminRequest", "requestAssociations");
        assertFalse(admin.get().isFinishing());
    }

    @Test
    public void adminPasswordTooShortIsRefused() {
        login("0612345678", "pw");
        ShadowLooper.idleMainLooper();
        // the error alert, not the login progress
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
    }

    /** J7 starts here: "Crea amministratore" opens the creation screen. */
    @Test
    public void createAdministratorOpensTheCreationScreen() {
        admin.get().findViewById(R.id.btn_create_admin).performClick();
        assertEquals(ViewAdminCreate.class.getName(), shadowOf(admin.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
