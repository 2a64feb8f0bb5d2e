package it.ixdevex.secure_player.metrics_core.export;

import android.os.Environment;
import android.os.StatFs;

import it.ixdevex.metricskit.InfoPerf;

/**
 * CPU and internal storage figures for the HwPerf element of a trap.
 */
public class HwPerfInfo {

	/**
	 * CPU load as a fraction from 0 to 1 (see InfoPerf.readCPUUsage).
	 */
	public static float readCPUUsage() {
		return InfoPerf.readCPUUsage();
	}

	/** Free bytes of the data partition. */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** Total bytes of the data partition. */
	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}
}
