package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.status.ApplicationConfigurationUpdater;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaAcquistaActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaConfigurataActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaListaMessaggiActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniFrequenzaActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniMobileActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniPinActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaFrequenzaActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaMobileActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinLocaleActivity;
import it.ixdevex.tiphone.utils.AudioPlayer;
import it.ixdevex.voicemailserver.VoicemailServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.fenvavia.ngn.sip.b_2;
import org.fenvavia.ngn.utils.CryptoUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Voicemail jobs (J24-J27, J41) through the screens, against the voicemail server stand-in started
 * here; the app finds it through the remote configuration, as it finds the real one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class VoicemailJobsTest {

    private static final String LINE = "0612345678";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AppRun app = new AppRun();
    /** One server for the class: the Remote Config stand-in keeps its fetch for the whole run. */
    private static VoicemailServer server;
    private static final byte[] AUDIO = "RIFF voice".getBytes();
    private MainActivity main;
    private ActivityController<SegreteriaListaMessaggiActivity> listScreen;
    private SegreteriaListaMessaggiActivity list;

    @Before
    public void startServerAndApp() throws Exception {
        if (server == null) {
            server = new VoicemailServer("vmuser", "vmpass");
        }
        // The remote configuration carries the server address and credentials in the form the
        // app reads them (through CryptoUtils.decrypt(value, true)), the banner URLs as they are.
        JSONObject remote = new JSONObject()
                .put("tiphone_VOICEMAIL_SERVER_ADDRESS", CryptoUtils.encrypt(server.address(), true))
                .put("tiphone_VOICEMAIL_SERVER_USERNAME", CryptoUtils.encrypt("vmuser", true))
                .put("tiphone_VOICEMAIL_SERVER_PASSWORD", CryptoUtils.encrypt("vmpass", true))
                .put("tiphone_VOICEMAIL_BANNER_NO_STC_IMG_URL", server.bannerUrl("banner-app-telefono-no-stc.jpg"))
                .put("tiphone_VOICEMAIL_BANNER_STC_NO_PROMO_IMG_URL", server.bannerUrl("banner-app-telefono-stc-no-promo.jpg"))
                .put("tiphone_VOICEMAIL_BANNER_STC_PROMO_IMG_URL", server.bannerUrl("banner-app-telefono-stc-promo.jpg"));
        File file = folder.newFile("remote_config.json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(remote.toString());
        }
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
        ApplicationConfigurationUpdater updater = ApplicationConfigurationUpdater.getInstance();
        // Developer mode, as for testing: every fetch reads the remote values again (no cache),
        // here and in the tests that run after these.
        FirebaseRemoteConfig.getInstance().setConfigSettings(
                new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build());
        updater.downloadRemoteConfiguration();
        app.pump();
        assertEquals(server.address(), ApplicationConfiguration.Preferences.VoiceMailServer.address());
        app.storeLine().start().register();
    }

    @After
    public void stopAppAndServer() {
        // The list marks itself on show (a static flag the unread count reads) until its view goes.
        if (listScreen != null) {
            listScreen.pause().stop().destroy();
        }
        app.stop();
        // The voicemail client and the stored mailbox credentials outlive the test (app
        // singletons): the app's own reset of them.
        EmboxManager.getInstance().resetData();
        server.removeMailbox(LINE);
    }

    /** J24: a line without the service gets the purchase screen, whose button opens the offer. */
    @Test
    public void j24_lineWithoutMailboxGetsThePurchaseScreen() {
        Intent next = openVoicemailPage();
        assertEquals(SegreteriaAcquistaActivity.class.getName(), next.getComponent().getClassName());
        Activity purchase = Robolectric.buildActivity(SegreteriaAcquistaActivity.class, next).setup().get();
        purchase.findViewById(R.id.btn_acquista).performClick();
        Intent offer = shadowOf(purchase).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals(ApplicationConfiguration.Preferences.VoiceMailPurchasingUri.consumer(), offer.getDataString());
    }

    /**
     * J24 + J25: a mailbox not yet set up from the app opens the first configuration: PIN,
     * mobile number for the SMS notices and their frequency go to the server, which the app then
     * reports as configured.
     */
    @Test
    public void j25_firstConfigurationSetsPinMobileAndFrequency() {
        server.createMailbox(LINE, true);
        configureFromTheApp("2468");
        Map<String, String> profile = server.profile(LINE);
        assertEquals("2468", profile.get("X-NewPIN"));
        assertEquals("3331234567", profile.get("X-SMSDestNum"));
        assertEquals("5", profile.get("X-FixNotType"));
        assertEquals("true", profile.get("X-EnableECC"));
        assertEquals("01", profile.get("X-FirstAcc"));
    }

    /**
     * The first configuration through its screens, with the PIN remembered on the phone; ends on
     * the "configured" screen.
     */
    private void configureFromTheApp(String pin) {
        Intent next = openVoicemailPage();
        assertEquals(SegreteriaImpostaPinActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SegreteriaImpostaPinActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.et_insert_pin_segreteria)).setText(pin);
        ((EditText) screen.findViewById(R.id.et_repeat_pin_segreteria)).setText(pin);
        ((CompoundButton) screen.findViewById(R.id.iv_switch_remember_pin)).setChecked(true);
        screen.findViewById(R.id.btn_salva_pin).performClick();
        next = awaitStartedActivity();
        assertEquals(SegreteriaImpostaMobileActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(SegreteriaImpostaMobileActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.et_mobile_segreteria)).setText("3331234567");
        screen.findViewById(R.id.btn_salva_telefono).performClick();
        confirmDialog();
        next = awaitStartedActivity();
        assertEquals(SegreteriaImpostaFrequenzaActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(SegreteriaImpostaFrequenzaActivity.class, next).setup().get();
        screen.findViewById(R.id.ll_every_message).performClick();
        screen.findViewById(R.id.btn_salva_frequenza).performClick();
        next = awaitStartedActivity();
        assertEquals(SegreteriaConfigurataActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * J24 + J27: with the mailbox set up, the unread-message poll that MainActivity schedules
     * brings the count of new messages, and the voicemail page shows its menu with that count.
     */
    @Test
    public void j27_unreadMessagesArePolledAndShownOnTheVoicemailPage() {
        server.createMailbox(LINE, true);
        configureFromTheApp("2468");
        server.leaveMessage(LINE, "0298765432", "RIFF".getBytes());
        server.leaveMessage(LINE, null, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 600 && main.getNewMessageCount() != 2; i++) {
            app.pump();
        }
        assertEquals(2, main.getNewMessageCount());
        showVoicemailMenu();
        assertEquals(main.getResources().getQuantityString(R.plurals.segreteria_nuovi_messaggi, 2, 2),
                ((TextView) main.findViewById(R.id.tv_num_messages)).getText().toString());
    }

    /** J26: the message list shows the mailbox's messages; one selected and deleted leaves the server. */
    @Test
    public void j26_listMessagesAndDeleteOne() {
        server.createMailbox(LINE, true);
        configureFromTheApp("2468");
        String first = server.leaveMessage(LINE, "0298765432", "RIFF".getBytes());
        String second = server.leaveMessage(LINE, "0311111111", "RIFF".getBytes());
        RecyclerView messages = openMessageList(2);
        String caller = ((TextView) messages.getChildAt(0).findViewById(R.id.tv_contact_name_number)).getText().toString();
        assertTrue(caller.contains("0311111111") || caller.contains("0298765432"));
        String kept = caller.contains("0311111111") ? first : second;
        messages.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        shadowOf(list).clickMenuItem(R.id.action_delete);
        confirmDialog();
        for (int i = 0; i < 300 && server.messageIds(LINE).size() == 2; i++) {
            app.pump();
        }
        assertEquals(Collections.singletonList(kept), server.messageIds(LINE));
    }

    /** J26: a message downloaded from its row plays, through the app's player, the audio the server holds. */
    @Test
    public void j26_downloadAndPlayAMessage() throws Exception {
        View row = downloadedMessageRow();
        row.findViewById(R.id.iv_play_pause).performClick();
        AudioPlayer player = AudioPlayer.getInstance(list);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The player is an app singleton: its cache folder is the one of the Application that
        // made it, so the file is read from the address the player was given.
        Field address = DataSource.class.getDeclaredField("dataSource");
        address.setAccessible(true);
        File played = new File(Uri.parse((String) address.get(shadowOf(player).getDataSource())).getPath());
        assertEquals("tmpMediaFile", played.getName());
        assertArrayEquals(AUDIO, Files.readAllBytes(played.toPath()));
        player.reset();
    }

    /** J26: a downloaded message selected and shared goes out as a wav of the cache through the FileProvider. */
    @Test
    public void j26_shareADownloadedMessage() throws Exception {
        downloadedMessageRow().performLongClick();
        ShadowLooper.idleMainLooper();
        shadowOf(list).clickMenuItem(R.id.action_share);
        Intent chooser = awaitStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("it.ixdevex.tiphone.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().matches("/emboxmsg/\\d{14}-0612345678_\\d+-0298765432\\.wav"));
        File shared = new File(new File(list.getCacheDir(), "emboxmsg"), stream.getLastPathSegment());
        assertArrayEquals(AUDIO, Files.readAllBytes(shared.toPath()));
    }

    /** J26: the call key of a message calls its caller back over the registered line. */
    @Test
    public void j26_callBackTheCaller() {
        server.createMailbox(LINE, true);
        configureFromTheApp("2468");
        server.leaveMessage(LINE, "0298765432", AUDIO);
        openMessageList(1).getChildAt(0).findViewById(R.id.iv_call).performClick();
        app.pump();
        b_2 call = AccountManager2.getInstance().getActiveSession();
        assertNotNull(call);
        assertEquals("sip:0298765432@ims.example", call.e());
        AccountManager2.getInstance().hangUpCall(call.getId());
        app.pump();
    }

    /** J26: a call without message is marked seen from its row: the mailbox is asked for it, the row shows it seen. */
    @Test
    public void j26_markACallWithoutMessageSeen() {
        server.createMailbox(LINE, true);
        configureFromTheApp("2468");
        server.leaveMessage(LINE, "0298765432", null);
        View row = openMessageList(1).getChildAt(0);
        View unseen = row.findViewById(R.id.iv_seen_unseen);
        assertEquals(View.VISIBLE, unseen.getVisibility());
        row.findViewById(R.id.tv_do_download).performClick();
        for (int i = 0; i < 600 && unseen.getVisibility() == View.VISIBLE; i++) {
            app.pump();
        }
        assertEquals(View.INVISIBLE, unseen.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.fl_audio_details).getVisibility());
    }

    /**
     * A mailbox holding one voice message, listed; the message downloaded from its row, which
     * then shows the player. The platform's player takes any file as 4 s of audio.
     */
    private View downloadedMessageRow() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        server.createMailbox(LINE, true);
        configureFromTheApp("2468");
        server.leaveMessage(LINE, "0298765432", AUDIO);
        View row = openMessageList(1).getChildAt(0);
        row.findViewById(R.id.tv_do_download).performClick();
        for (int i = 0; i < 600 && row.findViewById(R.id.ll_seekbar).getVisibility() != View.VISIBLE; i++) {
            app.pump();
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_seekbar).getVisibility());
        return row;
    }

    /** Opens the message list from the voicemail page and waits for its rows. */
    private RecyclerView openMessageList(int count) {
        openMainAfterItsPoll();
        showVoicemailMenu();
        main.findViewById(R.id.tv_visualizza_messaggi).performClick();
        Intent next = awaitStartedActivity();
        assertEquals(SegreteriaListaMessaggiActivity.class.getName(), next.getComponent().getClassName());
        listScreen = Robolectric.buildActivity(SegreteriaListaMessaggiActivity.class, next).setup();
        list = listScreen.get();
        RecyclerView messages = list.findViewById(R.id.rv_messages);
        for (int i = 0; i < 600 && messages.getChildCount() < count; i++) {
            app.pump();
            messages.measure(0, 0);
            messages.layout(0, 0, 480, 800);
        }
        return messages;
    }

    /** J25: the PIN changed from the voicemail settings reaches the server and the phone. */
    @Test
    public void j25_changePinFromTheSettings() {
        server.createMailbox(LINE, true);
        configureFromTheApp("2468");
        Activity settings = openSettings();
        settings.findViewById(R.id.row_pin_code).performClick();
        Intent next = awaitStartedActivity();
        assertEquals(SegreteriaPinImpostazioniPinActivity.class.getName(), next.getComponent().getClassName());
        Activity pinScreen = Robolectric.buildActivity(SegreteriaPinImpostazioniPinActivity.class, next).setup().get();
        ((EditText) pinScreen.findViewById(R.id.et_insert_pin_segreteria)).setText("1357");
        ((EditText) pinScreen.findViewById(R.id.et_repeat_pin_segreteria)).setText("1357");
        pinScreen.findViewById(R.id.btn_salva_pin).performClick();
        for (int i = 0; i < 300 && !"1357".equals(server.profile(LINE).get("X-NewPIN")); i++) {
            app.pump();
        }
        assertEquals("1357", server.profile(LINE).get("X-NewPIN"));
        app.pump();
        assertEquals("1357", EmboxManager.getInstance().getDeviceId());
    }

    /**
     * J25: the voicemail settings show the SMS number set up; the number (after one the code
     * refuses, which sends nothing), the notice frequency and the calls-without-message switch
     * (ECC) changed there each reach the mailbox.
     */
    @Test
    public void j25_changeMobileFrequencyAndEccFromTheSettings() {
        server.createMailbox(LINE, true);
        configureFromTheApp("2468");
        Activity settings = openSettings();
        assertEquals("3331234567", ((TextView) settings.findViewById(R.id.tv_segreteria_mobile)).getText().toString());
        settings.findViewById(R.id.row_mobile).performClick();
        Intent next = awaitStartedActivity();
        assertEquals(SegreteriaPinImpostazioniMobileActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SegreteriaPinImpostazioniMobileActivity.class, next).setup().get();
        EditText mobile = screen.findViewById(R.id.et_mobile_segreteria);
        assertEquals("3331234567", mobile.getText().toString());
        mobile.setText("0612345678");
        screen.findViewById(R.id.btn_salva_telefono).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.string_provisioning_error_mobile_no_three_start),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmDialog();
        mobile.setText("3339876543");
        screen.findViewById(R.id.btn_salva_telefono).performClick();
        confirmDialog();
        awaitFinishing(screen);
        assertEquals("3339876543", server.profile(LINE).get("X-SMSDestNum"));

        settings.findViewById(R.id.row_frequency).performClick();
        next = awaitStartedActivity();
        assertEquals(SegreteriaPinImpostazioniFrequenzaActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(SegreteriaPinImpostazioniFrequenzaActivity.class, next).setup().get();
        screen.findViewById(R.id.ll_first_message).performClick();
        screen.findViewById(R.id.btn_salva_frequenza).performClick();
        awaitFinishing(screen);
        assertEquals("3", server.profile(LINE).get("X-FixNotType"));

        ((CompoundButton) settings.findViewById(R.id.iv_switch_ecc)).setChecked(false);
        for (int i = 0; i < 300 && !"false".equals(server.profile(LINE).get("X-EnableECC")); i++) {
            app.pump();
        }
        assertEquals("false", server.profile(LINE).get("X-EnableECC"));
    }

    /** Opens the voicemail settings from the voicemail page; returns them once the mailbox state fills them. */
    private Activity openSettings() {
        openMainAfterItsPoll();
        showVoicemailMenu();
        main.findViewById(R.id.tv_pin_impostazioni).performClick();
        Intent next = awaitStartedActivity();
        assertEquals(SegreteriaPinImpostazioniActivity.class.getName(), next.getComponent().getClassName());
        // The screen is on show when the mailbox answers the request it makes on resuming.
        Activity settings = Robolectric.buildActivity(SegreteriaPinImpostazioniActivity.class, next)
                .create().start().postCreate(null).visible().resume().get();
        for (int i = 0; i < 600 && !settings.findViewById(R.id.row_pin_code).hasOnClickListeners(); i++) {
            app.pump();
        }
        shadowOf(settings).clearNextStartedActivities();
        return settings;
    }

    /** Waits for a screen to close itself (its request done). */
    private void awaitFinishing(Activity screen) {
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            app.pump();
        }
        assertTrue(screen.isFinishing());
    }

    /**
     * J41: once the line is registered, the check MainActivity posts (10 s) fetches the promo
     * slot and the mailbox state; a line without the service gets the "no STC" banner, downloaded
     * and shown in the promo dialog, whose button opens the offer.
     */
    @Test
    public void j41_lineWithoutMailboxGetsThePurchaseBanner() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Fragment banner = null;
        for (int i = 0; i < 600 && banner == null; i++) {
            app.pump();
            banner = main.getSupportFragmentManager().findFragmentByTag("banner-dialog");
        }
        assertNotNull(banner);
        assertTrue(new File(main.getCacheDir(), "banner-app-telefono-no-stc.jpg").exists());
        assertNotNull(((android.widget.ImageButton) ((DialogFragment) banner).getDialog().findViewById(R.id.ib_promo)).getDrawable());
        shadowOf(main).clearNextStartedActivities();
        ((DialogFragment) banner).getDialog().findViewById(R.id.ib_promo).performClick();
        Intent offer = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals(ApplicationConfiguration.Preferences.VoiceMailPurchasingUri.consumer(), offer.getDataString());
    }

    /**
     * Opens MainActivity and lets the unread poll it schedules (3 s) run: the voicemail client
     * serves one request at a time and answers "busy" to another.
     */
    private void openMainAfterItsPoll() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            app.pump();
        }
    }

    /** Opens the voicemail page of a set-up mailbox and waits for its menu (the status reply). */
    private void showVoicemailMenu() {
        main.showServizi();
        View menu = null;
        for (int i = 0; i < 600 && (menu == null || menu.getVisibility() != View.VISIBLE); i++) {
            app.pump();
            menu = main.findViewById(R.id.cv_segreteria_menu);
        }
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    /** Opens MainActivity on the services tab, voicemail page, and waits for the screen it starts. */
    private Intent openVoicemailPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.showServizi();
        return awaitStartedActivity();
    }

    /** Taps the confirm button of the dialog the screen shows. */
    private void confirmDialog() {
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private Intent awaitStartedActivity() {
        for (int i = 0; i < 300; i++) {
            app.pump();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no screen opened");
    }
}
