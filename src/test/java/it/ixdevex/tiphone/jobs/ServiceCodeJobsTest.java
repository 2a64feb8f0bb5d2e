package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.DialerActivity;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaStatoServizioImpostazioniActivity;
import it.ixdevex.tiphone.ui.activities.TrasferimentoChiamateActivity;
import it.ixdevex.tiphone.ui.fragments.SupplementaryServicesFragment;

import org.fenvavia.ngn.sip.b_2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J28, J29: the Services page, the call forwarding and the voicemail forwarding screens send their service codes as calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class ServiceCodeJobsTest {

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

    /** Forwarding on no answer: number and delay (seek bar, 5-s steps) go into *23*N*S#. */
    @Test
    public void activateForwardingOnNoAnswerCallsItsCode() {
        TrasferimentoChiamateActivity screen = open(R.id.tv_non_risponde);
        ((EditText) screen.findViewById(R.id.et_numero_trasferimento)).setText("3331234567");
        ((SeekBar) screen.findViewById(R.id.seekbar_secondi_attesa)).setProgress(12);
        screen.findViewById(R.id.btn_attiva_trasferimento).performClick();
        assertEquals("*23*+393331234567*15#", calledCode());
    }

    /** The check button asks the state of forwarding always (*#21#). */
    @Test
    public void queryForwardingAlwaysCallsItsCode() {
        open(R.id.tv_altro_numero).findViewById(R.id.btn_verifica_trasferimento).performClick();
        assertEquals("*#21#", calledCode());
    }

    /** The off button turns forwarding when unreachable off (#24#). */
    @Test
    public void deactivateForwardingWhenUnreachableCallsItsCode() {
        open(R.id.tv_non_raggiungibile).findViewById(R.id.btn_disattiva_trasferimento).performClick();
        assertEquals("#24#", calledCode());
    }

    /** Hidden caller ID on the Services page: the next call from the dialer goes out behind *67#. */
    @Test
    public void hiddenCallerSwitchHidesTheNextCall() {
        ((CompoundButton) servicesPage().findViewById(R.id.switch_chiamante_nascosto)).setChecked(true);
        assertTrue(AppPreferences.ReservedCall.getReservedCall());
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        press(dialer.findViewById(R.id.screen_tab_dialer_button_0));
        press(dialer.findViewById(R.id.screen_tab_dialer_button_2));
        press(dialer.findViewById(R.id.fab_call));
        assertEquals("*67#02", calledCode());
    }

    /** J28: voicemail on no answer after the delay of the seek bar (5-s steps) calls *61**S#. */
    @Test
    public void voicemailOnNoAnswerCallsItsCode() {
        SegreteriaStatoServizioImpostazioniActivity screen = Robolectric.buildActivity(SegreteriaStatoServizioImpostazioniActivity.class).setup().get();
        ((SeekBar) screen.findViewById(R.id.seekbar_secondi_attesa)).setProgress(17);
        screen.findViewById(R.id.tv_linea_libera_attiva).performClick();
        assertEquals("*61**20#", calledCode());
    }

    /** The Services page ("Supplementari") as MainActivity shows it. */
    private View servicesPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SupplementaryServicesFragment page = new SupplementaryServicesFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView();
    }

    /** Opens the forwarding screen from its row on the Services page, as the app starts it. */
    private TrasferimentoChiamateActivity open(int row) {
        servicesPage().findViewById(row).performClick();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && (next.getComponent() == null || !TrasferimentoChiamateActivity.class.getName().equals(next.getComponent().getClassName()))) {
            // other screens the app opened on the way (guide, permissions)
        }
        assertNotNull(next);
        return Robolectric.buildActivity(TrasferimentoChiamateActivity.class, next).setup().get();
    }

    private static void press(View key) {
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The code the outgoing session called (the user part of its URI, %23 read as #); hangs up. */
    private String calledCode() {
        app.pump();
        b_2 call = AccountManager2.getInstance().getActiveSession();
        assertNotNull(call);
        String uri = call.e();
        AccountManager2.getInstance().hangUpCall(call.getId());
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
        return uri.substring(4, uri.indexOf('@')).replace("%23", "#");
    }
}
