package it.ixdevex.tiphone.observers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.sip.b_2;
import org.fenvavia.ngn.sip.d_2;
import org.fenvavia.ngn.utils.CryptoUtils;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SIP chain: a stored line registers through AccountManagerService, the engine's SIP service
 * and the tinyWRAP stand-in; calls go out and come in; blacklisted callers are rejected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class SipChainTest {

    private final AppRun app = new AppRun();

    @Before
    public void registerStoredLine() throws Exception {
        app.storeLine().start().register();
    }

    @After
    public void cleanUp() {
        app.stop();
    }

    @Test
    public void storedLineRegisters() throws Exception {
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
        assertTrue(TiEngine.getInstance().i().isRegistered());
        // The configuration keeps the P-CSCF encrypted; the stack got it in clear, or REGISTER would fail.
        assertEquals("127.0.0.1", CryptoUtils.decrypt(TiEngine.getInstance().b().getString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, null)));
    }

    @Test
    public void callToANumberCreatesAnOutgoingSession() {
        AccountManager2.getInstance().sendMakeCall("0298765432");
        pump();
        b_2 call = AccountManager2.getInstance().getActiveSession();
        assertNotNull(call);
        assertTrue(call.s());
        assertEquals("sip:0298765432@ims.example", call.e());
        hangUp(call);
    }

    @Test
    public void incomingInviteReachesTheCallScreen() {
        invite("sip:+390311111111@ims.example");
        b_2 call = AccountManager2.getInstance().getActiveSession();
        assertNotNull(call);
        assertFalse(call.s());
        assertEquals(d_2.InviteState.INCOMING, call.A());
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(screen);
        assertEquals(MainActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(String.valueOf(call.getId()), screen.getStringExtra("session-id"));
        hangUp(call);
    }

    @Test
    public void blacklistedCallerIsRejectedWithTheCodeOfItsRule() {
        assertFalse(ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired());
        ArrayList<Filter> rules = new ArrayList<>();
        rules.add(new BlackListFilter("0322222222", "Molestatori", Filter.FilterAction.BLOCK_FOR_ME));
        rules.add(new BlackListFilter("0333333333", "Molestatori", Filter.FilterAction.BLOCK_FOR_EVERYONE));
        CallersBlockingManager2.getInstance(RuntimeEnvironment.getApplication()).addFilters(rules);
        pump();

        assertEquals(486, lastTerminatedCode(invite("sip:+390322222222@ims.example")));
        assertEquals(606, lastTerminatedCode(invite("sip:+390333333333@ims.example")));
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
    }

    /** Delivers an INVITE through the engine's stack and returns the INVITE events the app saw. */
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
        pump();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        return events;
    }

    private static short lastTerminatedCode(List<Intent> events) {
        Intent last = events.get(events.size() - 1);
        assertEquals(org.fenvavia.ngn.events.b_2.TERMINATED, ((NgnInviteEventArgs) last.getParcelableExtra(NgnEventArgs.a)).c());
        return last.getShortExtra("sipCode", (short) -1);
    }

    private void hangUp(b_2 call) {
        AccountManager2.getInstance().hangUpCall(call.getId());
        pump();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
    }

    private void pump() {
        app.pump();
    }
}
