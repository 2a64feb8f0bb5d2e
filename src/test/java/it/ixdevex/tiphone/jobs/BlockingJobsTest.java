package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.PowerManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.activities.AggiungiFiltroActivity;
import it.ixdevex.tiphone.ui.activities.BlacklistActivity;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.StopDisturbatoriNotificheActivity;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.PeerMessage;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.CallersBlockingMessage;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.tinyWRAP.SipCallback;
import org.fenvavia.tinyWRAP.SipEvent;
import org.fenvavia.tinyWRAP.SipStack;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import java.util.concurrent.TimeUnit;

/** Stop Disturbatori jobs (J20-J23, J38) run through the screens on a registered line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class, instrumentedPackages = "it.ixdevex.tiphone.jobs.blocking") // own sandbox: its line (TGU) stays in the app statics
public class BlockingJobsTest {

    /** The line's TGU as a full international number (12 characters), as the backup's restore takes it. */
    private static final String FULL_TGU = "390612345678";

    private final AppRun app = new AppRun();
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void registerStoredLine() throws Exception {
        AppRun.speechEngineInstalled();
        app.storeLine(FULL_TGU).start().register();
        AppRun.onWifiAt("192.168.1.10");
        userAnsweredTheStartupRequests();
        assertFalse(ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired());
    }

    @After
    public void cleanUp() {
        // The dialogs' queue is static: the user closes what the screens left open.
        for (ActivityController<? extends Activity> c : opened) {
            for (Fragment f : ((FragmentActivity) c.get()).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) ((DialogFragment) f).dismiss();
            }
            c.pause().stop().destroy();
        }
        app.stop();
    }

    /** J20: blacklist screen → add → type the number → confirm → OK; its INVITE is then refused. */
    @Test
    public void numberAddedOnTheBlacklistScreenIsRejected() {
        BlacklistActivity list = open(BlacklistActivity.class, new Intent());
        list.findViewById(R.id.fab_add_blacklist).performClick();
        list.findViewById(R.id.fab_add_blacklist).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AggiungiFiltroActivity.class.getName(), add.getComponent().getClassName());

        AggiungiFiltroActivity filter = open(AggiungiFiltroActivity.class, add);
        ((EditText) filter.findViewById(R.id.et_numero_filtro)).setText("0344444444");
        assertTrue(shadowOf(filter).clickMenuItem(R.id.action_confirm));
        clickDialogOk(filter);
        assertTrue(filter.isFinishing());

        assertEquals(606, lastTerminatedCode(invite("sip:+390344444444@ims.example")));
    }

    /** J21: Services tab → Stop Disturbatori → whitelist switch; a caller not on it is refused. */
    @Test
    public void whitelistSwitchRefusesUnlistedCallers() {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.action_servizi).performClick();
        app.pump();
        SwitchCompat whitelist = main.findViewById(R.id.switch_whitelist);
        tap(whitelist);
        app.pump();
        assertEquals(CallBlockingManager.ListType.WHITE_LIST, blocking().getListType());
        assertEquals(606, lastTerminatedCode(invite("sip:+390355555555@ims.example")));

        SwitchCompat blacklist = main.findViewById(R.id.switch_blacklist);
        tap(blacklist);
        app.pump();
        assertEquals(CallBlockingManager.ListType.BLACK_LIST, blocking().getListType());
        assertFalse(whitelist.isChecked());
    }

    /** J22: a list file shared from another line, opened with the app (VIEW file:), is imported after the confirm dialog. */
    @Test
    public void listFileOpenedWithTheAppIsImported() throws Exception {
        blocking().addFilter(new BlackListFilter("0366666666", "Molestatori", Filter.FilterAction.BLOCK_FOR_ME));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "liste.tfl");
        JSONObject shared = blocking().exportBackup(FULL_TGU, AppRun.CLI).put("TGU", "+39021234567").put("CLI", "+39021234567");
        Files.write(file.toPath(), shared.toString().getBytes(StandardCharsets.UTF_8));
        assertTrue(blocking().removeFilter(blocking().getFilter("0366666666", false).getId()));
        assertFalse(blocking().hasFilter("0366666666", CallBlockingManager.ListType.BLACK_LIST));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        clickDialogOk(main);
        assertTrue(blocking().hasFilter("0366666666", CallBlockingManager.ListType.BLACK_LIST));
    }

    /** J22: a tablet of the line answers the discovery; "Condividi le liste" on Stop Disturbatori sends it the lists (SIP MESSAGE). */
    @Test
    public void listsAreSharedWithTheOtherDeviceOfTheLine() throws Exception {
        blocking().addFilter(new BlackListFilter("0388888888", "Molestatori", Filter.FilterAction.BLOCK_FOR_ME));
        List<String> sent = sentMessages();
        assertTrue(TiEngine.getInstance().i().o().receive("MESSAGE", tablet(), fromTablet(new PeerMessage(PeerMessage.MsgType.Presence))));
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.action_servizi).performClick();
        app.pump();
        assertTrue(sent.isEmpty());
        main.findViewById(R.id.tv_condividi_liste).performClick();
        app.pump();
        assertEquals(List.of(tablet()), sent);
    }

    /** J22: the tablet shares its blacklist (SIP MESSAGE); "Importa" on the notification adds it, shown on the blacklist screen. */
    @Test
    public void listSharedByTheOtherDeviceIsImported() throws Exception {
        CallBlockingManager lists = new CallBlockingManager();
        lists.setSharedBlackListFilters(new ArrayList<>(List.of(new BlackListFilter("0399999999", "Molestatori", Filter.FilterAction.BLOCK_FOR_ME))));
        assertTrue(TiEngine.getInstance().i().o().receive("MESSAGE", tablet(), fromTablet(new CallersBlockingMessage(PeerMessage.MsgType.Notify, lists))));
        app.pump();
        Notification offer = shadowOf(notifications()).getAllNotifications().stream().filter(n -> n.actions != null).findFirst().orElseThrow();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_filters_sharing_import), offer.actions[0].title.toString());
        offer.actions[0].actionIntent.send();
        app.pump();
        assertTrue(blocking().hasFilter("0399999999", CallBlockingManager.ListType.BLACK_LIST));

        RecyclerView rows = open(BlacklistActivity.class, new Intent()).findViewById(R.id.rv_blacklist);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView number = rows.getChildAt(i).findViewById(R.id.tv_number);
            if (number != null) shown.add(number.getText().toString().replace(" ", ""));
        }
        assertTrue(shown.toString(), shown.contains("0399999999"));
    }

    /** J22: a MESSAGE that is no peer message of the line (not encrypted with its password) is dropped: no answer, no peer. */
    @Test
    public void malformedPeerMessageIsDropped() throws Exception {
        List<String> sent = sentMessages();
        assertTrue(TiEngine.getInstance().i().o().receive("MESSAGE", tablet(), "{\"MessageType\":\"Discovery\"}".getBytes(StandardCharsets.UTF_8)));
        app.pump();
        assertTrue(sent.isEmpty());
        assertTrue(blocking().getDeviceName(tablet()).isEmpty());
    }

    /**
     * J38: the app backs the lists up to its files (which Android Backup keeps); after a new
     * provisioning of the line, whose filters are gone, the backup is offered and restored. The
     * restore takes a backup whose TGU is a full international number (CallersBlockingBackup).
     */
    @Test
    public void backupIsRestoredAfterANewProvisioning() throws Exception {
        blocking().addFilter(new BlackListFilter("0377777777", "Molestatori", Filter.FilterAction.BLOCK_FOR_EVERYONE));
        File backup = BlockListBackup.findBackupFile(FULL_TGU, AppRun.CLI);
        byte[] saved = Files.readAllBytes(backup.toPath());
        // The new provisioning finds the line without filters; Android Backup puts the file back.
        assertTrue(blocking().removeFilter(blocking().getFilter("0377777777", false).getId()));
        Files.write(backup.toPath(), saved);

        // The login screen of the new line brings the running MainActivity (singleTask) forward.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("NewProvisioning", true));
        app.pump();
        assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag("dialog-restore backup"));
        clickDialogOk(main.get());
        assertTrue(blocking().hasFilter("0377777777", CallBlockingManager.ListType.BLACK_LIST));
    }

    /**
     * J23: with only the notification switch on, a blocked call raises the alert and is not
     * spoken; with only the voice switch on (TTS available), it is spoken and raises no alert.
     * Each switch shows its own setting when the screen opens again.
     */
    @Test
    public void blockedCallNotificationsFollowTheirOwnSwitches() {
        blocking().addFilter(new BlackListFilter("0344444444", "Molestatori", Filter.FilterAction.BLOCK_FOR_ME));
        String speech = RuntimeEnvironment.getApplication().getString(R.string.annuncio_chiamate_bloccate, "Molestatori");
        // the app's speech engine (the voice switch's TTS check makes another TextToSpeech later)
        ShadowTextToSpeech speaker = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        notificationSwitches(true, false);
        invite("sip:+390344444444@ims.example");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(blockedCallAlerted());
        assertFalse(speaker.getSpokenTextList().contains(speech));

        notifications().cancelAll();
        notificationSwitches(false, true);
        invite("sip:+390344444444@ims.example");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(blockedCallAlerted());
        assertTrue(speaker.getSpokenTextList().contains(speech));
    }

    /** Taps the notification settings' switches to the wanted states; on reopening the screen shows them. */
    private void notificationSwitches(boolean alert, boolean voice) {
        StopDisturbatoriNotificheActivity settings = open(StopDisturbatoriNotificheActivity.class, new Intent());
        SwitchCompat alertSwitch = settings.findViewById(R.id.switch_notifiche_filtro);
        SwitchCompat voiceSwitch = settings.findViewById(R.id.switch_notifiche_blocco);
        if (alertSwitch.isChecked() != alert) tap(alertSwitch);
        if (voiceSwitch.isChecked() != voice) tap(voiceSwitch);
        StopDisturbatoriNotificheActivity again = open(StopDisturbatoriNotificheActivity.class, new Intent());
        assertEquals(alert, ((SwitchCompat) again.findViewById(R.id.switch_notifiche_filtro)).isChecked());
        assertEquals(voice, ((SwitchCompat) again.findViewById(R.id.switch_notifiche_blocco)).isChecked());
    }

    private static boolean blockedCallAlerted() {
        String alert = RuntimeEnvironment.getApplication().getString(R.string.notification_call_blocked_by_me, "");
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if (String.valueOf(shadowOf(n).getContentText()).startsWith(alert)) return true;
        }
        return false;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What the user granted on the first start: permissions and no battery optimisation. */
    static void userAnsweredTheStartupRequests() {
        Application ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        shadowOf((PowerManager) ctx.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(ctx.getPackageName(), true);
    }

    /** A finger's tap: the view is pressed while it handles the click. */
    private void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        app.pump();
    }

    /** A tablet of the line on this device's network (the app sends peer messages only to its own network). */
    private static String tablet() {
        String me = TiEngine.getInstance().h().d(false);
        return "sip:" + AppRun.CLI + "@" + me.substring(0, me.lastIndexOf('.') + 1) + (me.endsWith(".2") ? "3" : "2") + ":5060";
    }

    /** The message as the tablet's app sends it: its own Whoami, encrypted with the line's password. */
    private static byte[] fromTablet(PeerMessage message) throws Exception {
        message.getJson().getJSONObject("Whoami").put("DeviceId", "tablet-1").put("SipUri", tablet()).put("DeviceName", "Tablet salotto");
        return message.encrypt().getBytes(StandardCharsets.UTF_8);
    }

    /** The To URIs of the MESSAGEs the app sends from now on: the SIP stand-in reports each one's 200 OK to the engine. */
    private static List<String> sentMessages() throws Exception {
        SipStack stack = TiEngine.getInstance().i().o();
        Field field = SipStack.class.getDeclaredField("callback");
        field.setAccessible(true);
        SipCallback engine = (SipCallback) field.get(stack);
        List<String> sent = new ArrayList<>();
        field.set(stack, new SipCallback() {
            @Override public int OnStackEvent(SipEvent e) { return engine.OnStackEvent(e); }
            @Override public int OnRegistrationEvent(SipEvent e) { return engine.OnRegistrationEvent(e); }
            @Override public int OnInviteEvent(SipEvent e) { return engine.OnInviteEvent(e); }
            @Override public int OnOptionsEvent(SipEvent e) { return engine.OnOptionsEvent(e); }
            @Override public int OnMessagingEvent(SipEvent e) {
                if (e.getType() == SipEvent.Type.MESSAGE_OK) sent.add(e.getSession().getToUri());
                return engine.OnMessagingEvent(e);
            }
        });
        return sent;
    }

    private static CallersBlockingManager2 blocking() {
        return CallersBlockingManager2.getInstance(RuntimeEnvironment.getApplication());
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        app.pump();
        return c.get();
    }

    private void clickDialogOk(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                Dialog d = ((DialogFragment) f).getDialog();
                if (d.findViewById(R.id.dialog_button_ok) != null) {
                    d.findViewById(R.id.dialog_button_ok).performClick();
                } else if (d instanceof androidx.appcompat.app.AlertDialog) {
                    ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                } else if (d instanceof android.app.AlertDialog) {
                    ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                } else {
                    throw new AssertionError("no OK button on " + d);
                }
                app.pump();
                return;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    private List<Intent> invite(String fromUri) {
        List<Intent> events = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, new IntentFilter(NgnInviteEventArgs.b));
        assertTrue(TiEngine.getInstance().i().o().receive("INVITE", fromUri, null));
        app.pump();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        return events;
    }

    private static short lastTerminatedCode(List<Intent> events) {
        assertFalse(events.isEmpty());
        Intent last = events.get(events.size() - 1);
        assertEquals(org.fenvavia.ngn.events.b_2.TERMINATED, ((NgnInviteEventArgs) last.getParcelableExtra(NgnEventArgs.a)).c());
        return last.getShortExtra("sipCode", (short) -1);
    }
}
