package org.fenvavia.ngn.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import it.ixdevex.tiphone.ngn.TiEngine;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.sip.b_2;
import org.fenvavia.ngn.sip.d_2.InviteState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Through the SIP service over the tinyWRAP stand-in: REGISTER completes, and a call goes to the URI dialled. */
@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {

    @Test
    public void registersAndCallsTheDialledUri() {
        c_2 config = TiEngine.getInstance().b();
        config.putString("IDENTITY_IMPI", "0612345678");
        config.putString("IDENTITY_IMPU", "sip:0612345678@voip.example");
        config.putString("NETWORK_REALM", "voip.example");
        config.commit();

        final List<NgnRegistrationEventArgs> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(a_2.d()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getParcelableExtra(NgnEventArgs.a));
            }
        }, new IntentFilter(NgnRegistrationEventArgs.b));

        SipService service = TiEngine.getInstance().i();
        assertTrue(service.a(a_2.d()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.h());
        assertEquals(NgnRegistrationEventArgs.Type.REGISTRATION_OK, events.get(events.size() - 1).b());

        b_2 call = b_2.a(service.o(), org.fenvavia.ngn.a.b_2.Audio);
        call.c("sip:0698765432@voip.example");
        assertTrue(call.h("sip:0698765432@voip.example"));
        assertEquals("sip:0698765432@voip.example", call.e());
        assertEquals(InviteState.REMOTE_RINGING, call.A());
        assertTrue(call.N());
        // The engine is a singleton of the sandbox: stop the stack as the app does on exit.
        service.c(true);
    }
}
