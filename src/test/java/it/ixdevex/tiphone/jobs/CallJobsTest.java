package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.DialerActivity;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.ViewCall;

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
import org.robolectric.shadows.ShadowToast;

/** J9-J13, J34: calls placed from the dialer and from other apps; an incoming call on the call screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class, qualifiers = "land") // the app runs in landscape by default (ScreenLandscape)
public class CallJobsTest {

    private final AppRun app = new AppRun();

    @Before
    public void registerStoredLine() throws Exception {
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
        main.get().findViewById(R.id.fab_call).performClick();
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

    private static void press(View key) {
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private void hangUp(b_2 call) {
        AccountManager2.getInstance().hangUpCall2(call.getId());
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
    }
}
