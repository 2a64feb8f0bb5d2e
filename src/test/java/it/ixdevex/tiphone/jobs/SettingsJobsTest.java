package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.ViewSettings;

import java.util.ArrayList;
import java.util.List;

import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J30: every row of the settings screen, tapped on the real views, changes what it stands for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class, instrumentedPackages = "it.ixdevex.tiphone.jobs") // own sandbox: app singletons and stored preferences stay here
public class SettingsJobsTest {

    private ViewSettings settings;

    private void click(int id) {
        settings.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a row of the choice dialog just opened and confirms it. */
    private void choose(int row) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void everyRowChangesItsSetting() {
        // The app is the default dialer, so the row that clears it is shown.
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        ComponentName main = new ComponentName("it.ixdevex.tiphone", MainActivity.class.getName());
        org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .addPreferredActivity(dial, IntentFilter.MATCH_CATEGORY_EMPTY, null, main);
        settings = Robolectric.buildActivity(ViewSettings.class).setup().get();

        // contacts order: by last name
        click(R.id.option_ordinamento);
        choose(1);
        assertTrue(AppPreferences.ContactsSortOrder.getContactsSortOrder());
        assertEquals(settings.getString(R.string.option_ordinamento_percognome),
                ((TextView) settings.findViewById(R.id.label_option_ordinamento)).getText().toString());

        // orientation: portrait
        click(R.id.option_screen_orientation);
        choose(1);
        assertFalse(AppPreferences.ScreenLandscapeApp.getScreenLandscapeApp());

        // ringtone: first the storage permission is asked (request 2), then the picker opens
        click(R.id.option_ringtone);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.option_ringtone);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.option_ringtone_title), shadowOf(picker).getTitle().toString());
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // confirmed with no ringtone chosen (this device has none), the stored ringtone stays
        click(R.id.option_ringtone);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("", settings.getSharedPreferences(NgnConfigurationEntry.SHARED_PREF_NAME, 0).getString("RingtoneUri", ""));

        // 5 GHz: the platform reports no band from API 26, so the row only tells so
        click(R.id.option_wifi_5ghz);
        assertEquals(settings.getString(R.string.option_wifi_5ghz_error), ShadowToast.getTextOfLatestToast());

        // switches: each tap flips its preference
        boolean wifiInfo = AppPreferences.ShowWifiFreqInfo.getShowWifiFreqInfo();
        click(R.id.switch_option_show_wifi_freq_info);
        assertEquals(!wifiInfo, AppPreferences.ShowWifiFreqInfo.getShowWifiFreqInfo());
        boolean boot = AppPreferences.RunAtBoot.getRunAtBoot();
        click(R.id.switch_option_run_at_boot);
        assertEquals(!boot, AppPreferences.RunAtBoot.getRunAtBoot());
        boolean disable = AppPreferences.DisableAppForCall.getDisableAppForCall();
        click(R.id.switch_option_disable_app_for_call);
        assertEquals(!disable, AppPreferences.DisableAppForCall.getDisableAppForCall());
        boolean notification = AppPreferences.ShowNotification.getShowNotification();
        click(R.id.switch_option_show_notification);
        assertEquals(!notification, AppPreferences.ShowNotification.getShowNotification());

        // echo cancellation is an engine setting
        boolean aec = TiEngine.getInstance().b().getBoolean(NgnConfigurationEntry.GENERAL_AEC, true);
        click(R.id.switch_option_sw_aec);
        assertEquals(!aec, TiEngine.getInstance().b().getBoolean(NgnConfigurationEntry.GENERAL_AEC, aec));

        // caller announcement: switching on checks the TTS data (request 4321); the check passes
        // but this device has no TTS engine, so the app reports it unavailable and the switch
        // goes back off (the getter is false while TTS is unavailable)
        CompoundButton announce = settings.findViewById(R.id.switch_option_sw_annunci_chiamate_in_arrivo);
        click(R.id.switch_option_sw_annunci_chiamate_in_arrivo);
        assertTrue(announce.isChecked());
        ShadowActivity.IntentForResult check = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("android.speech.tts.engine.CHECK_TTS_DATA", check.intent.getAction());
        assertEquals(4321, check.requestCode);
        shadowOf(settings).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowLooper.idleMainLooper();
        assertFalse(announce.isChecked());
        assertFalse(AppPreferences.ChiamateInArrivoAnnunci.getChiamateInArrivoAnnunci());

        // periodic scan: switching on schedules the scan alarm (Wi-Fi not connected)
        assertFalse(AppPreferences.EnablePeriodicScan.getEnablePeriodicScan());
        click(R.id.switch_option_wifi_search);
        assertTrue(AppPreferences.EnablePeriodicScan.getEnablePeriodicScan());

        // default dialer: confirm clears the app's preferred activities and hides the row
        View dialer = settings.findViewById(R.id.label_option_package_preferred_activities);
        assertEquals(View.VISIBLE, dialer.getVisibility());
        click(R.id.label_option_package_preferred_activities);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, dialer.getVisibility());
        List<ComponentName> preferred = new ArrayList<>();
        settings.getPackageManager().getPreferredActivities(new ArrayList<>(List.of(dial)), preferred, "it.ixdevex.tiphone");
        assertTrue(preferred.isEmpty());
    }
}
