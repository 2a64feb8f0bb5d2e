/*
 * Wraps two timing helpers in a ManagedService lifecycle. ElapsedTimer is always started and
 * stopped. NgnAlarmService starts only when config enables it, and stops only if it reports being
 * started. Both methods return true.
 */
package org.fenvavia.ngn.contacts;

import java.math.BigInteger;

import org.fenvavia.ngn.b_2;
import org.fenvavia.ngn.c.c_2;
import org.fenvavia.ngn.services.ManagedService;
import org.fenvavia.ngn.utils.ElapsedTimer;
import org.fenvavia.ngn.utils.NgnAlarmService;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * The Class TimeElapsedService.
 */
public class TimeElapsedService implements ManagedService {
    /** The Constant TAG. */
	private final static String TAG = "Acme." + TimeElapsedService.class.getCanonicalName();
	/** The config. */
	private final c_2 config = b_2.e().b();

	/* (non-Javadoc)
	 * @see org.fenvavia.ngn.services.ManagedService#start()
	 */
	@Override
	public boolean start() {
		ElapsedTimer.getInstance().start();
		NgnLogger.logInfo(TAG, "TimeElapsedHelper started...");

		// The alarm helper is on by default. Its threshold defaults to 4000 when the entry is
		// missing and is passed as a BigInteger.
		if (this.config.getBoolean(NgnConfigurationEntry.TI_ENABLE_ALARM_MANAGER_HELPER, true)) {
			int threshold = this.config.getInt(NgnConfigurationEntry.TI_ALARM_MANAGER_HELPER_TIMEOUT_THRS, 4000);
			NgnAlarmService.getInstance().start(BigInteger.valueOf(threshold));
			NgnLogger.logInfo(TAG, "AlarmManagerHelper started...");
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see org.fenvavia.ngn.services.ManagedService#stop()
	 */
	@Override
	public boolean stop() {
		ElapsedTimer.getInstance().stop();
		NgnLogger.logInfo(TAG, "TimeElapsedHelper stopped...");

		// Checking isStarted covers the case where start skipped the alarm helper because config
		// disabled it.
		if (NgnAlarmService.isStarted()) {
			NgnAlarmService.getInstance().stop();
			NgnLogger.logInfo(TAG, "AlarmManagerHelper stopped...");
		}
		return true;
	}

}
