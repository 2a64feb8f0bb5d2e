/*
 * Static helpers that read Android device performance data. The CPU description comes from
 * /proc/cpuinfo, and storage sizes come from StatFs, formatted as digit-grouped KB/MB strings. RAM
 * figures come from ActivityManager.MemoryInfo, and CPU load comes from two /proc/stat snapshots
 * taken INTERVAL_BETWEEN_READS milliseconds apart. That interval is the only shared state. Both
 * load samplers sleep for it, so they block their caller for at least that long.
 */
package it.ixdevex.metricskit;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.fenvavia.ngn.utils.NgnLogger;

public class InfoPerf {

	private static final String MEGABYTE_STRING = "MB";

	private static final String KILOBYTE_STRING = "KB";
	
	/**
	 * Public and non-final, so any code can change the sleep in milliseconds between the two
	 * /proc/stat snapshots used by readCPUUsage and readMultipleCPUUsage.
	 */
	public static int INTERVAL_BETWEEN_READS = 360;
	
	private static final String TAG = InfoPerf.class.getCanonicalName();

	/**
	 * Runs cat on /proc/cpuinfo as a child process and concatenates its stdout in chunks of up to
	 * 1024 bytes, also echoing each chunk to standard output; on IOException the text gathered so
	 * far, possibly empty, is returned.
	 */
	public static String ReadCPUinfo() {

		ProcessBuilder cmd;
		String result = "";
		try {
			String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
			cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[1024];
			int count;
			while ((count = in.read(re)) != -1) {
				System.out.println(new String(re, 0, count));
				result = result + new String(re, 0, count);
			}
			in.close();
		} catch (IOException ex) {
			NgnLogger.logException(TAG, ex);
		}
		return result;
	}

	/** Method to check whether external media available and writable. */
	public static boolean externalMemoryAvailable() {
		// Only MEDIA_MOUNTED counts, so a read-only mount reports false.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

	}

