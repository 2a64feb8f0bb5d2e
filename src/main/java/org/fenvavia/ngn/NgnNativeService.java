/*
 * Android service whose lifecycle callbacks only log their own names and defer to the base
 * Service, so it does no work and cannot be bound.
 */
package org.fenvavia.ngn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fenvavia.ngn.utils.NgnLogger;

public class NgnNativeService extends Service {
	private final static String logTag = "Tdc." + NgnNativeService.class.getCanonicalName();

	public NgnNativeService(){
	}

	@Override
	public IBinder onBind(Intent intent) {
		NgnLogger.logInfo(logTag,"onBind()");
		// Returning null means no client can bind to this service.
		return null;
	}

	@Override
	public void onCreate() {	
		super.onCreate();
		NgnLogger.logInfo(logTag,"onCreate()");
	}

	@Override
	public void onDestroy() {
		NgnLogger.logInfo(logTag,"onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		NgnLogger.logInfo(logTag,"onStart()");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		NgnLogger.logInfo(logTag,"onUnbind()");
		// The base implementation returns false, so onRebind is never requested.
		return super.onUnbind(intent);
	}
}
