package it.ixdevex.tiphone.listeners;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.utils.AppUtils;

import java.util.TimerTask;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.SafeTimer;

/**
 * On boot, when run-at-boot is enabled, initializes the app and starts AccountManagerService.
 */
public class GlobalBroadcastReceiver extends BroadcastReceiver
{
	static final String TAG = GlobalBroadcastReceiver.class.getCanonicalName();
	private final SafeTimer stateHolder = new SafeTimer();
	private final TimerTask callHookTask = new CallHookTimerTask(this);
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if(Intent.ACTION_BOOT_COMPLETED.equals(action))
		{
			NgnLogger.logDebug(TAG, "onReceive()");
			if(AppPreferences.RunAtBoot.getRunAtBoot())
			{
				AppInitializer.getInstance().initialize();
				// start AccountManagerService
				Intent serviceIntent = new Intent(context, AccountManagerService.class);
				// If startService throws IllegalStateException, the same intent is scheduled
				// through an alarm 90000 ms (90 s) later.
				try
				{
					context.startService(serviceIntent);
				}
				catch (IllegalStateException e)
				{
					// trying with scheduled alarm
					NgnLogger.logError(TAG, e.getLocalizedMessage());
					PendingIntent pendingService = PendingIntent.getService(a_2.d(), 0, serviceIntent, 0);
					AppUtils.scheduleAlarm(90000L, pendingService);
				} // try-catch block
			} // if
		} // if
	} // onReceive
}
