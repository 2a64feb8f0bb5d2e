/*
 * Loads the voicemail message list from EmboxManager and shows it in a RecyclerView, or opens the
 * local PIN setup when the box is not configured. Loaded messages pass through prepareMessages,
 * which counts them by type, drops seen ones unless the preference keeps them, resolves contact
 * names and sorts them. Selection is kept as a map from adapter position to message number, and
 * delete, share and add-contact all read that map. UI changes are posted to a main-looper Handler,
 * and dialog clicks return through onClick to switch into delete or filtered-list modes.
 * onCreateView must run first, because it creates the handler, the views and the selection map
 * that nearly every other method uses.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.SortOrder;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.TabBroadcaster;
import it.ixdevex.tiphone.model.MessageStatus;
import it.ixdevex.tiphone.model.MessageType;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.model.VoicemailMessage;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaConfiguraPinActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinLocaleActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaListaMessaggiActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaListaMessaggiFiltroActivity;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.AudioPlayer;
import it.ixdevex.tiphone.utils.DateHelper;
import it.ixdevex.tiphone.utils.SelectionStateMachine;
import it.ixdevex.tiphone.adapters.SegreteriaMessageAdapter;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The static active flag is set true in onCreateView and false in onDestroyView, and it is shared
 * by every instance of the class.
 */
