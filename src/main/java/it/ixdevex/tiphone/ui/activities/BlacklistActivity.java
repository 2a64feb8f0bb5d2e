package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.adapters.BlacklistAdapter;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.ui.views.SwipeActionCallback;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.ArrayList;

/**
 * Lists the black-list filters, the "block for everyone" ones first and the "block for me" ones
 * after a separator, and lets the user delete or share the selected ones. Built like
 * WhitelistActivity.
 */
public class BlacklistActivity extends BaseActivity2 {
    private static final String TAG = BlacklistActivity.class.getCanonicalName();

    ArrayList<BlackListFilter> blackListFilters = new ArrayList<>();
    /**
     * Index of the separator between the two groups, set by BlacklistLoadTask.
     */
    int selectedPosition;
    /**
     * Text of the call-center row; empty hides the row.
     */
    String filterText = "";
    /**
     * True while the FAB menu is open; the main FAB then adds a filter instead of opening it.
     */
    boolean addMode = false;

    CustomDialogFragment deleteDialogFragment;
    CustomDialogFragment shareDialogFragment;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private BlacklistAdapter adapter;
    private Handler handler;
    private FloatingActionButton addFab;
    private FloatingActionButton secondFab;
    private TextView fabLabel;
    private LinearLayout miniFabLayout;
    private View backgroundLayout;
    private BroadcastReceiver sharedFiltersReceiver;

    public enum MenuStates {
        NONE, DELETE, DELETE_SHARE
    }

