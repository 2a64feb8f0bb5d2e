package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RatingBar;
import android.widget.TextView;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * J40: after more calls than the configured threshold, the main screen asks for a rating; a high
 * rating leads to the Play Store launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class, instrumentedPackages = "it.ixdevex.tiphone.jobs") // own sandbox: app singletons and stored preferences stay here
public class RatingJobsTest {

    private AppRun app;

    @Before
    public void portrait() {
        // the prompt is checked on resume in portrait only
        AppPreferences.ScreenLandscape.setScreenLandscape(false);
        // the user has already given the startup permissions and the battery exemption
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((android.os.PowerManager) app.getSystemService(android.content.Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    @After
    public void cleanUp() {
        if (app != null) {
            app.stop();
        }
    }

    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void enoughCallsAskForARating() throws Exception {
        app = new AppRun().storeLine().start().register();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // calls placed and hung up over the SIP stand-in, one more than the threshold
        for (int i = 0; i <= ApplicationConfiguration.Preferences.getRatingCallCountThreshold(); i++) {
            AccountManager2.getInstance().sendMakeCall("0298765432");
            app.pump();
            AccountManager2.getInstance().hangUpCall(AccountManager2.getInstance().getActiveSession().getId());
            app.pump();
        }
        // back on the main screen after the call
        MainActivity main = screen.pause().resume().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("rating-dialog"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.string_rating_dialog_first_title),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // OK stays off until stars are given; five stars lead to the Play Store launcher
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(5f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("play-store-launcher-dialog"));
    }

    @Test
    public void fewCallsAskNothing() throws Exception {
        app = new AppRun().storeLine().start().register();
        AppPreferences.RatingCallCounter.setRatingCallCounter(ApplicationConfiguration.Preferences.getRatingCallCountThreshold());
        MainActivity main = open();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("rating-dialog"));
    }
}
