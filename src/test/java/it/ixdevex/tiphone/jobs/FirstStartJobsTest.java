package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

import it.ixdevex.database.DatabaseHelper;
import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.ViewAccesso;
import it.ixdevex.tiphone.ui.activities.ViewAssistInfo;
import it.ixdevex.tiphone.ui.activities.ViewCondServizio;
import it.ixdevex.tiphone.ui.activities.ViewInformativaPrivacy;
import it.ixdevex.tiphone.ui.activities.ViewGuide;
import it.ixdevex.tiphone.ui.activities.ViewSplash;
import it.ixdevex.tiphone.ui.activities.ViewStart;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.fenvavia.ngn.utils.CryptoUtils;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

/** J1 (first start, root warning) from the launcher: ViewSplash → ViewStart → ViewAccesso. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class FirstStartJobsTest {

    private final AppRun app = new AppRun();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        installPlayServices();
        // A new process: the acceptance flags live only as long as the process.
        ViewStart.conditionsAccepted = false;
        ViewStart.privacyAccepted = false;
        LineJobsTest.noLine();
        app.start();
    }

    @After
    public void cleanUp() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        LineJobsTest.stop(app);
    }

    /**
     * The platform's package manager reports Google Play services and the Play Store installed,
     * signed with the certificate that the play-services library itself accepts.
     */
    static void installPlayServices() throws Exception {
        Field certs = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza");
        certs.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzc");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certs.get(null))[0]));
        for (String pkg : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Opens the launcher screen and returns the screen it routes to after its 2 s minimum. */
    private Intent launch() throws Exception {
        ViewSplash splash = open(ViewSplash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        app.pump();
        for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
            app.pump();
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void firstStartAcceptsConditionsAndOpensLogin() throws Exception {
        Intent next = launch();
        assertEquals(ViewStart.class.getName(), next.getComponent().getClassName());
        assertEquals("true&&false", next.getAction());
        ViewStart start = open(ViewStart.class, next);
        assertNull(start.getSupportFragmentManager().findFragmentByTag("it.ixdevex.tiphone.ui.activities.RootWarningActivity"));
        View startButton = start.findViewById(R.id.btn_start);
        assertTrue("Play services found: start enabled", startButton.isEnabled());
        startButton.performClick();
        assertEquals(View.GONE, startButton.getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.btn_continue).getVisibility());
        start.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.VISIBLE, startButton.getVisibility());
        startButton.performClick();
        start.findViewById(R.id.btn_continue).performClick();
        assertFalse(AppPreferences.FirstStart.getFirstStart());
        assertTrue(start.isFinishing());
        assertEquals(ViewAccesso.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** After an update from the app's first database, the stored line keeps its place and gets its blocking lists. */
    @Test
    public void updateFromTheFirstDatabaseGivesTheLineItsBlockingLists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The phone already holds the key that its stored line was encrypted with.
        TiEngine.getInstance().b().putString(NgnConfigurationEntry.GENERAL_APP_ID, CryptoUtils.generateKey());
        TiEngine.getInstance().b().commit();
        context.deleteDatabase("ManageDb");
        SQLiteDatabase first = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("ManageDb"), null);
        first.execSQL("CREATE TABLE ACCOUNTINFO(CLI TEXT,TGU TEXT,OTP TEXT,Private_user_identity TEXT,X_IXDEVEX_IT_Public_user_identity TEXT,X_IXDEVEX_IT_ConferenceFactoryURI TEXT,Home_network_domain_name TEXT,X_IXDEVEX_IT_Authentication_Realm TEXT,X_IXDEVEX_IT_AuthPassword TEXT,PCSCF_Address TEXT,TimeStamp TEXT,TimeStampLastValidation TEXT,Label TEXT,TimeStampMissedCallLastUpdate TEXT,PIN_segreteria TEXT,PRIMARY KEY(CLI,TGU))");
        first.execSQL("CREATE TABLE LINES(CLI TEXT,TGU TEXT,X_IXDEVEX_IT_ServiceType TEXT,X_IXDEVEX_IT_ServiceProfile TEXT,X_IXDEVEX_IT_WANConnectivityType TEXT,X_IXDEVEX_IT_AvailableNumbers TEXT,X_IXDEVEX_IT_DataModelVersion TEXT,PRIMARY KEY(CLI,TGU))");
        first.execSQL("CREATE TABLE WIFINETWORKS(CLI TEXT,TGU TEXT,BSSID TEXT,SSID TEXT,PRIMARY KEY(CLI,BSSID))");
        first.execSQL("INSERT INTO ACCOUNTINFO(CLI,TGU,PIN_segreteria) VALUES('0612345678','0612345678','1234')");
        first.execSQL("INSERT INTO LINES(CLI,TGU,X_IXDEVEX_IT_AvailableNumbers) VALUES('0612345678','0612345678','1')");
        first.setVersion(1);
        first.close();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        try (Cursor lists = db.rawQuery("SELECT CLI FROM FILTER_INFO", null)) {
            assertTrue(lists.moveToFirst());
            assertEquals("0612345678", lists.getString(0));
        } finally {
            db.close();
        }
    }

    /** On a rooted phone (test-keys build) the warning shows; "Ho capito" with the box ticked turns it off. */
    @Test
    public void rootedPhoneWarnsUntilTheUserSaysSo() throws Exception {
        ShadowBuild.setTags("test-keys");
        Intent next = launch();
        assertEquals("true&&true", next.getAction());
        ViewStart start = open(ViewStart.class, next);
        DialogFragment warning = rootWarning(start);
        ((CheckBox) warning.getDialog().findViewById(R.id.dialog_checkbox)).setChecked(true);
        warning.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertFalse(AppPreferences.ShowRootAlert.getShowRootAlert());
        assertFalse(start.isFinishing());
        assertEquals("false&&true", launch().getAction());
    }

    /** "Esci" on the root warning leaves the app: the account manager cleans up and the screen closes. */
    @Test
    public void rootWarningExitClosesTheScreen() throws Exception {
        ShadowBuild.setTags("test-keys");
        ViewStart start = open(ViewStart.class, launch());
        rootWarning(start).getDialog().findViewById(R.id.dialog_button_cancel).performClick();
        assertTrue(start.isFinishing());
        assertTrue(AppPreferences.ShowRootAlert.getShowRootAlert());
    }

    private static DialogFragment rootWarning(ViewStart start) {
        ShadowLooper.idleMainLooper();
        DialogFragment warning = (DialogFragment) start.getSupportFragmentManager()
                .findFragmentByTag("it.ixdevex.tiphone.ui.activities.RootWarningActivity");
        assertNotNull("root warning shown", warning);
        return warning;
    }

    /** The guide and assistance buttons, and the links in the conditions text (J1, J42). */
    @Test
    public void guideAssistanceAndConditionLinks() throws Exception {
        ViewStart start = open(ViewStart.class, launch());
        start.findViewById(R.id.btn_guide).performClick();
        assertEquals(ViewGuide.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.btn_help).performClick();
        assertEquals(ViewAssistInfo.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        TextView conditions = start.findViewById(R.id.label_condizioni);
        URLSpan[] links = ((Spanned) conditions.getText()).getSpans(0, conditions.length(), URLSpan.class);
        assertEquals(2, links.length);
        for (URLSpan link : links) {
            link.onClick(conditions);
            Intent view = shadowOf(start).getNextStartedActivity();
            ResolveInfo target = start.getPackageManager().resolveActivity(view, 0);
            String screen = link.getURL().startsWith("view_cond_servizio://")
                    ? ViewCondServizio.class.getName() : ViewInformativaPrivacy.class.getName();
            assertEquals(screen, target.activityInfo.name);
            Activity shown = open((Class<? extends Activity>) Class.forName(screen), view);
            assertNotNull(shown.findViewById(android.R.id.content));
        }
    }
}
