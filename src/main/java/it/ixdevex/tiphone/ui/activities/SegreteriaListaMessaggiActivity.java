package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.ui.fragments.SegreteriaListaMessaggiFragment;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.utils.SelectionStateMachine;

/**
 * Hosts SegreteriaListaMessaggiFragment. The fragment drives the toolbar actions through
 * setMenuState as its selection changes.
 */
public class SegreteriaListaMessaggiActivity extends BaseActivity2 {

    public static final String TAG = SegreteriaListaMessaggiActivity.class.getCanonicalName();

    private Toolbar toolbar;

    public SegreteriaListaMessaggiActivity() {
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaListaMessaggiActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_segreteria_lista_messaggi);

        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "OnCreate()");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (AppPreferences.ScreenLandscape.getScreenLandscape())
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The menu is always cleared first, then the actions of the given selection state are
     * inflated.
     */
    public void setMenuState(SelectionStateMachine.StateValues state) {
        Menu menu = toolbar.getMenu();
        menu.clear();
        switch (state) {
            case FILTER:
                getMenuInflater().inflate(R.menu.menu_filter, menu);
                break;
            case DELETE:
                getMenuInflater().inflate(R.menu.menu_delete, menu);
                break;
            case SHARE_DELETE:
                getMenuInflater().inflate(R.menu.menu_delete_share, menu);
                break;
            case ADD_DELETE:
                getMenuInflater().inflate(R.menu.menu_add_delete, menu);
                break;
            case ADD_SHARE_DELETE:
                getMenuInflater().inflate(R.menu.menu_add_share_delete, menu);
                break;
        }
    }

    /**
     * The fragment starts the filter screen and the contact editor from this activity, so their
     * results arrive here and are handed to the fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // The actions setMenuState puts in the toolbar work on the list fragment's selection.
        SegreteriaListaMessaggiFragment list = (SegreteriaListaMessaggiFragment) getSupportFragmentManager().findFragmentByTag("segreteria_lista_messaggi");
        if (item.getItemId() == R.id.action_delete) {
            list.showDeleteConfirm();
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            list.shareSelectedMessage();
            return true;
        } else if (item.getItemId() == R.id.action_add) {
            list.addSelectedContact();
            return true;
        } else if (item.getItemId() == R.id.action_filter) {
            list.openFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