public class SegreteriaListaMessaggiFragment extends ProximitySensorFragment implements
        SwipeRefreshLayout.OnRefreshListener, DialogInterface.OnClickListener  {
	public static final String TAG = SegreteriaListaMessaggiFragment.class.getCanonicalName();

	public static String fullConfigurationKey = "KEY_FULL_CONFIGURATION";
	
	/**
	 * Request code for the contact editor started in addSelectedContact; onActivityResult matches
	 * it to rebuild the list when the editor returns.
	 */
	private static int contactRequestCode = 0xB9;
	/**
	 * openFilter passes this code to the activity's startActivityForResult, so the result goes to
	 * the host activity's onActivityResult and not to this fragment's.
	 */
	public static int filterRequestCode = 0xC2;
	
	public static boolean active;

	private boolean editMode;

	public static String doRefreshKey = "do_refresh";
    /**
     * Keys are adapter positions and values are message numbers. The map is created in
     * onCreateView. Share and add-contact take the first key in HashMap iteration order, which is
     * not the order of selection.
     */
    Map<Integer, String> selectedNumbers;
    SegreteriaMessageAdapter presenter;

	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean active) {
		SegreteriaListaMessaggiFragment.active = active;
	}

	private TextView updateDateText;
	/**
	 * prepareMessages and the two filter methods reset this to 0, and decrementUnseen lowers it by
	 * one.
	 */
	int unseenCount;
	/**
	 * prepareMessages adds to these counts without resetting them, so each caller sets them to 0
	 * first.
	 */
	int eccCount, vocalCount;
	VoicemailBox selectedGroup;
	private LinearLayout recyclerContainer;
	CustomDialogFragment busyDialog;
	CustomDialogFragment deleteDialog;
	private MessageDialogFragment deleteConfirmDialog;
    MessageDialogFragment vocalListDialog;
    MessageDialogFragment eccListDialog;
    MessageDialogFragment emptyListDialog;
	/**
	 * onActivityResult passes this mode to updateMessagesList when it rebuilds the list.
	 */
	SegreteriaMessageAdapter.ListaMessaggiDeleteMode deleteMode = SegreteriaMessageAdapter.ListaMessaggiDeleteMode.NONE;
	private Date lastUpdate;

    private int shortAnimTime;
	View rootView;

	/**
	 * onSensorChanged writes this flag and onPause reads it, so playback keeps going while the
	 * sensor reads near.
	 */
	private AtomicBoolean proximityNear = new AtomicBoolean();
	/**
	 * The enter*Mode methods build these as copies, so removing items during filtering leaves the
	 * group's own list unchanged.
	 */
	private List<VoicemailMessage> vocalMessages;
    private List<VoicemailMessage> pendingMessages;
	SwipeRefreshLayout swipeRefresh;
	RecyclerView messagesView;
	Handler handler;
	/**
	 * exceedsListHeight compares against this value; it holds 0 until assigned, and then any
	 * positive item count exceeds it.
	 */
	int listHeight;

	public SegreteriaListaMessaggiFragment() {
		super();
        NgnLogger.logDebug(TAG, "SegreteriaListaMessaggiFragment()");
	}

	public Handler getHandler() {
		return handler;
	}

    public Date getLastUpdate() {
		return lastUpdate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        NgnLogger.logDebug(TAG, "onCreateView()");
		// Inflate the layout for this fragment
		handler = new Handler(Looper.getMainLooper());
		rootView = inflater.inflate(R.layout.fragment_segreteria_lista_messaggi, container, false);
		recyclerContainer = (LinearLayout) rootView.findViewById(R.id.ll_recycler_view);
		updateDateText = (TextView) rootView.findViewById(R.id.tv_update_date);
        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        messagesView = (RecyclerView) rootView.findViewById(R.id.rv_messages);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        messagesView.setLayoutManager(layoutManager);
        messagesView.setHasFixedSize(true);
        // Cache size is the sum of the two preference maxima. For example, 10 ECC plus 20 vocal
        // keeps 30 item views bound, so scrolling does not rebind them.
        final int maxMessages = AppPreferences.EmboxNumMaxMessaggiEcc.getNumMaxMessaggiEcc() + AppPreferences.EmboxNumMaxMessaggiVocali.getNumMaxMessaggiVocali();
        messagesView.setItemViewCacheSize(maxMessages);
        recyclerContainer.addOnLayoutChangeListener(new ListLayoutChangeListener(this));
        // Draws a 1 dp separator in blue_middle under each row.
        RecyclerView.ItemDecoration itemDecoration = new SeparatorDecoration(getActivity(), ContextCompat.getColor(getActivity(),
                R.color.blue_middle), 1.0f);
        messagesView.addItemDecoration(itemDecoration);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_view_list_messages_embox);
        swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.primaryColor),
                ContextCompat.getColor(getActivity(), R.color.red_telecom),
                ContextCompat.getColor(getActivity(), R.color.green_telecom));
        // SwipeRefreshLayout measures this trigger distance in pixels.
        swipeRefresh.setDistanceToTriggerSync(20);
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
		selectedNumbers = new HashMap<>();
		AudioPlayer.getInstance(getActivity()).setOnInfoListener(new NoOpMediaInfoListener(this));
		TabBroadcaster.getInstance().broadcastTab(1, 0, false);
        setActive(true);

		// The progress dialog is only created here; it is shown through the handler, and only if
		// fetchMessageList accepts the request.
		final ProgressDialog dialog = AppUtils.createProgressDialog(getActivity(), getString(R.string.segreteria_richiesta_in_corso), false);
		requestMessages(dialog);
		return rootView;
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the contact editor returns, names may have changed. The counts are zeroed because
		// prepareMessages adds to them, and then the name lookup and sort run again on the same
		// list. Other request codes go only to super.
		if(requestCode == contactRequestCode) {
			presenter.stopPlayback();
			eccCount = vocalCount = 0;
			prepareMessages(messages);
			refreshList();
			updateMessagesList(messages, deleteMode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	List<VoicemailMessage> messages;
	/**
	 * There are three outcomes. With no configuration, PIN setup opens. When fetchMessageList
	 * returns true, the request is accepted and a non-null dialog is shown. When it returns false,
	 * a busy alert is shown. The loaded list comes back through MessagesLoadCallback.
	 */
	public void requestMessages(ProgressDialog dialog) {
		eccCount = vocalCount = 0;

        if(!EmboxManager.getInstance().isConfigured()) {
		    openPinSetup();
        } else if(EmboxManager.getInstance().fetchMessageList(AccountManager2.getInstance().getCli(),
                new MessagesLoadCallback(this, dialog))) {
            if(dialog != null) {
                handler.post(new ShowDialogRunnable(this, dialog));
            }
        } else {
            busyDialog = AppUtils.showAlertDialogWithOption((AppCompatActivity) getActivity(),
                    getString(R.string.string_prefs_reset_title),
                    getString(R.string.segreteria_alert_msg_request_busy),
                    getActivity(), new ClearMessagesClickListener(this),
                    R.string.label_btn_ok, true, new ClearDialogClickListener(this));
        }
	}

    /**
     * Replaces the toolbar menu with the empty-list menu and sets its title; the host activity
     * must have a Toolbar with id toolbar.
     */
    private void showEmptyListMenu() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_svuota_lista, menu);
        ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle( getResources().getString(R.string.segreteria_empty_list));
    }

    /**
     * Shows the group's full, unfiltered list. Like the other two modes, it turns on edit mode and
     * disables pull-to-refresh while the mode lasts.
     */
    void enterEmptyListMode(VoicemailBox selectedGroup) {
        updateMessagesList(selectedGroup.getMessages(), SegreteriaMessageAdapter.ListaMessaggiDeleteMode.NONE);
        showEmptyListMenu();
        setEditMode(true);
        swipeRefresh.setEnabled(false);
    }

    /**
     * Works on a copy that keeps only ECC messages. Afterwards unseenCount holds the number of
     * unseen messages that were removed, not those still shown.
     */
    void enterPendingMode(VoicemailBox selectedGroup) {
        pendingMessages = new ArrayList<>(selectedGroup.getMessages());
        filterEccMessages(pendingMessages);
        updateMessagesList(pendingMessages, SegreteriaMessageAdapter.ListaMessaggiDeleteMode.NONE);
        showEmptyListMenu();
        setEditMode(true);
        swipeRefresh.setEnabled(false);
    }

    void enterVocalListMode(VoicemailBox selectedGroup) {
        vocalMessages = new ArrayList<>(selectedGroup.getMessages());
        filterVocalMessages(vocalMessages);
        updateMessagesList(vocalMessages, SegreteriaMessageAdapter.ListaMessaggiDeleteMode.NONE);
        showEmptyListMenu();
        setEditMode(true);
        swipeRefresh.setEnabled(false);
    }

	/**
	 * On API 21 and later, MessageDialogFragment targets this fragment and its buttons come back
	 * through onClick. Older versions build a CustomDialogFragment whose buttons use their own
	 * listener objects.
	 */
	public void showDeleteConfirm() {
		if(AppUtils.isSdkAtLeast21()) {
			deleteConfirmDialog = MessageDialogFragment.newInstance(getString(R.string.segreteria_delete_messages_title),
					getString(R.string.segreteria_delete_messages_text), getString(R.string.label_btn_delete), getString(R.string.label_btn_cancel));
			deleteConfirmDialog.setTargetFragment(this, 0);
			deleteConfirmDialog.showOrQueue(getFragmentManager(), "remove-recents-confirm", getActivity());
		} else {
			CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
			builder.setTitle(getResources().getString(R.string.segreteria_delete_messages_title));
			builder.setBody(getResources().getString(R.string.segreteria_delete_messages_text));

			builder.setOkButton(getString(R.string.label_btn_delete).toUpperCase(), new FragmentRefreshClickListener(SegreteriaListaMessaggiFragment.this));
			builder.setCancelButton(getString(R.string.label_btn_cancel).toUpperCase(), new FragmentButtonClickListener(SegreteriaListaMessaggiFragment.this));
			deleteDialog = builder.build();
			deleteDialog.show(getActivity().getSupportFragmentManager(), "remove-recents-confirm", getActivity());
		}
	}

	/**
	 * The int is boxed to an Integer, so Map.remove(Object) removes the entry whose key is that
	 * position; no index is involved.
	 */
	public void removeSelection(int position) {
		selectedNumbers.remove(position);
	}

	public void clearSelection() { selectedNumbers.clear();}

	/**
	 * Uses contact_item_footer_height as the height of each item. For example, 10 items at a
	 * rounded 56 px gives 560, which exceeds a listHeight of 500, so the result is true.
	 */
	boolean exceedsListHeight(int numberOfItems) {
		final int ITEM_DIM = numberOfItems * Math.round(getResources().getDimension(R.dimen.contact_item_footer_height));
		return ITEM_DIM > listHeight;
	}

	public void decrementUnseen() {unseenCount--;}

	public void postState(boolean state) {
		// Posting to the main-looper handler lets this be called from any thread.
		handler.post(new SetButtonEnabledRunnable(this, state));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        // Each dialog is matched separately by comparing the clicked DialogInterface with that
        // fragment's dialog; the checks are plain ifs, so every one of them runs.
        if (deleteConfirmDialog != null && dialog.equals(deleteConfirmDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                // Deletion starts only after the confirm dialog is dismissed, and it uses the
                // current selection map.
                requestDeleteSelected();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }

        if(eccListDialog != null && dialog.equals(eccListDialog.getDialog())) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                // enterPendingMode reads the messages of selectedGroup, so selectedGroup must be
                // set by the time this button is pressed.
                enterPendingMode(selectedGroup);
            } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }

        if(vocalListDialog != null && dialog.equals(vocalListDialog.getDialog())) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                enterVocalListMode(selectedGroup);
            } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }

        if(emptyListDialog != null && dialog.equals(emptyListDialog.getDialog())) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                // Unlike the other branches, this one enters the mode before dismissing the
                // dialog.
                enterEmptyListMode(selectedGroup);
                dialog.dismiss();
            } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
	}

	@Override
	public void onRefresh() {
		if (AudioPlayer.getInstance(getActivity()).isPlaying()) {
			AudioPlayer.getInstance(getActivity()).stop();
		}
		// Passing null means no progress dialog is shown, and the swipe spinner is the only
		// feedback.
		requestMessages((ProgressDialog) null);
	}

	/**
	 * Sends the selected numbers from the map values to deleteMessages, and MessageListCallback
	 * handles the reply. The progress dialog is posted only when the call returns true; a false
	 * return shows nothing.
	 */
	final void requestDeleteSelected() {
		ProgressDialog progressDialog = AppUtils.createProgressDialog(getActivity(), getString(R.string.segreteria_richiesta_in_corso), false);
		ArrayList<String> selectedValues = new ArrayList<>(selectedNumbers.values());
		if(!EmboxManager.getInstance().isConfigured()) {
			openPinSetup();
		} else if(EmboxManager.getInstance().deleteMessages(selectedValues, AccountManager2.getInstance().getCli(), new MessageListCallback(this, progressDialog))) {
			handler.post(new ShowProgressRunnable(this, progressDialog));
		}
	}

	public Map<Integer, String> getSelectedNumbers() {
		return selectedNumbers;
	}

	final void openPinConfiguration() {
		Intent pinActivity = new Intent(a_2.d(), SegreteriaConfiguraPinActivity.class);
		startActivity(pinActivity);
		// Replaces the default activity transition with a fade.
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	final void updateLastUpdate() {
		// Day and month are zero-padded and the hour uses a 24-hour clock; for example, five past
		// nine in the morning shows as 09:05 after "ore".
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

		lastUpdate = new Date();
		String updateDate = dateFormatter.format(lastUpdate);
		String updateTime = timeFormatter.format(lastUpdate);
		updateDateText.setText( getString(R.string.last_update) + ": " + updateDate + ", ore " + updateTime);
	}

	void updateMessagesList(List<VoicemailMessage> messages,
			SegreteriaMessageAdapter.ListaMessaggiDeleteMode deleteMode) {
		// The adapter update is posted rather than run directly, so it happens on the UI thread
		// after any runnables already queued.
		handler.post(new MessageListUpdater(this, messages, deleteMode));
	}


    final void showFilterMenu() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_filter, menu);
		// The menu is swapped first, and then the title refresh is posted.
		refreshList();
    }
    
    public void openFilter() {
    	// The selection is cleared because positions will not match the list once the filter
    	// result has been applied.
    	selectedNumbers.clear();
        SegreteriaListaMessaggiFiltroFragment fragment = new SegreteriaListaMessaggiFiltroFragment();
        fragment.setTargetFragment(this, 0);
        
        Intent i = new Intent(getActivity(), SegreteriaListaMessaggiFiltroActivity.class);
		getActivity().startActivityForResult(i, filterRequestCode);
    }    

	// Keeps only ECC messages; unseenCount counts the unseen messages removed
	private void filterEccMessages(List<VoicemailMessage> messages) {
		unseenCount = 0;
		VoicemailMessage message;
		// Example: [ECC unseen, VOCAL unseen, VOCAL seen] keeps only the first message and leaves
		// unseenCount at 1.
		for (Iterator<VoicemailMessage> iterator = messages.iterator(); iterator.hasNext(); ) {
            message = iterator.next();
            if(message.getType() != MessageType.ECC) {
                iterator.remove();
                if(message.getStatus() == MessageStatus.UNSEEN) {
                    unseenCount++;
                }
            }
        }
	}

	// Keeps only vocal messages; unseenCount counts the unseen messages removed
	private void filterVocalMessages(List<VoicemailMessage> messages) {
		unseenCount = 0;
		VoicemailMessage message;
		// Example: [ECC unseen, VOCAL seen] keeps the VOCAL message and sets unseenCount to 1.
		for (Iterator<VoicemailMessage> iterator = messages.iterator(); iterator.hasNext(); ) {
            message = iterator.next();
            if(message.getType() != MessageType.VOCAL) {
                iterator.remove();
                if(message.getStatus() == MessageStatus.UNSEEN) {
                    unseenCount++;
                }
            }
        }
	}

	public void refreshList() {
		// Posts MessageCountTitleRunnable, so the count and title update happen on the UI thread.
		handler.post(new MessageCountTitleRunnable(this));
	}

	/**
	 * Changes the given list in place. Example with show-old off: [VOCAL seen, ECC unseen, VOCAL
	 * unseen] ends with vocalCount 2, eccCount 1, two messages left and unseenCount 2, because
	 * type counting happens before seen messages are removed.
	 */
	void prepareMessages(List<VoicemailMessage> messages) {
		unseenCount = 0;
		VoicemailMessage currentMessage;
		String unknownMsg;
		Cursor cursor;
		
		for (Iterator<VoicemailMessage> iterator = messages.iterator(); iterator.hasNext(); ) {
            currentMessage = iterator.next();
			if(currentMessage.getType() == MessageType.VOCAL) {
				vocalCount++;
			} else if (currentMessage.getType() == MessageType.ECC) {
                eccCount++;
            }
			// Seen messages are removed only when the show-old-messages preference is off;
			// otherwise they stay, and only unseen ones are counted.
			if(currentMessage.getStatus() == MessageStatus.SEEN && !AppPreferences.EmboxMessagesShowOldMessages.getShowOldMessages()) {
                iterator.remove();
            } else {
				if(currentMessage.getStatus() == MessageStatus.UNSEEN) {
					unseenCount++;
				}

				// Name resolution is skipped when the fragment is detached, because getString and
				// getActivity need an attached fragment. The message keeps its previous uid in
				// that case.
				if(isAdded()) {
					unknownMsg = getString(R.string.string_call_incoming_anonymous);
					// A message whose text equals the anonymous-caller string gets that string as
					// its uid, and no contacts query is made.
					if( unknownMsg.equals(currentMessage.getText())) {
						currentMessage.setUid( unknownMsg);
					} else {
						cursor = queryDisplayName(currentMessage);
						// The uid is changed only when the lookup finds a row, and only the first
						// matching contact's name is used.
						if(cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							currentMessage.setUid(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
						}
						if(cursor != null) {
							cursor.close();
						}
					}
				}
            }
		}
        // Any order other than these four cases leaves the list in the order it arrived.
        switch (SortOrder.fromString(AppPreferences.EmboxMessagesOrder.getOrder())) {
            case ALPHABETICAL:
                Collections.sort(messages, new AscendingMessageComparator(this));
                break;
            case ALPHABETICAL_REVERSE:
                Collections.sort(messages, new DescendingMessageComparator(this));
                break;
            case RECENT_FIRST:
                Collections.sort(messages, new DescendingMessageComparator2(this));
                break;
            case RECENT_LAST:
                Collections.sort(messages, new AscendingMessageComparator2(this));
                break;
        }
	}

	/**
	 * Treats the message text as a phone number, URI-encodes it into the PhoneLookup filter URI
	 * and asks only for DISPLAY_NAME. The result may be null, and the caller closes the cursor.
	 */
	private Cursor queryDisplayName(VoicemailMessage message) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(message.getText()));
		return getActivity().getContentResolver().query(uri,
				new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
	}

	public void selectMessage(int position) {
		// The number is read from the presenter's current list at this position, so the position
		// must be valid for that list.
		selectedNumbers.put(position, presenter.getMessages().get(position).getNumber());
	}

	public void updateSelectionTitle(int selectedMessages) {
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The count is passed both as the plural quantity and as the format argument, so 1 and 3
        // pick different plural forms with the number filled in.
        toolbar.setTitle( getResources().getQuantityString(R.plurals.numMessagesSelected,
                selectedMessages, selectedMessages));
	}

	public boolean isEditMode() {return editMode;}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        setActive(false);
	}

	public SegreteriaMessageAdapter getPresenter() {
		return presenter;
	}

	/**
	 * Inner class that draws a line under each row. The stroke width is converted from dp to
	 * pixels, so 1 dp at density 3.0 gives 3 px.
	 */
	public class SeparatorDecoration extends RecyclerView.ItemDecoration {
		private final Paint paint;
		public SeparatorDecoration(Context context, int color, float heightDp) {
			paint = new Paint();
			paint.setColor(color);
			paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                    context.getResources().getDisplayMetrics()));
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Reserves a bottom gap equal to the stroke width for adapter positions below the item
			// count, so the line has room between rows.
			if(((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition() < state.getItemCount()) {
				outRect.set(0, 0, 0, (int) paint.getStrokeWidth() );
			} else {
				outRect.setEmpty();
			}
		}

		@Override
		public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
			int dividerTop;
			int dividerLeft = 0;
			int dividerRight;

			final int childCount = parent.getChildCount();
			// The integer offset truncates, so a 3 px stroke gives an offset of 1. The line is
			// centred 1 px below the child's bottom, inside the reserved gap.
			int dividerOffset = (int) (paint.getStrokeWidth() / 2.0f );
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				if( ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewAdapterPosition() < state.getItemCount()) {
					dividerLeft = child.getLeft();
					dividerTop = child.getBottom() + dividerOffset;
					dividerRight = child.getRight();
					canvas.drawLine(dividerLeft, dividerTop, dividerRight, dividerTop, paint);
				}
			}
		}
	}

	public void shareSelectedMessage() {
		// Uses the first key in the map's iteration order; with one message selected, that is the
		// one shared.
		int selectedMessage = (int) selectedNumbers.entrySet().iterator().next().getKey();
        VoicemailMessage currentMessage = getPresenter().getMessages().get(selectedMessage);
        String audioFile = currentMessage.getAudioPath();
        String cli = AccountManager2.getInstance().getCli();
        // Removes every "+39" in the CLI, so a CLI starting with +39 loses its prefix in the file
        // name.
        cli = cli.replace("+39", "");
        // The name pattern is timestamp-cli_number-text.wav, with the message date formatted as
        // yyyyMMddHHmmss.
        String fileName = String.format("%s-%s_%s-%s.wav", DateHelper.format2(currentMessage.getDate(), "yyyyMMddHHmmss"),
				cli, currentMessage.getNumber(), currentMessage.getText());

        Uri audioUri = null;
        try {
            // The audio path string is written to a file under the cache folder emboxmsg. The
            // returned file is then wrapped in a FileProvider content URI, and the read-permission
            // flag lets the receiving app open it. Any exception is logged and nothing is shared.
            audioUri = AppUtils.saveBase64ToFile(fileName, audioFile,
                    new File(a_2.d().getCacheDir(), "emboxmsg"));
            File newFile = new File(audioUri.getPath());
            Uri contentUri = FileProvider.getUriForFile(getActivity(),
                    "it.ixdevex.tiphone.fileprovider", newFile);
	        Intent share = new Intent(Intent.ACTION_SEND);
	        share.setType("audio/mp3");
	        share.putExtra(Intent.EXTRA_STREAM, contentUri);
	        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        getActivity().startActivity(Intent.createChooser(share, getActivity().getResources().getText(R.string.segreteria_share_message)));
        } catch (Exception e) {
            NgnLogger.logException(TAG, e);
        }
    }

    public void applyAnimationState(SelectionStateMachine.AnimationValues value) {
        // Relies on the enum's declaration order: every value before FILTER_TO_DELETE returns the
        // menu to FILTER and refreshes the title. The host activity must be
        // SegreteriaListaMessaggiActivity, or the casts throw.
        if(value.ordinal() < SelectionStateMachine.AnimationValues.FILTER_TO_DELETE.ordinal()) {
            ((SegreteriaListaMessaggiActivity) getActivity()).setMenuState(SelectionStateMachine.StateValues.FILTER);
            refreshList();
        } else
	    switch (value) {
		    case FILTER_TO_DELETE:
                ((SegreteriaListaMessaggiActivity) getActivity()).setMenuState(SelectionStateMachine.StateValues.DELETE);
                break;
		    case FILTER_TO_SHARE_DELETE:
                ((SegreteriaListaMessaggiActivity) getActivity()).setMenuState(SelectionStateMachine.StateValues.SHARE_DELETE);
			    break;
		    case FILTER_TO_ADD_DELETE:
                ((SegreteriaListaMessaggiActivity) getActivity()).setMenuState(SelectionStateMachine.StateValues.ADD_DELETE);
			    break;
		    case FILTER_TO_ADD_SHARE_DELETE:
                ((SegreteriaListaMessaggiActivity) getActivity()).setMenuState(SelectionStateMachine.StateValues.ADD_SHARE_DELETE);
			    break;
		    case DELETE_TO_SHARE_DELETE:
                ((SegreteriaListaMessaggiActivity) getActivity()).setMenuState(SelectionStateMachine.StateValues.SHARE_DELETE);
			    break;
		    case DELETE_TO_ADD_DELETE:
                ((SegreteriaListaMessaggiActivity) getActivity()).setMenuState(SelectionStateMachine.StateValues.ADD_DELETE);
			    break;
		    case DELETE_TO_ADD_SHARE_DELETE:
                ((SegreteriaListaMessaggiActivity) getActivity()).setMenuState(SelectionStateMachine.StateValues.ADD_SHARE_DELETE);
			    break;
		    case ADD_SHARE_DELETE_TO_DELETE:
                ((SegreteriaListaMessaggiActivity) getActivity()).setMenuState(SelectionStateMachine.StateValues.DELETE);
			    break;
		    case ADD_DELETE_TO_DELETE:
                ((SegreteriaListaMessaggiActivity) getActivity()).setMenuState(SelectionStateMachine.StateValues.DELETE);
			    break;
		    case SHARE_DELETE_TO_DELETE:
                ((SegreteriaListaMessaggiActivity) getActivity()).setMenuState(SelectionStateMachine.StateValues.DELETE);
			    break;
		    default:
			    break;
	    }
    }

	/**
	 * Passes the selected message's text to the contact editor as the phone extra. The selection
	 * is cleared once the editor starts, and the result comes back to onActivityResult with
	 * contactRequestCode.
	 */
	public void addSelectedContact() {
		if(selectedNumbers != null && !selectedNumbers.isEmpty()) {
			Intent contactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			contactIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            int selectedMessage = selectedNumbers.entrySet().iterator().next().getKey();
            String messageText = getPresenter().getMessages().get(selectedMessage).getText();
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, messageText);
			startActivityForResult(contactIntent, contactRequestCode);
			selectedNumbers.clear();
		}
	}

	public void openPinSetup() {
		Intent pinActivity = new Intent(a_2.d(), SegreteriaImpostaPinLocaleActivity.class);
		// The account CLI goes to the PIN activity as the KEY_CLI extra.
		pinActivity.putExtra("KEY_CLI", AccountManager2.getInstance().getCli());
		startActivity(pinActivity);
	}

	public void goHome() {
		Intent home = new Intent(a_2.d(), MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and finishes the
        // activities above it in the task.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(home);
	}

    @Override
    public void onSensorChanged(SensorEvent event) {
        super.onSensorChanged(event);

        if(proximitySensor != null) {
            // A reading below the sensor's maximum range counts as near. compareAndSet changes the
            // flag only on a transition, while AudioPlayer is told about every reading.
            if(event.values[0] < proximitySensor.getMaximumRange()) {
                proximityNear.compareAndSet(false, true);
                AudioPlayer.getInstance(getActivity()).resetInBackground(true);
            } else {
                proximityNear.compareAndSet(true, false);
                AudioPlayer.getInstance(getActivity()).resetInBackground(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops on pause only when the sensor last read far.
        if(AudioPlayer.getInstance(getActivity()).isPlaying() && !proximityNear.get()) {
            AudioPlayer.getInstance(getActivity()).stop();
        }

        if(presenter != null && presenter.getHandler() != null) {
            // A null token removes all callbacks and messages queued on the presenter's handler,
            // so nothing it posted runs after the pause.
            presenter.getHandler().removeCallbacksAndMessages(null);
        }
    }
}
