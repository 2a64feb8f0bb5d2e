package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountAdminManager;
import it.ixdevex.tiphone.ui.activities.ViewAdmin;
import it.ixdevex.tiphone.ui.activities.ViewAdminCode;
import it.ixdevex.tiphone.ui.activities.ViewAdminCreate;
import it.ixdevex.tiphone.ui.activities.ViewAdminMobile;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J8 administrator login (list of the line's devices) and J7 (create the administrator), each up to the server's call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class AdminJobsTest {

    private final AppRun app = new AppRun();
    private ActivityController<ViewAdmin> admin;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void openAdmin() throws Exception {
        // On Wi-Fi, in a new process: where a REST call has ended the admin manager's thread (no
        // server here), the app's manager stays busy and only queues every later request.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Field manager = AccountAdminManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        app.start();
        // as the login screen's "Amministrazione linea" button opens it
        admin = Robolectric.buildActivity(ViewAdmin.class, new Intent()).setup();
    }

    @After
    public void cleanUp() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        admin.pause().stop().destroy();
        LineJobsTest.stop(app);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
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

    /**
     * J7: "Crea amministratore" → creation screen (line, password; the line check goes to the server)
     * → mobile screen → confirmed, the server is asked for the SMS code (GET otpAdministrationSessions).
     */
    @Test
    public void createAdministratorAsksTheServerForTheSmsCode() throws Exception {
        admin.get().findViewById(R.id.btn_create_admin).performClick();
        Intent next = shadowOf(admin.get()).getNextStartedActivity();
        assertEquals(ViewAdminCreate.class.getName(), next.getComponent().getClassName());
        ViewAdminCreate create = open(ViewAdminCreate.class, next);
        assertTrue("line check in progress", create.getProgressDialog().isShowing());
        LineJobsTest.assertCallsRest(LineJobsTest.runToRestCall(app), "it.ixdevex.tiphone.regman.request.ProvisioningRequest", "requestIsVoipLine");
        // no answer comes here; an unreachable server's answer (10031) leaves the form usable, as it is
        ((EditText) create.findViewById(R.id.admin_numerofisso)).setText("06 12345678");
        ((EditText) create.findViewById(R.id.admin_password)).setText("Password1!");
        ((EditText) create.findViewById(R.id.admin_password_confirm)).setText("Password1!");
        create.findViewById(R.id.btn_continue).performClick();
        next = shadowOf(create).getNextStartedActivity();
        assertEquals("0612345678", next.getStringExtra("TGU"));
        assertEquals(4, next.getIntExtra("security_strength", 0)); // lower, upper, digit and symbol
        ViewAdminMobile mobile = open(ViewAdminMobile.class, next);
        ((EditText) mobile.findViewById(R.id.admin_create_numeromobile)).setText("333 1234567");
        mobile.findViewById(R.id.btn_continue).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) mobile.getSupportFragmentManager().findFragmentByTag("confirm-mobile-number");
        LineJobsTest.assertCallsRest(LineJobsTest.runToRestCall(app, () -> mobile.onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE)),
                "it.ixdevex.tiphone.regman.request.AdminRequest", "requestOtpAdministrationSessions");
        assertTrue("code request in progress", mobile.getProgressDialog().isShowing());
        assertFalse(mobile.findViewById(R.id.btn_continue).isEnabled());
    }

    /** J7: the creation screen applies the login's rules: a password shorter than 8 gets the length alert and goes no further. */
    @Test
    public void createAdministratorRefusesAShortPassword() throws Exception {
        ViewAdminCreate create = open(ViewAdminCreate.class, new Intent());
        LineJobsTest.runToRestCall(app); // the line check the screen starts
        ((EditText) create.findViewById(R.id.admin_numerofisso)).setText("0612345678");
        ((EditText) create.findViewById(R.id.admin_password)).setText("Pw1");
        ((EditText) create.findViewById(R.id.admin_password_confirm)).setText("Pw1");
        create.findViewById(R.id.btn_continue).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(create).getNextStartedActivity());
        DialogFragment alert = (DialogFragment) create.getSupportFragmentManager().findFragmentByTag("alert-dialog");
        assertEquals(create.getString(R.string.string_administration_error_password_length), alert.getArguments().getString("extra_body_text"));
    }

    /**
     * J7, code screen (opened as the server's OK opens it): the SMS comes through the SMS
     * retriever, the code is filled in and sent with the password (POST adminAccounts).
     */
    @Test
    public void codeScreenTakesTheSmsAndCreatesTheAdministrator() throws Exception {
        ViewAdminCode code = open(ViewAdminCode.class, new Intent().putExtra("TGU", "0612345678")
                .putExtra("Pw", "Password1!").putExtra("Mobile", "3331234567").putExtra("security_strength", 3));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Il codice per attivare l'amministrazione della linea 0612345678 e': 4321"));
        app.pump();
        LineJobsTest.assertCallsRest(LineJobsTest.runToRestCall(app, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))),
                "it.ixdevex.tiphone.regman.request.AdminRequest", "requestAdminAccounts");
        assertEquals("4321", ((EditText) code.findViewById(R.id.admin_create_code)).getText().toString());
        assertTrue("creation in progress", ShadowDialog.getLatestDialog().isShowing());
    }
}
