package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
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

/** J29: the call forwarding screen sends its service codes as calls to the code numbers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class ServiceCodeJobsTest {

    private final AppRun app = new AppRun();

    @Before
    public void registerStoredLine() throws Exception {
        app.storeLine().start().register();
    }

    @After
    public void cleanUp() {
        app.stop();
    }

    /** Forwarding on no answer: number and delay (seek bar, 5-s steps) go into *23*N*S#. */
    @Test
    public void activateForwardingOnNoAnswerCallsItsCode() {
        TrasferimentoChiamateActivity screen = open(2);
        ((EditText) screen.findViewById(R.id.et_numero_trasferimento)).setText("3331234567");
        ((SeekBar) screen.findViewById(R.id.seekbar_secondi_attesa)).setProgress(12);
        screen.findViewById(R.id.btn_attiva_trasferimento).performClick();
        assertEquals("*23*+393331234567*15#", calledCode());
    }

    /** The check button asks the state of forwarding always (*#21#). */
    @Test
    public void queryForwardingAlwaysCallsItsCode() {
        open(0).findViewById(R.id.btn_verifica_trasferimento).performClick();
        assertEquals("*#21#", calledCode());
    }

    /** The off button turns forwarding when unreachable off (#24#). */
    @Test
    public void deactivateForwardingWhenUnreachableCallsItsCode() {
        open(3).findViewById(R.id.btn_disattiva_trasferimento).performClick();
        assertEquals("#24#", calledCode());
    }

    private TrasferimentoChiamateActivity open(int forwardType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrasferimentoChiamateActivity.class)
                .putExtra(SupplementaryServicesFragment.EXTRA_FORWARD_TYPE, forwardType);
        return Robolectric.buildActivity(TrasferimentoChiamateActivity.class, intent).setup().get();
    }

    /** The code the outgoing session called (the user part of its URI, %23 read as #); hangs up. */
    private String calledCode() {
        app.pump();
        b_2 call = AccountManager2.getInstance().getActiveSession();
        assertNotNull(call);
        String uri = call.e();
        AccountManager2.getInstance().hangUpCall2(call.getId());
        app.pump();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
        return uri.substring(4, uri.indexOf('@')).replace("%23", "#");
    }
}
