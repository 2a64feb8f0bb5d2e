package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.observers.GsmObserver;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.DialerActivity;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.ViewCall;
import it.ixdevex.tiphone.ui.activities.ViewGSMAlert;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.fenvavia.ngn.sip.b_2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWifiInfo;

/** J9-J14, J34, J35: calls placed from the dialer and from other apps; an incoming call on the call screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class, qualifiers = "land") // the app runs in landscape by default (ScreenLandscape)
public class CallJobsTest {

    private final AppRun app = new AppRun();

    @Before
    public void registerStoredLine() throws Exception {
        AppRun.speechEngineInstalled();
        app.storeLine().start().register();
        // What the first start (J1) and the provisioning (J2) leave behind.
        AppPreferences.FirstStart.setFirstStart(false);
        AppPreferences.AppProvisioned.setAppProvisioned(true);
    }

    @After
    public void cleanUp() {
        app.stop();
    }

    /** J9: the main screen's call button opens the dialer; its keys and Call key call the typed number, and the call screen opens. */
    @Test
    public void dialerCallKeyCallsTheTypedNumber() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View fabCall = main.get().findViewById(R.id.fab_call);
        assertEquals(View.VISIBLE, fabCall.getVisibility());
        fabCall.performClick();
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class, started(DialerActivity.class)).setup().get();
        for (int key : new int[]{R.id.screen_tab_dialer_button_0, R.id.screen_tab_dialer_button_2, R.id.screen_tab_dialer_button_9,
                R.id.screen_tab_dialer_button_8, R.id.screen_tab_dialer_button_7, R.id.screen_tab_dialer_button_6}) {
            press(dialer.findViewById(key));
        }
        press(dialer.findViewById(R.id.fab_call));
        app.pump();
        b_2 call = AccountManager2.getInstance().getActiveSession();
        assertNotNull(call);
        assertTrue(call.s());
        assertEquals("sip:029876@ims.example", call.e());
        // The ringing call brings the main screen back with action 2, which opens the call screen.
        main.newIntent(started(MainActivity.class));
        ViewCall screen = Robolectric.buildActivity(ViewCall.class, started(ViewCall.class)).setup().get();
        assertEquals("029876", ((TextView) screen.findViewById(R.id.view_call_incall_audio_textView_remote)).getText().toString());
        hangUp(call);
    }

    /** J9: with an empty field the Call key brings back the last number dialled and calls nobody. */
    @Test
    public void dialerCallKeyOnEmptyFieldRecallsLastNumber() {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        press(dialer.findViewById(R.id.screen_tab_dialer_button_5));
        press(dialer.findViewById(R.id.fab_call));
        app.pump();
        hangUp(AccountManager2.getInstance().getActiveSession());
        android.widget.EditText field = dialer.findViewById(R.id.et_number);
        field.setText("");
        press(dialer.findViewById(R.id.fab_call));
        app.pump();
        assertEquals("5", field.getText().toString());
        assertNull(AccountManager2.getInstance().getActiveSession());
    }

    /** J10: another app hands a tel: number to MainActivity, which calls it. */
    @Test
    public void telIntentFromAnotherAppPlacesTheCall() {
        Intent dial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:%2B39%2002%201234"));
        Robolectric.buildActivity(MainActivity.class, dial).setup();
        app.pump();
        b_2 call = AccountManager2.getInstance().getActiveSession();
        assertNotNull(call);
        assertEquals("sip:+39021234@ims.example", call.e());
        hangUp(call);
    }

    /** J10: a number that makes no SIP URI ("abc") fails and leaves the line ready: the next call goes out. */
    @Test
    public void callToABadNumberLeavesTheLineReadyForTheNext() {
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_CALL, Uri.parse("tel:abc"))).setup();
        app.pump();
        assertNull(AccountManager2.getInstance().getActiveSession());
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
        telIntentFromAnotherAppPlacesTheCall();
    }

    /** J11, J12: an INVITE opens the call screen; answer, mute, DTMF and hang up act on the session. */
    @Test
    public void incomingCallIsAnsweredAndHungUpOnTheCallScreen() {
        ActivityController<ViewCall> screen = answeredCallScreen();
        b_2 call = AccountManager2.getInstance().getActiveSession();
        screen.get().findViewById(R.id.view_call_incall_button_mute).performClick();
        assertFalse(call.Q());
        press(screen.get().findViewById(R.id.view_dialer_buttons_5));
        press(screen.get().findViewById(R.id.view_dialer_buttons_star));
        assertEquals("5*", ((TextView) screen.get().findViewById(R.id.view_call_incall_audio_textView_dtmf)).getText().toString());
        screen.get().findViewById(R.id.fab_close).performClick();
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
    }

    /** J13: "Cambio spina" puts the answered call on hold, then ends it (the home phone takes it). */
    @Test
    public void splitKeyHoldsThenEndsTheCall() {
        ActivityController<ViewCall> screen = answeredCallScreen();
        screen.get().findViewById(R.id.view_split_call).performClick();
        app.pump();
        assertNull(AccountManager2.getInstance().getActiveSession());
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
    }

    /** J14: during a mobile call a VoIP call brings up the GSM alert, which closes when the mobile call ends. */
    @Test
    public void voipCallDuringMobileCallShowsTheGsmAlert() throws Exception {
        // GsmObserver polls the TelephonyManager of the Application it was made with (on a phone, the only one).
        Field observed = GsmObserver.class.getDeclaredField("context");
        observed.setAccessible(true);
        TelephonyManager telephony = (TelephonyManager) ((Context) observed.get(GsmObserver.getInstance())).getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        waitFor(() -> TiEngine.getInstance().i().e()); // GsmObserver polls the phone state every second
        assertTrue(TiEngine.getInstance().i().o().receive("INVITE", "sip:+390311111111@ims.example", null));
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.GSM_IN_PROGRESS, ConnectionStateMachine.getInstance().getState());
        ActivityController<ViewGSMAlert> alert = Robolectric.buildActivity(ViewGSMAlert.class, started(ViewGSMAlert.class)).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitFor(() -> alert.get().isFinishing());
    }

    /** J14: Wi-Fi lost during a call suspends it (the call notification says so); without Wi-Fi the app ends it. */
    @Test
    public void wifiLostDuringCallSuspendsThenEndsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        app.pump();
        answeredCallScreen();
        // The 40-s hang-up runs on a java.util.Timer (wall clock), which Robolectric's clock does not drive.
        Field timeout = AccountManagerService.class.getDeclaredField("noWifiInCallTimeoutMs");
        timeout.setAccessible(true);
        timeout.setLong(null, 2000L);
        try {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
            context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, lost));
            app.pump();
            assertEquals(ConnectionStateMachine.MachineState.CALL_SUSPENDED, ConnectionStateMachine.getInstance().getState());
            Notification call = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationHelper.NOTIF_AVCALL_ID);
            assertTrue(shadowOf(call).getContentText().toString().startsWith(context.getString(R.string.string_call_inprogress_no_wifi)));
            waitFor(() -> AccountManager2.getInstance().getActiveSession() == null);
        } finally {
            timeout.setLong(null, 40000L);
        }
    }

    /** J35: the phone has a speech engine; 3 s after an incoming call rings, the caller is announced. */
    @Test
    public void incomingCallerIsAnnounced() {
        assertTrue(TiEngine.getInstance().i().o().receive("INVITE", "sip:+390311111111@ims.example", null));
        app.pump();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.annuncio_chiamate_arrivo_prefix, "numero sconosciuto"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    /** J35: a call answered before its announcement is due is not announced into the call. */
    @Test
    public void answeredCallIsNotAnnounced() {
        answeredCallScreen();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList()
                .contains(RuntimeEnvironment.getApplication().getString(R.string.annuncio_chiamate_arrivo_prefix, "numero sconosciuto")));
    }

    /** An INVITE arrives; its screens open as the app starts them, and the call is answered there. */
    private ActivityController<ViewCall> answeredCallScreen() {
        assertTrue(TiEngine.getInstance().i().o().receive("INVITE", "sip:+390311111111@ims.example", null));
        app.pump();
        // J34: the status bar tells of the incoming call.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(NotificationHelper.NOTIF_AVCALL_ID));
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        Intent toCall = started(ViewCall.class);
        ActivityController<ViewCall> screen = Robolectric.buildActivity(ViewCall.class, toCall).setup();
        assertEquals(String.valueOf(AccountManager2.getInstance().getActiveSession().getId()), toCall.getStringExtra("id"));
        screen.get().findViewById(R.id.fab_accept).performClick();
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.CALL_IN_PROGRESS, ConnectionStateMachine.getInstance().getState());
        return screen;
    }

    /** The call placed from the main screen rings; the main screen brings up its call screen, as the app starts them. */
    private ViewCall placedCallScreen(ActivityController<MainActivity> main) {
        app.pump();
        main.newIntent(started(MainActivity.class));
        return Robolectric.buildActivity(ViewCall.class, started(ViewCall.class)).setup().get();
    }

    /** The next activity the app started of that class (others, e.g. the guide, are passed over). */
    private static Intent started(Class<? extends Activity> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** Runs the app (its threads run on the wall clock) until the condition holds, for a few seconds at most. */
    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            app.pump();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void press(View key) {
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private void hangUp(b_2 call) {
        AccountManager2.getInstance().hangUpCall(call.getId());
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
    }

    /** J9: the far end answers the placed call: the call screen shows it up with a running timer; hung up, Recenti lists it with its duration. */
    @Test
    public void answeredOutgoingCallRunsItsTimerAndIsListedWithItsDuration() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_CALL, Uri.parse("tel:0298765"))).setup();
        ViewCall screen = placedCallScreen(main);
        assertTrue(TiEngine.getInstance().i().o().answer("sip:0298765@ims.example", (short) 200));
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.CALL_IN_PROGRESS, ConnectionStateMachine.getInstance().getState());
        TextView timer = screen.findViewById(R.id.view_call_incall_audio_textView_duration);
        // The timer ticks each second of the wall clock: "in progress" first, then the time.
        waitFor(() -> screen.getString(R.string.string_call_inprogress).equals(timer.getText().toString()));
        waitFor(() -> timer.getText().toString().matches("00:00:0[2-9]"));
        screen.findViewById(R.id.fab_close).performClick();
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
        main.get().findViewById(R.id.action_recenti).performClick();
        app.pump();
        android.widget.ListView list = main.get().findViewById(R.id.contacts_recents_listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("0298765", ((TextView) row.findViewById(R.id.recents_name)).getText().toString());
        String when = ((TextView) row.findViewById(R.id.recents_datetimedur)).getText().toString();
        assertTrue(when, when.matches(".* - \\d\\d':\\d\\d\"") && !when.endsWith("00':00\""));
    }

    /** J9: a busy far end ends the placed call as the app ends an unanswered one; the line is back to REGISTERED. */
    @Test
    public void busyFarEndEndsThePlacedCall() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_CALL, Uri.parse("tel:0298765"))).setup();
        ViewCall screen = placedCallScreen(main);
        assertTrue(TiEngine.getInstance().i().o().answer("sip:0298765@ims.example", (short) 486));
        app.pump();
        assertNull(AccountManager2.getInstance().getActiveSession());
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
        assertEquals(screen.getString(R.string.string_call_terminated_busy),
                ((TextView) screen.findViewById(R.id.view_call_incall_audio_textView_duration)).getText().toString());
    }
}
