package it.ixdevex.tiphone.listeners;

import it.ixdevex.tiphone.TelefonoDiCasa;

import java.util.TimerTask;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * When run, sets TelefonoDiCasa.reserved to true.
 */
class CallHookTimerTask extends TimerTask
{
	final GlobalBroadcastReceiver receiver;
	
	CallHookTimerTask(GlobalBroadcastReceiver receiver)
	{
		this.receiver = receiver;
	}
	
	@Override
	public void run()
	{
		NgnLogger.logDebug(GlobalBroadcastReceiver.TAG, "mTimerTaskCallHook run()");
		TelefonoDiCasa.reserved = true;
	}
}
