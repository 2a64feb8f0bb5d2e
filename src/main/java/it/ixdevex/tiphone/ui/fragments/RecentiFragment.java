/*
 * Hosts the recent-calls screen as a ViewPager of RecentsFragment tabs: "Tutte", "Perse" and,
 * while the caller-blocking service has not expired, "Bloccate". Under the same expiry check,
 * onCreate registers OipStatusReceiver with LocalBroadcastManager and onDestroy unregisters it.
 * onCreateView builds the tabs, decides from the current OIP status whether the first tab shows a
 * banner, and links the activity's tab layout to the pager. Both page selections and onResume go
 * through refreshCurrentTab; onResume also cancels the missed-call notification and stores when
 * the list was viewed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.analytics.OmnitureTracker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.managers.TabBroadcaster;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.views.CustomTabLayout;
import it.ixdevex.tiphone.adapters.TabsPagerAdapter;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.Date;

public class RecentiFragment extends Fragment {
    /**
     * getCanonicalName gives the fully qualified class name, which serves as the log tag.
     */
    private static final String TAG = RecentiFragment.class.getCanonicalName();
    /**
     * Stays null when the service had already expired at onCreate; onDestroy checks for that
     * before unregistering.
     */
    private BroadcastReceiver receiver;
    /**
     * Package-visible so OipStatusReceiver can reach the first tab; setupTabs replaces it on every
     * call.
     */
    TabsPagerAdapter adapter;
    private ViewPager pager;

    /**
     * Stores the current time as the last missed-call view for the account's cli. Any exception is
     * logged and dropped, so onResume carries on.
     */
    private void updateLastViewed() {
        try {
            AccountManager2.getInstance().setMissedCallLastUpdate(AccountManager2.getInstance().getAccountInfo(null).cli, new Date());
        } catch (Exception ex) {
            NgnLogger.logDebug(TAG, "Exception: " + ex.toString());
        }
    }

    /**
     * Uses the page title as the tab key and broadcasts broadcastTab(0,0,false) for any title
     * except "Bloccate"; a null title also skips the broadcast. Both pager and adapter must
     * already be set by onCreateView.
     */
    final void refreshCurrentTab() {
        CharSequence tab=adapter.getPageTitle(pager.getCurrentItem());
        if (tab != null && !("Bloccate".equals(tab.toString())))
            TabBroadcaster.getInstance().broadcastTab(0,0,false);
    }

    @Override
    public void onDestroy() {
        // receiver is set only when the registration in onCreate took place.
        if (receiver != null) {
            // Uses the same a_2.d() context as the registration in onCreate, so it reaches the
            // same LocalBroadcastManager instance.
            LocalBroadcastManager.getInstance(a_2.d()).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        OmnitureTracker.track("TdC:Recenti", "Recenti");

        NgnLogger.logInfo(TAG, "onResume()");
        NotificationHelper.getInstance(getActivity()).cancelMissedCallNotification();
        updateLastViewed();
        refreshCurrentTab();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is kept across configuration changes, so onCreate and its
        // registration do not repeat then. onCreateView still runs again and rebuilds the adapter
        // and the tabs.
        setRetainInstance(true);

        // The receiver only matters while the banner and the third tab can exist, which is the
        // same expiry condition.
        if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
            receiver = new OipStatusReceiver(this);
            IntentFilter intentFilter = new IntentFilter("CALLERS_BLOCKING_OIP_STATUS_CHANGE_EVENT");
            LocalBroadcastManager.getInstance(a_2.d()).registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_recenti, container, false);
        pager =
                (ViewPager) rootView.findViewById(R.id.viewpager_recenti);
        // the banner is shown only while the caller-blocking service is active but not subscribed
        if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired() &&
                CallersBlockingManager2.getInstance(a_2.d()).getOipStatus() == CallBlockingManager.OIPStatus.UNSUBSCRIBED)
            setupTabs(pager, true);
        else
            setupTabs(pager, false);
        // 3 and 2 equal the number of tabs that setupTabs adds under the same expiry check.
        if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired())
            ((MainActivity)getActivity()).setDividerFactor(3);
        else
            ((MainActivity)getActivity()).setDividerFactor(2);
        // The tab strip lives in the activity's layout, not in rootView. setupWithViewPager relies
        // on the adapter that setupTabs has just set on the pager.
        CustomTabLayout tabLayout = (CustomTabLayout) getActivity().findViewById(R.id.result_tabs);
        tabLayout.setupWithViewPager(pager);
        return rootView;
    }

    private void setupTabs(ViewPager pager, boolean mHasBanner) {
        // A new adapter is built on each onCreateView, on the child fragment manager, so the tab
        // fragments belong to this fragment.
        adapter = new TabsPagerAdapter(getChildFragmentManager());

        // Only the first tab can carry the banner; OipStatusReceiver later toggles it through
        // position 0.
        adapter.addFragment( RecentsFragment.newInstance(RecentsFragment.RecentiTipo.TUTTE, mHasBanner), "Tutte");
        adapter.addFragment(RecentsFragment.newInstance(RecentsFragment.RecentiTipo.PERSE, false), "Perse");
        if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired())
            adapter.addFragment(RecentsFragment.newInstance(RecentsFragment.RecentiTipo.BLOCCATE, false), "Bloccate");
        pager.setAdapter(adapter);
        // this.pager is the same object as the parameter, since onCreateView assigns it before
        // calling setupTabs; the listener keeps refreshCurrentTab in step with swipes and tab
        // taps.
        this.pager.addOnPageChangeListener(new PageChangeListener(this));
    }
}
