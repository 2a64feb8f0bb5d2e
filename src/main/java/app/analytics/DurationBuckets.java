/*
 * Holds fixed duration limits in seconds with matching text labels for two scales: a short one
 * covering 0 to 180 seconds and a long one starting at zero.
 */
package app.analytics;

public class DurationBuckets {

	public static final int[] shortRangeLimits =
		new int[] {31, 61, 91, 121, 151, 181};
	
	public static final String[] shortRangeLabels =
		new String[] {"000-030 s", "031-060 s", "061-090 s", "091-120 s", "121-150 s", "151-180 s"};
	
	
	public static final int[] longRangeLimits =
		new int[] {0, 5, 10, 30, 60,  180, 300, 420, 600, 900 };
	
	/**
	 * longRangeLabels has one more entry than longRangeLimits; its last label covers 900 seconds
	 * and above.
	 */
	public static final String[] longRangeLabels =
		new String[] {"0 s", "001-004 s", "005-009 s", "010-029 s","030-059 s","060-179 s", "180-299 s","300-419 s","420-599 s", "600-899 s", ">= 900 s"};
	
	public static final String emptyLabel = null;

	

}
