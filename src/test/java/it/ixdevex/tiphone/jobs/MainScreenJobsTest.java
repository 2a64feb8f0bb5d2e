package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.ui.activities.NumberDetailActivity;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.ViewAssistInfo;
import it.ixdevex.tiphone.ui.activities.ViewCondServizio;
import it.ixdevex.tiphone.ui.activities.ViewGuide;
import it.ixdevex.tiphone.ui.activities.ViewInformativaPrivacy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The main screen of a registered line: J31 (startup permissions) and J42 (drawer information items, exit). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class, instrumentedPackages = "it.ixdevex.tiphone.jobs.main") // own sandbox: the static dialog queue and app singletons stay here
public class MainScreenJobsTest {

    private final AppRun app = new AppRun();
    private ActivityController<MainActivity> main;

    @Before
    public void registeredLine() throws Exception {
        FirstStartJobsTest.installPlayServices();
        app.storeLine().start().register();
    }

    @After
    public void cleanUp() throws Exception {
        if (main != null) {
            // The dialogs' queue is static: the user closes what the screen left open.
            for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) ((DialogFragment) f).dismiss();
            }
            ShadowLooper.idleMainLooper();
            main.pause().stop().destroy();
        }
        LineJobsTest.stop(app);
    }

    /** The splash routes a registered line to MainActivity with this action. */
    private MainActivity openMain() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().setAction("true&&false")).setup();
        ShadowLooper.idleMainLooper();
        return main.get();
    }

    private DialogFragment dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shown", d);
        return d;
    }

    @Test
    public void startupAsksForPermissionsThenBatteryWhitelist() {
        MainActivity activity = openMain();
        DialogFragment permissions = dialog(activity, "permission-dialog");
        activity.onClick(permissions.getDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
        // the user grants them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        DialogFragment battery = dialog(activity, "battery-dialog");
        activity.onClick(battery.getDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void refusingThePermissionsExitsTheApp() throws Exception {
        MainActivity activity = openMain();
        activity.onClick(dialog(activity, "permission-dialog").getDialog(), DialogInterface.BUTTON_NEGATIVE);
        for (int i = 0; i < 100 && ConnectionStateMachine.getInstance().getState() != ConnectionStateMachine.MachineState.BOOTSTRAP; i++) {
            Thread.sleep(20);
            app.pump();
        }
        assertEquals(ConnectionStateMachine.MachineState.BOOTSTRAP, ConnectionStateMachine.getInstance().getState());
    }

    @Test
    public void drawerOpensGuideAssistanceConditionsPrivacy() {
        grantStartupPermissions();
        MainActivity activity = openMain();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_guida, R.id.nav_domande_frequenti, R.id.nav_termini_condizioni, R.id.nav_informativa_privacy};
        Class<?>[] screens = {ViewGuide.class, ViewAssistInfo.class, ViewCondServizio.class, ViewInformativaPrivacy.class};
        for (int i = 0; i < items.length; i++) {
            activity.onNavigationItemSelected(drawer.getMenu().findItem(items[i]));
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void drawerExitShutsTheServiceDown() throws Exception {
        grantStartupPermissions();
        MainActivity activity = openMain();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_esci));
        for (int i = 0; i < 100 && ConnectionStateMachine.getInstance().getState() != ConnectionStateMachine.MachineState.BOOTSTRAP; i++) {
            Thread.sleep(20);
            app.pump();
        }
        assertEquals(ConnectionStateMachine.MachineState.BOOTSTRAP, ConnectionStateMachine.getInstance().getState());
        assertTrue(activity.isFinishing());
    }

    /** J4: the details of my line (as the drawer header opens them, item 0); a new label is kept. */
    @Test
    public void numberDetailsShowTheLineAndKeepItsLabel() {
        ActivityController<NumberDetailActivity> detail = Robolectric.buildActivity(NumberDetailActivity.class,
                new Intent().putExtra("item_id", 0)).setup();
        assertEquals("0612345678", ((TextView) detail.get().findViewById(R.id.txt_number)).getText().toString().replace(" ", ""));
        ((EditText) detail.get().findViewById(R.id.edt_label)).setText("Casa al mare");
        detail.pause().stop().destroy();
        assertEquals("Casa al mare", AccountManager2.getInstance().getAccounts().get(0).name);
    }

    /** J4: "share VoIP parameters" hands the line's parameters to the phone's mail app. */
    @Test
    public void numberDetailsShareTheVoipParameters() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_VIEW);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, mailto);
        ActivityController<NumberDetailActivity> detail = Robolectric.buildActivity(NumberDetailActivity.class,
                new Intent().putExtra("item_id", 0)).setup();
        detail.get().findViewById(R.id.btn_send_email).performClick();
        String sent = Uri.decode(shadowOf(detail.get()).getNextStartedActivity().getDataString());
        assertTrue(sent, sent.startsWith("mailto:?to=&subject=Parametri VoIP per la linea 0612345678&body="));
        assertTrue("username and proxy", sent.contains(AppRun.CLI) && sent.contains("127.0.0.1"));
        detail.pause().stop().destroy();
    }

    /** J4: removing the line asks the provisioning server to delete the association (DELETE associations). */
    @Test
    public void removingTheLineAsksTheServer() throws Exception {
        ActivityController<NumberDetailActivity> detail = Robolectric.buildActivity(NumberDetailActivity.class,
                new Intent().putExtra("item_id", 0)).setup();
        detail.get().findViewById(R.id.btn_remove).performClick();
        DialogFragment confirm = dialog(detail.get(), "remove-association-confirm");
        detail.get().onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE);
        AccountMessage command = LineJobsTest.nextCommand();
        assertEquals(AccountMessage.MessageType.removeAssociation, command.type);
        assertEquals(AppRun.CLI, command.options.get("CLI"));
        LineJobsTest.assertCallsRest(LineJobsTest.runToRestCall(app), "it.ixdevex.tiphone.regman.request.ProvisioningRequest", "requestAssociationsDelete");
        assertTrue("the line stays until the server confirms", AccountManager2.getInstance().hasAccounts());
        detail.pause().stop().destroy();
    }

    private static void grantStartupPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION);
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) ctx.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(ctx.getPackageName(), true);
    }
}