	/**
	 * Divides by 1024 at most twice, truncating each time, then groups digits in threes; for
	 * example 5,368,709,120 bytes becomes 5,242,880 KB, then 5120, giving "5,120MB", while 1023
	 * stays "1023" with no suffix.
	 */
	public static String formatSize(long size) {

		String suffix = null;

		if (size >= 1024) {
			suffix = KILOBYTE_STRING;
			size /= 1024;
			if (size >= 1024) {
				suffix = MEGABYTE_STRING;
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Commas are inserted from the right, so earlier offsets stay valid, and the > 0 test
		// prevents a leading comma: "123456" tries offsets 3 then 0, giving "123,456".
		int commaOffset = resultBuffer.length() - 3;

		while (commaOffset > 0) {

			resultBuffer.insert(commaOffset, ',');

			commaOffset -= 3;

		}

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();

	}

	/**
	 * Free space the app can use on external storage (available blocks times block size), or a
	 * fixed fallback text when the storage is not mounted, so callers always get a string.
	 */
	public static String getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {

			File path = Environment.getExternalStorageDirectory();

			StatFs stat = new StatFs(path.getPath());

			long blockSize = stat.getBlockSize();

			long availableBlocks = stat.getAvailableBlocks();

			return formatSize(availableBlocks * blockSize);

		} else {
			return "Dato non disponibile";

		}

	}
	
	/**
	 * Same computation for the data directory, with no availability check.
	 */
	public static String getAvailableInternalMemorySize() {

		File path = Environment.getDataDirectory();

		StatFs stat = new StatFs(path.getPath());

		long blockSize = stat.getBlockSize();

		long availableBlocks = stat.getAvailableBlocks();

		return formatSize(availableBlocks * blockSize);

	}


	/**
	 * Starts with the ABI line from Build.CPU_ABI, then appends each /proc/cpuinfo line with a
	 * newline; if the file is missing or reading fails, the ABI line plus any lines already read
	 * is still returned.
	 */
	public static String getCPUInfo() {

		StringBuffer readBuffer = new StringBuffer();

		readBuffer.append("abi: "+Build.CPU_ABI+"\n");
		
		File cpuInfo = new File("/proc/cpuinfo");

		if (cpuInfo.exists()) {

			FileReader fileReader = null;

			BufferedReader bufReader = null;

			try {

				fileReader = new FileReader(cpuInfo);

				bufReader = new BufferedReader(fileReader);

				String line;

				while ((line = bufReader.readLine()) != null) {

					readBuffer.append(line + "\n");

				}

			} catch (IOException e) {

				NgnLogger.logException(TAG, e);

			} finally {

				// Each reader is closed in its own guarded block, so a failure closing one still
				// lets the other be closed.
				if (fileReader != null)
					try {
						fileReader.close();
					} catch (IOException e) {

						NgnLogger.logException(TAG, e);
					}
				if (bufReader != null)
					try {
						bufReader.close();
					} catch (IOException e) {

						NgnLogger.logException(TAG, e);
					}

			}

		}

		return readBuffer.toString();

	}

	/** Method to get internal memory size. */
	public static String getTotalInternalMemorySize() {

		File path = Environment.getDataDirectory();

		StatFs stat = new StatFs(path.getPath());

		long blockSize = stat.getBlockSize();

		// Uses the total block count rather than the available count, so this is capacity, not
		// free space.
		long totalBlocks = stat.getBlockCount();

		return formatSize(totalBlocks * blockSize);

	}

	/**
	 * Counterpart of getAvailableExternalMemorySize using the total block count, with the same
	 * fallback text.
	 */
	public static String getTotalExternalMemorySize() {

		if (externalMemoryAvailable()) {

			File path = Environment.getExternalStorageDirectory();

			StatFs stat = new StatFs(path.getPath());

			long blockSize = stat.getBlockSize();

			long totalBlocks = stat.getBlockCount();

			return formatSize(totalBlocks * blockSize);

		} else {

			return "Dato non disponibile";

		}

	}

	public static long getFreeMemory(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Integer division to whole mebibytes, truncated: 1,610,612,736 bytes gives 1536.
		return mi.availMem / (1024 * 1024);
		
	}
	
	public static int getMemoryLoadPerc(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		
		// Multiplying before dividing keeps precision. For example, a total of 4000 MB with 1000
		// MB available gives 3000*100/4000 = 75. A zero totalMem would make the long division
		// throw ArithmeticException.
		long totalMem = mi.totalMem;
		long availableMem = mi.availMem;
		
		long occupiedMem = totalMem - availableMem;
		
		
		return (int) (occupiedMem*100/totalMem);
		
	}

	/**
	 * Returns the average load of the single cores at index 0, followed by the load of each core.
	 */
	public static ArrayList<Float> readMultipleCPUUsage() {
	    
	    // Each snapshot list stores (busy, idle) pairs: the pair at indexes 0 and 1 comes from the
	    // aggregate "cpu" line, then one pair follows per "cpuN" line.
	    ArrayList<Float> occupations = new ArrayList<Float>();
		
		RandomAccessFile reader_first = null;
		ArrayList<Long> occupations_pure_first = new ArrayList<Long>();
		ArrayList<Long> occupations_pure_second = new ArrayList<Long>();
		try {
			 reader_first = new RandomAccessFile("/proc/stat", "r");
			 String line = reader_first.readLine();
			 // The aggregate line has two spaces after its label, so toks[1] is empty and the
			 // counters start at toks[2]; toks[5] is idle, and busy sums user, nice, system,
			 // iowait, irq and softirq.
			 String[] toks = line.split(" ");
			 
			 long idle1_first = Long.parseLong(toks[5]);
			 long cpu1_first  = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
			      + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
			 
			 occupations_pure_first.add(cpu1_first);
			 occupations_pure_first.add(idle1_first);		 
			 
			 line = reader_first.readLine();
			 // Per-core lines have a single space after the label, so their field indexes are one
			 // lower; the first line not starting with "cpu" ends the loop.
			 while(line.startsWith("cpu")){
				 String[] toks2 = line.split(" ");
				 long idle_first = Long.parseLong(toks2[4]);
				 long cpu_first  = Long.parseLong(toks2[1]) + Long.parseLong(toks2[2]) + Long.parseLong(toks2[3])
				      + Long.parseLong(toks2[5]) + Long.parseLong(toks2[6]) + Long.parseLong(toks2[7]);
				 
				 occupations_pure_first.add(cpu_first);
				 occupations_pure_first.add(idle_first);
				 line = reader_first.readLine();
			 }
			 
			 // Sleep failures are ignored, so an interrupt only shortens the sampling window.
			 try{
				 Thread.sleep(INTERVAL_BETWEEN_READS);
			 }catch(Exception e){}
			
			 // Rewinds the same reader to take the second snapshot from the start of /proc/stat.
			 reader_first.seek(0);
			 String r = reader_first.readLine();
			 String[] toks3 = r.split(" ");
			 
			 long idle1_second = Long.parseLong(toks3[5]);
			 long cpu1_second  = Long.parseLong(toks3[2]) + Long.parseLong(toks3[3]) + Long.parseLong(toks3[4])
			      + Long.parseLong(toks3[6]) + Long.parseLong(toks3[7]) + Long.parseLong(toks3[8]);
			 
			 occupations_pure_second.add(cpu1_second);
			 occupations_pure_second.add(idle1_second);
			 
			 r = reader_first.readLine();
			 while(r.startsWith("cpu")){
				 String[] toks4 = r.split(" ");
				 long idle_second = Long.parseLong(toks4[4]);
				 long cpu_second  = Long.parseLong(toks4[1]) + Long.parseLong(toks4[2]) + Long.parseLong(toks4[3])
				      + Long.parseLong(toks4[5]) + Long.parseLong(toks4[6]) + Long.parseLong(toks4[7]);
				 
				 occupations_pure_second.add(cpu_second);
				 occupations_pure_second.add(idle_second);
				 r = reader_first.readLine();
			 }
			 
			 reader_first.close();  
		 
			 // size is the number of pairs; starting at 1 skips the aggregate pair. Each core's
			 // fraction is busy delta over total delta, so busy 100→160 with idle 300→340 gives
			 // 60/100 = 0.6. A core with no change in its totals gets 0 instead of a division by
			 // zero.
			 int size = occupations_pure_first.size();
			 size/=2;
			 for(int i = 1; i < size; ++i){
				 if(occupations_pure_second.get(i*2)+occupations_pure_second.get(i*2+1)-(occupations_pure_first.get(i*2)+occupations_pure_first.get(i*2+1)) == 0)
					occupations.add(0.0f);
				 else 
					occupations.add(((float) (occupations_pure_second.get(i*2)-occupations_pure_first.get(i*2)))/
								((occupations_pure_second.get(i*2)+occupations_pure_second.get(i*2+1))
							    - (occupations_pure_first.get(i*2)+occupations_pure_first.get(i*2+1))));
			 } 
			 // The mean of the per-core fractions is inserted at index 0, shifting the cores to
			 // 1..n; cores at 0.6 and 0.2 give [0.4, 0.6, 0.2].
			 float norm = 0.0f;
			 for(int i=0; i<size-1; ++i){
				 norm += occupations.get(i);
			 }
			 occupations.add(0, norm/(size-1));
			 return occupations; 
		 
		 }catch(Exception ex){
			 // Any failure here, whether parsing, I/O or a null line, is logged, and the method
			 // ends with null, so callers must handle null.
			 NgnLogger.logError(TAG,"Errore: " + ex.toString());
		 }
		 finally {
			 if(reader_first != null) {
					try {
						reader_first.close();
					} catch (IOException e) {
						NgnLogger.logException(TAG,e);
					}
				}
		 }
		 return null;
	}

	/**
	 * Single-value variant: the same aggregate-line fields are read twice, INTERVAL_BETWEEN_READS
	 * apart, and the result is the busy delta over the total delta as a fraction from 0 to 1, or 0
	 * after an IOException.
	 */
	public static float readCPUUsage() {

		RandomAccessFile reader_first = null;

		try {

			reader_first = new RandomAccessFile("/proc/stat", "r");
			
			String load = reader_first.readLine();

			String[] toks = load.split(" ");

			long idle1_first = Long.parseLong(toks[5]);
			long cpu1_first = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[4]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
			
			try {
				Thread.sleep(INTERVAL_BETWEEN_READS);
			}catch (Exception ex){};

			reader_first.seek(0);
			load = reader_first.readLine();
			reader_first.close();

			toks = load.split(" ");

			long idle2_first = Long.parseLong(toks[5]);
			long cpu2_first = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[4]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			 float cpuTotal = (float) (cpu2_first - cpu1_first)
			 / ((cpu2_first + idle2_first) - (cpu1_first + idle1_first));
			 
			 return cpuTotal;


		} catch (IOException ex) {
			NgnLogger.logException(TAG, ex);
		} finally {
			if (reader_first != null) {
				try {
					reader_first.close();
				} catch (IOException e) {
					NgnLogger.logException(TAG, e);
				}
			}
		}
		
		return 0; 
		
	}

}
