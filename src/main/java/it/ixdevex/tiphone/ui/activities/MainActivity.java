/*
 * Hosts the app's main screen: a toolbar with a navigation drawer, a bottom bar that swaps three
 * reused fragments (recent calls, contacts, services) into one content frame, and a floating call
 * button. onCreate builds the views and sends users without accounts to the access screen. It then
 * applies the stored orientation, registers local broadcast receivers and routes the launching
 * intent through handleAction. onNewIntent and onResume pass later intents along the same path,
 * and setIntent keeps getIntent() pointing at the newest one. Intent extras carry an integer
 * "action" code, while dial, call and view intents drop their extras and take the number from
 * their data. Filter imports for the caller blocking lists come from shared lists, backups or
 * opened files; each passes a confirmation dialog and ends in addImportedFilters or
 * showImportResult.
 */
package it.ixdevex.tiphone.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import app.analytics.OmnitureTracker;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.calls.CallHelper;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.diagnostics.ViewDiagnostics;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.dialogs.RatingDialogFragment;
import it.ixdevex.tiphone.listeners.KeyEventListener;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.managers.StartupPermissionManager;
import it.ixdevex.tiphone.managers.TabBroadcaster;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingStatus;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.peers.callerblocking.notifications.SharingFiltersReceivedNotification;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.dialogs.CheckboxDialog;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.ui.dialogs.RatingDialog;
import it.ixdevex.tiphone.ui.dialogs.OnRatingListener;
import it.ixdevex.tiphone.ui.fragments.CallFragment;
import it.ixdevex.tiphone.ui.fragments.ContactsPagerFragment;
import it.ixdevex.tiphone.ui.fragments.FavoritesContactsFragment;
import it.ixdevex.tiphone.ui.fragments.FragContattiTutti;
import it.ixdevex.tiphone.ui.fragments.RecentiFragment;
import it.ixdevex.tiphone.ui.fragments.SegreteriaFragment;
import it.ixdevex.tiphone.ui.fragments.SegreteriaImpostaPinFragment;
import it.ixdevex.tiphone.ui.fragments.SegreteriaPinImpostazioniFragment;
import it.ixdevex.tiphone.ui.fragments.ServiziFragment;
import it.ixdevex.tiphone.ui.fragments.StopDisturbatoriFragment;
import it.ixdevex.tiphone.ui.fragments.SupplementaryServicesFragment;
import it.ixdevex.tiphone.ui.views.CustomTabLayout;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.PhoneNumberFilter;
import it.ixdevex.tiphone.utils.PhoneNumbers;
import it.ixdevex.tiphone.utils.ToolbarTextAccessor;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.wifi.WifiBandManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for the drawer menu, the contact and mailbox fragments, the
 * rating dialog and plain dialog clicks. onClick tells dialogs apart by comparing the clicked
 * DialogInterface with each MessageDialogFragment's getDialog(), so those fields must still hold
 * the shown instances when a button is pressed. The Parcelable hooks further down write and read
 * no fields.
 */
