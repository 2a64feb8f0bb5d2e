package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.ViewCall;
import it.ixdevex.tiphone.ui.fragments.RecentiFragment;
import it.ixdevex.tiphone.ui.fragments.RecentsFragment;
import it.ixdevex.tiphone.utils.PhoneNumberFilter;

import java.util.concurrent.TimeUnit;

import org.fenvavia.ngn.b.d_2;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J17 recent calls (list, call back, clear) and J18 missed-call notification and badge, on a registered line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class, qualifiers = "land", instrumentedPackages = "it.ixdevex.tiphone.jobs.recents") // own sandbox
public class RecentsJobsTest {

    private final AppRun app = new AppRun();
    private ActivityController<MainActivity> main;
    private ActivityController<ViewCall> callScreen;

    @Before
    public void registerStoredLine() throws Exception {
        Robolectric.setupContentProvider(ContactsJobsTest.Contacts.class, ContactsContract.AUTHORITY);
        ContactsJobsTest.contact("Mario Rossi", "0612340001");
        app.storeLine().start().register();
        BlockingJobsTest.userAnsweredTheStartupRequests();
        AppPreferences.FirstStart.setFirstStart(false);
        AppPreferences.AppProvisioned.setAppProvisioned(true);
    }

    @After
    public void cleanUp() {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) ((DialogFragment) f).dismiss();
        }
        ShadowLooper.idleMainLooper();
        if (callScreen != null) callScreen.pause().stop().destroy(); // its fragment hears the next test's calls otherwise
        main.pause().stop().destroy();
        // The engine (and its history) outlives the test in this sandbox.
        TiEngine.getInstance().getHistoryService().deleteEvents(new PhoneNumberFilter());
        app.stop();
    }

    /** J17: a call made through the app is listed under Recenti → Tutte; a tap calls it back, a long press blocks it, the bin clears the list. */
    @Test
    public void callMadeIsListedCalledBackBlockedAndCleared() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_CALL, Uri.parse("tel:0298765"))).setup();
        app.pump();
        hangUp();

        RecentsFragment all = recents(RecentsFragment.RecentiTipo.TUTTE);
        ListView list = all.getView().findViewById(R.id.contacts_recents_listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("0298765", ((TextView) row.findViewById(R.id.recents_name)).getText().toString());

        list.performItemClick(row, 0, 0);
        app.pump();
        assertEquals("sip:0298765@ims.example", AccountManager2.getInstance().getActiveSession().e());
        hangUp();

        // Long press → "Aggiungi a blacklist" → OK.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog choice = (AlertDialog) ((DialogFragment) all.getParentFragmentManager().findFragmentByTag("")).getDialog();
        choice.getListView().performItemClick(null, 2, 2);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump();
        assertTrue(CallersBlockingManager2.getInstance(RuntimeEnvironment.getApplication()).hasFilter("0298765", CallBlockingManager.ListType.BLACK_LIST));

        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.action_delete));
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) all.getParentFragmentManager().findFragmentByTag("remove-recents-confirm");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(TiEngine.getInstance().getHistoryService().getObservableEvents().filter(new PhoneNumberFilter()).isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** J17: a call from a number saved in the contacts is listed under the contact's name. */
    @Test
    public void callFromAContactIsListedUnderItsName() {
        ringingCallScreen("sip:+390612340001@ims.example").findViewById(R.id.fab_refuse).performClick();
        app.pump();
        ListView list = recents(RecentsFragment.RecentiTipo.TUTTE).getView().findViewById(R.id.contacts_recents_listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mario Rossi", ((TextView) row.findViewById(R.id.recents_name)).getText().toString());
    }

    /** J18: an INVITE refused on the call screen is a missed call: notification, badge on the tab, row under Perse. */
    @Test
    public void refusedIncomingCallIsNotifiedAsMissed() {
        ViewCall screen = ringingCallScreen("sip:+390322222222@ims.example");
        screen.findViewById(R.id.fab_refuse).performClick();
        shownAsMissed();
    }

    /** J18: the caller hangs up while the call screen rings (CANCEL): the screen closes, the call is a missed one. */
    @Test
    public void callCancelledWhileRingingIsNotifiedAsMissed() {
        ViewCall screen = ringingCallScreen("sip:+390322222222@ims.example");
        assertNotNull(screen.findViewById(R.id.fab_refuse)); // the ringing layout
        assertTrue(TiEngine.getInstance().i().o().receive("CANCEL", "sip:+390322222222@ims.example", null));
        shownAsMissed();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            app.pump(); // the screen closes 2.5 s after the call ends, from a timer thread
        }
        assertTrue(screen.isFinishing());
    }

    /** One missed call: its notification, the badge on the Recenti tab, its row under Perse. */
    private void shownAsMissed() {
        app.pump();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "call_missed_channel_id".equals(n.getChannelId())).count());
        TextView badge = main.get().findViewById(R.id.badge_text);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        ListView missed = recents(RecentsFragment.RecentiTipo.PERSE).getView().findViewById(R.id.contacts_recents_listView);
        assertEquals(1, missed.getAdapter().getCount());
        assertEquals(d_2.StatusType.Missed, ((d_2) missed.getAdapter().getItem(0)).q());
    }

    /** J17: a caller on the blacklist is refused and listed under Bloccate, blocked by this phone. */
    @Test
    public void blockedCallerIsListedUnderBloccate() {
        CallersBlockingManager2.getInstance(RuntimeEnvironment.getApplication())
                .addFilter(new BlackListFilter("0344444444", "Molestatori", Filter.FilterAction.BLOCK_FOR_ME));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TiEngine.getInstance().i().o().receive("INVITE", "sip:+390344444444@ims.example", null));
        app.pump();
        ListView blocked = recents(RecentsFragment.RecentiTipo.BLOCCATE).getView().findViewById(R.id.contacts_recents_listView);
        assertEquals(1, blocked.getAdapter().getCount());
        View row = blocked.getAdapter().getView(0, null, blocked);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bloccato_da, "me"),
                ((TextView) row.findViewById(R.id.tv_blocked_by)).getText().toString());
    }

    /** J17: a call from a hidden number cannot be called back: a toast says so and no call starts. */
    @Test
    public void anonymousCallerIsNotCalledBack() {
        ringingCallScreen("sip:anonymous@anonymous.invalid").findViewById(R.id.fab_refuse).performClick();
        app.pump();
        ListView list = recents(RecentsFragment.RecentiTipo.TUTTE).getView().findViewById(R.id.contacts_recents_listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        app.pump();
        assertNull(AccountManager2.getInstance().getActiveSession());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_call_anonymous_error), ShadowToast.getTextOfLatestToast());
    }

    /** J17: a closed main screen lets go of its Recenti lists: the engine's call list no longer tells them of calls. */
    @Test
    public void closedRecentsStopFollowingTheCallList() {
        int before = TiEngine.getInstance().getHistoryService().getObservableEvents().countObservers();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        recents(RecentsFragment.RecentiTipo.BLOCCATE);
        main.pause().stop().destroy();
        assertEquals(before, TiEngine.getInstance().getHistoryService().getObservableEvents().countObservers());
        main = Robolectric.buildActivity(MainActivity.class).setup();   // the one cleanUp closes
    }

    /** An INVITE arrives; the main screen and the call screen open as the app starts them. */
    private ViewCall ringingCallScreen(String from) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TiEngine.getInstance().i().o().receive("INVITE", from, null));
        app.pump();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !ViewCall.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                main.newIntent(next);
            }
        }
        assertNotNull("call screen started", next);
        callScreen = Robolectric.buildActivity(ViewCall.class, next).setup();
        return callScreen.get();
    }

    /** The Recenti tab of the bottom bar, and its tab (Tutte, Perse, Bloccate) of that kind. */
    private RecentsFragment recents(RecentsFragment.RecentiTipo kind) {
        main.get().findViewById(R.id.action_recenti).performClick();
        app.pump();
        ((TabLayout) main.get().findViewById(R.id.result_tabs)).getTabAt(kind == RecentsFragment.RecentiTipo.TUTTE ? 0
                : kind == RecentsFragment.RecentiTipo.PERSE ? 1 : 2).select();
        app.pump();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentiFragment) {
                for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                    if (kind == tab.getArguments().getSerializable("RECENTI_TIPO")) return (RecentsFragment) tab;
                }
            }
        }
        throw new AssertionError(kind + " list not shown");
    }

    private void hangUp() {
        b_2 call = AccountManager2.getInstance().getActiveSession();
        AccountManager2.getInstance().hangUpCall(call.getId());
        app.pump();
    }
}
