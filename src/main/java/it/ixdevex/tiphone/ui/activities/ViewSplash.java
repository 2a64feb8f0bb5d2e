/*
 * Launch screen that applies one-time upgrade steps, records setup state and starts app
 * initialization in onCreate. Upgrade steps are chosen by the version code stored before this run.
 * The new version code is then stored, so the steps run only once per version change. A local
 * receiver for "StatusChangeNotification" is registered along with the init command, and removed
 * in onDestroy. onResume records the time, and launchAfterDelay uses it so the next activity opens
 * no sooner than 2 seconds after the latest resume.
 */
package it.ixdevex.tiphone.ui.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.metricskit.Metrics;
import it.ixdevex.secure_player.metrics_core.export.UserInfoTrap;
import it.ixdevex.database.TelecomDatabase;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.managers.AppVersionManager;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.fenvavia.ngn.utils.NgnLogger;

public class ViewSplash  extends BaseActivity2 {
	static String TAG = ViewSplash.class.getCanonicalName();

	/**
	 * Value returned by sendInit; it is only logged.
	 */
	long initResult;

	private BroadcastReceiver statusReceiver = null;
	/**
	 * Stays 0 until the first onResume, so a launch requested before that sees a huge difference
	 * and starts at once.
	 */
	private long resumeTimeMillis = 0; 

	/**
	 * finish removes the splash from the back stack, so Back from the started activity does not
	 * return here.
	 */
	final void launchActivity(Intent intent) {
		startActivity(intent);
		finish();
	}
	/**
	 * Example: resumed at t and called at t + 500 ms gives diff = 500, so the task is scheduled
	 * 1500 ms later. The Timer runs the task on its own background thread, not the main thread.
	 */
	final void launchAfterDelay(Intent intent) {
		long now = System.currentTimeMillis();
		long diff = now - resumeTimeMillis;
		// the splash stays visible for at least 2 seconds after resume
		if (diff < 2000L) { 
			Timer timer = new Timer();
			SplashTimerTask timerTask = new SplashTimerTask(ViewSplash.this, intent);
			timer.schedule(timerTask, 2000L - diff);
		} else {
			launchActivity(intent);
		}
	}
	
	@SuppressLint("NewApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NgnLogger.logDebug(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		boolean showDialog = AppPreferences.FirstStart.getFirstStart();

		AppVersionManager.SetupMode mode = AppVersionManager.getInstance().getSetupMode();
		// The else-if chain runs only the first step that matches the stored version code.
		// Example: a stored code of 10 clears app data and skips the later steps. A code of 30
		// turns the guide on, sends the black list and enables the filter.
		if (mode == AppVersionManager.SetupMode.SETUP_MODE_UPGRADE) {
			int versionCode = AppPreferences.VersionCode.getVersionCode();
			if (versionCode < 14) {	
				NgnLogger.logDebug(TAG, "Rilevato upgrade con reset");
				AppUtils.clearAppData();
				AppPreferences.UserdataCleared.setUserdataCleared(true);
			} else if (versionCode < 22) {
				AccountManager2.getInstance().encryptPcscfAddresses();
			} else if (versionCode < 38) {
				AppPreferences.ShowGuide.setShowGuide(true);
				CallersBlockingManager2 callersBlockingManager = CallersBlockingManager2.getInstance(ViewSplash.this);
				callersBlockingManager.sendListMessage(CallBlockingManager.ListType.BLACK_LIST);
				callersBlockingManager.setFilterEnabled(true);
			} else if (versionCode < 40) {
				AccountManager2 accountManager2 = AccountManager2.getInstance();
				if (accountManager2.hasAccounts()) {
					List<AccountManagerService.AccountInfo> accounts = new ArrayList<AccountManagerService.AccountInfo>();
					TelecomDatabase db = TelecomDatabase.getInstance();
					db.fetchAccounts(accounts);
					for (AccountManagerService.AccountInfo accountInfo: accounts) {
						NgnLogger.logDebug(TAG, "Backup Stop Disturbatori cli=" + accountInfo.cli);
						BlockListBackup.writeToOldestBackup(accountInfo.tgu, accountInfo.cli);
					}
				}
			}
		}
		// On a new install or an upgrade, the current version code is stored so the steps above do
		// not repeat on the next start. On a new install with FirstStart still false, the value
		// returned by setFirstStart becomes showDialog.
		if (mode != AppVersionManager.SetupMode.SETUP_MODE_UNCHANGED) {
			// Primo avvio
			if (mode == AppVersionManager.SetupMode.SETUP_MODE_NEW && showDialog == false) {
				showDialog = AppPreferences.FirstStart.setFirstStart(true);
			}
			AppPreferences.VersionCode.setVersionCode(AppVersionManager.getInstance().getVersionCode());
		}
		
		// The field is null on each new instance, so registration, initialization and sendInit run
		// once per instance. The receiver is registered before init is sent.
		if (statusReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("StatusChangeNotification");
			statusReceiver = new SplashStatusReceiver(ViewSplash.this);
			LocalBroadcastManager.getInstance(ViewSplash.this).registerReceiver(statusReceiver, intentFilter);
			AppInitializer.getInstance().initialize();
			initResult = AccountManager2.getInstance().sendInit();
			NgnLogger.logInfo( TAG, "ViewSplash: command init(): returned value: "+ initResult);
		}
		
		Metrics.sendUserInfoTrap(UserInfoTrap.State.APPLICATION_START.toString(), TAG);
		
		// On a first start, both orientation preferences are seeded from the istablet resource
		// before the orientation request below reads ScreenLandscape.
		if (showDialog == true) {
			boolean isTablet = getResources().getBoolean(R.bool.istablet);
			// Memoria orientamento tablet
			AppPreferences.ScreenLandscape.setScreenLandscape(isTablet);
			AppPreferences.ScreenLandscapeApp.setScreenLandscapeApp(isTablet);
		}
		
		//richiede cambio orientamento in funzione della preferenza impostata
		if (AppPreferences.ScreenLandscape.getScreenLandscape())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; setting the field to null makes a second call
		// skip the unregister.
		if (statusReceiver != null) {
			LocalBroadcastManager.getInstance(ViewSplash.this).unregisterReceiver(statusReceiver);
			statusReceiver = null;
		}

		NgnLogger.logDebug(TAG, "onDestroy()");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		NgnLogger.logDebug(TAG, "onPause()");		
		super.onPause();
	}

	@Override
	protected void onResume() {
		NgnLogger.logDebug(TAG, "onResume()");
		super.onResume();
		// Set after super.onResume, so the 2-second minimum in launchAfterDelay counts from the
		// latest return to the foreground.
		resumeTimeMillis = System.currentTimeMillis();
	}

	@Override
	protected void onStart() {
		super.onStart();
		NgnLogger.logDebug(TAG, "onStart");
	}

	@Override
	protected void onStop() {
		NgnLogger.logDebug(TAG, "onStop");
		super.onStop();
	}
}