public class MainActivity extends BaseActivity2
        implements NavigationView.OnNavigationItemSelectedListener,
        FavoritesContactsFragment.OnContactsInteractionListener,
        FragContattiTutti.OnContactsInteractionListener,
        SupplementaryServicesFragment.FragSupplementariInterface,
        CallFragment.FragCallInterface,
        SegreteriaFragment.FragSegreteriaInterface,
        SegreteriaPinImpostazioniFragment.FragSegreteriaPinImpostazioniInterface,
        DialogInterface.OnClickListener, OnRatingListener {
    /**
     * Static so that notifyMissedCallDelayed and postDelayedCheck can post without an instance.
     * Each constructor call replaces it with a Handler bound to the constructing thread's looper,
     * and the static helpers do nothing while it is still null.
     */
    private static Handler mainHandler;
    private Toolbar toolbar;
    private ImageView stopDisturbBadge;
    /**
     * Key of the boolean extra, set to true, that the terms and privacy screens receive when they
     * are opened from the drawer.
     */
    public static String originKey = "ORIGIN_KEY";
    /**
     * Band warning state for the drawer: updateWifiIcon and WifiInfoLabelReceiver set it, and
     * updateDrawerMenu reads it to choose which drawer menu to inflate.
     */
    private WifiState wifiState = WifiState.NONE;
    /**
     * The three tab fragments are created once with the activity and reused by selectTab, so each
     * tab switch puts the same instance back into the frame and keeps its fields.
     */
    private final RecentiFragment recentiFragment = new RecentiFragment();
    private final ContactsPagerFragment contactsFragment = new ContactsPagerFragment();
    private final ServiziFragment serviziFragment = new ServiziFragment();
    private AppBarLayout appBarLayout;
    private SearchView searchView;
    private CustomTabLayout resultTabs;
    /**
     * True when the stored preference asks for landscape while the device is still in portrait; it
     * postpones the launch action in onCreate and keeps the "action" extra in onResume.
     */
    private boolean switchToLandscape;
    private String phoneNumberToCall;
    private RatingDialog feedbackDialog = null;
    FragmentManager fragmentManager = this.getSupportFragmentManager();
    private CheckboxDialog checkboxDialog = null;
    private CharSequence title;
    private WifiInfoLabelReceiver wifiInfoReceiver = null;
    private boolean ratingShown = false;
    /**
     * Set by BannerListener when the promo banner could not be shown.
     */
    boolean bannerFailed = false;
    /**
     * Set through setRefreshServizi and consumed by the next onResume, which reopens the mailbox
     * page of the services tab and clears it.
     */
    private boolean refreshServizi = false;
    /**
     * Order in which tabs were shown, with at most one entry per fragment class; onBackPressed
     * walks it backwards.
     */
    private LimitedUniqueQueue<Fragment> fragmentHistory;
    private PowerManager.WakeLock wakeLock;
    private int newMessageCount;
    private boolean pendingFlag = false;
    /**
     * Set at the end of onCreate; onResume turns it into a single delayed registration check once
     * the connection state is REGISTERED, and scheduleRegistrationCheck clears it.
     */
    boolean registrationCheckPending = false;
    private BroadcastReceiver statusReceiver = null;
    private RatingDialogFragment ratingDialog;
    ProgressDialog progressDialog = null;
    FloatingActionButton fabCall;
    /**
     * Index of the shown tab (0 recent calls, 1 contacts, 2 services), saved in
     * onSaveInstanceState and restored in onCreate, with contacts as the default.
     */
    private int currentTab = 1;
    private boolean mailboxFull;
    private View contentFrame;
    static final String TAG = MainActivity.class.getCanonicalName();
    private MessageDialogFragment conflictMessageDialog;
    CustomDialogFragment conflictDialog;
    /**
     * Bundle key under which currentTab is saved and read back.
     */
    public static String selectedItemKey = "selectedItemKey";
    private MessageDialogFragment importMessageDialog;
    CustomDialogFragment importDialog;
    /**
     * Filled in onCreate from the default display; static so other classes can read the last
     * measured metrics, and null before any onCreate gets that far.
     */
    public static DisplayMetrics displayMetrics;
    private MessageDialogFragment sharingMessageDialog;
    CustomDialogFragment messageDialog;
    CustomDialogFragment updateDialog;
    CustomDialogFragment sharingDialog;
    private MessageDialogFragment whitelistErrorDialog;
    private MessageDialogFragment permissionErrorDialog;
    private MessageDialogFragment appUpdateMessageDialog;
    private MessageDialogFragment restoreMessageDialog;
    CustomDialogFragment restoreDialog;
    /**
     * Local broadcast action accepted by statusReceiver alongside "StatusChangeNotification".
     */
    public static String restartAppAction = "it.ixdevex.tiphone.RESTART_APP";

    /**
     * Boolean extra that makes handleIntentExtras switch to the recent calls tab; it is removed
     * from the intent once handled.
     */
    public static String goToRecenti = "GO_TO_RECENTI";

    // navbar
    TextView phoneNumberView;
    ImageView phoneIcon;
    BottomNavigationView bottomNavigation;
    DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private final TiEngine engine = (TiEngine) TiEngine.getInstance();
    private ActionBarDrawerToggle drawerToggle;

    public static int screenIndex;
    /**
     * Total of missed calls, recomputed by updateBadgeNumber under the class lock.
     */
    static int badgeNumber = 0;
    /**
     * Local broadcast action that tabReceiver listens for.
     */
    public static String badgesUpdateAction = "it.ixdevex.tiphone.BADGES_UPDATE";


    public static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * createFromParcel reads nothing: the parcel constructor ignores its argument and only runs
     * the default constructor, which also replaces the static mainHandler.
     */
    public static final Parcelable.Creator<MainActivity> CREATOR = new Parcelable.Creator<MainActivity>() {
        @Override
        public MainActivity createFromParcel(Parcel parcel) {
            MainActivity activity = new MainActivity(parcel);
            return activity;
        }

        @Override
        public MainActivity[] newArray(int i) {
            return new MainActivity[0];
        }
    };
    private String[] navTitles;
    /**
     * True when onCreate found AccountManagerService not initialized and started it; handleAction
     * uses it to pick the branch that applies when a number cannot be called at once.
     */
    private boolean localStart;
    /**
     * Read once in onCreate; handleAction only acts on a number from a call intent when it is
     * true.
     */
    private boolean appProvisioned;
    private BroadcastReceiver tabReceiver;
    private BroadcastReceiver stateReceiver;
    /**
     * Loaded from preferences in onCreate, compared with the configured threshold in onCallEnded,
     * reset to 0 after a rating action and written back in onDestroy.
     */
    int ratingCallCount;
    private KeyEventListener keyEventListener;

    /**
     * Only used on API level 23: checkNewProvisioning sets it instead of restoring the filter
     * backup at once, and the next onResume performs the restore and clears it.
     */
    private boolean newProvisioning;

    /**
     * Counts missed calls per g() value for events newer than the stored last update of the
     * current account's cli. Example: events with q() equal to Missed for keys A, A and B, all
     * after the last update, give {A=2, B=1}; a Missed event older than the update is skipped. Any
     * exception, such as a null account info, is logged and the entries counted so far are
     * returned, so the map may be empty or partial.
     */
    public static HashMap<String, Integer> getMissedCallsInfo() {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "getMissedCallsInfo()");
        HashMap<String, Integer> missedCallsInfo = new HashMap<>();
        try {
            Date lastMissedCallsUpdate = AccountManager2.getInstance().getMissedCallLastUpdate(AccountManager2.getInstance().getAccountInfo(null).cli);
            // Only events accepted by PhoneNumberFilter are considered; a null list leaves the map
            // empty.
            List<org.fenvavia.ngn.b.d_2> callEventList = TiEngine.getInstance().getHistoryService().getObservableEvents().filter(new PhoneNumberFilter());
            if (callEventList != null) {
                for (int i = 0; i < callEventList.size(); i++) {
                    if (callEventList.get(i).q() == org.fenvavia.ngn.b.d_2.StatusType.Missed) {
                        if (new Date(callEventList.get(i).p()).after(lastMissedCallsUpdate)) {
                            int missedCallsCount = 1;
                            // The first hit for a key stores 1 and later hits add the stored
                            // count, so the value grows by one per matching event.
                            if (missedCallsInfo.get(callEventList.get(i).g()) != null) {
                                missedCallsCount += missedCallsInfo.get(callEventList.get(i).g());
                            }
                            missedCallsInfo.put(callEventList.get(i).g(), missedCallsCount);
                        }
                    }
                }
            }
        } catch (Exception e) {
            org.fenvavia.ngn.utils.NgnLogger.logError(TAG, "Exception: " + e.toString());
        }
        return missedCallsInfo;
    }

    /**
     * Sums the per-number counts from getMissedCallsInfo: {A=2, B=1} gives 3, and an empty map or
     * a failed lookup gives 0.
     */
    public static int getMissedCallsCount() {
        int missedCalls = 0;
        for (int missedCall : getMissedCallsInfo().values()) {
            missedCalls += missedCall;
        }
        return missedCalls;
    }

    /**
     * Reads the stored landscape preference on every call; onCreate and onResume use it for
     * orientation, finishing and the rating prompt.
     */
    public static boolean isScreenLandscape() {
        return AppPreferences.ScreenLandscape.getScreenLandscape();
    }

    /**
     * Updates the badge number with the current missed calls count.
     */
    static synchronized void updateBadgeNumber() {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "BadgeNumberUpdate()");
        // Synchronized on the class, so concurrent callers write badgeNumber one at a time.
        badgeNumber = getMissedCallsCount();
    }

    /**
     * Picks the drawer icon and wifiState. With 5 GHz support, the red alert appears only when the
     * band info preference is on, the connection state is REGISTERED and the link is on 2.4 GHz.
     * Without 5 GHz support, the orange alert appears whenever the preference is on. Every other
     * case resets to the plain icon and NONE, and the drawer menu is then rebuilt to match.
     */
    private void updateWifiIcon() {
        if (WifiBandManager.getInstance().is5GhzSupported()) {
            // A new receiver is created on each call when 5 GHz is supported; onResume registers
            // it right after this method returns and onPause unregisters it.
            wifiInfoReceiver = new WifiInfoLabelReceiver();
            if (AppPreferences.ShowWifiFreqInfo.getShowWifiFreqInfo() && ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.REGISTERED) {
                if (WifiBandManager.getInstance().isConnectedTo24Ghz()) {
                    drawerToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger_alert5);
                    wifiState = WifiState.RED;
                } else {
                    drawerToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger);
                    wifiState = WifiState.NONE;
                }
            } else {
                drawerToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger);
                wifiState = WifiState.NONE;
            }
        } else {
            if (AppPreferences.ShowWifiFreqInfo.getShowWifiFreqInfo()) {
                drawerToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger_alert6);
                wifiState = WifiState.ORANGE;
            } else {
                drawerToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger);
                wifiState = WifiState.NONE;
            }
        }
        // Passes true, so the account list in the drawer is rebuilt as well when the header is not
        // selected.
        refreshDrawerMenu();
    }

    public MainActivity() {
        // Runs on each construction, including through the parcel constructor, so the static
        // handler follows the newest instance.
        mainHandler = new Handler();
    }

    /**
     * Delete the cached filters list
     */
    private void deleteCachedFilters() {
        // The path joins the cache directory of org.fenvavia.ngn.a_2.d() with the backup file
        // name; the result of delete is ignored, so a missing file is not an error.
        File filtersCacheFile = new File(org.fenvavia.ngn.a_2.d().getCacheDir() + File.separator + (BlockListBackup.getBackupFileName()));
        filtersCacheFile.delete();
    }


    /**
     * Verify if this app is set as the preferred dialer
     *
     * @return true if this app is the preferred dialer
     */
    private boolean isDefaultDialerSet() {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.DIAL");
        IntentFilter intentFilter2 = new IntentFilter("android.intent.action.CALL");
        IntentFilter intentFilter3 = new IntentFilter("android.intent.action.VIEW");
        IntentFilter intentFilter4 = new IntentFilter("android.intent.action.CALL_PRIVILEGED");
        List<IntentFilter> intentFilters = new ArrayList<>();
        intentFilters.add(intentFilter);
        intentFilters.add(intentFilter2);
        intentFilters.add(intentFilter3);
        intentFilters.add(intentFilter4);
        // getPreferredActivities fills componentNames with the preferred activities registered for
        // this package; the method returns true as soon as one of them belongs to the package and
        // false for an empty result. onCreate uses it before provisioning and handleAction when a
        // call cannot go through.
        String packageName = getPackageName();
        List<ComponentName> componentNames = new ArrayList<>();
        getPackageManager().getPreferredActivities(intentFilters, componentNames, packageName);
        for (ComponentName componentNameIterator : componentNames) {
            if (packageName.equals(componentNameIterator.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handle intent: view or send action
     */
    private void handleIncomingIntent() {
        // Only VIEW or SEND intents whose data scheme is content or file lead to the import
        // dialog. importFilters clears the data later, so getScheme() then returns null and the
        // same intent is not offered twice.
        Intent intent = getIntent();
        if (intent != null && (android.content.Intent.ACTION_VIEW.equals(intent.getAction()) ||
                android.content.Intent.ACTION_SEND.equals(intent.getAction())) &&
                ("content".equals(intent.getScheme()) || "file".equals(intent.getScheme()))) {
            showImportDialog(intent);
        }
    }

    /**
     * Restore the filters from the Backup file
     */
    private void restoreFilterBackup() {
        String tgu, cli;
        File importedFilters;
        String message;
        try {
            // A backup is looked up for the current tgu and cli pair; the flow below either offers
            // it or writes a new backup.
            tgu = AccountManager2.getInstance().getTgu();
            cli = AccountManager2.getInstance().getCli();
            importedFilters = BlockListBackup.findBackupFile(tgu, cli);
            // The backup found for this tgu and cli is offered in a dialog, with the "+39" prefix
            // removed from the number shown. When no backup exists, a backup is written
            // instead.
            if (importedFilters != null) {
                // The file is available
                message = org.fenvavia.ngn.a_2.d().getString(R.string.testo_import_filtri, cli.replace("+39", ""));
                // API 21 and up use a MessageDialogFragment with one listener for both buttons;
                // older levels build a CustomDialogFragment with separate OK and cancel listeners.
                if (AppUtils.isSdkAtLeast21()) {
                    restoreMessageDialog = MessageDialogFragment.newInstance(getString(R.string.titolo_conferma_restore_filtri),
                            message, getString(R.string.confirm_restore), getString(R.string.segreteria_ignore));
                    restoreMessageDialog.setCustomListener(new BackupRestoreClickListener(this, importedFilters, tgu, cli));
                    restoreMessageDialog.showOrQueue(fragmentManager, "dialog-restore backup", this);
                } else {
                    CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
                    builder.setTitle(getString(R.string.titolo_conferma_restore_filtri));
                    builder.setBody(message);
                    builder.setOkButton(getString(R.string.confirm_restore).toUpperCase(), new RestoreBackupOkListener(this, importedFilters));
                    builder.setCancelButton(getString(R.string.segreteria_ignore).toUpperCase(), new BlockerClickListener(this, tgu, cli));
                    restoreDialog = builder.build();
                    restoreDialog.show(fragmentManager, "dialog-restore backup", this);
                }
            } else {
                // File is not available
                BlockListBackup.backupFilters(tgu, cli);
            }
        } catch (IOException e) {
            // Read and parse failures are only logged. No dialog is shown and backupFilters is not
            // called.
            org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
        } catch (JSONException e) {
            org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
        }
    }

    /**
     * The registration check will be performed in 10 seconds.
     */
    final void scheduleRegistrationCheck() {
        // Clearing the flag first makes the check one-shot, since onResume only calls this method
        // while the flag is still set.
        registrationCheckPending = false;

        if (mainHandler != null) {
            // RegisteredCheckRunnable runs 10000 ms later on the static handler; with no handler
            // nothing is scheduled, though the flag is already cleared.
            mainHandler.postDelayed(new RegisteredCheckRunnable(this), 10000L);
        }
    }

    /**
     * Rebuilds the drawer menu.
     */
    final void refreshDrawerMenu() {
        updateDrawerMenu(true);
    }

    /**
     * @return the searchView associated to the current fragment
     */
    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * @return the contentFrame View
     */
    public View getContentFrame() {
        return contentFrame;
    }

    public void showServizi() {
        // Selecting the item also runs the bottom bar listener, which shows the services tab
        // through selectTab(2). The arguments then gain the GO_TO_SEGRETERIA_KEY flag, keeping any
        // existing ones, and the fragment is committed into the frame again.
        bottomNavigation.setSelectedItemId(R.id.action_servizi);
        Bundle bundle;
        if (serviziFragment.getArguments() != null) {
            bundle = serviziFragment.getArguments();
        } else {
            bundle = new Bundle();
        }
        bundle.putBoolean(ServiziFragment.GO_TO_SEGRETERIA_KEY, true);
        serviziFragment.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fl_content_frame, serviziFragment);
        ft.commit();
        // Index 2 of navTitles is the services title, the same one selectTab(2) sets.
        setTitle(navTitles[2]);
    }

    /**
     * Add the badges to the BottomNavigationView
     */
    public void addBadges() {

        // Child 0 of the bottom bar is the menu view, whose children are the item views in menu
        // order: 0 calls, 1 contacts, 2 block list. The casts assume this layout and are not
        // checked.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);

        BottomNavigationItemView itemCalls = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(0);
        BottomNavigationItemView itemBlockList = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
        BottomNavigationItemView itemContatti = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);

        // Two counter badges and one filter-active badge are inflated. Their counter text starts
        // invisible, and updateBadge shows the calls counter when the count is above 0.
        View badge = LayoutInflater.from(this).inflate(R.layout.badge, bottomNavigationMenuView, false);
        badge.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View badge2 = LayoutInflater.from(this).inflate(R.layout.badge, bottomNavigationMenuView, false);
        badge2.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View badgeFilterActive = LayoutInflater.from(this).inflate(R.layout.badge_filter_active, bottomNavigationMenuView, false);
        badgeFilterActive.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        badge.findViewById(R.id.badge_text).setVisibility(View.INVISIBLE);
        badge2.findViewById(R.id.badge_text).setVisibility(View.INVISIBLE);

        // The filter-active badge added to item 2 is later found by onCreate through
        // R.id.badge_text_stop_disturbatori and kept as stopDisturbBadge.
        itemCalls.addView(badge);
        itemBlockList.addView(badge2);
        itemBlockList.addView(badgeFilterActive);

        // TabBroadcaster.setVisible(true) is called only after the badge views exist.
        TabBroadcaster.setVisible(true);
    }

    /**
     * Restore the value of the shared preference ScreenLandscapeApp
     */
    public void restoreOrientationSetting() {
        // Copies the app-level landscape preference back into ScreenLandscape; onDestroy calls it.
        AppPreferences.ScreenLandscape.setScreenLandscape(AppPreferences.ScreenLandscapeApp.getScreenLandscapeApp());
    }

    /**
     * Requests a refresh of the services page on the next resume
     */
    public void setRefreshServizi() {
        this.refreshServizi = true;
    }

    /**
     * Track altro screen
     */
    public void trackAltroScreen() {
        OmnitureTracker.track("TdC:Altro", "Altro");
        Metrics.sendUserInfoTrap("altro", TAG);
    }

    public void manageNumbers(View v) {
        Toast.makeText(this, "manage numbers", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the mailbox screen opens its page in the services tab. A return
        // from the blocking screen deletes the cached filters file whatever the result code.
        if (requestCode == SegreteriaFragment.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                serviziFragment.selectPage(serviziFragment.getSegreteriaPage());
            }
        } else if (requestCode == StopDisturbatoriFragment.REQUEST_CODE) {
            deleteCachedFilters();
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then collapses an open contacts search, then pops the
        // fragment back stack filled by showFragment, and only after that walks the tab history.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (contactsFragment.isAdded() && getSearchView() != null && !getSearchView().isIconified()) {
            getSearchView().setIconified(true);
        } else {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else {
                // Example: the history [Contacts, Recenti] drops Recenti and selects the contacts
                // item. Its listener calls selectTab(1), whose add moves the contacts entry to the
                // tail, leaving [Contacts]. With one entry left, the default back behaviour runs.
                if (fragmentHistory.size() > 1) {
                    fragmentHistory.removeLast();
                    Fragment lastFragment = fragmentHistory.getLast();
                    // Only the three tab fragment classes map to bottom bar items; any other class
                    // leaves the selection unchanged.
                    if (lastFragment instanceof RecentiFragment) {
                        bottomNavigation.setSelectedItemId(R.id.action_recenti);
                    } else if (lastFragment instanceof ContactsPagerFragment) {
                        bottomNavigation.setSelectedItemId(R.id.action_contatti);
                    } else if (lastFragment instanceof ServiziFragment) {
                        bottomNavigation.setSelectedItemId(R.id.action_servizi);
                    }
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each block compares the clicked dialog with one MessageDialogFragment's current Dialog;
        // a field that is still null skips its block.
        if (appUpdateMessageDialog != null && dialog.equals(appUpdateMessageDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                AppUtils.openPlayStoreDefault(this);
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
        // Permission dialog: OK asks again for the missing permissions, and Exit shuts the service
        // down through exitApp.
        if (permissionErrorDialog != null && dialog.equals(permissionErrorDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                StartupPermissionManager manager = new StartupPermissionManager(this);
                manager.requestMissingPermissions();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
                exitApp();
            }
        }
        // Battery dialog: OK asks the system to exempt this package from battery optimisation. An
        // ActivityNotFoundException, when no screen handles that request, is only logged.
        if (whitelistErrorDialog != null && dialog.equals(whitelistErrorDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Battery Optimization ON");
                dialog.dismiss();
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The request needs a package: URI naming this app.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    org.fenvavia.ngn.utils.NgnLogger.logError(TAG, e.getStackTrace().toString());
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
                exitApp();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // contentFrame is the anchor for the snackbars shown by the import methods.
        contentFrame = findViewById(R.id.fl_content_frame);
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "OnCreate()");

        /* appbar */
        appBarLayout = findViewById(R.id.app_bar_layout);

        toolbar = findViewById(R.id.toolbar);

        // The toolbar becomes the action bar before any title or subtitle is set, because setTitle
        // goes through getSupportActionBar.
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // selectTab indexes navTitles by tab position, so the array must hold at least three
        // entries.
        navTitles = getResources().getStringArray(R.array.navigation_titles_array);

        fabCall = findViewById(R.id.fab_call);
        fabCall.setOnClickListener(new DialerLaunchClickListener(this));

        // Below API 21 the button's margins are set to zero; the cast requires a ConstraintLayout
        // parent.
        if (!AppUtils.isSdkAtLeast21()) {
            ViewGroup.MarginLayoutParams params = ((ConstraintLayout.LayoutParams) fabCall.getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            fabCall.setLayoutParams(params);
        }

        /* drawer */
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The built-in drawer indicator is turned off and replaced by a custom drawable, so
        // updateWifiIcon can swap in the alert variants.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger);
        // With the built-in indicator off, clicks on the navigation icon go to
        // DrawerToggleClickListener.
        drawerToggle.setToolbarNavigationClickListener(new DrawerToggleClickListener(this));
        drawerToggle.syncState();

        // Registering the toggle as a drawer listener lets it react to the drawer opening and
        // closing.
        drawerLayout.addDrawerListener(drawerToggle);

        /* navigationview */
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint keeps the menu icons' own colours.
        navigationView.setItemIconTintList(null);
        View header = navigationView.getHeaderView(0);

        phoneNumberView = header.findViewById(R.id.tv_numero_telefono);
        phoneIcon = header.findViewById(R.id.iv_ic_telefono);
        // updateDrawerMenu reads this selected state: selected shows the regular menu, unselected
        // the account list. It starts selected.
        phoneNumberView.setSelected(true);
        // Clicks anywhere on the header go to ToggleClickListener.
        header.findViewById(R.id.ll_header).setOnClickListener(new ToggleClickListener(this));

        /* bottombar */
        bottomNavigation = findViewById(R.id.bottom_navigation_view);
        // Contacts is checked to match the default tab.
        bottomNavigation.getMenu().findItem(R.id.action_contatti).setChecked(true);

        // The history holds at most as many entries as the bottom bar has items.
        fragmentHistory = new LimitedUniqueQueue<>(bottomNavigation.getMenu().size());

        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Item ids map to tab positions 0, 1 and 2; returning true marks the item
                        // as selected.
                        switch (item.getItemId()) {
                            case R.id.action_recenti:
                                selectTab(0);
                                break;
                            case R.id.action_contatti:
                                selectTab(1);
                                break;
                            case R.id.action_servizi:
                                selectTab(2);
                                break;

                        }
                        return true;
                    }
                });

        //setup badges
        addBadges();
        // addBadges must run before this lookup and before the selectTab call below, because
        // selectTab sets stopDisturbBadge's background.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        View itemBlockList2 = bottomNavigationMenuView.getChildAt(2);
        View filterActive = itemBlockList2.findViewById(R.id.badge_text_stop_disturbatori);
        stopDisturbBadge = ((ImageView) filterActive);

        // A recreated activity reopens the saved tab, and contacts (1) otherwise.
        if (savedInstanceState != null) {
            selectTab(savedInstanceState.getInt(selectedItemKey, 1));
        } else {
            selectTab(1);
        }

        // titolo toolbar
        getSupportActionBar().setSubtitle(" ");

        ratingCallCount = AppPreferences.RatingCallCounter.getRatingCallCounter();


        // Allows all operations on the main thread under StrictMode, including the stream and file
        // reads done by parseJsonFromUri and restoreFilterBackup.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        appProvisioned = AppPreferences.AppProvisioned.getAppProvisioned();

        // Reset here and set below only when AccountManagerService has to be started from this
        // activity.
        localStart = false;

        // this section handles the action specific to the onCreate call
        Bundle extras = getIntent().getExtras();
        // The action string is read before the extras may be dropped for dial or call intents.
        String action = getIntent().getAction();


        // Queues RegistrationRefresher on the static handler 2000 ms from now.
        postDelayedCheck(2000L);
        // When the state is already REGISTERED or PROVISIONED, the unseen voicemail read is
        // scheduled after the configured delay.
        if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.REGISTERED || ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "readUnseenMessages()");
            EmboxManager.getInstance().scheduleUnseenRead(ApplicationConfiguration.Preferences.VoiceMailStatusCheckDelay.afterRegistrationOk(), this);
        }

        // Action code 9 waits 5 seconds on the calling thread, then finishes the task's activities
        // (or only this one below API 16) and ends the process with status 1. onCreate returns
        // without building anything else.
        if (extras != null && extras.getInt("action") == 9) {
            org.fenvavia.ngn.utils.NgnLogger.logError(TAG, "MainActivity.java: ACTION_QUIT_IMMEDIATELY received...");
            try {
                Thread.sleep(5000L);
                if (AppUtils.isSdkAtLeast16()) {
                    finishAffinity();
                } else {
                    finish();
                }
                System.exit(1);
            } catch (Exception ex) {
                org.fenvavia.ngn.utils.NgnLogger.logException(TAG, ex);
            }
            return;
        }
        // localStart becomes true and the service is started; handleAction later treats calls
        // differently when it is set.
        if (!AccountManagerService.isInitialized()) {
            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "AccountManagerService not initialized!!! LocalStart=true");
            localStart = true;
            Intent onlyCM = new Intent(this, AccountManagerService.class);
            startService(onlyCM);
        }
        // Without accounts, the access screen replaces this activity. It receives any showMessage
        // extra and, when this app is the preferred dialer, a flag asking to show the
        // remove-preferred dialog. The early return skips every receiver registration, which is
        // why onDestroy checks each receiver for null.
        if (!AccountManager2.getInstance().hasAccounts()) {
            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Applicazione non provisionata: lancio schermata di provisioning");
            Intent accessoIntent = new Intent(org.fenvavia.ngn.a_2.d(), ViewAccesso.class);
            if (extras != null && extras.getString("showMessage") != null) {
                accessoIntent.putExtra("showMessage", extras.getString("showMessage"));
            }
            if (isDefaultDialerSet()) {
                accessoIntent.putExtra("showRemoveAppPreferredDialog", true);
            }
            accessoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(accessoIntent);
            finish();
            return;

        } else {
            switchToLandscape = false;
            // Orientation is only forced when none was requested yet: portrait unless the
            // landscape preference is set. In landscape mode, starting from portrait sets
            // switchToLandscape, which postpones the launch action below and keeps the action
            // extra in onResume.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Orientation Unspecified");
                if (!isScreenLandscape()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Request Orientation Portrait");
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Current Orientation Portrait -> Switching to Landscape");
                        switchToLandscape = true;
                    } else {
                        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Current Orientation " + getResources().getConfiguration().orientation);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            // finish() only marks the activity to close; the rest of onCreate still runs after the
            // splash screen is started.
            if (AppPreferences.FirstStart.getFirstStart()) {
                Intent splashIntent = new Intent(org.fenvavia.ngn.a_2.d(), ViewSplash.class);
                startActivity(splashIntent);
                finish();
            }
            if (AppPreferences.ShowGuide.getShowGuide()) {
                Intent userGuide = new Intent(this, ViewGuide.class);
                userGuide.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                org.fenvavia.ngn.a_2.d().startActivity(userGuide);
            }


            // Three local receivers are registered and later unregistered in onDestroy: tab badge
            // updates, application state changes, and the status receiver further down.
            tabReceiver = new MainTabReceiver(this);
            IntentFilter tabFilter = new IntentFilter();
            tabFilter.addAction(badgesUpdateAction);
            LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, tabFilter);

            stateReceiver = new MainAppStateReceiver(this);
            IntentFilter stateFilter = new IntentFilter(Metrics.APPLICATION_STATE_CHANGE_ACTION);
            LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, stateFilter);

            // The soft keyboard starts hidden and pans the window instead of resizing it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // this variable is used to store the phone number passed as parameter to the app.
            phoneNumberToCall = "";

            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // this section handles the actions
            boolean isActionPrivileged = false;
            // compareTo equal to 0 is an exact string match; an action that matches none of the
            // four keeps its extras.
            if (action != null) {
                if (action.compareTo("android.intent.action.CALL_PRIVILEGED") == 0 ||
                        action.compareTo("android.intent.action.CALL") == 0 ||
                        action.compareTo("android.intent.action.DIAL") == 0 ||
                        action.compareTo("android.intent.action.VIEW") == 0) {
                    isActionPrivileged = true;
                }
                if (isActionPrivileged) {
                    // dial/call/view actions are handled from the intent data only, so the extras are dropped
                    extras = null;
                }
            }

            // here we check if there are data to immediately call
            if ((extras != null && extras.getInt("action", 1) != 1) ||
                    (extras == null && isActionPrivileged)) {

                // The launch action runs now unless a switch to landscape is pending. Example: a
                // notification intent with action 7 runs exitApp here, and a CALL intent with a
                // tel: number goes to the dialling branch of handleAction.
                if (!switchToLandscape) {
                    handleAction(action, extras);
                }

                // In portrait a non-privileged launch action closes the activity afterwards, so
                // action 7 exits and finishes; privileged call intents keep the activity open.
                if (!isScreenLandscape() && !isActionPrivileged) {
                    finish();
                }

            } else {
                // With no launch action, the reserved-call preference is copied into AppUtils.
                if (AppPreferences.ReservedCall.getReservedCall()) {
                    AppUtils.setReservedCall(true);
                } else {
                    AppUtils.setReservedCall(false);
                }
            }

            // Extras whose "action" is 1 or absent take this path. Examples are the
            // caller-blocking sharing and expiry events, which carry their own action string and
            // payload extras.
            if (action != null && extras != null && extras.getInt("action", 1) == 1) {
                handleAction(action, extras);
            }

            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Broadcast Receiver per aggiornamento icona di stato nell'header");

            boolean isHiddenNumber = AppPreferences.ReservedCall.getReservedCall();

            // The header is filled only when at least one account exists, masking the number when
            // reserved calls are on; the CLI is treated as not private at this point.
            if (AccountManager2.getInstance().getAccounts() != null && AccountManager2.getInstance().getAccounts().size() > 0) {
                if (isHiddenNumber) {
                    updateHeader(true, false);

                } else {
                    updateHeader(false, false);
                }
            }


            registrationCheckPending = true;


            // statusReceiver takes both status changes and the restart action.
            statusReceiver = new MainStatusChangeReceiver(this);

            IntentFilter intentFilterStatus = new IntentFilter();
            intentFilterStatus.addAction("StatusChangeNotification");
            intentFilterStatus.addAction(MainActivity.restartAppAction);

            LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, intentFilterStatus);

            // From API 23 the permission and battery dialogs are created before the check so
            // onClick can recognise them; onRequestPermissionsResult runs the same check again.
            if (AppUtils.isSdkAtLeast23()) {
                permissionErrorDialog = MessageDialogFragment.newInstance(getString(R.string.string_permission_error_title),
                        getString(R.string.string_permission_error), getString(R.string.label_btn_ok), getString(R.string.menu_exit));
                whitelistErrorDialog = MessageDialogFragment.newInstance(getString(R.string.string_whitelist_error_title),
                        getString(R.string.string_whitelist_error), getString(R.string.label_btn_ok), getString(R.string.menu_exit));
                new StartupPermissionManager(MainActivity.this).checkPermissionsAndBattery(MainActivity.this, permissionErrorDialog, whitelistErrorDialog);
            }
            // A goToRecenti extra on the launch intent switches to the recent calls tab.
            handleIntentExtras(getIntent());
        }

        // resultTabs is only looked up here, after the provisioning branch, so setDividerFactor
        // needs onCreate to have got this far.
        resultTabs = findViewById(R.id.result_tabs);

        // The filter badge is shown for an active black or white list and hidden when no list type
        // is set.
        switch (CallersBlockingManager2.getInstance(this).getListType()) {
            case NONE:
                setBadgeVisible(false);
                break;
            case BLACK_LIST:
            case WHITE_LIST:
                setBadgeVisible(true);
                break;
            default:
                break;
        }
        TiEngine.getInstance().a(this);

        // Last step: a content or file intent offers the filter import dialog.
        handleIncomingIntent();

    }

    @Override
    public void onDestroy() {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "onDestroy");
        // Each receiver is checked for null because the early returns in onCreate skip their
        // registration.
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        }
        if (tabReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        }
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        }
        // The orientation preference is restored and the rating call counter saved on every
        // destroy.
        restoreOrientationSetting();
        AppPreferences.RatingCallCounter.setRatingCallCounter(ratingCallCount);
        super.onDestroy();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to keyEventListener only during an active call. It consumes the event by
        // returning true; otherwise the default handling runs.
        if (AccountManager2.getInstance().isCallActive()) {
            if (keyEventListener != null && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                if (keyEventListener.onKey(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "onNewIntent");
        super.onNewIntent(newIntent);
        // setIntent comes first because handleAction, checkNewProvisioning and
        // handleIncomingIntent all read getIntent().
        setIntent(newIntent);
        // checkNewProvisioning, which may restore the filter backup, only runs when both contact
        // permissions are granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            checkNewProvisioning();
        }
        String action = newIntent.getAction();
        Bundle extras = newIntent.getExtras();
        boolean isActionPrivileged = false;
        if (action != null) {
            if (action.compareTo("android.intent.action.CALL_PRIVILEGED") == 0 ||
                    action.compareTo("android.intent.action.CALL") == 0 ||
                    action.compareTo("android.intent.action.DIAL") == 0 ||
                    action.compareTo("android.intent.action.VIEW") == 0) {
                isActionPrivileged = true;
            }
        }
        // As in onCreate, dial, call and view intents lose their extras so handleAction takes the
        // number from the data. Unlike onCreate, handleAction runs here for every new intent,
        // including one with no action.
        if (isActionPrivileged) {
            extras = null;
        }
        handleAction(action, extras);


        // configurePin opens the PIN setup fragment on the back stack over the current tab.
        if (newIntent.getBooleanExtra("configurePin", false)) {
            SegreteriaImpostaPinFragment fragmentPin = new SegreteriaImpostaPinFragment();
            showFragment(fragmentPin, true, 0, null, null);
        }
        // KEY_SHOW_TOAST confirms a successful mailbox login and moves the services pager to page
        // 0 when the pager exists; the extra is removed whether it was true or false.
        if (newIntent.hasExtra("KEY_SHOW_TOAST")) {
            if (newIntent.getBooleanExtra("KEY_SHOW_TOAST", false)) {
                Toast.makeText(this, getString(R.string.segreteria_accesso_riuscito), Toast.LENGTH_SHORT).show();
                if (serviziFragment.getViewPager() != null) {
                    serviziFragment.getViewPager().setCurrentItem(0);
                }
            }
            newIntent.removeExtra("KEY_SHOW_TOAST");
        }
        if (newIntent.getBooleanExtra("KEY_POP_BACK_STACK", false)) {
            // KEY_POP_BACK_STACK pops every fragment that showFragment added.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            newIntent.removeExtra("KEY_POP_BACK_STACK");
        }
        // KEY_REMOVE_EMBOX selects page 0 of the services tab.
        if (newIntent.getBooleanExtra("KEY_REMOVE_EMBOX", false)) {
            serviziFragment.selectPage(0);
            newIntent.removeExtra("KEY_REMOVE_EMBOX");
        }
        handleIntentExtras(newIntent);
        handleIncomingIntent();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; a receiver that was never created is skipped.
        if (wifiInfoReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wifiInfoReceiver);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result repeats the startup permission and battery check, which may show
        // the dialogs created in onCreate.
        StartupPermissionManager manager = new StartupPermissionManager(MainActivity.this);
        manager.checkPermissionsAndBattery(this, permissionErrorDialog, whitelistErrorDialog);
        // Only the first requested permission decides the branch; an empty array, as with a
        // cancelled request, does nothing further.
        if (permissions.length > 0) {
            if (Manifest.permission.READ_CONTACTS.equals(permissions[0])) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With READ granted but WRITE missing, WRITE is requested with code 1 and its
                    // result comes back to the WRITE branch below. With both granted, the contact
                    // lists are built if their views already exist.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, 1);
                    } else {
                        if (contactsFragment.getAllContactsFragment().getView() != null) {
                            contactsFragment.getAllContactsFragment().setupList();
                        }
                        if (contactsFragment.getFavoritesFragment().getView() != null) {
                            contactsFragment.getFavoritesFragment().initContactsList();
                        }
                    }
                } else {
                    // Permission denied by the user
                    contactsFragment.getAllContactsFragment().hideList();
                    contactsFragment.getFavoritesFragment().hideContactsContainer();
                }

            } else if (Manifest.permission.WRITE_CONTACTS.equals(permissions[0])) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (contactsFragment.getAllContactsFragment().getView() != null) {
                        contactsFragment.getAllContactsFragment().setupList();
                    }
                    if (contactsFragment.getFavoritesFragment().getView() != null) {
                        contactsFragment.getFavoritesFragment().initContactsList();
                    }
                } else {
                    // Permission denied by the user
                    contactsFragment.getAllContactsFragment().hideList();
                    contactsFragment.getFavoritesFragment().hideContactsContainer();
                }

            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Request code 2 opens the ringtone dialog of the internal tab. Request
                    // code 5 comes from requestStoragePermission and imports the filters from the
                    // data of the current intent.
                    if (requestCode == 2) {
                        contactsFragment.getInternalCallsFragment().showRingtoneDialog();
                    } else if (requestCode == 5) {
                        importFilters(getIntent());
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "onResume()");
        // In portrait the rating prompt is checked every time the activity resumes.
        if (!isScreenLandscape()) {
            onCallEnded();
        }
        // The update prompt is built fresh on each resume, and AppUtils decides whether to show
        // it. On older levels OK goes to MainActivityRefreshListener and cancel has no listener.
        if (AppUtils.isSdkAtLeast21()) {
            appUpdateMessageDialog = MessageDialogFragment.newInstance(getString(R.string.string_app_update_available_title),
                    getString(R.string.string_app_update_available_msg), getString(R.string.string_app_update_available_ok),
                    getString(R.string.string_app_update_available_cancel));
            AppUtils.checkAppUpdateMessage(this, appUpdateMessageDialog);
        } else {
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
            builder.setTitle(getString(R.string.string_app_update_available_title));
            builder.setBody(getString(R.string.string_app_update_available_msg));
            builder.setOkButton(getString(R.string.string_app_update_available_ok).toUpperCase(), new MainActivityRefreshListener(this));
            builder.setCancelButton(getString(R.string.string_app_update_available_cancel).toUpperCase(), null);
            updateDialog = builder.build();
            AppUtils.checkAppUpdate(this, updateDialog);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }

        // Except for privileged-call intents, the "action" extra is removed after onCreate or
        // onNewIntent has handled it, so a later resume reads the default 1. Code 8 and a pending
        // landscape switch keep it.
        if (!"android.intent.action.CALL_PRIVILEGED".equals(intent.getAction())) {
            if (extras != null && extras.getInt("action", 1) != 8 && !switchToLandscape) {
                org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Removing Extra action = " + extras.getInt("action", 1));
                intent.removeExtra("action");
            }
        }


        boolean isHiddenNumber = AppPreferences.ReservedCall.getReservedCall();
        // isCliPrivate comes from engine.i().h(). When b_2.O() is false, the number colour and
        // icon follow it; otherwise they follow whether the network state equals CALL_SUSPENDED's
        // ordinal.
        boolean isCliPrivate = engine.i().h();
        if (!org.fenvavia.ngn.sip.b_2.O()) {
            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "TabsFragmentActivity handleAction(): ACTION_NOTIFY_HIDDEN_CALL value=" + isHiddenNumber);
            if (isCliPrivate) {
                phoneNumberView.setTextColor(getResources().getColor(android.R.color.white));
                phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nav_fisso_on));
            } else {
                phoneNumberView.setTextColor(getResources().getColor(R.color.number_turn_off));
                phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nav_fisso_off));
            }
        } else {
            if (AccountManager2.getInstance().getNetworkState().getState() == ConnectionStateMachine.MachineState.CALL_SUSPENDED.ordinal()) {
                phoneNumberView.setTextColor(getResources().getColor(R.color.number_turn_off));
                phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nav_fisso_off));
            } else {
                phoneNumberView.setTextColor(getResources().getColor(android.R.color.white));
                phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nav_fisso_on));

            }
        }
        // The header text is then redrawn from the reserved-call preference and the private flag.
        updateHeader(isHiddenNumber, isCliPrivate);

        // A showMessage extra is shown once in an alert; the stop-blocking expiry text also clears
        // that notification preference.
        if (extras != null) {
            String message = extras.getString("showMessage");
            if (message != null) {
                if (getString(R.string.stop_disturbatori_expired).equals(message)) {
                    AppPreferences.StopDisturbatoriNotification.setStopDisturbatoriNotification(false);
                }
                messageDialog = AppUtils.showAlertDialog(this, getString(R.string.app_name), message, this,
                        new MainActivityOptionalClickListener(this), R.string.label_btn_ok, new MainActivityDialogListener(this));
            }
            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "MainActivity onResume");
            // The current intent is replaced by a copy of its extras with "action" set to 1 and
            // showMessage removed, so the next resume finds no message to show.
            final Intent newIntent = new Intent(org.fenvavia.ngn.a_2.d(), MainActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_DEBUG_LOG_RESOLUTION);
            newIntent.putExtras(getIntent());
            newIntent.putExtra("action", 1);
            newIntent.removeExtra("showMessage");
            setIntent(newIntent);
        }
        // The delayed registration check is scheduled once, on the first resume after onCreate
        // that finds the state REGISTERED.
        if (registrationCheckPending && ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.REGISTERED) {
            scheduleRegistrationCheck();
        }

        // updateWifiIcon may create wifiInfoReceiver, which is registered here for status changes
        // and removed in onPause.
        updateWifiIcon();
        if (wifiInfoReceiver != null) {
            // Register broadcast receiver to manage wifi refresh
            IntentFilter filter = new IntentFilter();
            filter.addAction("StatusChangeNotification");
            LocalBroadcastManager.getInstance(this).registerReceiver(wifiInfoReceiver, filter);
        }

        if (refreshServizi) {
            if (serviziFragment != null) {
                serviziFragment.selectPage(serviziFragment.getSegreteriaPage());
            }
            refreshServizi = false;
        }
        // On API level 23 the filter backup restore flagged by checkNewProvisioning happens here
        // instead of in onNewIntent.
        if (Build.VERSION.SDK_INT == 23) {
            if (newProvisioning) {
                restoreFilterBackup();
                newProvisioning = false;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate reopens the same tab after recreation.
        outState.putInt(selectedItemKey, currentTab);
    }

    /**
     * Shows the stored title again, e.g. after the drawer has covered the toolbar.
     */
    final void refreshTitle() {
        setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored so refreshTitle can apply it again; getSupportActionBar needs the
        // setSupportActionBar call in onCreate to have run.
        this.title = title;
        getSupportActionBar().setTitle(this.title);
    }

    /**
     * Sends the close metric, resets notifications, shows a shutdown progress dialog (created once
     * and then reused) and asks AccountManager2 to clean up without restarting.
     */
    public void exitApp() {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "exit()");
        Metrics.sendUserInfoTrap("applicationClose", TAG);
        NotificationHelper.getInstance(this).reset();
        if (progressDialog == null) {
            progressDialog = AppUtils.createProgressDialog(this, getString(R.string.string_service_shutting_down), false);
        }
        progressDialog.show();
        AccountManager2.getInstance().cleanupWithoutRestart();
    }

    void selectTab(int position) {
        // currentTab changes even for an unknown position, which then only logs an error.
        currentTab = position;
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = recentiFragment;
                break;
            case 1:
                fragment = contactsFragment;
                break;
            case 2:
                fragment = serviziFragment;
                break;
        }
        if (fragment != null) {
            // The app bar is expanded so the new tab starts with the toolbar visible.
            appBarLayout.setExpanded(true, true);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fl_content_frame, fragment, fragment.getClass().toString());
            // The tag is the fragment's class string. commitAllowingStateLoss lets a tab switch
            // after onSaveInstanceState go through, at the cost of that change not being part of
            // the saved state.
            ft.commitAllowingStateLoss();

            // Adding moves an existing entry for the same tab to the tail, so the history stays in
            // last-shown order.
            fragmentHistory.add(fragment);

            setTitle(navTitles[position]);

        } else {
            org.fenvavia.ngn.utils.NgnLogger.logError("MainActivity", "Error in creating fragment");
        }
        // While the blocking service is active, the filter badge uses badge_sd on the first two
        // tabs and badge_sd_on on services. This and the button visibility below run even when no
        // fragment matched.
        if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
            if (position == 0 || position == 1) {
                stopDisturbBadge.setBackground(getResources().getDrawable(R.drawable.badge_sd));
            } else if (position == 2) {
                stopDisturbBadge.setBackground(getResources().getDrawable(R.drawable.badge_sd_on));
            }
        }
        // The call button shows only on the contacts tab.
        if (position == 1) {
            fabCall.setVisibility(View.VISIBLE);
        } else {
            fabCall.setVisibility(View.GONE);
        }

    }

    private void showImportDialog(final Intent intent) {
        // Same two-path dialog as the other prompts; the listeners receive the intent so the
        // import can read its data once confirmed.
        if (AppUtils.isSdkAtLeast21()) {
            importMessageDialog = MessageDialogFragment.newInstance(getString(R.string.titolo_conferma_import_filtri),
                    getString(R.string.testo_conferma_import_filtri), getString(R.string.confirm_import), getString(R.string.label_btn_cancel));
            importMessageDialog.setCustomListener(new MainActivityIntentImportListener(this, intent));
            importMessageDialog.showOrQueue(getSupportFragmentManager(), "", MainActivity.this);
        } else {
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
            builder.setTitle(getString(R.string.titolo_conferma_import_filtri));
            builder.setBody(getString(R.string.testo_conferma_import_filtri));
            builder.setOkButton(getString(R.string.confirm_import).toUpperCase(), new MainActivityIntentImportClickListener(this, intent));
            builder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(), new MainActivitySecondaryClickListener(this));
            importDialog = builder.build();
            importDialog.show(getSupportFragmentManager(), "", MainActivity.this);
        }
    }

    public void handleIntentExtras(Intent intent) {
        // setSelectedItemId also runs the bottom bar listener, so selectTab(0) runs twice and the
        // history keeps a single Recenti entry. The extra is removed so the switch happens once
        // per intent.
        if (intent.getBooleanExtra(goToRecenti, false)) {
            selectTab(0);
            bottomNavigation.setSelectedItemId(R.id.action_recenti);
            TabBroadcaster.getInstance().broadcastTab(0, 0, false);
            intent.removeExtra(MainActivity.goToRecenti);
        }
    }

    public void setDividerFactor(int dividerFactor) {
        resultTabs.setDividerFactor(dividerFactor);
    }

    @Override
    public void onCallEnded() {
        // The prompt needs three things: no stored rating, none shown by this instance, and more
        // calls than the configured threshold. Example: with threshold 5, a ratingCallCount of 6
        // shows it and 5 does not.
        if (!RatingDialog.isAlreadyRated(this) && !ratingShown && ratingCallCount > ApplicationConfiguration.Preferences.getRatingCallCountThreshold()) {
            if (AppUtils.isSdkAtLeast21()) {
                ratingDialog = RatingDialogFragment.newInstance(getString(R.string.string_rating_dialog_first_title), getString(R.string.string_rating_dialog_first_message));
                ratingDialog.showOrQueue(fragmentManager, "rating-dialog", this);
            } else {
                // Older levels build the dialog here with a feedback mail; the CLI is empty when
                // unknown, and ratingShown is set only when show succeeds.
                String cli = "";
                if (AccountManager2.getInstance() != null && AccountManager2.getInstance().getCli() != null) {
                    cli = AccountManager2.getInstance().getCli();
                }
                String emailFeedback = ApplicationConfiguration.Preferences.FeedbackMail.getEmail();
                String subjectFeedback = ApplicationConfiguration.Preferences.FeedbackMail.getSubject();
                // Template placeholders are filled in; "+39" is removed from the CLI, so
                // "+390612345" appears as "0612345".
                String textFeedback = ApplicationConfiguration.Preferences.FeedbackMail.getText().replace("##cli##", cli.replace("+39", ""))
                        .replace("##buildModel##", Build.MODEL).replace("##osVersion##", Build.VERSION.RELEASE)
                        .replace("##apiLevel##", String.valueOf(Build.VERSION.SDK_INT));

                RatingDialog.Builder ratingBuilder = new RatingDialog.Builder();
                ratingBuilder.setFeedbackMail(emailFeedback, subjectFeedback, textFeedback);
                ratingBuilder.setRatingListener(this);
                ratingBuilder.setTitle(getString(R.string.string_rating_dialog_first_title));
                ratingBuilder.setBody(getString(R.string.string_rating_dialog_first_message));
                ratingBuilder.setOkButton(getString(R.string.string_rating_dialog_first_button_rate).toUpperCase(), null);
                ratingBuilder.setCancelButton(getString(R.string.string_rating_dialog_first_thanks).toUpperCase(), null);
                ratingBuilder.setCancelable(true);
                feedbackDialog = (RatingDialog) ratingBuilder.build();
                try {
                    feedbackDialog.show(fragmentManager, "rating-dialog", this);
                    ratingShown = true;
                } catch (Exception ex) {
                    org.fenvavia.ngn.utils.NgnLogger.logException(TAG, ex);
                }
            }
        }

    }

    @Override
    public boolean isMailboxFull() {
        return mailboxFull;
    }

    public void checkNewProvisioning() {
        // Acts once per intent, since the NewProvisioning extra is removed after use. On API level
        // 23 the restore is left to onResume; on other levels it runs now.
        if (getIntent().getBooleanExtra("NewProvisioning", false)) {
            if (Build.VERSION.SDK_INT == 23) {
                newProvisioning = true;
            } else {
                restoreFilterBackup();
            }
            getIntent().removeExtra("NewProvisioning");
        }
    }

    @Override
    public int getNewMessageCount() {
        return newMessageCount;
    }


    void requestStoragePermission(Intent intent) {
        // With the storage permission the import runs at once. Otherwise the request uses code 5,
        // and onRequestPermissionsResult imports from getIntent() when granted, so the intent must
        // still be the activity's current one then.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            importFilters(intent);
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        }
    }

    /**
     * Show the badge icon
     */
    public void setBadgeVisible(boolean show) {
        // Once the blocking service has expired, the badge visibility is left untouched.
        if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
            if (show) {
                stopDisturbBadge.setVisibility(View.VISIBLE);
            } else {
                stopDisturbBadge.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Adds the shared filters, asking first when a number is already in the opposite list.
     *
     * @param filterList
     */
    void handleFilterConflicts(final ArrayList<Filter> filterList) {
        // The list type comes from the first filter, so filterList must not be empty and is taken
        // to hold a single kind. A white-list import conflicts with a number already in the black
        // list, and a black-list import with one already in the white list. The first conflict
        // shows one dialog for the whole list and stops the scan; with no conflict the list is
        // added directly.
        boolean conflictPresent = false;
        CallBlockingManager.ListType listType = null;
        if (filterList.get(0) instanceof BlackListFilter) {
            listType = CallBlockingManager.ListType.BLACK_LIST;
        } else if (filterList.get(0) instanceof WhiteListFilter) {
            listType = CallBlockingManager.ListType.WHITE_LIST;
        }
        for (Filter filter : filterList) {
            if (CallBlockingManager.ListType.WHITE_LIST == listType && CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).hasFilter(filter.getNumber(), CallBlockingManager.ListType.BLACK_LIST)
                    || CallBlockingManager.ListType.BLACK_LIST == listType && CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).hasFilter(filter.getNumber(), CallBlockingManager.ListType.WHITE_LIST)) {
                conflictPresent = true;
                showConflictDialog(listType, filterList);
                break;
            }
        }
        if (!conflictPresent) {
            addImportedFilters(filterList);
        }
    }


    public void setActiveTab(int type) {
        this.newMessageCount = type;
    }


    private void updateDrawerMenu(boolean withHeaderReLoad) {
        // When phoneNumberView is selected, the regular menu is inflated, with a warning variant
        // picked from wifiState if the band info preference is on; withHeaderReLoad is ignored in
        // this case. Otherwise, and only when withHeaderReLoad is true, the menu becomes the
        // account list with an add entry. The arrow drawable beside the number flips between the
        // two views.
        if (phoneNumberView.isSelected()) {
            navigationView.getMenu().clear();
            if (AppPreferences.ShowWifiFreqInfo.getShowWifiFreqInfo()) {
                switch (wifiState) {
                    case NONE:
                        navigationView.inflateMenu(R.menu.activity_menu_drawer);
                        break;
                    case RED:
                        navigationView.inflateMenu(R.menu.activity_menu_drawer_avviso_5);

                        // The warning item's title is recoloured with a span over its whole text.
                        MenuItem avvisoItem = navigationView.getMenu().findItem(R.id.nav_avviso);
                        SpannableString s = new SpannableString(avvisoItem.getTitle());
                        s.setSpan(new TextAppearanceSpan(this, R.style.menu_item_red), 0, s.length(), 0);
                        avvisoItem.setTitle(s);
                        break;
                    case ORANGE:
                        navigationView.inflateMenu(R.menu.activity_menu_drawer_avviso_24);
                        MenuItem avvisoItem2 = navigationView.getMenu().findItem(R.id.nav_avviso_24);
                        SpannableString s2 = new SpannableString(avvisoItem2.getTitle());
                        s2.setSpan(new TextAppearanceSpan(this, R.style.menu_item_orange), 0, s2.length(), 0);
                        avvisoItem2.setTitle(s2);
                        break;

                }
            } else {
                navigationView.inflateMenu(R.menu.activity_menu_drawer);
            }
            phoneNumberView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(MainActivity.this, R.drawable.triangolino), null);
        } else if (withHeaderReLoad) {
            navigationView.getMenu().clear();
            OmnitureTracker.track("TdC:Gestione numeri", "Gestione numeri");

            navigationView.getMenu().addSubMenu(R.string.numbers_management);
            // The submenu just added is item 0, because the menu was cleared first.
            SubMenu menu = navigationView.getMenu().getItem(0).getSubMenu();
            int i = 0;
            // One entry per account, in list order; its "item_id" extra is the account's index i
            // in that list.
            while (i < AccountManager2.getInstance().getAccounts().size()) {
                final AccountManagerService.AccountInfo accountInfo = (AccountManagerService.AccountInfo) AccountManager2.getInstance().getAccounts().get(i);
                final Intent numberDetailsIntent = new Intent(org.fenvavia.ngn.a_2.d(), NumberDetailActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putInt("item_id", i);
                numberDetailsIntent.putExtras(bundle);

                String deviceName = "";

                // The label is the account name, else the CLI, else an empty string; only the
                // first "+39" is removed, so "+390612345" shows as "0612345".
                if (accountInfo.name != null && !accountInfo.name.isEmpty()) {
                    deviceName = accountInfo.name;
                } else if (accountInfo.cli != null && !accountInfo.cli.isEmpty()) {
                    deviceName = accountInfo.cli;
                }
                MenuItem item = menu.add(deviceName.replaceFirst("\\+39", "")).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        startActivity(numberDetailsIntent);
                        // Returning false leaves the click unconsumed, so the menu's normal item
                        // handling still runs after the detail screen starts.
                        return false;
                    }
                });
                // The account whose CLI matches the current one gets the select icon; the others
                // get none.
                if (AccountManager2.getInstance() != null && AccountManager2.getInstance().getCli() != null &&
                        AccountManager2.getInstance().getCli().equals(accountInfo.cli)) {
                    item.setIcon(R.drawable.ic_nav_select);
                } else {
                    item.setIcon(null);
                }
                i++;
            }
            // The add entry goes at the end, outside the submenu, and AccessMenuListener handles
            // it.
            navigationView.getMenu().add(R.string.numbers_add).setOnMenuItemClickListener(new AccessMenuListener(this))
                    .setIcon(R.drawable.ic_nav_add);
            phoneNumberView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(MainActivity.this, R.drawable.triangolino_reverse), null);
        }
    }


    public void startCallScreen(String calledPhoneNumber, String cli, String phoneNumber) {

        // isInternal depends on the third argument. The first two reach openCallScreen in swapped
        // order: cli becomes the "id" extra and calledPhoneNumber the "desc" extra.
        if (PhoneNumbers.isInternal(phoneNumber)) {
            // Call to intern
            openCallScreen(cli, calledPhoneNumber, true);
        } else {
            openCallScreen(cli, calledPhoneNumber, false);
        }
    }

    public void updateHeader(boolean hiddenNumber, boolean isCliPrivate) {
        // getAccountInfo(null) gives the current account; without one nothing changes.
        AccountManagerService.AccountInfo account = AccountManager2.getInstance().getAccountInfo(null);
        if (account != null) {
            String deviceName = account.name;
            String cli = account.cli;
            // A null name falls back to the CLI, then to an empty string; an empty name sends the
            // code to the CLI branch below.
            if (deviceName == null) {
                if (cli != null) {
                    deviceName = cli;
                } else {
                    deviceName = "";
                }
            }
            // The font is loaded from assets on every call and applied to the toolbar subtitle
            // view.
            Typeface CellPhone = Typeface.createFromAsset(getAssets(), "fonts/telefonofisso.ttf");

            // glyphs of the phone icon font: line on / line off
            String icon;
            // toolbar.getChildAt(2) is cast to TextView and treated as the subtitle; its colour
            // follows whether the CLI is private.
            if (isCliPrivate) {
                icon = "\u0265 ";
                ((TextView) toolbar.getChildAt(2)).setTextColor(ContextCompat.getColor(this, android.R.color.white));
            } else {
                icon = "\u0264 ";
                ((TextView) toolbar.getChildAt(2)).setTextColor(ContextCompat.getColor(this, R.color.number_turn_off_toolbar_subtitle));
            }
            ((TextView) toolbar.getChildAt(2)).setTypeface(CellPhone);
            ((TextView) toolbar.getChildAt(2)).setIncludeFontPadding(false);

            if (deviceName != null && !deviceName.equals("")) {
                if (hiddenNumber) {
                    getSupportActionBar().setSubtitle(deviceName.replaceAll(".", "\u2022"));
                    getSupportActionBar().setSubtitle(icon + deviceName.replaceAll(".", "\u2022"));
                    phoneNumberView.setText(deviceName.replaceAll(".", "\u2022"));
                } else {
                    // Visible mode drops only the first "+39": "+390612345" becomes "0612345".
                    getSupportActionBar().setSubtitle(deviceName.replaceFirst("\\+39", ""));
                    getSupportActionBar().setSubtitle(icon + deviceName.replaceFirst("\\+39", ""));
                    phoneNumberView.setText(deviceName.replaceFirst("\\+39", ""));
                }
            } else {
                if (hiddenNumber) {
                    getSupportActionBar().setSubtitle(cli.replaceAll(".", "\u2022"));
                    getSupportActionBar().setSubtitle(icon + cli.replaceAll(".", "\u2022"));
                    phoneNumberView.setText(cli.replaceAll(".", "\u2022"));
                } else {
                    getSupportActionBar().setSubtitle(cli.replaceFirst("\\+39", ""));
                    getSupportActionBar().setSubtitle(icon + cli.replaceFirst("\\+39", ""));
                    phoneNumberView.setText(cli.replaceFirst("\\+39", ""));
                }
            }
            // ToolbarTextAccessor looks up the toolbar text view; clicks on it go to
            // ToolbarSubtitleClickListener.
            TextView textView = ToolbarTextAccessor.getTextView(toolbar);
            if (textView != null) {
                textView.setOnClickListener(new ToolbarSubtitleClickListener(this));
            }
        }
    }

    private void importFilters(Intent data) {
        JSONObject newFilters;
        // Imports only when the intent carries data: the JSON read from it goes to restoreBackup
        // for the current tgu and CLI, and the status becomes a snackbar.
        if (data.getData() != null) {
            newFilters = parseJsonFromUri(data.getData());
            CallBlockingStatus.CallersBlockingStatusCodes status = CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).restoreBackup(AccountManager2.getInstance().getTgu(),
                    AccountManager2.getInstance().getCli(), newFilters);
            showImportResult(status);
        }
        // The data is cleared in every case, so handleIncomingIntent does not offer the same file
        // again.
        data.setData(null);
    }

    /**
     * Registered in onResume for "StatusChangeNotification" broadcasts; it updates the drawer icon
     * and wifiState from the status in the StatusChangeNotificationContent extra.
     */
    public class WifiInfoLabelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean updateDrawer = false;
            if ("StatusChangeNotification".equals(intent.getAction())) {
                // With the band info preference on, a wifi connection while REGISTERED or a
                // successful registration re-checks the band: 2.4 GHz gives the red alert,
                // anything else clears it. Reaching PROVISIONED clears it too, and other status
                // changes keep the current icon.
                if (AppPreferences.ShowWifiFreqInfo.getShowWifiFreqInfo()) {
                    StatusChangeNotification statusChange = intent.getParcelableExtra("StatusChangeNotificationContent");
                    if ((statusChange.getType() == AccountMessage.MessageType.wifiConnected &&
                            statusChange.getCurrentState() == ConnectionStateMachine.MachineState.REGISTERED) ||
                            statusChange.getType() == AccountMessage.MessageType.registrationSucceeded) {
                        // Update icon
                        updateDrawer = true;
                        if (WifiBandManager.getInstance().isConnectedTo24Ghz()) {
                            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger_alert5);
                            wifiState = WifiState.RED;
                        } else {
                            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger);
                            wifiState = WifiState.NONE;
                        }
                    } else if (statusChange.getCurrentState() == ConnectionStateMachine.MachineState.PROVISIONED) {
                        updateDrawer = true;
                        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger);
                        wifiState = WifiState.NONE;
                    }
                } else {
                    // With the preference off the icon is reset, but updateDrawer stays false, so
                    // the account list is not rebuilt.
                    drawerToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger);
                    wifiState = WifiState.NONE;
                }
            }
            // Runs for every broadcast: the regular menu is rebuilt whenever the header is
            // selected, whatever updateDrawer holds.
            updateDrawerMenu(updateDrawer);
        }
    }


    /**
     * Posts MissedCallNotifier for the caller after the given delay; without a handler nothing is
     * posted.
     */
    static public void notifyMissedCallDelayed(final String pCallerNumber, final long pDelayMillis) {
        if (mainHandler != null) {
            mainHandler.postDelayed(new MissedCallNotifier(pCallerNumber), pDelayMillis);
        }
    }


    /**
     * Posts RegistrationRefresher after the given delay; onCreate uses 2000 ms.
     */
    static public void postDelayedCheck(final long pDelayMillis) {
        if (mainHandler != null) {
            mainHandler.postDelayed(new RegistrationRefresher(), pDelayMillis);
        }
    }

    /**
     * Used only by CREATOR; the parcel is ignored.
     */
    public MainActivity(Parcel parcel) {
        this();
    }

    /**
     * Drawer items open the settings, line administration, diagnostics, guide, help, terms and
     * privacy screens. Each starts through org.fenvavia.ngn.a_2.d() with NEW_TASK and SINGLE_TOP,
     * and most are tracked first. The warning item opens a document with AppUtils.openPdf, and
     * exit clears the mailbox session before exitApp. Any other id only closes the drawer, and the
     * method returns true in every case.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.nav_avviso) {
            AppUtils.openPdf("http://links.example/telefono-rete-wifi", MainActivity.this);
        } else if (id == (R.id.nav_impostazioni)) {
            OmnitureTracker.track("TdC:Preferenze", "Altro");
            Intent settings_intent = new Intent(this, ViewSettings.class);
            settings_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            org.fenvavia.ngn.a_2.d().startActivity(settings_intent);
        } else if (id == (R.id.nav_amministrazione)) {
            OmnitureTracker.track("TdC:Altro:Amministrazione linea", "Altro");
            Intent settings_intent = new Intent(this, ViewAdmin.class);
            settings_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            org.fenvavia.ngn.a_2.d().startActivity(settings_intent);
        } else if (id == (R.id.nav_autodiagnostica)) {
            OmnitureTracker.track("TdC:Autodiagnostica", "Altro");
            Intent settings_intent = new Intent(this, ViewDiagnostics.class);
            settings_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            org.fenvavia.ngn.a_2.d().startActivity(settings_intent);
        } else if (id == (R.id.nav_guida)) {
            // User guide (Info)
            OmnitureTracker.track("TdC:Informazioni:Istruzioni d'uso", "Altro");
            Intent userGuide = new Intent(this, ViewGuide.class);
            userGuide.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            org.fenvavia.ngn.a_2.d().startActivity(userGuide);
        } else if (id == (R.id.nav_domande_frequenti)) {
            OmnitureTracker.track("TdC:Informazioni:Assistenza", "Altro");
            Intent assistInfo = new Intent(this, ViewAssistInfo.class);
            assistInfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            org.fenvavia.ngn.a_2.d().startActivity(assistInfo);
        } else if (id == (R.id.nav_termini_condizioni)) {
            Intent privacy = new Intent(this, ViewCondServizio.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean(originKey, true);
            privacy.putExtras(bundle);
            privacy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            org.fenvavia.ngn.a_2.d().startActivity(privacy);
        } else if (id == (R.id.nav_informativa_privacy)) {
            Intent privacy = new Intent(this, ViewInformativaPrivacy.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean(originKey, true);
            privacy.putExtras(bundle);
            privacy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            org.fenvavia.ngn.a_2.d().startActivity(privacy);
        } else if (id == (R.id.nav_esci)) {
            OmnitureTracker.track("TdC:Altro:Esci", "Altro");
            // The mailbox session is cleared before the service shutdown starts.
            EmboxManager.getInstance().clearSession();
            exitApp();
        }


        drawerLayout.closeDrawer(Gravity.START);

        return true;
    }

    @Override
    public void onContactSelected(long id, String lookupKey, String favourite) {
        // The keyboard is hidden before the contact detail screen opens with the id, favourite
        // flag and lookup key extras.
        AppUtils.hideKeyboard(getWindow().getDecorView().getRootView());
        Intent contactDetail = new Intent(this, ContactDetailActivity.class);
        contactDetail.putExtra("EXTRA_CONTACT_ID", id);
        contactDetail.putExtra("EXTRA_CONTACT_IS_FAVOURITE", favourite);
        contactDetail.putExtra("EXTRA_CONTACT_LOOKUP_KEY", lookupKey);
        startActivity(contactDetail);
    }


    /**
     * Adds a fragment to the content frame and puts the transaction on the back stack
     *
     * @param fragment
     * @param addToBackStack
     * @param viewId
     * @param title
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, int viewId, String title, String value) {
        // Adds the fragment over the current content and records the transaction on the back
        // stack, so onBackPressed pops it before it touches the tab history.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.add(R.id.fl_content_frame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * The contacts list was shown or hidden, so the toolbar actions (search) are rebuilt.
     */
    @Override
    public void onContactListChanged() {
        invalidateOptionsMenu();
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    private void handleAction(String action, Bundle extras) {
        // There are two paths. Without extras, a call, privileged call or dial intent with data,
        // or a view intent whose data starts with "tel:", provides a number to dial. With extras,
        // the action string selects filter-sharing import or blocking-service expiry, and any
        // other string falls through to the integer "action" code.
        if (extras == null) {
            phoneNumberToCall = "";
            // The number comes from getIntent(), not from the parameters, so callers must set the
            // intent before calling.
            String phoneNumber = getIntent().getDataString();
            if (phoneNumber != null && ("android.intent.action.CALL_PRIVILEGED".equals(action) || "android.intent.action.CALL".equals(action) ||
                    "android.intent.action.DIAL".equals(action) || "android.intent.action.VIEW".equals(action) && !TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("tel:"))) {
                org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Chiamata da applicazione nativa!");

                // Example: "tel:%2B3906%20123456" loses "tel:" and the encoded spaces to give
                // "%2B3906123456", and the encoded plus then becomes "+3906123456".
                phoneNumberToCall = phoneNumber.replaceAll("tel:", "").replaceAll("%20", "");
                phoneNumberToCall = phoneNumberToCall.replaceAll("%2B", "+");
            }
            // Nothing happens unless a number was found and the app is provisioned. When calling
            // is possible and the network state is REGISTERED, the number goes to
            // AppUtils.checkCallAllowed. When this app is the preferred dialer and was not started
            // locally, a dialog says the call is not possible. The third case, a local start while
            // not registered, only logs.
            if (phoneNumberToCall.length() > 0 && appProvisioned) {
                org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "mContactPhoneNumberToCall.length() > 0");
                if (CallHelper.canCall() &&
                        AccountManager2.getInstance().getNetworkState().getState() == ConnectionStateMachine.MachineState.REGISTERED.ordinal()) {
                    org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Inoltro direttamente la chiamata");
                    AppUtils.checkCallAllowed(phoneNumberToCall);
                } else if (isDefaultDialerSet() && !localStart) {
                    org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Messaggio di errore: invita a resettare il predefinito");
                    AppUtils.showCallNotPossibleDialog(this);
                } else if (CallHelper.canCall() && localStart && AccountManager2.getInstance().getNetworkState().getState() != ConnectionStateMachine.MachineState.REGISTERED.ordinal()) {
                    org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Mostra numero senza chiamare");
                }
            }
        } else {
            String actionString = action;
            if ("CALLERS_BLOCKING_FILTER_LIST_SHARING_RECEIVED_EVENT".equals(actionString)) {
                final SharingFiltersReceivedNotification filterList = extras.getParcelable("CALLERS_BLOCKING_FILTER_LIST_SHARING_RECEIVED_EXTRA");

                // A non-empty message and a parcelled filter list are both needed for the import
                // dialog; otherwise a failure toast is shown.
                if (!TextUtils.isEmpty(extras.getString("importFilterShowMessage", "")) && filterList != null) {
                    if (AppUtils.isSdkAtLeast21()) {
                        sharingMessageDialog = MessageDialogFragment.newInstance(getString(R.string.importa_filtri_dialog_title),
                                extras.getString("importFilterShowMessage", ""), getString(R.string.notification_filters_sharing_import),
                                getString(R.string.notification_filters_sharing_discard));
                        sharingMessageDialog.setCustomListener(new MainActivitySharingFilterDialogListener(this, filterList));
                        sharingMessageDialog.showOrQueue(getSupportFragmentManager(), "", MainActivity.this);
                    } else {
                        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
                        builder.setTitle(getResources().getString(R.string.importa_filtri_dialog_title));
                        builder.setBody(extras.getString("importFilterShowMessage", ""));
                        builder.setOkButton(getString(R.string.notification_filters_sharing_import).toUpperCase(), new MainActivitySharingFilterAcceptListener(this, filterList));
                        builder.setCancelButton(getString(R.string.notification_filters_sharing_discard).toUpperCase(), new MainActivityButtonListener(this));
                        sharingDialog = builder.build();
                        sharingDialog.show(getSupportFragmentManager(), "", MainActivity.this);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.importa_filtri_nok), Toast.LENGTH_SHORT).show();
                }
            } else if ("CALLERS_BLOCKING_SERVICE_EXPIRED_EVENT".equals(actionString)) {
                // The expiry event clears the stop-blocking notification flag and shows the
                // message as a toast when there is one.
                AppPreferences.StopDisturbatoriNotification.setStopDisturbatoriNotification(false);

                String message = extras.getString("CALLERS_BLOCKING_SERVICE_EXPIRED_EXTRA");
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            } else {
                org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, String.format("handleAction(): action: %d", Integer.valueOf(extras.getInt("action", 1))));
                // Handled codes: 2 reopens the call screen for the active session, 7 exits and 8
                // refreshes the header. Other codes, including the default 1, do nothing.
                switch (extras.getInt("action", 1)) {
                    case 2:
                        org.fenvavia.ngn.utils.NgnLogger.logError(TAG, "TabsFragmentActivity.ACTION_SHOW_AVSCREEN");
                        // Without an active session the call notification is cancelled instead.
                        if (AccountManager2.getInstance().getActiveSession() != null) {
                            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "TabsFragmentActivity: entering showing ScreenAV (avSession != null)");

                            String cli = null;
                            final String remoteParty = AccountManager2.getInstance().getActiveSession().e();
                            // remoteParty must have more than four characters, and the first four
                            // are dropped. Example: "xxxx%2321" gives "%2321", which becomes
                            // "#21". A leading '#' or '*' resolves the code through
                            // PhoneNumbers.resolveSipUser; otherwise cli stays null.
                            final String calledPhoneNumber = remoteParty.substring(4, remoteParty.length());
                            final String phoneNumber2 = String.valueOf(AccountManager2.getInstance().getActiveSession().getId());
                            String correctParty = calledPhoneNumber.replace("%23", "#");
                            char firstChar = correctParty.charAt(0);
                            if (firstChar == '#' || firstChar == '*') {
                                cli = PhoneNumbers.resolveSipUser(correctParty);
                            }
                            isScreenLandscape();
                            // Start call screen
                            try {
                                // The arguments are the resolved code or null, the session id as a
                                // string, and the raw remoteParty; any exception while starting
                                // the call screen is logged.
                                startCallScreen(cli, phoneNumber2, remoteParty);
                            } catch (Exception e) {
                                org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
                            }

                            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "TabsFragmentActivity: exiting showing ScreenAV (avSession != null)");
                        } else {
                            org.fenvavia.ngn.utils.NgnLogger.logError(TAG, "ACTION_SHOW_AVSCREEN in assenza di chiamate attive");
                            NotificationHelper.getInstance(this).cancelCallNotification();
                        }
                        break;

                    case 7:
                        exitApp();
                        break;

                    case 8:
                        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "TabsFragmentActivity handleAction(): intent=ACTION_NOTIFY_HIDDEN_CALL received!!!");
                        try {
                            // Code 8 carries the ReservedCall flag. The colour and icon depend
                            // only on isCliPrivate, and the flag decides whether updateHeader
                            // masks the number.
                            boolean isHiddenNumber = extras.getBoolean("ReservedCall");
                            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "TabsFragmentActivity handleAction(): ACTION_NOTIFY_HIDDEN_CALL value=" + isHiddenNumber);

                            boolean isCliPrivate = engine.i().h();
                            if (isHiddenNumber) {
                                if (isCliPrivate) {
                                    phoneNumberView.setTextColor(getResources().getColor(android.R.color.white));
                                    phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nav_fisso_on));
                                } else {
                                    phoneNumberView.setTextColor(getResources().getColor(R.color.number_turn_off));
                                    phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nav_fisso_off));
                                }
                            } else {
                                if (isCliPrivate) {
                                    phoneNumberView.setTextColor(getResources().getColor(android.R.color.white));
                                    phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nav_fisso_on));
                                } else {
                                    phoneNumberView.setTextColor(getResources().getColor(R.color.number_turn_off));
                                    phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nav_fisso_off));
                                }
                            }
                            updateHeader(isHiddenNumber, isCliPrivate);
                        } catch (IllegalStateException e) {
                            org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
                        }
                        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "MainActivity handleAction");
                        // The intent is then replaced by a fresh one with action 1, so later reads
                        // of the intent see neither code 8 nor ReservedCall.
                        final Intent newIntent = new Intent(org.fenvavia.ngn.a_2.d(), MainActivity.class);
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_DEBUG_LOG_RESOLUTION);
                        newIntent.putExtra("action", 1);
                        newIntent.removeExtra("ReservedCall");
                        setIntent(newIntent);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public void openCallScreen(String remoteParty, String calledPhoneNumber, boolean isIntern) {
        // Starts ViewCall through org.fenvavia.ngn.a_2.d() with NEW_TASK and SINGLE_TOP. It passes
        // remoteParty as "id" and the internal flag, and adds "desc" only when calledPhoneNumber
        // is not null.
        final Intent CallScreenIntent = new Intent(org.fenvavia.ngn.a_2.d(), ViewCall.class);
        CallScreenIntent.putExtra("id", remoteParty);
        CallScreenIntent.putExtra("isInternal", isIntern);
        if (calledPhoneNumber != null) {
            CallScreenIntent.putExtra("desc", calledPhoneNumber);
        }
        CallScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        org.fenvavia.ngn.a_2.d().startActivity(CallScreenIntent);
    }

    public void setMailboxFull(boolean mailboxHasMessages) {
        this.mailboxFull = mailboxHasMessages;
    }

    @Override
    public void onRatingAction(RatingAction action, float rating) {
        // Any rating action resets the call counter and allows the prompt again. Only a low rating
        // with feedback opens a mail composer, with the template's cli, device, OS, API level and
        // rating placeholders filled; nothing opens when no app handles the intent.
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Rate Me action: " + action + " (rating: " + rating + ")");
        ratingCallCount = 0;
        ratingShown = false;
        if (action == RatingAction.LOW_RATING_GAVE_FEEDBACK) {
            String subject = ApplicationConfiguration.Preferences.FeedbackMail.getSubject();
            String feedbackText = ApplicationConfiguration.Preferences.FeedbackMail.getText().replace("##cli##", AccountManager2.getInstance().getCli().replace("+39", ""))
                    .replace("##buildModel##", Build.MODEL).replace("##osVersion##", Build.VERSION.RELEASE).replace("##apiLevel##", String.valueOf(Build.VERSION.SDK_INT)).replace("##rating##", String.valueOf(rating));
            try {
                Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps.
                feedbackIntent.setData(Uri.parse("mailto:"));
                // Fill in the recipient field
                feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ApplicationConfiguration.Preferences.FeedbackMail.getEmail()});
                feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                feedbackIntent.putExtra(Intent.EXTRA_TEXT, feedbackText);
                if (feedbackIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(feedbackIntent);
                }
            } catch (Exception ex) {
                org.fenvavia.ngn.utils.NgnLogger.logException(TAG, ex);
            }
        }
    }

    /**
     * Updates the missed calls badge of the calls tab
     */

    public synchronized void updateBadge(int type, int missedCallsCount, boolean hasFilter) {

        // Only type 0 changes anything: the calls badge text shows missedCallsCount and is visible
        // only above 0, so 3 shows "3" and 0 hides it. The method is synchronized on the activity,
        // so concurrent updates do not interleave.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        TextView callsIcon = bottomNavigationMenuView.getChildAt(0).findViewById(R.id.badge_text);

        if (type == 0) {
            callsIcon.setTypeface(null, Typeface.NORMAL);
            callsIcon.setText(String.valueOf(missedCallsCount));
            if (missedCallsCount > 0) {
                callsIcon.setVisibility(View.VISIBLE);
            } else {
                callsIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showConflictDialog(CallBlockingManager.ListType listType, final ArrayList<Filter> list) {
        String titleLabel = "";
        String bodyLabel = "";
        // A white-list import asks whether to move numbers out of the black list, and a black-list
        // import the reverse; any other type leaves both labels empty.
        if (CallBlockingManager.ListType.WHITE_LIST == listType) {
            titleLabel = getString(R.string.presente_in_blacklist);
            bodyLabel = getString(R.string.desideri_spostare_numero_whitelist);
        } else if (CallBlockingManager.ListType.BLACK_LIST == listType) {
            titleLabel = getString(R.string.presente_in_whitelist);
            bodyLabel = getString(R.string.desideri_spostare_numero_blacklist);
        }

        // The confirming listener receives the list to add; older levels use a
        // CustomDialogFragment with separate OK and cancel listeners.
        if (AppUtils.isSdkAtLeast21()) {
            conflictMessageDialog = MessageDialogFragment.newInstance(titleLabel, bodyLabel, getString(android.R.string.ok), getString(R.string.label_btn_cancel));
            conflictMessageDialog.setCustomListener(new MainActivityListConfirmListener(this, list));
            conflictMessageDialog.showOrQueue(getSupportFragmentManager(), "", MainActivity.this);
        } else {
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
            builder.setTitle(titleLabel);
            builder.setBody(bodyLabel);
            builder.setOkButton(getString(android.R.string.ok).toUpperCase(), new MainActivityListImportClickListener(this, list));
            builder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(), new MainActivityRefreshClickListener(this));
            conflictDialog = builder.build();
            conflictDialog.show(getSupportFragmentManager(), "", MainActivity.this);
        }
    }

    /**
     * Adds the imported filters to the caller blocking lists
     *
     * @param list ArrayList of filters to add
     */
    void addImportedFilters(ArrayList<Filter> list) {
        // An empty list or an error status from addFilters shows the failure snackbar; the import
        // is tracked either way.
        if (list.isEmpty() || CallersBlockingManager2.getInstance(this).addFilters(list).isError()) {
            AppUtils.showSnackbar(contentFrame, getString(R.string.importa_filtri_nok));
        } else {
            AppUtils.showSnackbar(contentFrame, getString(R.string.importa_filtri_ok));
        }
        OmnitureTracker.track("TdC:Stop Disturbatori:Aggiunta filtro", "Stop Disturbatori", "Condivisione (Push)");
    }

    /**
     * Reads the whole stream into a string, appending "\n" after each line, and parses it as one
     * JSON object. Returns null, with the error logged, when the scheme is neither content nor
     * file, when the resolver gives no stream, or when reading or parsing fails.
     */
    private JSONObject parseJsonFromUri(Uri uri) {
        JSONObject newFilters = null;
        String uriScheme = uri.getScheme();
        if ("content".equals(uriScheme) || "file".equals(uriScheme)) {
            try {
                InputStream inputStream = org.fenvavia.ngn.a_2.d().getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    return null;
                }
                StringBuffer stringBuffer = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                if (inputStream != null) {
                    while ((inputLine = reader.readLine()) != null) {
                        stringBuffer.append(inputLine + "\n");
                    }
                }
                inputStream.close();
                newFilters = new JSONObject(stringBuffer.toString());
            } catch (IOException e2) {
                org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e2);
                return null;
            } catch (JSONException e3) {
                org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e3);
                return null;
            }
            return newFilters;
        } else { // Neither "content" nor "file" scheme (e.g. http scheme)
            return null;
        }
    }

    void showImportResult(CallBlockingStatus.CallersBlockingStatusCodes status) {
        // Maps the restore status to the success or failure snackbar on contentFrame.
        if (status.isError()) {
            AppUtils.showSnackbar(contentFrame, getString(R.string.importa_filtri_nok));
        } else {
            AppUtils.showSnackbar(contentFrame, getString(R.string.importa_filtri_ok));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the parcel constructor that reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Handle Wifi band alert updates in menu
     */
    public enum WifiState {
        /**
         * NONE is the plain drawer icon. RED is the 2.4 GHz alert (alert5 icon, red warning item).
         * ORANGE is the alert used without 5 GHz support (alert6 icon, orange item).
         */
        NONE, RED, ORANGE;
    }

    /**
     * A LinkedList whose add keeps one element per runtime class and at most maxSize elements,
     * dropping from the head. Example with a limit of 3: adding Recenti, Contacts, then Recenti
     * again gives [Contacts, Recenti]. Only add(E) is overridden, so other insertion methods skip
     * both rules.
     */
    public class LimitedUniqueQueue<E> extends LinkedList<E> {

        private int maxSize;

        public LimitedUniqueQueue(int size) {
            maxSize = size;
        }

        @Override
        public boolean add(E object) {
            // keep a single element per class, the newest one at the tail
            for (int i = 0; i < super.size(); i++) {
                // Classes are compared exactly, so a subclass counts as a separate entry; a null
                // object throws here once the list is not empty.
                if (super.get(i).getClass() == object.getClass()) {
                    super.remove(i);
                    break;
                }
            }
            boolean result = super.add(object);
            // remove() takes the head, which is the oldest entry, until the size is back within
            // maxSize.
            while (result && size() > maxSize) {
                super.remove();
            }
            return result;
        }
    }
}
