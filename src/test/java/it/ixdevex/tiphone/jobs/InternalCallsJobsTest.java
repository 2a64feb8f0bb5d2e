package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.PeerMessage;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.ViewCall;
import it.ixdevex.tiphone.ui.views.CustomTabLayout;

import org.fenvavia.ngn.sip.b_2;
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

/** J19: the other devices of the line answer the discovery, show on the "Interni" tab and are called from there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class InternalCallsJobsTest {

    private final AppRun app = new AppRun();

    @Before
    public void registerStoredLine() throws Exception {
        app.storeLine().start().register();
        AppRun.onWifiAt("192.168.1.10");
        // What the first start (J1) and the provisioning (J2) leave behind.
        AppPreferences.FirstStart.setFirstStart(false);
        AppPreferences.AppProvisioned.setAppProvisioned(true);
    }

    @After
    public void cleanUp() {
        app.stop();
    }

    /** A tablet of the line answers the discovery (SIP MESSAGE); tapping it on the tab calls it, the call screen naming it. */
    @Test
    public void deviceOfTheLineIsListedAndCalled() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.action_contatti).performClick();
        ShadowLooper.idleMainLooper();
        ((CustomTabLayout) main.get().findViewById(R.id.result_tabs)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();

        // The tablet's answer: a Presence message of the line's peer protocol, from its own address.
        String tablet = "sip:" + AppRun.CLI + "@192.168.1.2:5060";
        PeerMessage presence = new PeerMessage(PeerMessage.MsgType.Presence);
        JSONObject whoami = presence.getJson().getJSONObject("Whoami");
        whoami.put("DeviceId", "tablet-1").put("SipUri", tablet).put("DeviceName", "Tablet salotto");
        assertTrue(TiEngine.getInstance().i().o().receive("MESSAGE", tablet, presence.encrypt().getBytes()));
        app.pump();

        RecyclerView list = main.get().findViewById(R.id.rv_interni);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView row = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_interni_name);
        assertEquals("Tablet salotto", row.getText().toString());
        row.performClick();
        app.pump();

        b_2 call = AccountManager2.getInstance().getActiveSession();
        assertNotNull(call);
        assertEquals(tablet, call.e());
        main.newIntent(started(MainActivity.class));
        ViewCall screen = Robolectric.buildActivity(ViewCall.class, started(ViewCall.class)).setup().get();
        assertEquals("Tablet salotto", ((TextView) screen.findViewById(R.id.view_call_incall_audio_textView_remote)).getText().toString());
        AccountManager2.getInstance().hangUpCall(call.getId());
        app.pump();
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
}
