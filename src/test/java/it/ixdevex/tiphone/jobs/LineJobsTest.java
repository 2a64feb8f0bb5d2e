package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.database.TelecomDatabase;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.ViewGuide;
import it.ixdevex.tiphone.ui.activities.ViewAccesso;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.ui.activities.ViewAccessoCode;
import it.ixdevex.tiphone.ui.activities.ViewAccessoDevice;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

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

/**
 * J2 provisioning of a line: ViewAccesso (line check) → ViewAccessoDevice (device name, mobile,
 * OTP request). Both steps call the provisioning server, whose address stays hidden: the tests
 * follow each step to that call and show the app's error path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class LineJobsTest {

    private final AppRun app = new AppRun();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        FirstStartJobsTest.installPlayServices();
        Context ctx = RuntimeEnvironment.getApplication();
        // The phone is connected to a Wi-Fi network.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        noLine();
        app.start();
    }

    /** A phone without a line (the app's database outlives a test under Robolectric). */
    static void noLine() {
        for (AccountManagerService.AccountInfo line : AccountManager2.getInstance().getAccounts()) {
            TelecomDatabase.getInstance().removeAccountData(line.tgu, line.cli);
        }
    }

    @After
    public void cleanUp() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        stop(app);
    }

    /** Set when a REST call has ended the service's queue thread (see runToRestCall). */
    static boolean serviceThreadEnded;

    /**
     * The app's shutdown, back to BOOTSTRAP for the next test. Where a REST call ended the
     * service's queue thread, the platform first starts the sticky service again.
     */
    static void stop(AppRun app) throws Exception {
        if (serviceThreadEnded) {
            serviceThreadEnded = false;
            app.start();
        }
        app.stop();
        // with no engine running, stop() does not wait for the service's exit thread
        for (int i = 0; i < 200 && ConnectionStateMachine.getInstance().getState() != ConnectionStateMachine.MachineState.BOOTSTRAP; i++) {
            Thread.sleep(20);
            try {
                app.pump();
            } catch (IllegalStateException looperQuitting) {
                // the service stops its own queue thread
            }
        }
        assertEquals(ConnectionStateMachine.MachineState.BOOTSTRAP, ConnectionStateMachine.getInstance().getState());
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The command a screen has just handed to AccountManagerService (the intent the platform delivers). */
    static AccountMessage nextCommand() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertNotNull("a command for AccountManagerService", started);
        return started.getParcelableExtra("AccountMessage");
    }

    /**
     * Runs the app until AccountManagerService makes the provisioning server's REST call. The
     * server's address and credentials stay encrypted with the hidden key, so no client can be
     * built (ServiceRequest.createClient gives null) and the call ends the service's queue thread:
     * returns where it ended.
     */
    static StackTraceElement[] runToRestCall(AppRun app) throws Exception {
        return runToRestCall(app, () -> { });
    }

    /** As above, where the step (a click, time passing) itself starts the thread that makes the call. */
    static StackTraceElement[] runToRestCall(AppRun app, Runnable step) throws Exception {
        Throwable[] failure = new Throwable[1];
        Thread[] ended = new Thread[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            ended[0] = thread;
            failure[0] = e;
        });
        try {
            step.run();
            for (int i = 0; i < 100 && failure[0] == null; i++) {
                try {
                    app.pump();
                } catch (IllegalStateException looperDied) {
                    // Robolectric reports the service's queue thread ending
                }
                Thread.sleep(20);
            }
            if (ended[0] != null) {
                ended[0].join(5000);
                serviceThreadEnded = true;
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertNotNull("the service reached the REST call", failure[0]);
        assertTrue(failure[0] instanceof NullPointerException);
        return failure[0].getStackTrace();
    }

    static void assertCallsRest(StackTraceElement[] at, String requestClass, String method) {
        assertEquals(requestClass, at[0].getClassName());
        assertEquals(method, at[0].getMethodName());
    }

    /** J2 step 1: the login screen checks the line (isVoipLine); its button waits for the answer. */
    @Test
    public void loginScreenChecksTheLineWithTheServer() throws Exception {
        ViewAccesso login = open(ViewAccesso.class, new Intent().setAction("true&&false"));
        assertEquals(AccountMessage.MessageType.isVoipLine, nextCommand().type);
        assertCallsRest(runToRestCall(app), "it.ixdevex.tiphone.regman.request.ProvisioningRequest", "requestIsVoipLine");
        assertTrue("verification in progress", ShadowDialog.getLatestDialog().isShowing());
        assertFalse("continue waits for the line check", login.findViewById(R.id.btn_continue).isEnabled());
    }

    /** J2 step 1, a number that the login screen refuses before going on. */
    @Test
    public void loginRefusesANumberWithoutLeadingZero() throws Exception {
        // off Wi-Fi (no line check is sent); the number is checked first
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewAccesso login = open(ViewAccesso.class, new Intent().setAction("true&&false"));
        ((EditText) login.findViewById(R.id.accesso_numerofisso)).setText("612345678");
        login.findViewById(R.id.btn_continue).performClick();
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /**
     * The app is the preferred dialer but has no line: MainActivity sends the user to the login
     * screen, which offers to stop being the preferred dialer.
     */
    @Test
    public void dialerWithoutALineOffersToStopBeingPreferred() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ComponentName dialer = new ComponentName(ctx, MainActivity.class);
        ctx.getPackageManager().addPreferredActivity(new IntentFilter(Intent.ACTION_DIAL), 0, null, dialer);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_DIAL)).create();
        assertTrue(main.get().isFinishing());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        while (next != null && next.getComponent().getClassName().equals(ViewGuide.class.getName())) {
            next = shadowOf(main.get()).getNextStartedActivity(); // the guide, when it is still to be shown
        }
        main.destroy();
        assertEquals(ViewAccesso.class.getName(), next.getComponent().getClassName());
        open(ViewAccesso.class, next);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        List<ComponentName> preferred = new ArrayList<>();
        ctx.getPackageManager().getPreferredActivities(new ArrayList<>(), preferred, ctx.getPackageName());
        assertTrue(preferred.isEmpty());
    }

    /** J39: a newer version in the remote configuration prompts for the update; OK opens the Play Store. */
    @Test
    public void newerVersionPromptsForTheUpdate() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // as the remote configuration fetch stores it
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("AVAILABLE_APP_VERSION", org.fenvavia.ngn.a_2.i() + 1).commit();
        ViewAccesso login = open(ViewAccesso.class, new Intent().setAction("true&&false"));
        ShadowLooper.idleMainLooper();
        DialogFragment update = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("app-update-dialog");
        assertNotNull(update);
        login.onClick(update.getDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals("market://details?id=" + ctx.getPackageName(), store.getDataString());
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().remove("AVAILABLE_APP_VERSION").commit();
    }

    /** J2 step 2: device name and mobile, confirmed, ask the server for the OTP SMS. */
    @Test
    public void deviceScreenAsksTheServerForTheOtp() throws Exception {
        ViewAccessoDevice device = open(ViewAccessoDevice.class,
                new Intent().putExtra("CLI", "0612345678")); // as LoginClickListener puts it
        ((EditText) device.findViewById(R.id.accesso_devicename)).setText("Cucina");
        ((EditText) device.findViewById(R.id.accesso_numeromobile)).setText("333 1234567");
        device.findViewById(R.id.btn_continue).performClick();
        app.pump();
        DialogFragment confirm = (DialogFragment) device.getSupportFragmentManager().findFragmentByTag("confirm-mobile-number");
        assertNotNull(confirm);
        device.onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE);
        AccountMessage command = nextCommand();
        assertEquals(AccountMessage.MessageType.addAssociationInitialize, command.type);
        assertEquals("+390612345678", command.options.get("CLI"));
        assertEquals("+393331234567", command.options.get("Mobile"));
        assertCallsRest(runToRestCall(app), "it.ixdevex.tiphone.regman.request.ProvisioningRequest", "requestOtpProvisioningSessions");
        assertFalse(device.isFinishing());
        assertFalse(device.findViewById(R.id.btn_continue).isEnabled());
    }

    /**
     * J2 step 3: the OTP SMS comes through the SMS retriever to SmsReceiver, the code is submitted.
     * Both need the server's OTP session (state PROVISIONING), which the unreachable server never
     * opens: the service refuses them, and the code screen shows the error.
     */
    @Test
    public void codeScreenTakesTheSmsAndSubmitsTheCode() throws Exception {
        // the extras StatusChangeReceiver puts when the OTP request succeeds
        ViewAccessoCode code = open(ViewAccessoCode.class,
                new Intent().putExtra("CLI", "0612345678").putExtra("device_name", "Cucina"));
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Il codice per associare il numero +390612345678 e': 4321");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
        AccountMessage otp = nextCommand();
        assertEquals(AccountMessage.MessageType.OTPReceived, otp.type);
        assertEquals("+390612345678", otp.options.get("CLI"));
        assertEquals("4321", otp.options.get("OTP"));
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.IDLE, ConnectionStateMachine.getInstance().getState());
        assertEquals("", ((EditText) code.findViewById(R.id.accesso_code)).getText().toString());
        ((EditText) code.findViewById(R.id.accesso_code)).setText("4321");
        assertTrue(code.findViewById(R.id.btn_continue).isEnabled());
        code.findViewById(R.id.btn_continue).performClick();
        AccountMessage command = nextCommand();
        assertEquals(AccountMessage.MessageType.addAssociationFinalize, command.type);
        assertEquals("4321", command.options.get("OTP"));
        assertEquals("Cucina", command.options.get("DeviceName"));
        app.pump();
        assertTrue("the refusal is shown", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(code.findViewById(R.id.btn_continue).isEnabled());
    }

    @Test
    public void mobileNumberMustStartWithThree() throws Exception {
        ViewAccessoDevice device = open(ViewAccessoDevice.class, new Intent().putExtra("CLI", "0612345678"));
        ((EditText) device.findViewById(R.id.accesso_devicename)).setText("Cucina");
        ((EditText) device.findViewById(R.id.accesso_numeromobile)).setText("0612345678");
        device.findViewById(R.id.btn_continue).performClick();
        app.pump();
        assertEquals(null, device.getSupportFragmentManager().findFragmentByTag("confirm-mobile-number"));
    }
}
