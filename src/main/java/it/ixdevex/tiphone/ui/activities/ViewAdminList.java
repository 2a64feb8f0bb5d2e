/*
 * Shows the account's device associations as a list grouped under a header per cli, lets the user
 * tick entries, and enables the remove button only while at least one is ticked. onCreate reads
 * the credentials and the initial JSON list from the intent extras, and loadAssociations parses
 * and sorts that list. onResume then builds the rows with refreshList. Swipe-to-refresh issues a
 * new getAssociations request, and removeAssociations applies a JSON array of removal results to
 * the list. The associations list, the row frames in itemViews and the selectedIds list are shared
 * state that must stay in step between rebuilds.
 */
package it.ixdevex.tiphone.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountAdminManager;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.views.CustomTextView;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.DateUtils2;
import app.analytics.OmnitureTracker;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAdminList extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener
{
    static String TAG = ViewAdminList.class.getCanonicalName();
    private BroadcastReceiver adminReceiver;
    private Button removeButton;
    private LinearLayout itemsList;
    /**
     * Kept sorted by AssociationComparator, and rows are built from it in this order.
     */
    private ArrayList<AccountAdminManager.Association> associations;
    /**
     * Holds one row frame per association, appended by refreshList in associations order, so index
     * i is the row for associations.get(i).
     */
    private ArrayList<FrameLayout> itemViews;
    /**
     * Ids the user has ticked. It survives refreshList rebuilds, so ticks are redrawn, and only
     * loadAssociations resets it.
     */
    ArrayList<AccountAdminManager.AssociationId> selectedIds;
    /**
     * The cli of the last header added while building rows. A new header is emitted whenever the
     * next row's cli differs from it.
     */
    private String currentTitle = "";
    /**
     * Tracks whether removeButton is currently styled as enabled, so updateRemoveButton restyles
     * only when the button changes into the enabled state.
     */
    private boolean removeEnabled = false;
    SwipeRefreshLayout swipeRefresh;

    String tgu;
    String password;
    /**
     * Id returned by the latest getAssociations request. Each refresh overwrites it.
     */
    long requestId;
    ProgressDialog progressDialog;
    TextView lastUpdateView;
    String lastUpdatePrefix = "Ultimo aggiornamento: ";
    long lastRefreshTime;


    private void requestAssociations()
    {
        // Only sends the request and stores its id. The list and the rows are not touched here.
        requestId = AccountAdminManager.getInstance().getAssociations(tgu, password);
    }


    final void updateRemoveButton()
    {
        // Enabling restyles only when removeEnabled is false, so repeated ticks do not reapply the
        // same resources. Disabling always restyles and clears the flag. For example, a selection
        // size of 1 enables the button and 0 disables it.
        if(selectedIds.size() > 0)
        {
            if (!removeEnabled)
            {
                removeEnabled = true;
                removeButton.setBackgroundResource(R.drawable.button_selector);
                removeButton.setEnabled(true);
                removeButton.setTextColor(getResources().getColorStateList(R.color.button_text_selector));
            }
        }
        else
        {
            removeEnabled = false;
            removeButton.setBackgroundResource(R.drawable.button_selector_disabled);
            removeButton.setEnabled(false);
            removeButton.setTextColor(Color.WHITE);
        }
    }


    final void refreshList()
    {
        String newTitle;
        LayoutInflater layoutInflater;
        CustomTextView itemView;
        ImageView checkBox;
        FrameLayout frame;

        // Every row is rebuilt from scratch. The container and itemViews are emptied so that
        // itemViews again matches associations one to one.
        currentTitle = "";
        itemsList.removeAllViews();
        itemViews.clear();
        layoutInflater = LayoutInflater.from(this);

        for(int i = 0; i < associations.size(); i++)
        {
            AccountAdminManager.AssociationId currentId = associations.get(i).assocId;

            // A header precedes a row whenever its cli differs from the previous row's, so equal
            // cli values share a header only when adjacent. For example, cli A, A, B gives headers
            // A and B, while A, B, A gives three headers.
            if (!associations.get(i).assocId.cli.equals(currentTitle))
            {
                newTitle = associations.get(i).assocId.cli;
                itemView = (CustomTextView) layoutInflater.inflate(R.layout.view_admin_list_title, null);
                itemView.setText(newTitle);
                itemsList.addView(itemView);
                currentTitle = newTitle;
            }

            String itemName = associations.get(i).deviceName;
            frame = (FrameLayout) layoutInflater.inflate(R.layout.view_admin_list_item, null);
            itemView = (CustomTextView) frame.findViewById(R.id.item_name);
            checkBox = (ImageView) frame.findViewById(R.id.item_checkbox);
            // Each checkbox listener is given its own row's association id, which is the id
            // toggleSelection later matches against.
            checkBox.setOnClickListener(new RemoveAssociationListener(this, currentId));
            // Ticks made before a rebuild are restored from selectedIds. Unticked rows keep the
            // layout's default checkbox background.
            if (selectedIds.contains(currentId))
            {
                checkBox.setBackgroundResource(R.drawable.ic_nav_select);
            }
            itemView.setText(itemName);
            itemViews.add(frame);
            itemsList.addView(frame);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        NgnLogger.logDebug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_admin_list);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefresh.setDistanceToTriggerSync(20);
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);

        // Created here but not shown.
        progressDialog = AppUtils.createProgressDialog(this, getString(R.string.string_administration_request_remove_associations), false);
        adminReceiver = new AdminListNotificationReceiver(this);
        // The receiver is given this activity and is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(adminReceiver, new IntentFilter("AccountAdminNotification"));

        if(AppPreferences.ScreenLandscape.getScreenLandscape())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        TextView title = (TextView) findViewById(R.id.tab_header_text);
        title.setVisibility(View.GONE);
        ImageView done = (ImageView) findViewById(R.id.tab_header_arrow);
        done.setVisibility(View.GONE);
        itemsList = (LinearLayout) findViewById(R.id.items_list);
        removeButton = (Button)findViewById(R.id.btn_remove);
        removeButton.setEnabled(false);
        removeButton.setOnClickListener(new AdminListClickListener(this));
        // The extras must be present, since getExtras() is dereferenced directly. loadAssociations
        // must run before the first refreshList in onResume, because it creates itemViews and
        // selectedIds.
        Bundle extras = getIntent().getExtras();
        tgu = extras.getString("TGU");
        password = extras.getString("Pw");
        loadAssociations(extras.getString("List"));
        lastUpdateView = (TextView) findViewById(R.id.admin_last_update);
        lastUpdateView.setText(lastUpdatePrefix + DateUtils2.now());
    }


    @Override
    protected void onDestroy()
    {
        NgnLogger.logDebug(TAG, "onDestroy()");

        // The receiver is cleared after unregistering, so this block runs at most once.
        if (adminReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(adminReceiver);
            adminReceiver = null;
        }

        super.onDestroy();
    }


    @Override
    protected void onPause()
    {
        NgnLogger.logDebug(TAG, "onPause()");
        super.onPause();
    }


    @Override
    protected void onResume()
    {
        NgnLogger.logDebug(TAG, "onResume()");
        super.onResume();
        // Rows are rebuilt on every resume, including the first one after onCreate, and ticks are
        // redrawn from selectedIds.
        refreshList();
    }


    @Override
    public void onRefresh()
    {
        // Pull-to-refresh only issues a new association request through requestAssociations.
        requestAssociations();
    }


    void removeAssociations(String payload)
    {
        boolean hasFailures = false;

        // A null payload does nothing, and no tracking is sent either.
        if (payload != null)
        {
            try
            {
                JSONArray result = new JSONArray(payload);
                // Removals go into a copy so that the loop below can iterate associations while
                // entries are being removed.
                @SuppressWarnings("unchecked")
                ArrayList<AccountAdminManager.Association> newAssociations =
                        (ArrayList<AccountAdminManager.Association>) associations.clone();

                for (int i = 0; i < result.length(); i++)
                {
                    // An entry whose RemovalResultCode is true removes every association whose id
                    // matches the id built from that entry. A false entry only marks a partial
                    // failure. For example, a result of [true, false] removes the matching
                    // associations and tracks the partial event.
                    if (((JSONObject) result.get(i)).getBoolean("RemovalResultCode"))
                    {
                        AccountAdminManager.AssociationId removeAssociationId =
                                new AccountAdminManager.AssociationId(((JSONObject) result.get(i)));

                        for (AccountAdminManager.Association association : associations)
                        {
                            if (association.assocId.matches(removeAssociationId))
                            {
                                newAssociations.remove(association);
                            }
                        }
                    }
                    else
                    {
                        hasFailures = true;
                    }
                }

                // associations is replaced only after every entry has parsed. If an exception is
                // thrown, associations stays unchanged, but the tracking below still runs with
                // hasFailures as far as the loop got. Rows are not rebuilt here, so refreshList
                // must run before toggleSelection works on the new list.
                associations = (ArrayList<AccountAdminManager.Association>) newAssociations.clone();
            }
            catch (Exception e)
            {
                NgnLogger.logError(TAG, "Errore: " + e.toString());
            }

            if (hasFailures)
            {
                // Disassociazioni multiple - parziale
                OmnitureTracker.track("TdC:Amministrazione:Rimozione OK", "Amministrazione", "Rimozione parziale associazioni");
            }
            else
            {
                // Ok
                OmnitureTracker.track("TdC:Amministrazione:Rimozione OK", "Amministrazione");
            }
        }
    }


    void loadAssociations(String payload)
    {
        // The parsed list is sorted in place. The header grouping in refreshList depends on this
        // order.
        associations = AccountAdminManager.parseAssociations(payload);
        Collections.sort(associations, new AssociationComparator(this));
        // Replaces the row views and the ticks, so any earlier selection is dropped.
        itemViews = new ArrayList<>();
        selectedIds = new ArrayList<>();
    }

    void toggleSelection(AccountAdminManager.AssociationId removeAssociationId)
    {
        ImageView check;
        AccountAdminManager.AssociationId itemId;

        // Walks associations and itemViews by the same index, so it relies on refreshList having
        // built itemViews for the current list. Only the first matching association is toggled,
        // and then the loop stops.
        for (int i = 0; i < associations.size(); i++)
        {
            itemId = associations.get(i).assocId;
            check = (ImageView)itemViews.get(i).findViewById(R.id.item_checkbox);

            if(itemId.matches(removeAssociationId))
            {
                if (!selectedIds.contains(itemId))
                {
                    check.setBackgroundResource(R.drawable.ic_nav_select);
                    selectedIds.add(itemId);
                }
                else
                {
                    check.setBackgroundResource(R.drawable.ic_nav_select_off);
                    selectedIds.remove(itemId);
                }
                break;
            }
        }

        // Runs even when no id matched, which keeps the button in step with selectedIds.
        updateRemoveButton();
    }
}