    public BlacklistActivity() {
        NgnLogger.logDebug(TAG, "BlacklistActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        handler = new Handler(Looper.getMainLooper());

        addFab = (FloatingActionButton) findViewById(R.id.fab_add_blacklist);
        secondFab = (FloatingActionButton) findViewById(R.id.fabSecond);
        miniFabLayout = (LinearLayout) findViewById(R.id.fabLayoutMini);
        backgroundLayout = findViewById(R.id.fabBGLayout);
        fabLabel = (TextView) findViewById(R.id.tv_fab_main);

        addFab.setOnClickListener(new BlacklistAddClickListener(this));
        secondFab.setOnClickListener(new BlacklistAddContactsClickListener(this));
        backgroundLayout.setOnClickListener(new BlacklistRefreshClickListener2(this));

        recyclerView = (RecyclerView) findViewById(R.id.rv_blacklist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        sharedFiltersReceiver = new FiltersImportedReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(sharedFiltersReceiver,
                new IntentFilter("SHARED_FILTERS_IMPORTED_SUCCESS_EVENT"));
        // Posted rather than run inline, so the refresh happens after onResume returns.
        handler.post(new BlacklistRefreshTask(this));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sharedFiltersReceiver);
        super.onPause();
    }

    /**
     * The call-center row is shown only while the call-center prefix filter is in the black list.
     */
    final void buildFilterText() {
        filterText = "";
        for (BlackListFilter filter : CallersBlockingManager2.getInstance(a_2.d()).getBlackList()) {
            if (CallersBlockingManager2.isCallCenterPrefixFilter(filter.getNumber())) {
                filterText = getString(R.string.categoria_prefissi_noti);
            }
        }
    }

    /**
     * Reads the filters and rebuilds the rows on a new thread; BlacklistLoadTask then shows them on
     * the UI thread.
     */
    final void loadFilters() {
        ArrayList<BlackListFilter> filters = new ArrayList<>();
        for (BlackListFilter filter : CallersBlockingManager2.getInstance(a_2.d()).getBlackList()) {
            if (!CallersBlockingManager2.isCallCenterPrefixFilter(filter.getNumber())) {
                filters.add(filter);
            }
        }
        blackListFilters = filters;
        new Thread(new BlacklistLoadTask(this)).start();
    }

    /**
     * Touches views, so it must run on the UI thread. The first call creates the adapter and its
     * drag helper; later calls reuse the adapter with the new rows.
     */
    final void showList() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new BlacklistAdapter(this, blackListFilters, selectedPosition, filterText);
            ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeActionCallback(adapter));
            adapter.setItemTouchHelper(touchHelper);
            recyclerView.setAdapter(adapter);
            touchHelper.attachToRecyclerView(recyclerView);
        } else {
            adapter.setPrefixes(filterText);
            adapter.setFilters(blackListFilters, selectedPosition);
            recyclerView.swapAdapter(adapter, true);
        }
    }

    final void showFabMenu() {
        addMode = true;
        miniFabLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        fabLabel.setVisibility(View.VISIBLE);
        miniFabLayout.animate().translationY(-getResources().getDimension(R.dimen.fab_translation_size_55));
        addFab.setImageResource(R.drawable.ic_fab_contact_add);
        addFab.hide();
        addFab.show();
    }

    final void hideFabMenu() {
        addMode = false;
        backgroundLayout.setVisibility(View.GONE);
        fabLabel.setVisibility(View.GONE);
        miniFabLayout.animate().translationY(0);
        miniFabLayout.setVisibility(View.GONE);
        addFab.setImageResource(R.drawable.ic_plus);
        addFab.hide();
        addFab.show();
    }

    /**
     * Removes the selected filters, then reloads the list.
     */
    final void removeFilters() {
        CallersBlockingManager2.getInstance(a_2.d()).removeFiltersById(adapter.getSelectedIds());
        buildFilterText();
        loadFilters();
    }

    /**
     * Sends the selected filters to the other devices and clears the toolbar actions.
     */
    final void shareFilters() {
        CallersBlockingManager2.getInstance(a_2.d()).updateBlackList(adapter.getSelectedFilters());
        adapter.initSelections();
        recyclerView.swapAdapter(adapter, true);
        updateMenu(MenuStates.NONE);
    }

    private void confirmDelete() {
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setTitle(getString(R.string.rimuovi_da_blacklist));
        builder.setBody(getString(R.string.desideri_salvare_modifiche));
        builder.setOkButton(getString(android.R.string.ok).toUpperCase(), new BlacklistSaveClickListener(this));
        builder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(), new DeleteDialogDismissListener(this));
        deleteDialogFragment = builder.build();
        deleteDialogFragment.show(getSupportFragmentManager(), "", this);
    }

    private void confirmShare() {
        String message;
        if (adapter.getSelectedFilters().size() > 1)
            message = getString(R.string.desideri_condividere_filtri);
        else message = getString(R.string.desideri_condividere_filtro);
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setTitle(getString(R.string.condividi_a_blacklist));
        builder.setBody(message);
        builder.setOkButton(getString(android.R.string.ok).toUpperCase(), new BlacklistResetClickListener(this));
        builder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(), new BlacklistRefreshClickListener(this));
        shareDialogFragment = builder.build();
        shareDialogFragment.show(getSupportFragmentManager(), "", this);
    }

    @Override
    public void onBackPressed() {
        if (addMode)
            hideFabMenu();
        else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (AppUtils.isSdkAtLeast21()) finishAfterTransition();
                else onBackPressed();
                return true;
            case R.id.action_delete:
                confirmDelete();
                return true;
            case R.id.action_share:
                // Sharing needs at least one other device; with none, an informational alert is
                // shown instead.
                if (BlockListBackup.getFilteredPeers().size() > 0)
                    confirmShare();
                else AppUtils.showAlertDialog(this, getString(R.string.condividi_a_blacklist),
                        getString(R.string.non_presenti_altri_dispositivi),
                        this, null, android.R.string.ok, null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The menu is always cleared first. NONE leaves it empty; DELETE and DELETE_SHARE inflate
     * their actions.
     */
    public void updateMenu(MenuStates state) {
        Menu menu = toolbar.getMenu();
        menu.clear();
        switch (state) {
            case DELETE:
                getMenuInflater().inflate(R.menu.menu_delete, menu);
                break;
            case DELETE_SHARE:
                getMenuInflater().inflate(R.menu.menu_delete_share, menu);
                break;
            case NONE:
                break;
        }
    }

    /**
     * The main-thread handler created in onCreate.
     */
    public Handler getHandler() {
        return handler;
    }

}
