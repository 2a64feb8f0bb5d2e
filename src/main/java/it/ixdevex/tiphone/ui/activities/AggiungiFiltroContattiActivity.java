package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingStatus;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.fragments.FragContattiTutti;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.ArrayList;

/**
 * Hosts FragContattiTutti to pick a contact whose numbers are added to the black or white list
 * named by the KEY_FILTER_TYPE extra.
 */
public class AggiungiFiltroContattiActivity extends BaseActivity2 implements FragContattiTutti.OnContactsInteractionListener {
    private static final String TAG = AggiungiFiltroContattiActivity.class.getCanonicalName();

    private CallBlockingManager.ListType listType;
    private SearchView searchView;

    public AggiungiFiltroContattiActivity() {
        NgnLogger.logDebug(TAG, "AggiungiFiltroContattiActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aggiungi_filtro_contatti);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        getSupportActionBar().setTitle(listType == CallBlockingManager.ListType.WHITE_LIST
                ? getString(R.string.aggiungi_a_whitelist) : getString(R.string.aggiungi_a_blacklist));
    }

    /**
     * Called by the hosted fragment once its search box exists.
     */
    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Adds every number of the chosen contact to the list, then closes the screen on success.
     */
    @Override
    public void onContactSelected(long id, String lookupKey, String favourite) {
        AppUtils.hideKeyboard(getWindow().getDecorView().getRootView());
        ArrayList<Filter> filters = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{String.valueOf(id)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    if (listType == CallBlockingManager.ListType.WHITE_LIST)
                        filters.add(new WhiteListFilter(number));
                    else
                        filters.add(new BlackListFilter(number, getString(R.string.categoria_senza_categoria),
                                Filter.FilterAction.BLOCK_FOR_EVERYONE));
                }
            } finally {
                cursor.close();
            }
        }
        if (filters.isEmpty()) {
            AppUtils.showAlertDialog(this, getString(R.string.avviso),
                    getString(R.string.numero_non_disponibile), this, null, android.R.string.ok, null);
            return;
        }
        CallBlockingStatus.CallersBlockingStatusCodes status = CallersBlockingManager2.getInstance(a_2.d()).addFilters(filters);
        switch (status) {
            case SUCCESS:
                finish();
                break;
            case ERR_MAX_NUM_FILTERS_REACHED:
                AppUtils.showAlertDialog(this, getString(R.string.avviso),
                        getString(R.string.raggiunto_num_max_filtri), this, null, android.R.string.ok, null);
                break;
            case WARN_INVALID_FILTER_NUMBER:
                AppUtils.showAlertDialog(this, getString(R.string.avviso),
                        getString(R.string.numeri_non_validi_in_lista_filtri), this, null, android.R.string.ok, null);
                break;
            default:
                AppUtils.showAlertDialog(this, getString(R.string.avviso),
                        getString(R.string.impossibile_aggiungere_filtro), this, null, android.R.string.ok, null);
                break;
        }
    }

    /**
     * The contacts list was shown or hidden, so the search action is rebuilt.
     */
    @Override
    public void onContactListChanged() {
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
