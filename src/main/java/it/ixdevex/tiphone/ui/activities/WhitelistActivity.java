/*
 * Screen that lists whitelist filters, offers adding them through a floating action menu, and
 * deletes or shares them through toolbar actions. loadFilters runs a WhitelistLoader on a new
 * thread, and refreshList shows the filters field, creating the adapter once and reusing it
 * afterwards. Delete and share both ask for confirmation. When AppUtils.isSdkAtLeast21() holds, a
 * MessageDialogFragment is answered in this class's onClick; otherwise a CustomDialogFragment uses
 * dedicated listeners. onResume registers a local receiver for imported shared filters and posts a
 * refresh to the main-thread handler, and onPause unregisters it.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.adapters.WhitelistAdapter;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.ArrayList;

public class WhitelistActivity extends BaseActivity2  implements DialogInterface.OnClickListener {
    private static final String TAG = WhitelistActivity.class.getCanonicalName();

    /**
     * Current filter list passed to the adapter on each refreshList; this class reads it but never
     * assigns it.
     */
    ArrayList<Filter> filters;

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private WhitelistAdapter adapter;

    /**
     * Bound to the main looper in onCreate and exposed through getHandler, so runnables posted to
     * it run on the UI thread.
     */
    private Handler handler;

    FloatingActionButton addFab;
    private FloatingActionButton secondFab;
    private TextView fabLabel;
    LinearLayout miniFabLayout;
    /**
     * True between showFabMenu and hideFabMenu. While it is set, back and the up button close the
     * menu instead of leaving.
     */
    boolean fabMenuOpen = false;
    private View backgroundLayout;

    /**
     * Set only on the SDK-21 path. onClick compares the incoming dialog with each fragment's
     * getDialog() to tell delete answers from share answers.
     */
    private MessageDialogFragment deleteDialog;
    CustomDialogFragment deleteAlert;

    private MessageDialogFragment shareDialog;
    CustomDialogFragment shareAlert;

    /**
     * Passed together with filters and flagState to the adapter on every refreshList; neither
     * value is changed in this class.
     */
    int filterMode;
    private BroadcastReceiver sharedFiltersReceiver;

    boolean flagState = false;

    public WhitelistActivity(){
        NgnLogger.logDebug(TAG,"WhitelistActivity()");
    }

    /**
     * Each call starts a new thread running a WhitelistLoader and returns at once; nothing is
     * redrawn here.
     */
    final void loadFilters(){
        Thread thread = new Thread(new WhitelistLoader(this));
        thread.start();
    }

    /**
     * Touches views, so it must run on the UI thread. The first call creates the adapter and adds
     * WhitelistScrollListener once. Later calls push new data into the same adapter and swap it in
     * with true, which removes and recycles the existing item views.
     */
    final void refreshList(){
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if (adapter == null){
            adapter = new WhitelistAdapter(this,filters,filterMode,flagState);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new WhitelistScrollListener(this));
        }else{
            adapter.setData(filters,filterMode,flagState);
            recyclerView.swapAdapter(adapter, true);
        }
    }

    /**
     * Opens the mini menu. It shows the mini layout, the background and the label, and slides the
     * mini layout up by fab_translation_size_55. It also switches the main icon to the contact-add
     * image, then hides and reshows the main button.
     */
    final void showFabMenu(){
        fabMenuOpen = true;
        miniFabLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        fabLabel.setVisibility(View.VISIBLE);
        miniFabLayout.animate().translationY(-getResources().getDimension(R.dimen.fab_translation_size_55));
        addFab.setImageResource(R.drawable.ic_fab_contact_add);
        addFab.hide();
        addFab.show();
    }

    /**
     * On the SDK-21 path, showOrQueue gets this activity as listener, so the answer arrives in
     * onClick. Otherwise the builder wires WhitelistRefreshClickListener to OK and
     * WhitelistClickListener2 to cancel, with upper-cased labels.
     */
    private void confirmDelete(){
        if (AppUtils.isSdkAtLeast21()){
            deleteDialog = MessageDialogFragment.newInstance(getString(R.string.rimuovi_a_whitelist),getString(R.string.desideri_salvare_modifiche), getString(android.R.string.ok),getString(R.string.label_btn_cancel));
            deleteDialog.showOrQueue(getSupportFragmentManager(),"",this);
        } else {
            CustomDialogFragment.Builder deleteBuilder = new CustomDialogFragment.Builder();
            deleteBuilder.setTitle(getResources().getString(R.string.rimuovi_a_whitelist));
            deleteBuilder.setBody(getResources().getString(R.string.desideri_salvare_modifiche));
            deleteBuilder.setOkButton(getString(android.R.string.ok).toUpperCase(), new WhitelistRefreshClickListener(this));
            deleteBuilder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(), new WhitelistClickListener2(this));
            deleteAlert = deleteBuilder.build();
            deleteAlert.show(getSupportFragmentManager(),"",this);
        }
    }

    /**
     * Reads the adapter, so it assumes refreshList has already created it. For example, a
     * whitelist of 2 entries gets the plural message, while 0 or 1 gets the singular one.
     */
    private void confirmShare(){
        String message;
        if (adapter.getWhiteList().size() > 1)
            message = getString(R.string.desideri_condividere_filtri_non_bloccare);
        else message = getString(R.string.desideri_condividere_filtro_non_bloccare);

        if(AppUtils.isSdkAtLeast21()){
            shareDialog = MessageDialogFragment.newInstance(getString(R.string.condividi_a_whitelist),message, getString(android.R.string.ok),getString(R.string.label_btn_cancel));
            shareDialog.showOrQueue(getSupportFragmentManager(),"",this);
        } else {
            CustomDialogFragment.Builder shareBuilder = new CustomDialogFragment.Builder();
            shareBuilder.setTitle(getResources().getString(R.string.condividi_a_whitelist));
            shareBuilder.setBody(message);

            shareBuilder.setOkButton(getString(android.R.string.ok).toUpperCase(), new WhitelistRefreshListener(this));
            shareBuilder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(), new WhitelistClickListener(this));
            shareAlert = shareBuilder.build();
            shareAlert.show(getSupportFragmentManager(),"",this);
        }
    }

    /**
     * Clears the flag and hides the background and label at once. The mini layout stays visible
     * while it slides back to 0, with FabMenuHideListener attached to that animation. The main
     * icon returns to the plus image.
     */
    final void hideFabMenu(){
        fabMenuOpen = false;
        backgroundLayout.setVisibility(View.GONE);
        fabLabel.setVisibility(View.GONE);
        miniFabLayout.animate().translationY(0).setListener(new FabMenuHideListener(this));
        addFab.setImageResource(R.drawable.ic_plus);
        addFab.hide();
        addFab.show();
    }

    /**
     * Removes the adapter's whitelist ids through CallersBlockingManager2, starts a reload on a
     * new thread, clears the toolbar menu and shows the add button again.
     */
    final void deleteSelected(){
        CallersBlockingManager2 manager = CallersBlockingManager2.getInstance(a_2.d());
        manager.removeFiltersById(adapter.getWhiteListIds());
        loadFilters();
        setMenuState(MenuStates.NONE);
        addFab.show();
    }

    /**
     * Hands the adapter's whitelist to CallersBlockingManager2.updateWhiteList, then redraws from
     * the current filters without reloading and clears the toolbar menu.
     */
    final void shareSelected(){
        CallersBlockingManager2 manager = CallersBlockingManager2.getInstance(a_2.d());
        manager.updateWhiteList(adapter.getWhiteList());
        refreshList();
        recyclerView.swapAdapter(adapter, true);
        setMenuState(MenuStates.NONE);
    }

    @Override
    public void onBackPressed() {
        if (fabMenuOpen)
            hideFabMenu();
        else
            super.onBackPressed();
    }

    /**
     * Handles answers from the SDK-21 message dialogs; a dialog matching neither stored fragment
     * is ignored. Positive runs the action before dismissing, and negative only dismisses.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (deleteDialog != null && dialog.equals(deleteDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                deleteSelected();
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE)
                dialog.dismiss();
        } else if (shareDialog != null && dialog.equals(shareDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                shareSelected();
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE)
                dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitelist);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Created here so that getHandler and onResume's post have a main-thread handler.
        handler = new Handler(Looper.getMainLooper());

        addFab = (FloatingActionButton) findViewById(R.id.fab_add_whitelist);

        secondFab = (FloatingActionButton) findViewById(R.id.fabSecond);
        miniFabLayout = (LinearLayout) findViewById(R.id.fabLayoutMini);
        backgroundLayout = findViewById(R.id.fabBGLayout);
        fabLabel = (TextView) findViewById(R.id.tv_fab_main);

        // The main button, second button and dim background each get their own listener, holding
        // this activity.
        addFab.setOnClickListener(new AddWhitelistFilterListener(this));
        secondFab.setOnClickListener(new AddContactFilterListener(this));
        backgroundLayout.setOnClickListener(new WhitelistNavListener(this));

        recyclerView = (RecyclerView)findViewById(R.id.rv_whitelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Created here but registered only in onResume and unregistered in onPause, so imports are
        // received only while the screen is in the foreground.
        sharedFiltersReceiver = new WhitelistImportReceiver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // When isSdkAtLeast21() holds, up finishes with the activity transition. Otherwise
                // it acts like back and closes an open fab menu first.
                if (AppUtils.isSdkAtLeast21()) finishAfterTransition();
                else onBackPressed();
                return true;
            case R.id.action_delete:
                confirmDelete();
                return true;
            case R.id.action_share:
                // The share confirmation is offered only when BlockListBackup.getFilteredPeers()
                // is non-empty; otherwise an alert with only OK is shown.
                if (BlockListBackup.getFilteredPeers().size()>0)
                    confirmShare();
                else AppUtils.showAlertDialog(this,getString(R.string.condividi_a_whitelist),
                            getString(R.string.non_presenti_altri_dispositivi),
                            this, null, android.R.string.ok,null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The check lets onPause run safely even if onCreate did not create the receiver.
        if (sharedFiltersReceiver!=null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sharedFiltersReceiver);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens only for the SHARED_FILTERS_IMPORTED_SUCCESS_EVENT action, so senders must use
        // exactly this string through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(sharedFiltersReceiver,
                new IntentFilter("SHARED_FILTERS_IMPORTED_SUCCESS_EVENT"));

        // The refresh is posted rather than run inline, so it runs on the main thread after
        // onResume returns.
        handler.post(new WhitelistRefreshRunnable(this));
    }

    //getter
    public Handler getHandler() {
        return handler;
    }

    /**
     * NONE leaves the toolbar menu empty, and DELETE_SHARE inflates the delete and share actions.
     */
    public enum MenuStates{
        NONE , DELETE_SHARE
    }

    /**
     * Always clears the menu first, so repeated calls never duplicate items. The inflated actions
     * are handled in onOptionsItemSelected.
     */
    public void setMenuState(MenuStates state) {
        Menu menu = toolbar.getMenu();
        menu.clear();
        switch (state){
            case DELETE_SHARE:
                getMenuInflater().inflate(R.menu.menu_delete_share,menu);
                break;
            case NONE:
                break;
        }
    }

}
