package it.ixdevex.tiphone.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.OmnitureTracker;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.adapters.RecentsAdapter;
import it.ixdevex.tiphone.dialogs.ChoiceDialogFragment;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ngn.NativeService;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import it.ixdevex.tiphone.peers.callerblocking.BlockedCall;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingStatus;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.ui.dialogs.OnSingleChoiceListener;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.PhoneNumberFilter;
import it.ixdevex.tiphone.utils.PhoneNumbers;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.SipUris;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one recents list, chosen by RecentiTipo, with pull-to-refresh. A single onClick serves
 * every dialog the fragment opens, and each dialog is told apart by comparing it with that
 * fragment's getDialog().
 */
public class RecentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, DialogInterface.OnClickListener {

    //define constant
    static final String TAG = RecentsFragment.class.getCanonicalName();

    protected class WaitingThreadForRegistrationOk extends Thread {}

    /**
     * Types of recent call lists that can be shown
     */
    public enum RecentiTipo {
        /**
         * The type travels in the arguments Bundle as a Serializable. Enum constants serialize by
         * name, so renaming one breaks restoring arguments that were saved with the old name.
         */
        PERSE,
        TUTTE,
        BLOCCATE
    }

    //declare of variable
	private WaitingThreadForRegistrationOk waitingThread = null;
    private BroadcastReceiver nativeReceiver;
    int pendingChoice = 0;
    RecentsAdapter adapter;
    TextView updateText;
    SwipeRefreshLayout swipeRefresh;
    String lastUpdateText = "";
    private BroadcastReceiver statusReceiver = null;
    ListView listView;
    /**
     * This is the row the open menu dialog acts on. onClick and the run*Option methods dereference
     * it, so it must be set before any of those dialogs is shown.
     */
    org.fenvavia.ngn.b.d_2 selectedContact;
    MainActivity mainActivity;
    private View rootView;
    RecentiTipo recentsType;
    boolean hasBanner;
    private MessageDialogFragment removeConfirmDialog;
    CustomDialogFragment customDialog;
    ChoiceDialogFragment callDialog;
    ChoiceDialogFragment whiteListDialog;
    ChoiceDialogFragment blackListDialog;
    ChoiceDialogFragment anonymousDialog;
    ChoiceDialogFragment unavailableDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and
     * refreshRunnable runs on that looper.
     */
    Handler handler = new Handler();
    /**
     * Guards onRefresh against starting a second refresh while one is queued. onResume resets it.
     */
    boolean refreshing = false;

    //Setting the fragment

    public RecentsFragment() {
        NgnLogger.logDebug(TAG, "FragListaRecenti()");
    }

