package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.ViewAccesso;
import it.ixdevex.tiphone.ui.activities.ViewAssistInfo;
import it.ixdevex.tiphone.ui.activities.ViewGuide;
import it.ixdevex.tiphone.ui.activities.ViewSplash;
import it.ixdevex.tiphone.ui.activities.ViewStart;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** J1 (first start, root warning) from the launcher: ViewSplash → ViewStart → ViewAccesso. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class FirstStartJobsTest {

    private final AppRun app = new AppRun();

    @Before
    public void startApp() throws Exception {
        installPlayServices();
        app.start();
    }

    @After
    public void cleanUp() {
        app.stop();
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
        ViewSplash splash = Robolectric.buildActivity(ViewSplash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        app.pump();
        for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
            app.pump();
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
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
}
