/*
 * A Timer whose cancel and non-fixed-rate schedule overloads log an IllegalStateException at trace
 * level and swallow it instead of throwing. Timer throws that exception when it has been cancelled
 * or the task was already scheduled or cancelled. In that case the task simply never runs. Other
 * exceptions, such as one for a negative delay, still reach the caller. scheduleAtFixedRate is not
 * overridden here, so it keeps throwing.
 */
package org.fenvavia.ngn.utils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SafeTimer extends Timer {
	private static final String TAG = ("Tdc." + SafeTimer.class.getCanonicalName());

	@Override
	public void cancel() {
		try{
			super.cancel();
		}
		catch(final IllegalStateException ise){
			NgnLogger.logTrace(TAG, ise.toString());
		}
	}
	
	@Override
	public void schedule(TimerTask task, Date when, long period) {
		try{
			super.schedule(task, when, period);
		}
		catch(final IllegalStateException ise){
			NgnLogger.logTrace(TAG, ise.toString());
		}
	}
	
	@Override
	public void schedule(TimerTask task, Date when) {
		try{
			super.schedule(task, when);
		}
		catch(final IllegalStateException ise){
			NgnLogger.logTrace(TAG, ise.toString());
		}
	}
	
	@Override
	public void schedule(TimerTask task, long delay, long period) {
		try{
			super.schedule(task, delay, period);
		}
		catch(final IllegalStateException ise){
			NgnLogger.logTrace(TAG, ise.toString());
		}
		
	}
	
	@Override
	public void schedule(TimerTask task, long delay) {
		try{
			super.schedule(task, delay);
		}
		catch(final IllegalStateException ise){
			NgnLogger.logTrace(TAG, ise.toString());
		}
	}
}
