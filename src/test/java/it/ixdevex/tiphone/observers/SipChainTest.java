package it.ixdevex.tiphone.observers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.database.TelecomDatabase;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.data.ManagementObject;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.ngn.NativeService;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.sip.b_2;
import org.fenvavia.ngn.sip.d_2;
import org.fenvavia.ngn.utils.CryptoUtils;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SIP chain: a stored line registers through AccountManagerService, the engine's SIP service
 * and the tinyWRAP stand-in; calls go out and come in; blacklisted callers are rejected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class SipChainTest {

    private static final String TGU = "0612345678";
    private static final String CLI = "+390612345678";

    private ServiceController<AccountManagerService> ams;
    private ServiceController<NativeService> nativeService;

    @Before
    public void registerStoredLine() throws Exception {
        // The key the splash stores on the first start (IDLE) encrypts the stored line.
        TiEngine.getInstance().b().putString(NgnConfigurationEntry.GENERAL_APP_ID, CryptoUtils.generateKey());
        TiEngine.getInstance().b().commit();
        // The line as addAssociationFinalize stores it from the provisioning ManagementObject.
        HashMap<String, String> line = new HashMap<>();
        new ManagementObject(new JSONObject("{\"P-CSCF_Address\":\"127.0.0.1\","
                + "\"Private_user_identity\":\"" + CLI + "\",\"Home_network_domain_name\":\"ims.example\","
                + "\"X_IXDEVEX_IT_AuthPassword\":\"pw\",\"X_IXDEVEX_IT_Authentication_Realm\":\"ims.example\","
                + "\"X_IXDEVEX_IT_Public_user_identity\":\"sip:" + CLI + "@ims.example\","
                + "\"X_IXDEVEX_IT_ConferenceFactoryURI\":\"sip:conf@ims.example\","
                + "\"X_IXDEVEX_IT_AvailableNumbers\":\"1\"}")).fillParameterMap(line, TGU, CLI, null);
        line.put("BSSID", null);
        line.put("SSID", null);
        line.put("DeviceName", "Telefono");
        TelecomDatabase.fillFilterInfoDefaults(TGU, CLI, line);
        assertTrue(TelecomDatabase.getInstance().insertAccountData2(line));
        TelecomDatabase.getInstance().updateAccountTimestamp(TGU, CLI, "TimeStampLastValidation", null);

        // The phone is on a WiFi network (the app registers over WiFi only).
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        ams = Robolectric.buildService(AccountManagerService.class).create();
        // Robolectric binds no real service: TelefonoDiCasa.bindAccountService gets this one's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AccountManagerService.class), ams.get().onBind(null));
        pump();
        AccountManager2.getInstance().activateAssociation2(CLI);
        pump();
    }

    @After
    public void cleanUp() {
        // The app's own shutdown: unregister, stop the engine, machine back to BOOTSTRAP.
        AccountManager2.getInstance().cleanupWithoutRestart();
        for (int i = 0; i < 100 && TiEngine.getInstance().m(); i++) {
            pump();
        }
        ams.destroy();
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
        AccountManager2.getInstance().hangUpCall2(call.getId());
        pump();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
    }

    /**
     * Runs the loopers and the AMS worker threads, and hands the services the intents the app
     * started them with, until nothing is left to do.
     */
    private void pump() {
        for (int idle = 0; idle < 5; ) {
            boolean busy = false;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    busy |= !shadowOf(looper).isIdle();
                    shadowOf(looper).idle();
                }
            }
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                busy = true;
                if (started.getComponent().getClassName().equals(AccountManagerService.class.getName())) {
                    ams.withIntent(started).startCommand(0, 0);
                } else if (started.getComponent().getClassName().equals(NativeService.class.getName())) {
                    nativeService = nativeService == null ? Robolectric.buildService(NativeService.class, started).create().startCommand(0, 0)
                            : nativeService.withIntent(started).startCommand(0, 0);
                }
            }
            idle = busy ? 0 : idle + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
