package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.activities.AggiungiFiltroActivity;
import it.ixdevex.tiphone.ui.activities.BlacklistActivity;

import java.util.ArrayList;
import java.util.List;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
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

/** Stop Disturbatori jobs (J20-J23, J38) run through the screens on a registered line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class BlockingJobsTest {

    private final AppRun app = new AppRun();

    @Before
    public void registerStoredLine() throws Exception {
        app.storeLine().start().register();
        assertFalse(ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired());
    }

    @After
    public void cleanUp() {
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

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        app.pump();
        return c.get();
    }

    private void clickDialogOk(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ((DialogFragment) f).getDialog().findViewById(R.id.dialog_button_ok).performClick();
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
