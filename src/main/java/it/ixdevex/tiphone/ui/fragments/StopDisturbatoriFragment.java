/*
 * Shows the caller-blocking screen and keeps its blacklist and whitelist switches and rules list
 * in step with CallersBlockingManager2. onCreate builds the adapter from BlockListBackup's
 * filtered peers and registers a local broadcast receiver for peer-list and active-list events,
 * which onDestroy unregisters. onCreateView inflates either an expired layout or the full layout;
 * for the full layout it binds views and listeners and applies the manager's current list type.
 * Helper listeners reach applyListType through access$11000.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.adapters.StopDisturbatoriAdapter;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.utils.AppUtils;

public class StopDisturbatoriFragment extends Fragment
{
    public static int REQUEST_CODE = 7834;
    static String TAG = StopDisturbatoriFragment.class.getCanonicalName();
    private TextView blacklistText;  // label blacklist
    /**
     * The switches are package-visible and assigned only in onCreateView's non-expired branch.
     * They are null before that branch runs and stay null on the expired layout.
     */
    SwitchCompat blacklistSwitch;
    private TextView whitelistText; // label whitelist
    SwitchCompat whitelistSwitch;
    private TextView viewRulesText;
    private CardView otherRulesCard; // card altre regole attive
    private RecyclerView rulesList; // lista regole da mostrare

    /**
     * The adapter is created once in onCreate and reused whenever the view is recreated, so the
     * rules list keeps the same adapter and peers.
     */
    StopDisturbatoriAdapter adapter;

    private TextView shareListsText; // testo condividi liste
    private ImageView backupImage; // image button backup Automatico
    private ImageView notificationsImage; // image button notifiche
    private ImageView refreshImage;

    private CallersBlockingManager2 callerBlockingManager;

    /**
     * Registered in onCreate and unregistered in onDestroy. The two must stay paired, or
     * LocalBroadcastManager keeps a reference to the receiver and the fragment it holds.
     */
    private BroadcastReceiver updateReceiver;
    CustomDialogFragment dialog;
    /**
     * Set in onAttach by casting the host activity, so attaching to anything other than a
     * MainActivity throws ClassCastException.
     */
    MainActivity mainActivity;

    /**
     * Clears the adapter's peers first, then asks the manager to discover again. When the manager
     * is null, only the clear happens.
     */
    final void resetBlockingState() {
        adapter.clearPeers();
        if (callerBlockingManager != null) {
            callerBlockingManager.discover();
        }
    }

    @Override
    public void onDestroy() {
        // updateReceiver is null only if onCreate never reached its assignment, and then nothing
        // is unregistered.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(org.fenvavia.ngn.a_2.d()).unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    // Lets the listeners of this fragment refresh the list switches
    static void access$11000(final StopDisturbatoriFragment fragment, final CallBlockingManager.ListType listType) {
        // applyListType needs the switches, label and card bound by onCreateView's non-expired
        // branch.
        fragment.applyListType(listType);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Only the guide item is handled here, and returning true consumes it. Every other item
        // falls through to the superclass.
        if (menuItem.getItemId() == R.id.action_guida) {
            AppUtils.openStopDisturbGuide(mainActivity);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        this.setHasOptionsMenu(true);
        this.callerBlockingManager = CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d());
        this.adapter = new StopDisturbatoriAdapter(BlockListBackup.getFilteredPeers());
        this.updateReceiver = new PeersUpdateReceiver(this);
        // One receiver covers three actions: peers updated, peers cleared and an active-list
        // change.
        final IntentFilter intentFilter = new IntentFilter("PEERS_LIST_UPDATED_EVENT");
        intentFilter.addAction("PEERS_LIST_CLEARED_EVENT");
        intentFilter.addAction("CALLERS_BLOCKING_ACTIVE_LIST_CHANGE_EVENT");
        LocalBroadcastManager.getInstance(org.fenvavia.ngn.a_2.d()).registerReceiver(this.updateReceiver, intentFilter);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.mainActivity = (MainActivity)activity;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        View inflate;
        // The expiry flag picks the layout. The expired layout gets no view lookups or listeners,
        // so every view field is left unset.
        if (ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
            inflate = layoutInflater.inflate(R.layout.frag_stop_disturbatori_expired, viewGroup, false);
            org.fenvavia.ngn.utils.NgnLogger.logDebug(StopDisturbatoriFragment.TAG, "Sperimentazione TERMINATA!");
        }
        else {
            inflate = layoutInflater.inflate(R.layout.frag_stop_disturbatori, viewGroup, false);
            if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
                inflate.findViewById(R.id.ll_stop_disturbatori).setVisibility(View.VISIBLE);
                inflate.findViewById(R.id.iv_bg_no_stop_disturbatori).setVisibility(View.GONE);
            }
            else {
                inflate.findViewById(R.id.ll_stop_disturbatori).setVisibility(View.GONE);
                inflate.findViewById(R.id.iv_bg_no_stop_disturbatori).setVisibility(View.VISIBLE);
            }

            this.refreshImage = (ImageView)inflate.findViewById(R.id.iv_refresh);
            this.blacklistText = (TextView)inflate.findViewById(R.id.tv_blacklist);
            this.rulesList = (RecyclerView)inflate.findViewById(R.id.rv_regole_attive);
            this.viewRulesText = (TextView)inflate.findViewById(R.id.tv_guarda_regole_attive);
            this.otherRulesCard = (CardView)inflate.findViewById(R.id.cv_altre_regole_attive);
            this.backupImage = (ImageView)inflate.findViewById(R.id.iv_backup_automatico);
            this.notificationsImage = (ImageView)inflate.findViewById(R.id.iv_notifiche);

            this.rulesList.setAdapter(this.adapter);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
            layoutManager.setReverseLayout(false);
            this.rulesList.setLayoutManager(layoutManager);
            this.rulesList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(org.fenvavia.ngn.a_2.d(), 0));

            this.shareListsText = (TextView)inflate.findViewById(R.id.tv_condividi_liste);
            this.shareListsText.setOnClickListener(new ShareListsClickListener(this));
            this.backupImage.setOnClickListener(new BackupAutoClickListener(this));
            this.notificationsImage.setOnClickListener(new NotificationDisturbatoriClickListener(this));

            this.blacklistText.setOnClickListener(new BlacklistClickListener(this));
            this.whitelistText = (TextView)inflate.findViewById(R.id.tv_whitelist);
            this.whitelistText.setOnClickListener(new WhitelistOpenListener(this));

            this.blacklistSwitch = (SwitchCompat)inflate.findViewById(R.id.switch_blacklist);
            this.whitelistSwitch = (SwitchCompat)inflate.findViewById(R.id.switch_whitelist);

            // The switches are set from the manager's current list type before their change
            // listeners are attached. This first setChecked therefore does not trigger
            // BlackListToggleListener or WhiteListToggleListener.
            this.applyListType(CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).getListType());

            this.blacklistSwitch.setOnCheckedChangeListener(new BlackListToggleListener(this));
            this.whitelistSwitch.setOnCheckedChangeListener(new WhiteListToggleListener(this));
            this.refreshImage.setOnClickListener(new CallerBlockingRefreshListener(this));
        }
        return inflate;
    }

    void applyListType(final CallBlockingManager.ListType listType) {
        // NONE unchecks both switches and hides the rules card without changing its label.
        // BLACK_LIST and WHITE_LIST check one switch, uncheck the other, and show the card with a
        // matching label. Any other value leaves the views as they are, and a null listType throws
        // NullPointerException at the switch.
        switch (listType) {
            case NONE: {
                this.blacklistSwitch.setChecked(false);
                this.whitelistSwitch.setChecked(false);
                this.otherRulesCard.setVisibility(View.GONE);
                break;
            }
            case BLACK_LIST: {
                this.blacklistSwitch.setChecked(true);
                this.whitelistSwitch.setChecked(false);
                this.viewRulesText.setText(R.string.guarda_blacklist_applicate);
                this.otherRulesCard.setVisibility(View.VISIBLE);
                break;
            }
            case WHITE_LIST: {
                this.blacklistSwitch.setChecked(false);
                this.whitelistSwitch.setChecked(true);
                this.viewRulesText.setText(R.string.guarda_whitelist_applicate);
                this.otherRulesCard.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // menu.clear drops items left by earlier inflations before this fragment adds its own. The
        // guide item is added only while the service has not expired, so onOptionsItemSelected can
        // receive it only then.
        menu.clear();
        if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
            menuInflater.inflate(R.menu.menu_guida, menu);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }
}