    /**
     * Factory method for generating a new RecentsFragment instance given the
     * type of recent call list to be shown and whether the list shows a banner.
     *
     * @param recentsType The type of recent call list to be shown
     * @param hasBanner   Whether the list shows a banner
     * @return A new RecentsFragment instance properly initialized
     */
    public static RecentsFragment newInstance(RecentiTipo recentsType, boolean hasBanner) {
        //Create a new fragment instance
        RecentsFragment fragment = new RecentsFragment();

        // Supply the status and banner displaying parameter as an argument.
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putSerializable("RECENTI_TIPO", recentsType);
        args.putBoolean("HAS_BANNER", hasBanner);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

        //Set the recents call list type to be shown
        if (getArguments() != null) {
            // With no arguments, recentsType stays null and hasBanner stays false, and the adapter
            // is built with a null type.
            recentsType = (RecentiTipo) getArguments().getSerializable("RECENTI_TIPO");
            hasBanner = getArguments().getBoolean("HAS_BANNER", false);
        }
        // Filter the blocked calls if BLOCKED_CALLS are requested
        if (recentsType == RecentiTipo.BLOCCATE)
            removeBlockedFromFilters();
        // Create the recent call list adapter
        adapter = new RecentsAdapter(a_2.d(), recentsType, this, hasBanner);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NgnLogger.logError(TAG, "CreateView()");

        // A new receiver is made for each view. It is registered in onResume and unregistered in
        // onPause, so it must exist before the first resume.
        nativeReceiver = new RegistrationColorReceiver(this);

        //Inflate the details_layout
        rootView = inflater.inflate(R.layout.frag_recents, container, false);

        //Get the swipe refresh layout
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.lySwipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.primaryColor),
                ContextCompat.getColor(getActivity(), R.color.red_telecom),
                ContextCompat.getColor(getActivity(), R.color.green_telecom));
        // The distance is in pixels, not dp, so the pull needed to refresh gets physically shorter
        // on denser screens.
        swipeRefresh.setDistanceToTriggerSync(20);
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        updateText = (TextView) rootView.findViewById(R.id.update_text);
        // The cast makes MainActivity the only host allowed. Any other activity throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();

        // Get the recents call list widget, set the adapter, the OnItemClickListener and the OnItemLongClickListener
        listView = (ListView) rootView.findViewById(R.id.contacts_recents_listView);
        listView.setOnItemClickListener(itemClickListener);
        adapter.setRecentsType(recentsType);
        listView.setOnItemLongClickListener(itemLongClickListener);
        registerForContextMenu(listView);
        // View.setNestedScrollingEnabled exists only from API 21.
        if (AppUtils.isSdkAtLeast21()) {
            listView.setNestedScrollingEnabled(true);
        }
        listView.setOnScrollListener(new ListScrollListener(this));

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Clear menu items
        menu.clear();
        //Inflate the menu bar
        inflater.inflate(R.menu.menu_recenti, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //The delete all icon has been pressed
        if (item.getItemId() == R.id.action_delete) {
            //Show the confirm deletion dialog
            showRemoveDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        NgnLogger.logDebug(TAG, "onResume()");

        // Notify metrics
        Metrics.sendUserInfoTrap("recenti", TAG);

        // The refresh flag and the swipe gesture are reset on every resume. Swiping starts
        // disabled, and the not-registered branch of onRefresh turns it back on.
        refreshing = false;
        swipeRefresh.setEnabled(false);

        //Update the adapter
        adapter.setRecentsType(recentsType);
        // The adapter is reattached on every resume so the list follows the current recentsType.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Register to the events that notify changes in the registration status
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NativeService.REGISTRATION_CHANGE_ACTION);
        // Both receivers are registered here and removed in onPause. The register and unregister
        // calls must stay paired or the receivers pile up.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(nativeReceiver, intentFilter);

        // Register to the notify status change intent
        statusReceiver = new StatusChangeReceiver(this);
        IntentFilter intentF = new IntentFilter();
        // This action string must equal the one the sender broadcasts. LocalBroadcastManager
        // matches it exactly.
        intentF.addAction("StatusChangeNotification");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, intentF);

        //Display the last refresh date hours in the format "dd/MM/yyyy, ore HH:mm"
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        // Both formats use the default locale. The date is zero-padded day/month/year and the hour
        // uses the 24-hour clock, so five past two in the afternoon shows as "14:05".
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        String currentDate = sdf1.format(new Date());
        String currentHour = sdf2.format(new Date());
        lastUpdateText = getString(R.string.last_update) + ": " + currentDate + ", ore " + currentHour;
        updateText.setText(lastUpdateText);

        // Mark  visible empty frame if needed
        updateEmptyView(adapter.getCount() <= 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        NgnLogger.logDebug(TAG, "onPause()");
        // nativeReceiver is always created in onCreateView, so it is unregistered without a check.
        // statusReceiver is only set in onResume and so is null-checked.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(nativeReceiver);
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
        }
    }

    @Override
    public void onDestroy() {
        NgnLogger.logDebug(TAG, "onDestroy");
		// The reference is cleared after interrupting so a later call does not interrupt the same
		// thread again.
		if (waitingThread != null && waitingThread.isAlive()) {
			waitingThread.interrupt();
			waitingThread = null;
		}
        // The engine's event list would otherwise keep this adapter, and with it this fragment.
        TiEngine.getInstance().getHistoryService().getObservableEvents().deleteObserver(adapter);
        super.onDestroy();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Remove recent call dialog confirmed by the user
        if (removeConfirmDialog != null && dialog.equals(removeConfirmDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                try {

                    // Remove all events from db
                    TiEngine.getInstance().getHistoryService().deleteEvents(new PhoneNumberFilter(AccountManager2.getInstance().getCli()));

                    // Remove all blocked calls
                    CallersBlockingManager2.getInstance(a_2.d()).removeFilterByKey(AccountManager2.getInstance().getTgu(), AccountManager2.getInstance().getCli());

                    //Update empty view
                    if (recentsType == RecentiTipo.TUTTE)
                        updateEmptyView(listView.getAdapter().getCount() <= 0);
                } catch (Exception e) {
                    // Any failure in either deletion is only logged. If the first call throws, the
                    // second is skipped, and the dialog is still dismissed below.
                    NgnLogger.logError(TAG, "Exception: " + e.toString());
                }
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }

        //New contact menu dialog
        if (callDialog != null && dialog.equals(callDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // removeDismissed() gives the chosen item index. The number is stripped of the
                // hidden-call code before SipUris.userPart is applied.
                runNewContactOption(callDialog.removeDismissed(), SipUris.userPart(PhoneNumbers.stripHiddenCallCode(selectedContact.g())));

            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
        //Existing contact menu dialog
        if (whiteListDialog != null && dialog.equals(whiteListDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                runContactOption(whiteListDialog.removeDismissed(), SipUris.userPart(PhoneNumbers.stripHiddenCallCode(selectedContact.g())));

            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
        //Blacklist menu dialog
        if (blackListDialog != null && dialog.equals(blackListDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                runMenuAction(blackListDialog.removeDismissed(), SipUris.userPart(PhoneNumbers.stripHiddenCallCode(selectedContact.g())));

            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
        //Anonymous number menu dialog
        if (anonymousDialog != null && dialog.equals(anonymousDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Anonymous and unavailable rows pass the localized label instead of a number.
                // addToWhiteList and addToBlackList compare against the anonymous label to pick
                // their special case.
                runMenuAction(anonymousDialog.removeDismissed(), a_2.f().getString(R.string.string_call_incoming_anonymous));

            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
        //Unavailable number menu dialog
        if (unavailableDialog != null && dialog.equals(unavailableDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                runMenuAction(unavailableDialog.removeDismissed(), a_2.f().getString(R.string.numero_non_disponibile));

            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The adapter is null until onCreate has run, so only the field is stored before that.
     */
    public void setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
        if (adapter != null)
            adapter.setBannerVisible(hasBanner);
    }

    //Method for showing the list or the empty behavior
    public void updateEmptyView(boolean isEmpty) {
        // In case of empty table the view shows background image without list
        if (isEmpty) {
            // The first block toggles list and background by isEmpty. The second then overrides
            // the background using the adapter count, where the banner counts as one row: with a
            // banner and count 1, the background shows behind the list.
            rootView.findViewById(R.id.fl_list).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_bg_recenti).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.fl_list).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_bg_recenti).setVisibility(View.GONE);
        }

        // In case of empty list except banner element the view shows background image with list
        if ((hasBanner && adapter.getCount() == 1) || (!hasBanner && adapter.getCount() == 0)) {
            rootView.findViewById(R.id.iv_bg_recenti).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.iv_bg_recenti).setVisibility(View.GONE);
        }
    }

    //Static entry points for the listener classes of this package
    static void performDeleteContact(RecentsFragment fragment, org.fenvavia.ngn.b.d_2 event) {
        // Static entry points let the listener classes reach these private methods.
        fragment.deleteContact(event);
    }

    static void performAddToWhiteList(RecentsFragment fragment, String optionSelected) {
        fragment.addToWhiteList(optionSelected);
    }

    static void performAddToBlackList(RecentsFragment fragment, String optionSelected) {
        fragment.addToBlackList(optionSelected);
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            // A refresh starts only while the SIP service is registered. Otherwise a toast is
            // shown and the spinner is stopped.
            if (((TiEngine) TiEngine.getInstance()).i().isRegistered()) {
                // Disable click listener
                listView.setEnabled(false);
                // Set divider visibility
                listView.setDividerHeight((int) (dpToPx(getActivity(), 1)));
                //Update refresh view
                updateText.setText(getString(R.string.refresh));
                //Set new state
                refreshing = true;
                //Run refresh list routine
                handler.post(refreshRunnable);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.update_not_possible), Toast.LENGTH_LONG).show();
                refreshing = false;
                // The spinner is stopped and swiping re-enabled so the user can retry once
                // registration succeeds.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(true);
            }
        } else {
            // A pull while a refresh is pending clears the flag instead of queuing another
            // refresh.
            refreshing = false;
        }
    }

    //Listener for the clicks on the list items
    private final AdapterView.OnItemClickListener itemClickListener = new StatusItemClickListener(this);

    //Button options for a long event
    public void showChoiceDialog(String title, String[] elements, OnSingleChoiceListener listener) {
        final OnSingleChoiceListener eventListener = listener;
        // Every single-choice dialog uses the same dismiss listener, whatever its item listener
        // is.
        final ChoiceSelectionListener eventListenerDismiss = new ChoiceSelectionListener(this);
        AppUtils.showSingleChoiceDialog(title, (AppCompatActivity)getActivity(), elements, eventListener, eventListenerDismiss, 0);
    }

    //Method for remove dialog event
    private void showRemoveDialog() {
        //If we have the Lollipop version, we show the native dialog
        if (AppUtils.isSdkAtLeast21()) {
            //Setting the modal dialog display to remove the recents call list
            removeConfirmDialog = MessageDialogFragment.newInstance(
                    getString(R.string.remove_dialog_title),
                    getString(R.string.remove_dialog_message),
                    getString(R.string.label_btn_ok),
                    getString(R.string.label_btn_cancel));
            // Clicks on this dialog come back to onClick, which identifies it through
            // removeConfirmDialog.
            removeConfirmDialog.setCustomListener(this);

            //Show the dialog and associate it to the current fragment
            removeConfirmDialog.showOrQueue(getFragmentManager(), "remove-recents-confirm", getActivity());
        } else {
            // Before API 21 a custom dialog is used. Its buttons go to their own listeners, not to
            // onClick.
            CustomDialogFragment.Builder mDialogBuilderM = new CustomDialogFragment.Builder();
            //Creare the correct dialog
            RecentiRefreshClickListener refreshListener = new RecentiRefreshClickListener(this);
            RefreshClickListener removeListener = new RefreshClickListener(this);

            //Setting the modal dialog display to remove the recents call list
            mDialogBuilderM.setTitle(getResources().getString(R.string.remove_dialog_title));
            mDialogBuilderM.setBody(getResources().getString(R.string.remove_dialog_message));
            // toUpperCase() uses the default locale for the button labels.
            mDialogBuilderM.setOkButton(getString(R.string.label_btn_ok).toUpperCase(), refreshListener);
            mDialogBuilderM.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(), removeListener);

            customDialog = mDialogBuilderM.build();
            //Show the dialog and associate it to the current fragment
            customDialog.show(getActivity().getSupportFragmentManager(), "remove-recents-confirm", getActivity());
        }
    }

    //Selection action for adding to WHITELIST
    private void addToWhiteList(String optionSelected) {

        //Case of the anonymous number
        if (a_2.f().getString(R.string.string_call_incoming_anonymous).equals(optionSelected)) {
            //WHITE LIST
            if (!CallersBlockingManager2.getInstance(a_2.d()).setListActive(true, CallBlockingManager.ListType.WHITE_LIST)) {
                // For the anonymous label, adding to the white list means activating the white
                // list. A failure is only logged.
                NgnLogger.logError(TAG, "Impossibile modificare filtro chiamate anonime");
            }
        }
        //All other cases
        else {
            // The order matters: a number already on the white list, or already on the black list,
            // is not added again. Its existing filter is resent as a profile update, and this
            // needs at least one other backed-up device.
            if (CallersBlockingManager2.getInstance(a_2.d()).hasFilter(optionSelected, CallBlockingManager.ListType.WHITE_LIST)) {

                //If the number is already present in the whitelist -> MARK FOR PROFILE UPDATE
                if (BlockListBackup.getFilteredPeers().size() > 0) {
                    // getFilter must return a WhiteListFilter here, otherwise the cast throws
                    // ClassCastException.
                    ArrayList<WhiteListFilter> whiteListFilters = new ArrayList<>();
                    whiteListFilters.add((WhiteListFilter) CallersBlockingManager2.getInstance(a_2.d()).getFilter(optionSelected, false));
                    CallersBlockingManager2.getInstance(a_2.d()).updateWhiteList(whiteListFilters);
                } else {
                    AppUtils.showAlertDialog(mainActivity, getString(R.string.condividi_a_whitelist), getString(R.string.non_presenti_altri_dispositivi), a_2.d(), null, android.R.string.ok, null);
                }
            } else if (CallersBlockingManager2.getInstance(a_2.d()).hasFilter(optionSelected, CallBlockingManager.ListType.BLACK_LIST)) {
                //Number already in the blacklist -> MARK FOR PROFILE UPDATE
                if (BlockListBackup.getFilteredPeers().size() > 0) {
                    ArrayList<BlackListFilter> blackListFilters = new ArrayList<>();
                    // The number is on the black list, so its existing black filter is resent even
                    // though this is the white-list action.
                    blackListFilters.add((BlackListFilter) CallersBlockingManager2.getInstance(a_2.d()).getFilter(optionSelected, false));
                    CallersBlockingManager2.getInstance(a_2.d()).updateBlackList(blackListFilters);
                } else {
                    AppUtils.showAlertDialog(mainActivity, getString(R.string.condividi_a_blacklist), getString(R.string.non_presenti_altri_dispositivi), a_2.d(), null, android.R.string.ok, null);
                }
            } else {
                // Only a number on neither list gets a new white filter. Tracking is sent whatever
                // the result.
                CallBlockingStatus.CallersBlockingStatusCodes result = CallersBlockingManager2.getInstance(a_2.d()).addFilter(new WhiteListFilter(optionSelected));
                // Invio omniture
                OmnitureTracker.track("TdC:Stop Disturbatori:Aggiunta filtro", "Stop Disturbatori", "Recenti");
                // SUCCESS and any other code not listed here show no alert from this switch.
                switch (result) {
                    case WARN_INVALID_FILTER_NUMBER:
                        AppUtils.showAlertDialog(mainActivity, a_2.d().getString(R.string.avviso),
                                a_2.d().getString(R.string.numeri_non_validi_in_lista_filtri), a_2.d(), null, android.R.string.ok, null);
                        break;
                    case ERR_MAX_NUM_FILTERS_REACHED:
                        AppUtils.showAlertDialog(mainActivity, a_2.d().getString(R.string.avviso),
                                a_2.d().getString(R.string.raggiunto_num_max_filtri), a_2.d(), null, android.R.string.ok, null);
                        break;
                    case ERR_GENERIC:
                        AppUtils.showAlertDialog(mainActivity, a_2.d().getString(R.string.avviso),
                                a_2.d().getString(R.string.impossibile_aggiungere_filtro), a_2.d(), null, android.R.string.ok, null);
                        break;
                }
                if (result.isError()) {
                    AppUtils.showAlertDialog(mainActivity, a_2.d().getString(R.string.avviso),
                            a_2.d().getString(R.string.impossibile_aggiungere_filtro), a_2.d(), null, android.R.string.ok, null);
                }
            }
        }
    }

    //Selection action for add to BLACKLIST
    private void addToBlackList(String optionSelected) {

        //Case of the anonymous number
        if (a_2.f().getString(R.string.string_call_incoming_anonymous).equals(optionSelected)) {
            // BLACK LIST

            if (CallersBlockingManager2.getInstance(a_2.d()).hasListFilters(CallBlockingManager.ListType.WHITE_LIST)) {
                // WHITE LIST attiva
                if (!CallersBlockingManager2.getInstance(a_2.d()).setListActive(false, CallBlockingManager.ListType.WHITE_LIST)) {
                    // For the anonymous label, the action depends on which list holds filters. If
                    // the white list has filters it is deactivated; else if the black list has
                    // filters it is deactivated; if neither has any, the black list is activated.
                    NgnLogger.logError(TAG, "Impossibile modificare filtro chiamate anonime");
                }
            } else if (CallersBlockingManager2.getInstance(a_2.d()).hasListFilters(CallBlockingManager.ListType.BLACK_LIST)) {
                // BLACK LIST attiva
                if (!CallersBlockingManager2.getInstance(a_2.d()).setListActive(false, CallBlockingManager.ListType.BLACK_LIST)) {
                    NgnLogger.logError(TAG, "Impossibile modificare filtro chiamate anonime");
                }
            } else //se vuota attivo la BLACK_LIST
            {
                if (!CallersBlockingManager2.getInstance(a_2.d()).setListActive(true, CallBlockingManager.ListType.BLACK_LIST)) {
                    NgnLogger.logError(TAG, "Impossibile modificare filtro chiamate anonime");
                }
            }
        }
        //All other cases
        else {
            //If is a WHITE LIST number or already inside black list
            if (CallersBlockingManager2.getInstance(a_2.d()).hasFilter(optionSelected, CallBlockingManager.ListType.WHITE_LIST) ||
                    CallersBlockingManager2.getInstance(a_2.d()).hasFilter(optionSelected, CallBlockingManager.ListType.BLACK_LIST)) {

                //REMOVE FROM WHITE/BLACK LIST
                CallersBlockingManager2.getInstance(a_2.d()).removeFilter(CallersBlockingManager2.getInstance(
                        a_2.d()).getFilter(optionSelected, false).getId());
            } else {
                //ADD A BLACK LIST NUMBER
                CallBlockingStatus.CallersBlockingStatusCodes result = CallersBlockingManager2.getInstance(a_2.d()).
                        addFilter(new BlackListFilter(
                                optionSelected,
                                getString(R.string.categoria_senza_categoria),
                                Filter.FilterAction.BLOCK_FOR_EVERYONE));

                // Invio omniture
                OmnitureTracker.track("TdC:Stop Disturbatori:Aggiunta filtro", "Stop Disturbatori", "Recenti");
                // This is reached only for numbers on neither list. A number on either list is
                // removed from it above, so this entry works as a toggle. Only SUCCESS gets a
                // confirmation snackbar.
                switch (result) {
                    case SUCCESS:
                        AppUtils.showSnackbar(mainActivity.getContentFrame(), getString(R.string.importa_filtri_ok));
                        break;
                    case WARN_INVALID_FILTER_NUMBER:
                        AppUtils.showAlertDialog(mainActivity, a_2.d().getString(R.string.avviso),
                                a_2.d().getString(R.string.numeri_non_validi_in_lista_filtri), a_2.d(), null, android.R.string.ok, null);
                        break;
                    case ERR_MAX_NUM_FILTERS_REACHED:
                        AppUtils.showAlertDialog(mainActivity, a_2.d().getString(R.string.avviso),
                                a_2.d().getString(R.string.raggiunto_num_max_filtri), a_2.d(), null, android.R.string.ok, null);
                        break;
                    case ERR_GENERIC:
                        AppUtils.showAlertDialog(mainActivity, a_2.d().getString(R.string.avviso),
                                a_2.d().getString(R.string.impossibile_aggiungere_filtro), a_2.d(), null, android.R.string.ok, null);
                        break;
                }

                if (result.isError()) {
                    AppUtils.showAlertDialog(mainActivity, a_2.d().getString(R.string.avviso),
                            a_2.d().getString(R.string.impossibile_aggiungere_filtro), a_2.d(), null, android.R.string.ok, null);
                }
            }
        }
    }

    //Action menu for new contact
    private void runNewContactOption(int option, String optionSelected) {

        // The option indexes must follow the order of the items in the new-contact dialog: 0
        // insert or edit, 1 delete, 2 black list, 3 white list.
        switch (option) {
            case 0:
                try {
                    Intent intentEdit = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intentEdit.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    intentEdit.putExtra(ContactsContract.Intents.Insert.PHONE, String.valueOf(SipUris.userPart(selectedContact.g())));
                    // The call is wrapped because starting the contacts editor can throw, for
                    // example when no app handles the intent. The failure is only logged.
                    getActivity().startActivity(intentEdit);
                } catch (Exception e) {
                    NgnLogger.logError(TAG, "Exception: " + e.toString());
                }
                break;

            case 1:
                // Delete selected event
                deleteContact(selectedContact);
                break;

            case 2:
                // ADD TO BLACKLIST
                addToBlackList(optionSelected);
                break;

            case 3:
                // ADD TO WHITELIST
                addToWhiteList(optionSelected);
                break;

            default:
                break;
        }
    }

    //Action menu for existing contact
    private void runContactOption(int option, String optionSelected) {

        // This switch has the same index order as runNewContactOption, except that 0 opens the
        // existing contact.
        switch (option) {
            case 0: {
                // Open the contact card with the same display name
                Cursor cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                        null, "display_name= ?", new String[]{SipUris.displayName(selectedContact.g())}, null);
                // The contact is looked up by display name. With no match nothing opens, and with
                // several matches only the first is shown.
                if (cursor.moveToFirst()) {
                    String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    Intent intentView = new Intent(Intent.ACTION_VIEW);
                    // This builds a lookup URI of the form CONTENT_LOOKUP_URI/<lookup key>, which
                    // stays valid even if the contact's row id changes.
                    intentView.setData(Uri.parse(ContactsContract.Contacts.CONTENT_LOOKUP_URI + "/" + lookupKey));
                    startActivity(intentView);
                }
                cursor.close();
                break;
            }

            case 1:
                // Delete selected event
                deleteContact(selectedContact);
                break;

            case 2:
                // ADD TO BLACKLIST
                addToBlackList(optionSelected);
                break;

            case 3:
                // ADD TO WHITELIST
                addToWhiteList(optionSelected);
                break;

            default:
                break;
        }
    }

    //Action menu for blocked call
    private void runMenuAction(int option, String optionSelected) {
        // This menu has no contact entry, so the indexes shift: 0 delete, 1 black list, 2 white
        // list. Any other value does nothing.
        switch (option) {
            case 0:
                // Delete selected event
                deleteContact(selectedContact);
                break;

            case 1:
                // ADD TO BLACKLIST
                addToBlackList(optionSelected);
                break;

            case 2:
                // ADD TO WHITELIST
                addToWhiteList(optionSelected);
                break;
        }
    }

    //Call the other party of the selected row
    public void startCall(Map<String, String> rowData) {
        /* If the user is a contact or the number is not present */
        if (rowData.get("CallingPartyNumber").compareToIgnoreCase("null") == 0 || rowData.get("CalledPartyNumber").compareToIgnoreCase("null") == 0)
            return;

        //Strip for sip URI and white space, to allow correct calls even with names instead of phone numbers
        String calledPartyNumberToUse = PhoneNumbers.stripSipUri(PhoneNumbers.stripHiddenCallCode(rowData.get("CalledPartyNumber").replace(" ", "")));
        // Spaces are removed before stripping, so "06 123 456" becomes "06123456". Only the called
        // number is also stripped of the hidden-call code.
        String callingPartyNumberToUse = PhoneNumbers.stripSipUri(rowData.get("CallingPartyNumber").replace(" ", ""));

        // The row must hold CallingPartyNumber, CalledPartyNumber and Direction, or
        // compareToIgnoreCase throws NullPointerException. An outgoing call is returned to the
        // called party; any other direction goes back to the caller.
        if (rowData.get("Direction").compareToIgnoreCase("Outgoing") == 0) {
            // Anonymous or unsubscribed numbers cannot be called back, so only a toast is shown.
            if (rowData.get("CalledPartyNumber").contains(PhoneNumbers.ANONYMOUS_NAME) || PhoneNumbers.isUnsubscribed(rowData.get("CalledPartyNumber"))) {
                //Added toast for advise the user
                Toast.makeText(a_2.d(), a_2.d().getString(R.string.string_call_anonymous_error), Toast.LENGTH_LONG).show();
            } else {
                AppUtils.checkServiceAndCall(calledPartyNumberToUse, mainActivity);
            }

        } else {
            if (rowData.get("CallingPartyNumber").contains(PhoneNumbers.ANONYMOUS_NAME) || PhoneNumbers.isUnsubscribed(rowData.get("CallingPartyNumber"))) {
                //Added toast for advise the user
                Toast.makeText(a_2.d(), a_2.d().getString(R.string.string_call_anonymous_error), Toast.LENGTH_LONG).show();
            } else {
                AppUtils.checkServiceAndCall(callingPartyNumberToUse, mainActivity);
            }
        }
    }

    /*Method for event for long menu*/
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new RecentiItemLongClickListener(this);

    private float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This converts dp to pixels by density: at density 2.0, 1dp gives 2.0px. Callers that
        // cast to int truncate, so 1.5 becomes 1.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    //Method for remove an event from the history
    private void deleteContact(org.fenvavia.ngn.b.d_2 e) {

        //Remove the event from the history
        TiEngine.getInstance().getHistoryService().deleteEvent(e);

        // When the event is a BLOCKED one, update the blocked calls too
        if (e.q() == org.fenvavia.ngn.b.d_2.StatusType.Blocked) {
            // Deleting a blocked event also updates the stored blocked call keyed by the event's
            // a().
            CallersBlockingManager2.getInstance(a_2.d()).updateBlockedCall(AccountManager2.getInstance().getTgu(),
                    AccountManager2.getInstance().getCli(), e.a());
        }
    }

    //Drop from the blocked call map the numbers that have a blocked event in the history
    private void removeBlockedFromFilters() {

        //Get events list using the filter
        List<org.fenvavia.ngn.b.d_2> events = TiEngine.getInstance().getHistoryService().
                getObservableEvents().filter(new PhoneNumberFilter());

        //Get blocked call list using the filter
        HashMap<String, BlockedCall> blockedCalls = CallersBlockingManager2.getInstance(a_2.d()).
                getBlockedCalls(AccountManager2.getInstance().getTgu(),
                        AccountManager2.getInstance().getCli());

        //Avoiding Java.ConcurrentModificationException
        List<String> blockedToremove = new ArrayList<>();

        //Checking
        for (Map.Entry<String, BlockedCall> bC : blockedCalls.entrySet()) {
            String kb = bC.getKey();
            boolean found = false;
            for (int i = 0; i < events.size(); i++) {
                // A key matches only an event whose a() is non-null and equal to it and whose
                // status is Blocked.
                if (events.get(i).a() != null && events.get(i).a().equals(kb)) {
                    if (events.get(i).q() == org.fenvavia.ngn.b.d_2.StatusType.Blocked) {
                        found = true;
                        break;
                    }
                }
            }
            if (found)
                blockedToremove.add(kb);
        }

        //Removing
        for (String s : blockedToremove) {
            // Keys are removed only after the iteration over entrySet has finished.
            blockedCalls.remove(s);
        }
    }

    //Runnable to update the list
    private final Runnable refreshRunnable = new LastUpdateRunnable(this);
}
