/*
 * Holds default settings for the telephony stack as public static final constants: device model
 * lists, audio timing, DNS servers, log level, and the SIP codes, reason phrases and header used
 * when refusing calls.
 */
package org.fenvavia.ngn;

public class NgnDefaultConfig {
	/**
	 * Read from android.os.Build when the class is initialized, so unlike the literals it is not a
	 * compile-time constant and is not inlined into callers.
	 */
	public static final String TI_DEVICE_NAME = android.os.Build.MODEL;  
	public static final String TI_AUDIO_SRC_DEFAULT = "";
	/**
	 * Model lists are single comma-separated strings of lowercase entries, and an entry may itself
	 * contain a space.
	 */
	public static final String TI_USE_READ_CONTROL_MODELS = "gt-s7500,huawei y210-0100,gt-s6500";
	public static final int TI_AUDIO_READ_CONTROL_MS = 10;
	
	public static final String TI_DNS_SERVER_1 = "203.0.113.1";
	public static final String TI_DNS_SERVER_2 = "203.0.113.2";
	public static final String TI_RELEASE_LOG = "MEDIUM";
	/**
	 * Standard SIP response codes, each paired with the reason phrase declared beside it.
	 */
	public static final int TI_SIP_BUSY_CODE = 486;
	public static final String TI_SIP_BUSY_REASON = "Busy Here";
	public static final int TI_SIP_UNAVAILABLE_CODE = 480;
	public static final String TI_SIP_UNAVAILABLE_REASON = "Temporarily Unavailable";
	
	public static final int TI_SIP_BLOCK_CALL_CODE = 606;
	public static final String TI_SIP_BLOCK_CALL_REASON = "Not Acceptable";
	public static final String TI_SIP_BLOCK_CALL_WARN_HEADER = "Warning";
	/**
	 * Value for the Warning header named above: SIP warning code 399, then a quoted text.
	 */
	public static final String TI_SIP_BLOCK_CALL_WARN_VALUE = "399 voip.example \"Bloccata dal servizio Stop Disturbatori\"";
	public static final int TI_ALARM_MANAGER_HELPER_TIMEOUT_THRS = 4000;
	public static final boolean TI_ENABLE_ALARM_MANAGER_HELPER = true;
	
	public static final String TI_USE_AUDIO_MODE_IN_CALL = "d5103,d6503,e6553";
	public static final String TI_AUDIO_RECORD_STOP_HANGS_MODELS = "gt-i9300";
	public static final String TI_HW_AEC_FRIENDLY_MODELS = "gt-s5300,gt-s7500,gt-s6500,gt-i9300,gt-i8190,gt-n7000,gt-i9070p,gt-i9505,gt-s5301,c6903,gt-i9195,d5103";
	public static final String TI_USE_ACOUSTIC_ECHO_CANCELER = "*!d6503";
	public static final String TI_SET_MODE_INCALL_AFTER_GSM_MODELS = "gt-i8190,d5103";
	public static final String TI_SET_MODE_FRIENDLY_MODELS = "*,gt-s5570i,gt-s5300,sm-n9005,gt-i9195";
	
	public static final int TI_SEND_CONTROL_GUARD = 1;
	public static final String TI_USE_SEND_CONTROL_MODELS = "*!d6503";
}
