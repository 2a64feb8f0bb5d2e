/*
 * Settings screen that loads stored preferences into switches and labels on each resume and writes
 * user changes back. onResume sets each switch from its preference before attaching that switch's
 * change listener, so on the first resume loading a value fires no listener. Click listeners for
 * rows are attached once in onCreate. The sort-order, orientation, ringtone and clear-preferred
 * dialogs all report button and item clicks to onClick, which tells them apart by comparing the
 * clicked DialogInterface with each fragment's getDialog(). The ringtone picker needs
 * loadRingtones to fill the parallel title and URI arrays first. A local TTS receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ValueHolder;
import it.ixdevex.tiphone.dialogs.ChoiceDialogFragment;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.managers.TtsManager;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.ui.dialogs.OnSingleChoiceListener;
import it.ixdevex.tiphone.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnLogger;

public class ViewSettings extends BaseActivity2 implements DialogInterface.OnClickListener
{
	private final static String TAG = ViewSettings.class.getCanonicalName();
	/**
	 * Copies of stored preferences, refreshed from AppPreferences or the engine in onResume and
	 * updated by setSortOrder, setOrientation and the clear-preferred dialog.
	 */
	boolean sortByLastName = false;
	boolean landscape = true;
	boolean landscapeApp = true;
	boolean disableAppForCall = false;
	boolean showWifiFreqInfo = true;
	boolean aecEnabled = true;
	boolean showNotification = false;
	boolean chiamateInArrivo = false;
	boolean runAtBoot = false;
	boolean periodicScan = false;
	boolean packagePreferred = false;
	CustomDialogFragment customDialog;
	/**
	 * onClick compares the clicked dialog with each of these fragments and skips any fragment that
	 * is null.
	 */
	ChoiceDialogFragment orientationDialog;
	ChoiceDialogFragment sortOrderDialog;
	MessageDialogFragment clearPreferredDialog;

	/**
	 * Assigned only in loadRingtones, so it stays null until the picker has been opened once; the
	 * positive ringtone branches check it for that reason.
	 */
	private SharedPreferences appPreferences;
	/**
	 * Recreated by each loadRingtones call; its cursor positions match the indexes of
	 * ringtoneTitles and ringtoneUris, which is why onClick can pass a list position straight to
	 * getRingtone.
	 */
	RingtoneManager ringtoneManager;

	private ChoiceDialogFragment ringtoneDialog;

	/**
	 * Parallel arrays indexed by cursor position: title i and URI i belong to the same row. Both
	 * are empty when the cursor is unavailable or has no rows.
	 */
	private String[] ringtoneTitles;
	private Uri[] ringtoneUris;
	/**
	 * Position of the ringtone whose URI equals the saved "RingtoneUri"; stays at 0 or its
	 * previous value when no row matches.
	 */
	ValueHolder<Integer> selectedRingtoneHolder = new ValueHolder<Integer>(0);

	private BroadcastReceiver ttsReceiver;
	/**
	 * onActivityResult uses this code to recognise a TTS data result.
	 */
	final int ttsRequestCode = 4321;

	TextView sortOrderLabel;
	private SwitchCompat wifiFreqInfoSwitch;
	private SwitchCompat runAtBootSwitch;
	SwitchCompat chiamateInArrivoSwitch;
	private SwitchCompat disableAppForCallSwitch;
	private SwitchCompat aecSwitch;
	private SwitchCompat showNotificationSwitch;
	private SwitchCompat periodicScanSwitch;
	TextView orientationLabel;
	ImageView wifi5ghzIcon;
    private View wifi5ghzDivider;
	private FrameLayout wifi5ghzOption;
	private FrameLayout packagePreferredFrame;

	private TextView packagePreferredLabel;
	private View packagePreferredDivider;

	/**
	 * Rebuilds the ringtone arrays, then shows a single-choice list with nothing preselected (-1).
	 * On API 21 and above the fragment gets this activity as listener, so clicks arrive in
	 * onClick. On older versions the AppUtils dialog calls positiveListener, which saves the URI
	 * at selectedRingtoneHolder with a synchronous commit.
	 */
	final void showRingtonePicker()
	{
		loadRingtones();

		final OnSingleChoiceListener positiveListener = new OnSingleChoiceListener() {
			@Override
			public void onChoiceConfirmed() {
				ringtoneManager.getRingtone(0);
				if (appPreferences != null)
				{
					SharedPreferences.Editor editor = appPreferences.edit();
					editor.putString("RingtoneUri", ringtoneUris[selectedRingtoneHolder.getValue().intValue()].toString());
					editor.commit();
				}
			}

			// Parcelable methods declared by the listener type; writeToParcel writes nothing, so
			// the listener carries no state through a parcel.
			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel parcel, int flags) {
			}
		};

		final RingtonePickListener neutralListener = new RingtonePickListener(this);

		if (AppUtils.isSdkAtLeast21())
		{
			ringtoneDialog = ChoiceDialogFragment.newInstance(getString(R.string.option_ringtone_title), ringtoneTitles, -1);
			ringtoneDialog.showOrQueue(getSupportFragmentManager(), "", this);
		}
		else
		{
			AppUtils.showSingleChoiceDialog(getString(R.string.option_ringtone_title), this, ringtoneTitles, positiveListener, neutralListener, -1);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The result is passed to TtsManager before isAvailable is checked. When no engine is
		// available, the announcement switch is unchecked, which also fires that switch's change
		// listener if one is attached.
		if (requestCode == ttsRequestCode) {
			TtsManager ttsManager = TtsManager.getInstance(this);
			ttsManager.handleTtsDataResult(this, resultCode, true);
			if (ttsManager.isAvailable()) {
				ttsManager.initEngine();
			} else {
				if (chiamateInArrivoSwitch != null) {
					chiamateInArrivoSwitch.setChecked(false);
				}
			}
		}
	}

	/**
	 * The four checks are separate ifs, not else-ifs. Each one fires only for the dialog it
	 * matches. The positive branches treat the value returned by removeDismissed as the chosen
	 * list index.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (orientationDialog != null && dialog.equals(orientationDialog.getDialog())) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				int select_option = orientationDialog.removeDismissed();
				setOrientation(select_option);
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}

		if (sortOrderDialog != null && dialog.equals(sortOrderDialog.getDialog())) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				int select_option = sortOrderDialog.removeDismissed();
				setSortOrder(select_option);
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}

		// Button constants are negative, so a tap on a list item reaches the final else with its
		// position as which. Example: tapping the third title gives which = 2, which stops any
		// preview, then plays getRingtone(2), the row whose URI is ringtoneUris[2]. A
		// RingtoneStopper is posted to the main looper 5000 ms later.
		if (ringtoneDialog != null && dialog.equals(ringtoneDialog.getDialog())) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				ringtoneManager.stopPreviousRingtone();

				// The URI array is empty when the ringtone cursor could not be obtained or has no rows.
				if (appPreferences != null && ringtoneUris.length > 0)
				{
					int select_option = ringtoneDialog.removeDismissed();

					// A negative index means nothing was chosen, so the stored URI is left
					// unchanged. apply writes asynchronously, unlike the commit in the pre-21
					// listener.
					if (select_option >= 0) {
						SharedPreferences.Editor editor = appPreferences.edit();
						editor.putString("RingtoneUri", ringtoneUris[select_option].toString());
						editor.apply();
					}
				}
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				ringtoneManager.stopPreviousRingtone();
				dialog.dismiss();
			} else {
				ringtoneManager.stopPreviousRingtone();
				Ringtone ringtone = ringtoneManager.getRingtone(which);
				if (ringtone != null) {
					ringtone.play();
				}
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new RingtoneStopper(this, ringtone), 5000L);
			}
		}

		// Clears the default-handler choices recorded for the literal package name, then lowers
		// the flag and hides the row so the screen matches the new state without waiting for the
		// next resume.
		if (clearPreferredDialog != null && dialog.equals(clearPreferredDialog.getDialog())) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				PackageManager packageManager = getPackageManager();
				packageManager.clearPackagePreferredActivities("it.ixdevex.tiphone");
				packagePreferred = false;
				hidePreferredActivities();
				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Binds views and row click listeners once. Switch listeners are attached in onResume instead,
	 * after the switches hold their stored values. The TTS receiver listens only on the app-local
	 * broadcast bus for "TTS_AVAILABILITY_CHANGED_EVENT".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_settings);

		TextView tabTitleTxt = findViewById(R.id.tab_header_text);
		tabTitleTxt.setVisibility(View.GONE);

		ImageView tabTitleImg = findViewById(R.id.tab_header_arrow);
		tabTitleImg.setVisibility(View.GONE);

		sortOrderLabel = findViewById(R.id.label_option_ordinamento);
		FrameLayout sortOrderOption = findViewById(R.id.option_ordinamento);
		sortOrderOption.setOnClickListener(new SortOrderClickListener(this));

		wifiFreqInfoSwitch = findViewById(R.id.switch_option_show_wifi_freq_info);

		runAtBootSwitch = findViewById(R.id.switch_option_run_at_boot);

		disableAppForCallSwitch = findViewById(R.id.switch_option_disable_app_for_call);

		periodicScanSwitch = findViewById(R.id.switch_option_wifi_search);

		FrameLayout ringtoneOption = findViewById(R.id.option_ringtone);
		ringtoneOption.setOnClickListener(new StoragePermissionClickListener(this));

		aecSwitch = findViewById(R.id.switch_option_sw_aec);

		showNotificationSwitch = findViewById(R.id.switch_option_show_notification);

		chiamateInArrivoSwitch = findViewById(R.id.switch_option_sw_annunci_chiamate_in_arrivo);

		orientationLabel = findViewById(R.id.label_option_screen_orientation);
		FrameLayout optionScreenOrientation = findViewById(R.id.option_screen_orientation);

		optionScreenOrientation.setOnClickListener(new OrientationClickListener(this));

		wifi5ghzIcon = findViewById(R.id.switch_option_wifi_5ghz);
		wifi5ghzDivider = findViewById(R.id.view_option_wifi_5ghz);
		wifi5ghzOption = findViewById(R.id.option_wifi_5ghz);
		wifi5ghzOption.setOnClickListener(new SettingsWifiToggleListener(this));

		packagePreferredFrame = findViewById(R.id.frame_option_package_preferred_activities);

		packagePreferredLabel = findViewById(R.id.label_option_package_preferred_activities);
		packagePreferredDivider = findViewById(R.id.view_option_package_preferred_activities);

		packagePreferredLabel.setOnClickListener(new PreferredActivityClickListener(this));

		if (ttsReceiver == null) {
			ttsReceiver = new ViewSettingsTtsReceiver(ViewSettings.this);
		}
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ViewSettings.this);
		lbm.registerReceiver(ttsReceiver, new IntentFilter("TTS_AVAILABILITY_CHANGED_EVENT"));

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Setting the field to null makes a repeated call
		// skip the unregister.
		if (ttsReceiver != null) {
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ViewSettings.this);
			lbm.unregisterReceiver(ttsReceiver);
			ttsReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 2 is handled. For any other code, or a denied permission, nothing
		// happens.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showRingtonePicker();
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		Metrics.sendUserInfoTrap("preferenze", TAG);

		NgnLogger.logDebug(TAG, "onResume()");

		// The screen's own orientation follows ScreenLandscape, while the orientation label shows
		// ScreenLandscapeApp. setOrientation changes only the latter, so choosing a value does not
		// rotate this screen.
		sortByLastName = AppPreferences.ContactsSortOrder.getContactsSortOrder();
		showWifiFreqInfo = AppPreferences.ShowWifiFreqInfo.getShowWifiFreqInfo();
		disableAppForCall = AppPreferences.DisableAppForCall.getDisableAppForCall();
		runAtBoot = AppPreferences.RunAtBoot.getRunAtBoot();
		// AEC is read through TiEngine with key NgnConfigurationEntry.GENERAL_AEC rather than from
		// AppPreferences; its default is the negation of a_2.q().
		aecEnabled = TiEngine.getInstance().b().getBoolean(NgnConfigurationEntry.GENERAL_AEC, !a_2.q());
		showNotification = AppPreferences.ShowNotification.getShowNotification();
		chiamateInArrivo = AppPreferences.ChiamateInArrivoAnnunci.getChiamateInArrivoAnnunci();
		landscape = AppPreferences.ScreenLandscape.getScreenLandscape();
		landscapeApp = AppPreferences.ScreenLandscapeApp.getScreenLandscapeApp();

		if (landscape)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		periodicScan = AppPreferences.EnablePeriodicScan.getEnablePeriodicScan();

		// Asks whether this package is a preferred handler for dial, call or privileged-call
		// intents. packagePreferred is only raised here; it goes back to false only when the
		// clear-preferred dialog is confirmed.
		IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
		IntentFilter call = new IntentFilter(Intent.ACTION_CALL);
		IntentFilter call_privileged = new IntentFilter("android.intent.action.CALL_PRIVILEGED");
		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		filters.add(dial);
		filters.add(call);
		filters.add(call_privileged);

		String packageName = getPackageName();

		List<ComponentName> activities = new ArrayList<ComponentName>();
		PackageManager packageManager = getPackageManager();
		packageManager.getPreferredActivities(filters, activities, packageName);

		for (ComponentName activity : activities) {
			String activityPackageName = activity.getPackageName();
			if (packageName.equals(activityPackageName)) {
				packagePreferred = true;
			}
		}


		if (sortByLastName)
			sortOrderLabel.setText(getString(R.string.option_ordinamento_percognome));
		else
			sortOrderLabel.setText(getString(R.string.option_ordinamento_pernome));

		wifiFreqInfoSwitch.setChecked(showWifiFreqInfo);
		wifiFreqInfoSwitch.setOnCheckedChangeListener(new WifiFreqInfoToggleListener(this));

		runAtBootSwitch.setChecked(runAtBoot);
		runAtBootSwitch.setOnCheckedChangeListener(new RunAtBootToggleListener(this));

		disableAppForCallSwitch.setChecked(disableAppForCall);
		disableAppForCallSwitch.setOnCheckedChangeListener(new DisableAppForCallToggleListener(this));

		aecSwitch.setChecked(aecEnabled);
		aecSwitch.setOnCheckedChangeListener(new AecToggleListener(this));

		showNotificationSwitch.setChecked(showNotification);
		showNotificationSwitch.setOnCheckedChangeListener(new ShowNotificationToggleListener(this));

		chiamateInArrivoSwitch.setChecked(chiamateInArrivo);
		chiamateInArrivoSwitch.setOnCheckedChangeListener(new ChiamateInArrivoToggleListener(this));

		if (landscapeApp)
			orientationLabel.setText(getString(R.string.option_screen_orientation_landscape));
		else
			orientationLabel.setText(getString(R.string.option_screen_orientation_portrait));

		periodicScanSwitch.setChecked(periodicScan);
		periodicScanSwitch.setOnCheckedChangeListener(new SettingsPeriodicScanListener(this));

        // The 5 GHz row and its divider are hidden on every resume, whatever the stored settings.
        wifi5ghzOption.setVisibility(View.GONE);
        wifi5ghzDivider.setVisibility(View.GONE);


		if (!packagePreferred) {
			hidePreferredActivities();
		} else {
			packagePreferredFrame.setVisibility(View.VISIBLE);
			packagePreferredLabel.setVisibility(View.VISIBLE);
			packagePreferredDivider.setVisibility(View.VISIBLE);
		}


		// With OIP status UNSUBSCRIBED, the incoming-call announcement row and its divider are
		// hidden, but only when both views are found in the layout.
		CallersBlockingManager2 callBlockingManager = CallersBlockingManager2.getInstance(this);
		CallBlockingManager.OIPStatus oipStatus = callBlockingManager.getOipStatus();
		if (oipStatus == CallBlockingManager.OIPStatus.UNSUBSCRIBED) {
			View view = findViewById(R.id.v_annunci_chiamate_in_arrivo_divider);
			ViewGroup annunciInArrivo = (ConstraintLayout) findViewById(R.id.sw_annunci_chiamate_in_arrivo);
			if (view != null && annunciInArrivo != null) {
				view.setVisibility(View.GONE);
				annunciInArrivo.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shared by onResume and the clear-preferred confirmation, so all three preferred-activity
	 * views always change visibility together.
	 */
	final void hidePreferredActivities() {
		packagePreferredFrame.setVisibility(View.GONE);
		packagePreferredLabel.setVisibility(View.GONE);
		packagePreferredDivider.setVisibility(View.GONE);
	}

	private void loadRingtones()
	{
		// The stored URI is read with "" as the default. An empty value is parsed like any other
		// saved string in the loop below.
		appPreferences = a_2.d().getSharedPreferences(NgnConfigurationEntry.SHARED_PREF_NAME, MODE_PRIVATE);

		StringBuilder prefUri = new StringBuilder(appPreferences.getString("RingtoneUri", ""));

		ringtoneManager = new RingtoneManager(this);
		ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
		Cursor cursor = null;

		// When getCursor throws, the arrays are emptied and cursor stays null. The count check
		// below then empties them again and returns.
		try
		{
			cursor = ringtoneManager.getCursor();
		}
		catch (IllegalArgumentException exc)
		{
			ringtoneUris = new Uri[0];
			ringtoneTitles = new String[0];
		}

		// Despite its name, this holds the cursor's row count, and it sizes both arrays. Each
		// position visited by the loop runs from 0 to count-1, so every index fits.
		int column_count = 0;

		if (cursor != null)
		{
			column_count = cursor.getCount();
		}

		// moveToFirst is only evaluated when the count is 0. With rows present, the cursor is
		// still before the first row, so moveToNext below visits row 0 first. With no rows, both
		// arrays are set empty and the method returns.
		if (column_count == 0 && (cursor == null || !cursor.moveToFirst()))
		{
			ringtoneUris = new Uri[0];
			ringtoneTitles = new String[0];
			return;
		}

		ringtoneUris = new Uri[column_count];
		ringtoneTitles = new String[column_count];

		// The title column is found through the name of column 1, so columnIndex is the index that
		// column has in this cursor.
		String columnName = cursor.getColumnName(1);
		int columnIndex = cursor.getColumnIndex(columnName);

		while (!cursor.isAfterLast() && cursor.moveToNext())
		{
			int pos = cursor.getPosition();
			ringtoneUris[pos] = ringtoneManager.getRingtoneUri(pos);
			// Titles of 20 characters or fewer are kept as they are. Longer ones keep their first
			// 17 characters, trimmed, plus "...". Example: a 25-character title becomes at most 20
			// characters.
			if (cursor.getString(columnIndex).length() < 21)
			{
				ringtoneTitles[pos] = cursor.getString(columnIndex);
			}
			else
			{
				ringtoneTitles[pos] = (cursor.getString(columnIndex).substring(0, 17).trim() + "...");
			}

			// The last matching row wins. If no row matches, the holder keeps its earlier value.
			if (Uri.parse(prefUri.toString()).equals(ringtoneUris[pos]))
			{
				selectedRingtoneHolder.setValue(pos);
			}
		}
	}

	/**
	 * 0 stores sort by first name and 1 sort by last name, updating the field, the preference and
	 * the label together. Any other value changes nothing.
	 */
	private void setSortOrder(int which) {
		switch (which) {
			case 0:
				sortByLastName = false;
				AppPreferences.ContactsSortOrder.setContactsSortOrder(false);
				sortOrderLabel.setText(getString(R.string.option_ordinamento_pernome));
				break;

			case 1:
				sortByLastName = true;
				AppPreferences.ContactsSortOrder.setContactsSortOrder(true);
				sortOrderLabel.setText(getString(R.string.option_ordinamento_percognome));
				break;
		}
	}

	/**
	 * 0 stores landscape and 1 portrait in ScreenLandscapeApp only. ScreenLandscape, which drives
	 * this screen, is left as it is. Other values are ignored.
	 */
	private void setOrientation(int which) {
		switch (which) {
			case 0:
				landscapeApp = true;
				AppPreferences.ScreenLandscapeApp.setScreenLandscapeApp(true);
				orientationLabel.setText(getString(R.string.option_screen_orientation_landscape));
				break;

			case 1:
				landscapeApp = false;
				AppPreferences.ScreenLandscapeApp.setScreenLandscapeApp(false);
				orientationLabel.setText(getString(R.string.option_screen_orientation_portrait));
				break;
		}
	}
}
