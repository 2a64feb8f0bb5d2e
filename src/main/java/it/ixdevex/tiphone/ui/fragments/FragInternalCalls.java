/*
 * Shows the list of internal-call peers with pull-to-refresh and lets the user pick the ringtone
 * saved for internal calls. onCreate takes the peers manager singleton, builds the adapter on its
 * peer list and registers a local broadcast receiver for the peer update and clear events;
 * onDestroy unregisters it. A refresh clears the adapter, asks the manager to discover peers and
 * posts a RefreshRunnable three seconds later on the main-thread handler, which onDestroyView
 * cancels. The ringtone menu item checks storage read permission, loads the system ringtone list
 * and shows a single-choice dialog whose choice is saved to shared preferences under
 * "RingtoneUriInternalCalls".
 */
package it.ixdevex.tiphone.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.adapters.InterniAdapter;
import it.ixdevex.tiphone.dialogs.ChoiceDialogFragment;
import it.ixdevex.tiphone.data.ValueHolder;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.ui.dialogs.OnSingleChoiceListener;
import it.ixdevex.tiphone.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragInternalCalls extends Fragment implements SwipeRefreshLayout.OnRefreshListener, DialogInterface.OnClickListener{

    private static String TAG = FragInternalCalls.class.getCanonicalName();

    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView updateText;
    /**
     * Created in onCreate, before any view exists, and attached to each new RecyclerView in
     * onCreateView, so it outlives the views.
     */
    InterniAdapter peersAdapter;
    private CallersBlockingManager2 peersManager;
    private Handler uiHandler;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it keeps receiving peer events
     * while the view is destroyed and recreated.
     */
    private BroadcastReceiver peersReceiver;
    RingtoneManager ringtoneManager;
    /**
     * ringtoneTitles and ringtoneUris are parallel arrays indexed by ringtone cursor position;
     * they stay null until loadRingtones fills them.
     */
    private String[] ringtoneTitles;
    private Uri[] ringtoneUris;

    /**
     * Set in onAttach and cleared in onDestroyView.
     */
    Activity activity;

    /**
     * Last value passed to setUserVisibleHint; onResume refreshes only while it is true.
     */
    private boolean visibleToUser = false;

    /**
     * Index into the parallel ringtone arrays; starts at 0 and is moved by loadRingtones when a
     * cursor row matches the saved URI.
     */
    ValueHolder<Integer> selectedRingtone = new ValueHolder<>(0);

    private SharedPreferences preferences;

    private ChoiceDialogFragment ringtoneDialog;

    /**
     * Text last written by updateLastUpdateText.
     */
    private String lastUpdate = "";

    /**
     * Reads the saved ringtone URI, queries the system ringtone list and fills the parallel title
     * and URI arrays, marking the row that matches the saved URI as selected.
     */
    private void loadRingtones() {
        preferences = a_2.d().getSharedPreferences(NgnConfigurationEntry.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        StringBuilder str = new StringBuilder(preferences.getString("RingtoneUriInternalCalls", ""));
        ringtoneManager = new RingtoneManager(a_2.d());
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cur = ringtoneManager.getCursor();
        int count = cur.getCount();
        // An empty cursor normally makes moveToFirst fail as well, so the method returns with the
        // arrays unchanged, which means null on the first call.
        if (count == 0) {
            if (!cur.moveToFirst()) {
                return;
            }
        }
        ringtoneUris = new Uri[count];
        ringtoneTitles = new String[count];
        // Takes the name of column 1 and looks up its index, so titles are read from the cursor's
        // second column.
        String columnName = cur.getColumnName(1);
        int colData = cur.getColumnIndex(columnName);
        // Each pass moves the cursor first and uses its position as the array index, so the
        // indexes match getRingtoneUri(position) and the positions that onClick later passes to
        // getRingtone.
        while (!cur.isAfterLast() && cur.moveToNext()) {
            int curPos = cur.getPosition();
            ringtoneUris[curPos] = ringtoneManager.getRingtoneUri(curPos);
            String title;
            // Titles under 21 characters are kept as they are; longer ones become their first 17
            // characters, trimmed, plus "...", so a 25-character title shrinks to at most 20.
            if (cur.getString(colData).length() < 21) {
                title = cur.getString(colData);
            }
            else {
                title = cur.getString(colData).substring(0, 17).trim() + "...";
            }
            ringtoneTitles[curPos] = title;

            // The saved string is parsed back into a Uri and compared with each row's URI; a match
            // becomes the selected index.
            if (Uri.parse(str.toString()).equals(ringtoneUris[curPos])){
                selectedRingtone.setValue(curPos);
            }
        }
    }

    /**
     * Empties the adapter at once, then starts discovery when the manager is present.
     */
    private void refreshPeerList() {
        peersAdapter.clearPeers();
        if (peersManager != null) {
            peersManager.discover();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate; nulling the field afterwards makes a second
        // call do nothing.
        if (peersReceiver != null) {
            LocalBroadcastManager.getInstance(a_2.d()).unregisterReceiver(peersReceiver);
        }
        peersReceiver = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        activity = null;
        // Drops the pending RefreshRunnable and any other posts on uiHandler, so none of them run
        // against views that no longer exist.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        NgnLogger.logDebug(TAG, "onResume()");
        super.onResume();
        // Refreshes on resume only when this pager page was last marked visible, so hidden tabs do
        // not start discovery.
        if (visibleToUser){
            onRefresh();
        }
    }

    /**
     * Reloads the ringtones on every call, so the list and the saved selection are current before
     * the dialog opens. On API 21 and above a ChoiceDialogFragment targeted at this fragment is
     * shown, and onClick checks clicks against ringtoneDialog. Older versions use the AppUtils
     * dialog with choiceListener and listener.
     */
    public void showRingtoneDialog(){
        loadRingtones();

        OnSingleChoiceListener choiceListener = new OnSingleChoiceListener() {
            @Override
            public void onChoiceConfirmed() {
                ringtoneManager.getRingtone(0);
                // preferences is set by loadRingtones, which runs before the dialog is shown; the
                // selected index picks the URI and commit writes synchronously.
                if (preferences != null) {
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putString("RingtoneUriInternalCalls", ringtoneUris[selectedRingtone.getValue()].toString());
                    ed.commit();

                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        };

        RingtoneSelectListener listener = new RingtoneSelectListener(this);
        if (AppUtils.isSdkAtLeast21()) {
            ringtoneDialog = ChoiceDialogFragment.newInstance(getString(R.string.option_ringtone_title), ringtoneTitles, -1);
            ringtoneDialog.setTargetFragment(this, 0);
            ringtoneDialog.showOrQueue(getFragmentManager(), "ringtone-dialog", getActivity());
        } else {
            AppUtils.showSingleChoiceDialog(getString(R.string.option_ringtone_title), (AppCompatActivity) getActivity(), ringtoneTitles, choiceListener, listener, -1);
        }
    }

    /**
     * Builds the label followed by the day/month/year date and the 24-hour hours:minutes time;
     * does nothing while the fragment is not added or has no view.
     */
    public void updateLastUpdateText(){
        if (isAdded() && getView() != null) {
            SimpleDateFormat sdf_date = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
            String currentDate = sdf_date.format(new Date());
            String currentTime = sdf_time.format(new Date());
            lastUpdate = getString(R.string.last_update) + ": " + currentDate + ", ore " + currentTime;
            updateText.setText(lastUpdate);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stores the hint for onResume and refreshes as soon as the page becomes visible;
        // onRefresh itself ignores calls made before the view exists.
        visibleToUser = isVisibleToUser;
        if (visibleToUser){
            onRefresh();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reacts only to the current ringtone dialog. Positive saves the chosen URI, negative
        // stops the preview and dismisses, and any other value is taken as a list position whose
        // ringtone is previewed.
        if (ringtoneDialog != null && dialog.equals(ringtoneDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ringtoneManager.stopPreviousRingtone();
                if (preferences != null) {
                    SharedPreferences.Editor ed = preferences.edit();
                    // The index comes from ringtoneDialog.removeDismissed(); apply writes
                    // asynchronously, unlike the commit in the older dialog path.
                    ed.putString("RingtoneUriInternalCalls", ringtoneUris[ringtoneDialog.removeDismissed()].toString());
                    ed.apply();

                }
            }
            else if (which == DialogInterface.BUTTON_NEGATIVE) {
                ringtoneManager.stopPreviousRingtone();
                dialog.dismiss();
            }
            else {
                ringtoneManager.stopPreviousRingtone();
                // which is used as the ringtone position, matching the array indexes built in
                // loadRingtones; a null ringtone is not played.
                Ringtone r = ringtoneManager.getRingtone(which);
                if (r != null) {
                    r.play();
                }
                // Each preview schedules a stop five seconds later on a new main-looper handler
                // rather than uiHandler, so onDestroyView does not cancel these posts.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new RingtoneStopRunnable2(this, r), 5000);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_internal_calls, container, false);
        updateText = (TextView) rootView.findViewById(R.id.update_text);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_interni);
        // Reuses the adapter from onCreate, so peers already loaded show up on the new view
        // straight away.
        recyclerView.setAdapter(peersAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(a_2.d(), DividerItemDecoration.HORIZONTAL));
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(a_2.d(), R.color.primaryColor), ContextCompat.getColor(a_2.d(), R.color.red_telecom), ContextCompat.getColor(a_2.d(), R.color.green_telecom));
        refreshLayout.setDistanceToTriggerSync(20);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setEnabled(true);
        updateLastUpdateText();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_suoneria) {
            // Without storage read permission it asks for it through the activity with request
            // code 2 and shows no dialog on this click; the item counts as handled either way.
            int permissionCheck = ContextCompat.checkSelfPermission(a_2.d(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            }
            else {
                showRingtoneDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        peersManager = CallersBlockingManager2.getInstance(a_2.d());
        peersAdapter = new InterniAdapter(a_2.d(), peersManager.getPeers());
        uiHandler = new Handler(Looper.getMainLooper());
        peersReceiver = new PeersReceiver(this);
        // Listens for both the peer list update action and the clear action.
        IntentFilter intentFilter = new IntentFilter("PEERS_LIST_UPDATED_EVENT");
        intentFilter.addAction("PEERS_LIST_CLEARED_EVENT");
        LocalBroadcastManager.getInstance(a_2.d()).registerReceiver(peersReceiver, intentFilter);
    }

    @Override
    public void onRefresh() {
        NgnLogger.logDebug(TAG, "onRefresh()");
        // Skipped until the view exists; onAttach calls this before onCreateView runs, so that
        // first call does nothing.
        if (isAdded() && getView() != null) {
            refreshLayout.setRefreshing(true);
            updateText.setText(getString(R.string.refresh));
            refreshPeerList();
            // RefreshRunnable runs three seconds later on uiHandler; onDestroyView removes it if
            // the view goes first.
            uiHandler.postDelayed(new RefreshRunnable(this), 3000);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu so only this fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_internal_calls, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        onRefresh();
    }
}
