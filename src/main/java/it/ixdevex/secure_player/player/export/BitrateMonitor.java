/*
 * Measures the app's own network traffic between start and stop calls using the per-UID counters
 * from TrafficStats, and turns it into watched time, downloaded bytes and an observed bitrate. The
 * constructor finds the app's UID. The first start records the baseline byte counts, and each stop
 * measures against that same baseline while adding the session's wall-clock time to a running
 * total. stop does work only after a start.
 */
package it.ixdevex.secure_player.player.export;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;

import java.util.Date;
import java.util.List;

public class BitrateMonitor {
	private static final String TAG   					 = "BitrateMonitor";
	private boolean firstTime							 = true;
	private long durationWatched						 = 0;
	private long totalBytesDownloaded					 = 0;
	private long observedBitrate						 = 0L;
	private Date startTime;
	private long mStartRX;
	private long mStartTX;
	private boolean isStarted;
	private int	UID;
	
	
	public BitrateMonitor(Context context) {
		
		String pkg;
		try {
			pkg = context.getApplicationContext().getPackageName();
			// Scans every installed package for this app's own name to find its UID; if none
			// matches, UID keeps its default of 0.
			List<ApplicationInfo> applications = context.getPackageManager().getInstalledApplications( PackageManager.GET_META_DATA );
			for (ApplicationInfo info : applications) {
				if(info.packageName.equals(pkg)) {
					UID = info.uid;
					log("UID is: " + UID);
					break;
				}
			}
			clearData();
		} catch (Exception e) {
			log("NetworkAgent - " + e.getMessage());
		}
	}
	
	private void clearData() {
		// -1 marks the baselines as not yet captured; stop returns early while either one is still
		// -1.
		mStartRX = -1;
		mStartTX = -1;
	}
	
	public long getDurationWatched() {
		return durationWatched;
	}

	public long getObservedBitrate() {
		return observedBitrate;
	}

	public long getTotalBytesDownloaded() {
		return totalBytesDownloaded;
	}

	
	
	
	public void start() {
		isStarted = true;
		if(Build.VERSION.SDK_INT < 8) {
			return;
		}
		try {
			// Baselines are taken on the first start only, so every later stop counts bytes since
			// that first start, in step with durationWatched, which sums every session.
			if(firstTime ) {
				firstTime = false;
				mStartRX = TrafficStats.getUidRxBytes(UID);
				mStartTX = TrafficStats.getUidTxBytes(UID);
			}
			
			startTime = new Date();
			
		} catch (Exception e) {
			log("start - " + e.getMessage() );
		} catch (Error e) {
			log("start - " + e.getMessage() );
		}
	}
	
	public void stop() {
		if(!isStarted) {
			return;
		}
		isStarted = false;
		try {
			if (mStartRX == -1 || mStartTX == -1)
				return;
			Date endTime  = new Date();
			long elapsed = endTime.getTime() - startTime.getTime();
			durationWatched = durationWatched + elapsed;
			long RX = TrafficStats.getUidRxBytes(UID) - mStartRX;
			long TX = TrafficStats.getUidTxBytes(UID) - mStartTX;
			totalBytesDownloaded = RX;
			// compensate for 32-bit counter wrap-around
			if (RX < 0)
				 RX = 4294967295L + RX;
			if (TX < 0)
				 TX = 4294967295L + TX;
			
			log("network data:");
			log("RX Bytes: "  + RX);
			log("TX Bytes: "  + TX);
			log("Start Time: " + startTime );
			log("End Time: " + endTime );
			log("Elapsed (s): " + elapsed );
			if(elapsed >0) {
				// Float division of bytes by milliseconds, then times 1000 and 8, gives bits per
				// second: 1,000,000 bytes over 8000 ms is 125, times 8000, giving 1,000,000.
				observedBitrate = (long)((float) RX/durationWatched*1000*8);
				log("observedBitrate RX Kbps: " + observedBitrate);
			}
			
		} catch (Exception e) {
			log("end - " + e.getMessage());
		}
	}
	
	private static void log(String msg) {
	}
}
