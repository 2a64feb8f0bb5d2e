/*
 * An Android screen that shows one call-blocking filter received in its launch intent and lets the
 * user change its blocking action, save it, remove it or share it. onCreate binds the views and
 * attaches listener objects, and onResume reads the Filter parcelable into the fields number,
 * filterId, listType, filterAction and category and fills the views from them. Toolbar actions
 * lead either to saveFilter, which adds a BlackListFilter built from those fields through
 * CallersBlockingManager2, or to confirmation dialogs. On API 21 and later the dialogs are
 * MessageDialogFragments that report back through onClick; on older versions they are
 * CustomDialogFragments with their own listener objects.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingStatus;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;

import java.util.ArrayList;

public class DettaglioFiltroActivity extends BaseActivity2 implements DialogInterface.OnClickListener {

    /**
     * Extras key for the display name; onResume treats a missing or empty value as no name and
     * shows the number in its place.
     */
    public static String nameKey = "KEY_NOME";
    /**
     * Extras key for the Filter parcelable; without it onResume returns early and every view and
     * field keeps its default.
     */
    public static String filterKey = "KEY_FILTER";

    private Toolbar toolbar;
    private TextView nameView;
    private TextView numberView;
    SwitchCompat blockAllSwitch;
    SwitchCompat blockMeSwitch;
    TextView categoryView;
    private TextView shareAsFilterView;
    private ConstraintLayout blockAllLayout;
    private ConstraintLayout blockMeLayout;
    private ConstraintLayout categoryLayout;
    /**
     * Id of the loaded filter, passed to removeFilter when the user confirms the remove dialog.
     */
    long filterId;
    private String number;
    /**
     * Set in onResume only when a black-list filter's action is BLOCK_FOR_EVERYONE or
     * BLOCK_FOR_ME; otherwise it keeps its previous value, null at first, and saveFilter passes it
     * on unchanged.
     */
    Filter.FilterAction filterAction;
    String category;
    /**
     * Null until onResume loads a filter; shareFilter switches on it, so it must run after a
     * filter has been loaded.
     */
    CallBlockingManager.ListType listType;
    private Filter filter;
    /**
     * Each dialog kind has an API 21+ field and a legacy field; onClick recognises an answered
     * dialog by comparing it with the stored fragment's dialog, so these fields must hold the
     * instance last shown.
     */
    private MessageDialogFragment addBlacklistDialog;
    CustomDialogFragment addBlacklistLegacyDialog;
    private MessageDialogFragment removeDialog;
    CustomDialogFragment removeLegacyDialog;
    private MessageDialogFragment shareDialog;
    CustomDialogFragment shareLegacyDialog;
    /**
     * Becomes true through updateMenu(CONFIRM_DELETE); while true, the Up button asks whether to
     * save instead of leaving directly.
     */
    private boolean confirmingDelete = false;
    /** True when the last saveFilter call returned an error status. */
    private boolean saveFailed = false;

    public enum MenuStates {
        DELETE,
        CONFIRM_DELETE,
    }

    /**
     * Only binds views and wires listeners; the filter data is read later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettaglio_filtro);
        toolbar = findViewById(R.id.toolbar);
        nameView = findViewById(R.id.tv_name);
        numberView = findViewById(R.id.tv_number);
        blockAllSwitch = findViewById(R.id.switch_bloccato_per_tutti);
        blockMeSwitch = findViewById(R.id.switch_bloccato_solo_per_me);
        categoryView = findViewById(R.id.tv_categoria);
        shareAsFilterView = findViewById(R.id.tv_condividi_come_filtro);
        blockAllLayout = findViewById(R.id.cl_switch_blocca_per_tutti);
        blockMeLayout = findViewById(R.id.cl_switch_blocca_per_me);
        categoryLayout = findViewById(R.id.cl_categoria);

        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was installed on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The orientation is locked to whichever mode the stored preference selects; it never
        // follows the sensor.
        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        categoryView.setOnClickListener(new FilterMenuClickListener(this));
        shareAsFilterView.setOnClickListener(new FilterShareClickListener(this));

        // These listeners are attached before onResume calls setChecked, so those calls also fire
        // them whenever a switch changes state.
        blockAllSwitch.setOnCheckedChangeListener(new DettaglioBlockForEveryoneListener(this));
        blockMeSwitch.setOnCheckedChangeListener(new DettaglioBlockForMeListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps a repeated inflate from adding duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_confirm:
                // saveFilter sets saveFailed synchronously, so this check sees the result of this
                // save; on error the activity stays open under the alert.
                saveFilter();
                if (!saveFailed)
                    finish();
                break;

            case R.id.action_delete:
                showRemoveDialog();
                break;

            case android.R.id.home:
                // In the confirm-delete state, Up opens the save prompt; both of its buttons close
                // the activity through onClick.
                if (confirmingDelete)
                    showAddBlacklistDialog();
                else {
                    // finishAfterTransition exists only from API 21, so older versions fall back
                    // to onBackPressed.
                    if (AppUtils.isSdkAtLeast21())
                        finishAfterTransition();
                    else
                        onBackPressed();
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen re-applies the intent's filter to the
        // switches and category and replaces any edits shown there.
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) return;

        filter = extras.getParcelable(filterKey);
        if (filter == null) return;

        filterId = filter.getId();
        number = filter.getNumber();

        //Se ho ricevuto un nome
        if (extras.getString(nameKey)!=null&&!extras.getString(nameKey).isEmpty()) {
            //Imposto sia il nome che il numero
            nameView.setText(extras.getString(nameKey, ""));
            numberView.setText(number);
        }
        else {
            //Imposto solo il numero come nome
            nameView.setText(number);
        }

        // Any filter that is not a BlackListFilter is treated as a white-list entry.
        listType = filter instanceof BlackListFilter ? CallBlockingManager.ListType.BLACK_LIST : CallBlockingManager.ListType.WHITE_LIST;

        // White-list entries hide the action switches and the category, since those values are
        // read only from BlackListFilter.
        if (listType == CallBlockingManager.ListType.WHITE_LIST) {
            blockAllLayout.setVisibility(View.GONE);
            blockMeLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
        }
        else {
            blockAllLayout.setVisibility(View.VISIBLE);
            blockMeLayout.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.VISIBLE);

            // The two switches are set as an exclusive pair; any other action leaves both switches
            // and filterAction unchanged.
            if (((BlackListFilter)filter).getAction() == Filter.FilterAction.BLOCK_FOR_EVERYONE) {
                blockAllSwitch.setChecked(true);
                blockMeSwitch.setChecked(false);
                filterAction = Filter.FilterAction.BLOCK_FOR_EVERYONE;
            } else if (((BlackListFilter)filter).getAction() == Filter.FilterAction.BLOCK_FOR_ME) {
                blockAllSwitch.setChecked(false);
                blockMeSwitch.setChecked(true);
                filterAction = Filter.FilterAction.BLOCK_FOR_ME;
            }
            category = ((BlackListFilter)filter).getCategory();
            categoryView.setText(category);
        }
    }



    /**
     * Builds a fresh BlackListFilter from number, category and filterAction rather than reusing
     * the loaded object, so the saved entry reflects the edited fields, and shows an alert for the
     * outcome.
     */
    public void saveFilter() {
        BlackListFilter filter = new BlackListFilter(number, category, filterAction);
        CallBlockingStatus.CallersBlockingStatusCodes status = CallersBlockingManager2.getInstance(a_2.d()).addFilter(filter);
        // Recorded before any alert is shown, so the caller can decide whether to finish.
        saveFailed = status.isError();
        // Three codes get a specific message; any other code shows nothing from this switch.
        switch (status){
            case ERR_GENERIC:
                AppUtils.showAlertDialog(this, a_2.d().getString(R.string.avviso),
                        a_2.d().getString(R.string.impossibile_aggiungere_filtro),
                        a_2.d(), null, android.R.string.ok,
                        null);
                break;
            case ERR_MAX_NUM_FILTERS_REACHED:
                AppUtils.showAlertDialog(this, a_2.d().getString(R.string.avviso),
                        a_2.d().getString(R.string.raggiunto_num_max_filtri),
                        a_2.d(), null, android.R.string.ok,
                        null);
                break;
            case WARN_INVALID_FILTER_NUMBER:
                AppUtils.showAlertDialog(this, a_2.d().getString(R.string.avviso),
                        a_2.d().getString(R.string.numeri_non_validi_in_lista_filtri),
                        a_2.d(), null, android.R.string.ok,
                        null);
                break;
        }

        // Runs separately from the switch above and shows the generic message for every status
        // flagged as an error.
        if (status.isError())
            AppUtils.showAlertDialog(this, a_2.d().getString(R.string.avviso),
                    a_2.d().getString(R.string.impossibile_aggiungere_filtro),
                    a_2.d(), null, android.R.string.ok,
                    null);
    }

    /**
     * Rebuilds the toolbar menu; CONFIRM_DELETE also sets confirmingDelete, while DELETE leaves
     * that flag as it is.
     */
    public void updateMenu(MenuStates menuState) {
        Menu menu = toolbar.getMenu();
        menu.clear();
        switch (menuState) {
            case DELETE:
                getMenuInflater().inflate(R.menu.menu_delete, menu);
                break;
            case CONFIRM_DELETE:
                confirmingDelete = true;
                getMenuInflater().inflate(R.menu.menu_confirm_delete, menu);
        }
    }

    /**
     * The title and text depend on listType; on API 21+ the answer arrives in onClick, while the
     * legacy dialog uses upper-cased button labels with its own listener objects.
     */
    final void showShareDialog() {
        String title = "";
        String message = "";

        if (listType == CallBlockingManager.ListType.WHITE_LIST) {
            title = getString(R.string.condividi_a_whitelist);
            message = getString(R.string.desideri_condividere_filtro_non_bloccare);
        }
        else {
            title = getString(R.string.condividi_a_blacklist);
            message = getString(R.string.desideri_condividere_filtro);
        }

        if (AppUtils.isSdkAtLeast21()) {
            shareDialog =
                    MessageDialogFragment.newInstance(
                            title,
                            message,
                            getString(android.R.string.ok),
                            getString(R.string.label_btn_cancel));
            shareDialog.showOrQueue(getSupportFragmentManager(),
                    "", this);
        }
        else {
            CustomDialogFragment.Builder mBuilder = new CustomDialogFragment.Builder();
            mBuilder.setTitle(title);
            mBuilder.setBody(message);
            mBuilder.setOkButton(getString(android.R.string.ok).toUpperCase(),
                    new FilterDetailClickListener(this));
            mBuilder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(),
                    new FiltroDetailDismissClick(this));
            shareLegacyDialog = mBuilder.build();
            shareLegacyDialog.show(getSupportFragmentManager(), "", this);
        }
    }

    /**
     * Wraps the loaded filter in a one-element list for the matching update call; the black-list
     * cast matches how listType was derived, and the white-list cast relies on every other filter
     * being a WhiteListFilter.
     */
    final void shareFilter() {
        switch (listType) {

            case WHITE_LIST:
                ArrayList<WhiteListFilter> whitelistFiltri = new ArrayList<>();
                whitelistFiltri.add((WhiteListFilter)filter);
                CallersBlockingManager2.getInstance(a_2.d()).updateWhiteList(whitelistFiltri);
                break;

            case BLACK_LIST:
                ArrayList<BlackListFilter> blacklistFiltri = new ArrayList<>();
                blacklistFiltri.add((BlackListFilter)filter);
                CallersBlockingManager2.getInstance(a_2.d()).updateBlackList(blacklistFiltri);
                break;
        }
    }

    /**
     * Asks whether to keep the edits; on API 21+ both answers end in onClick, which closes the
     * activity.
     */
    private void showAddBlacklistDialog(){
        if (AppUtils.isSdkAtLeast21()) {
            addBlacklistDialog =
                    MessageDialogFragment.newInstance(
                    getString(R.string.aggiungi_in_blacklist),
                    getString(R.string.desideri_salvare_modifiche),
                    getString(android.R.string.ok),
                    getString(R.string.label_btn_cancel));
            addBlacklistDialog.showOrQueue(getSupportFragmentManager(),
                    "", this);
        }
        else {
            CustomDialogFragment.Builder mBuilder = new CustomDialogFragment.Builder();
            mBuilder.setTitle(getResources().getString(R.string.aggiungi_in_blacklist));
            mBuilder.setBody(getResources().getString(R.string.desideri_salvare_modifiche));
            mBuilder.setOkButton(getString(android.R.string.ok).toUpperCase(),
                    new DettaglioSaveListener(this));
            mBuilder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(),
                    new DettaglioRefreshListener(this));
            addBlacklistLegacyDialog = mBuilder.build();
            addBlacklistLegacyDialog.show(getSupportFragmentManager(), "",this);
        }
    }

    /**
     * The title names the list the filter belongs to, and the body reuses the save-changes text.
     */
    private void showRemoveDialog(){

        String title = "";

        if (listType == CallBlockingManager.ListType.WHITE_LIST)
            title = getString(R.string.rimuovi_da_whitelist);
        else
            title = getString(R.string.rimuovi_da_blacklist);

        if (AppUtils.isSdkAtLeast21()) {
            removeDialog =
                    MessageDialogFragment.newInstance(
                    title,
                    getString(R.string.desideri_salvare_modifiche),
                    getString(android.R.string.ok),
                    getString(R.string.label_btn_cancel));
            removeDialog.showOrQueue(getSupportFragmentManager(),
                    "", this);
        }
        else {
            CustomDialogFragment.Builder mBuilder = new CustomDialogFragment.Builder();
            mBuilder.setTitle(title);
            mBuilder.setBody(getResources().getString(R.string.desideri_salvare_modifiche));
            mBuilder.setOkButton(getString(android.R.string.ok).toUpperCase(),
                    new FiltroDetailSaveClick(this));
            mBuilder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(),
                    new FiltroDetailViewClick(this));
            removeLegacyDialog = mBuilder.build();
            removeLegacyDialog.show(getSupportFragmentManager(), "",this);
        }
    }

    /**
     * Three independent checks match the dialog against each stored fragment's current dialog; the
     * null checks cover dialogs that were never shown.
     */
    @Override
    public void onClick(DialogInterface dialog, int button) {
        if(addBlacklistDialog != null && dialog.equals(addBlacklistDialog.getDialog())) {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // The activity closes whatever saveFilter returns, and Cancel also closes it,
                // discarding the edits.
                saveFilter();
                dialog.dismiss();
                finish();
            }
            else if (button == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
                finish();
            }
        }

        if(removeDialog != null && dialog.equals(removeDialog.getDialog())) {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // Removes the filter by the id taken in onResume, then closes the screen.
                CallersBlockingManager2.getInstance(a_2.d()).removeFilter(filterId);
                dialog.dismiss();
                finish();
            }
            else if (button == DialogInterface.BUTTON_NEGATIVE) {
                // Cancelling a remove only dismisses the dialog and keeps the screen open.
                dialog.dismiss();
            }
        }


        if(shareDialog != null && dialog.equals(shareDialog.getDialog())) {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // Sharing keeps the screen open, so the user can continue editing afterwards.
                shareFilter();
                dialog.dismiss();
            }
            else if (button == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
    }
}
