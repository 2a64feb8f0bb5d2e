package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import it.ixdevex.tiphone.R;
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
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Adds one number to the black or white list, chosen by the KEY_FILTER_TYPE extra (a
 * CallBlockingManager.ListType name). Black-list filters also take an action (block for everyone
 * or only for me) and a category.
 */
public class AggiungiFiltroActivity extends BaseActivity2 {
    private static final String TAG = AggiungiFiltroActivity.class.getCanonicalName();

    private Toolbar toolbar;
    private EditText numberField;
    SwitchCompat blockForEveryoneSwitch;
    SwitchCompat blockForMeSwitch;
    TextView categoryView;

    CallBlockingManager.ListType listType;
    Filter.FilterAction filterAction = Filter.FilterAction.BLOCK_FOR_EVERYONE;
    String selectedCategory;
    String filterText = "";
    /**
     * Set while the number field holds text; leaving then asks whether to save.
     */
    boolean textEntered = false;

    CustomDialogFragment confirmDialog;
    CustomDialogFragment leaveDialog;

    public enum MenuStates {
        NONE, CONFIRM
    }

    public AggiungiFiltroActivity() {
        NgnLogger.logDebug(TAG, "AggiungiFiltroActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aggiungi_filtro);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String type = getIntent().getStringExtra("KEY_FILTER_TYPE");
        listType = type == null ? CallBlockingManager.ListType.BLACK_LIST : CallBlockingManager.ListType.valueOf(type);

        numberField = (EditText) findViewById(R.id.et_numero_filtro);
        numberField.addTextChangedListener(new AggiungiFiltroTextWatcher(this));

        blockForEveryoneSwitch = (SwitchCompat) findViewById(R.id.switch_bloccato_per_tutti);
        blockForMeSwitch = (SwitchCompat) findViewById(R.id.switch_bloccato_solo_per_me);
        categoryView = (TextView) findViewById(R.id.tv_categoria);
        selectedCategory = getString(R.string.categoria_senza_categoria);
        categoryView.setText(selectedCategory);

        if (listType == CallBlockingManager.ListType.WHITE_LIST) {
            getSupportActionBar().setTitle(getString(R.string.aggiungi_a_whitelist));
            findViewById(R.id.cl_switch_blocca_per_tutti).setVisibility(View.GONE);
            findViewById(R.id.cl_switch_blocca_per_me).setVisibility(View.GONE);
            findViewById(R.id.cl_categoria).setVisibility(View.GONE);
        } else {
            getSupportActionBar().setTitle(getString(R.string.aggiungi_a_blacklist));
            blockForEveryoneSwitch.setChecked(true);
            blockForMeSwitch.setChecked(false);
            // Each switch keeps the other opposite and sets filterAction.
            blockForEveryoneSwitch.setOnCheckedChangeListener(new FilterCheckedListener(this));
            blockForMeSwitch.setOnCheckedChangeListener(new AggiungiFiltroCheckedListener(this));
            categoryView.setOnClickListener(new CategoryButtonClickListener(this));
        }
    }

    /**
     * The menu is always cleared first. NONE leaves it empty; CONFIRM shows the confirm action.
     */
    public void setMenuState(MenuStates state) {
        Menu menu = toolbar.getMenu();
        menu.clear();
        switch (state) {
            case CONFIRM:
                getMenuInflater().inflate(R.menu.menu_confirm, menu);
                break;
            case NONE:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_confirm:
                onNextSelected();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With a number typed in, leaving asks whether to add it first.
     */
    @Override
    public void onBackPressed() {
        if (textEntered) {
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
            builder.setTitle(getTitleText());
            builder.setBody(getString(R.string.desideri_salvare_modifiche));
            builder.setOkButton(getString(android.R.string.ok).toUpperCase(), new AggiungiFiltroNextListener(this));
            builder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(), new AggiungiFiltroCancelListener(this));
            leaveDialog = builder.build();
            leaveDialog.show(getSupportFragmentManager(), "", this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks for confirmation; the filter is saved by AggiungiFiltroConfirmListener.
     */
    final void onNextSelected() {
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setTitle(getTitleText());
        builder.setBody(filterText);
        builder.setOkButton(getString(android.R.string.ok).toUpperCase(), new AggiungiFiltroConfirmListener(this));
        builder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(), new AggiungiFiltroSecondClickListener(this));
        confirmDialog = builder.build();
        confirmDialog.show(getSupportFragmentManager(), "", this);
    }

    private String getTitleText() {
        return listType == CallBlockingManager.ListType.WHITE_LIST
                ? getString(R.string.aggiungi_in_whitelist) : getString(R.string.aggiungi_in_blacklist);
    }

    /**
     * Adds the typed number as a filter of the chosen list. A full list shows an alert that closes
     * the screen; the other errors show an alert and keep it open.
     */
    final CallBlockingStatus.CallersBlockingStatusCodes saveFilter() {
        Filter filter;
        if (listType == CallBlockingManager.ListType.WHITE_LIST)
            filter = new WhiteListFilter(filterText.trim());
        else
            filter = new BlackListFilter(filterText.trim(), selectedCategory, filterAction);
        CallBlockingStatus.CallersBlockingStatusCodes status = CallersBlockingManager2.getInstance(a_2.d()).addFilter(filter);
        switch (status) {
            case ERR_MAX_NUM_FILTERS_REACHED:
                AppUtils.showAlertDialog(this, getString(R.string.avviso),
                        getString(R.string.raggiunto_num_max_filtri),
                        this, new FinishClickListener(this), android.R.string.ok,
                        new AggiungiFiltroFinishListener(this));
                break;
            case WARN_INVALID_FILTER_NUMBER:
                AppUtils.showAlertDialog(this, getString(R.string.avviso),
                        getString(R.string.numero_filtro_non_valido),
                        this, null, android.R.string.ok, null);
                break;
            default:
                if (status.isError())
                    AppUtils.showAlertDialog(this, getString(R.string.avviso),
                            getString(R.string.impossibile_aggiungere_filtro),
                            this, null, android.R.string.ok, null);
                break;
        }
        return status;
    }

}
