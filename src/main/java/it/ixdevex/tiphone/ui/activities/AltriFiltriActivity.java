package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.adapters.FilterListAdapter;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.Peer;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.status.AppPreferences;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.ArrayList;

/**
 * Shows the filters active on another device (the peer passed under PEER_KEY), asked for on
 * start and on each pull to refresh; FilterListReceiver fills the list when they arrive.
 */
public class AltriFiltriActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = AltriFiltriActivity.class.getCanonicalName();

    public static final String PEER_KEY = "KEY_PEER";

    ArrayList<? extends Filter> filters;
    FilterListAdapter filterAdapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    TextView privateNumbersText;
    TextView callCenterPrefixText;
    private Peer peer;
    private BroadcastReceiver filterListReceiver;

    public AltriFiltriActivity() {
        NgnLogger.logDebug(TAG, "AltriFiltriActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altri_filtri);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        peer = getIntent().getParcelableExtra(PEER_KEY);
        if (peer != null) getSupportActionBar().setTitle(peer.getDeviceName());

        recyclerView = (RecyclerView) findViewById(R.id.rv_altri_filtri);
        privateNumbersText = (TextView) findViewById(R.id.tv_numeri_privati);
        callCenterPrefixText = (TextView) findViewById(R.id.tv_prefissi_call_center);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);

        // Registered for the activity's whole life, so a reply arriving while paused still fills
        // the list.
        filterListReceiver = new FilterListReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(filterListReceiver,
                new IntentFilter("CALLERS_BLOCKING_FILTER_LIST_RECEIVED_EVENT"));

        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    /**
     * Asks the peer for its filters; the refresh stops when FilterListReceiver gets the reply.
     */
    @Override
    public void onRefresh() {
        if (peer != null) {
            swipeRefresh.setEnabled(false);
            CallersBlockingManager2.getInstance(a_2.d()).sendToPeer(peer);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (filterListReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(filterListReceiver);
        }
        super.onDestroy();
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
