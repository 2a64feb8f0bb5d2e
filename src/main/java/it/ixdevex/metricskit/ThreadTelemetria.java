/*
 * Collects call-quality and device telemetry on a dedicated looper thread and turns each sample
 * into a trap that is handed to MetricsKit. Callers start the thread and then post messages
 * through the static Send helpers, each carrying an ordinal of MsgType under "MSG_TYPE" and
 * sometimes a string under "PARAM". HandlerTelemetria handles those messages on this thread and
 * reads and writes the outer class's fields. These fields hold the in-call flag, the previous
 * cumulative QoS counters used to compute per-interval deltas, and the running Wi-Fi level
 * statistics. The PERIODIC_QOS and PERIODIC_WIFI_INFO messages post themselves again after the
 * configured trap timer, so each chain runs from START_CALL until END_CALL clears the in-call flag
 * and resets the baselines.
 */
package it.ixdevex.metricskit;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.MetricsKit;
import it.ixdevex.tiphone.ngn.NativeService;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.sip.b_2;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.tinyWRAP.RxStats;

public class ThreadTelemetria extends Thread {

    private static final String TAG = ThreadTelemetria.class.getCanonicalName();
    private final Handler uiHandler;
    /**
     * Holds the stats object of the call sampled most recently by PERIODIC_QOS; it is replaced on
     * every QoS sample and is also used as the lock while the counters are read.
     */
    private RxStats currentCallRxStats = null;
    //Voice Quality
    private long mLastRttRtcpSamples = 0;
    /**
     * Cumulative counters as they stood at the previous successful QoS report, so each report can
     * send only what changed since then; the large sums are kept as BigInteger and subtracted
     * before being converted to double.
     */
    private BigInteger mLastRttRtcpSum = BigInteger.valueOf(0);
    private long mLastJitterSamples = 0;
    private BigInteger mLastJitterSum = BigInteger.valueOf(0);
    private long mLastInterarrivalSamples = 0;
    private BigInteger mLastInterarrivalSum = BigInteger.valueOf(0);
    private long mLastNumPacketsReceived = 0;
    private long mLastNumLostPacketsByNetwork = 0;
    private long mLastExpPacketRxRemote = 0;
    private long mLastPacketLostRemote = 0;
    private long mLastNumLostPacketsByJitter = 0;
    private long mLastJbResetPkts = 0;
    private BigInteger mLastBytesRxSum = BigInteger.valueOf(0);
    private BigInteger mLastBytesTxSum = BigInteger.valueOf(0);
    /**
     * Volatile so the spin loop in getMyHandler sees the handler written by the looper thread in
     * run().
     */
    private volatile Handler myHandler;
    /**
     * Set by START_CALL and cleared by END_CALL; the periodic Wi-Fi and QoS handlers do nothing,
     * and do not reschedule, while it is false.
     */
    private boolean mInCall = false;
    
    /**
     * Running sum, sample count, max and min of the 0..4 Wi-Fi signal level for the current call;
     * they feed getWifiLevelAvg/Max/Min and are zeroed at END_CALL.
     */
    private int mWifiLevelCount = 0;
    private int mWifiLevelmNumSamples = 0;
    private int mWifiLevelMax = 0;
    private int mWifiLevelMin = 0;
    /**
     * True until the first Wi-Fi sample of a call, which then seeds min and max.
     */
    private boolean firstRun;
    
    public static enum RetMsgType {
        RESPONSE
    }

    /**
     * Messages carry the ordinal, not the name, so reordering or inserting constants changes which
     * case a sender's int selects. Only START_CALL, END_CALL, HWPERF, PERIODIC_WIFI_INFO,
     * PERIODIC_QOS and RESET_JB_INCALL have a case in handleMessage; the others fall to default
     * and are ignored.
     */
    public static enum MsgType {
    	
        START_CALL,
        END_CALL,
        
        CPU_INFO,
        PERIODIC_CPU_INFO,

        CPU_USAGE,
        PERIODIC_CPU_USAGE,

        FREE_MEMORY,
        PERIODIC_FREE_MEMORY,

        EXT_FREE_MEMORY,
        PERIODIC_EXT_FREE_MEMORY,
        
        INT_FREE_MEMORY,
        PERIODIC_INT_FREE_MEMORY,
        
        HWPERF,
        PERIODIC_HWPERF,
        
        QOS,
        PERIODIC_QOS,
        FINAL_QOS,
        
        RESET_JB_INCALL,
        
        WIFI_INFO,
        PERIODIC_WIFI_INFO,
    }
    
    public ThreadTelemetria(Handler ui) {
        uiHandler = ui;
        firstRun = true;
    }
    
    /**
     * Each helper builds a Bundle with "MSG_TYPE" (and, in the overloads with a string, "PARAM")
     * and posts it to the thread's handler, either at once or after millis milliseconds. The
     * thread must already be started, since getMyHandler returns the field as it is when the
     * thread is not alive.
     */
    public static void SendDelayedTelemetryPacket(ThreadTelemetria threadTelemetria, int msgType, long millis) {
        Bundle b = new Bundle();
        Message m = Message.obtain();
        b.putInt("MSG_TYPE", msgType);
        m.setData(b);
        threadTelemetria.getMyHandler().sendMessageDelayed(m, millis);
    }

    public static void SendTelemetryPacket(ThreadTelemetria threadTelemetria, int msgType) {
        Bundle b = new Bundle();
        Message m = Message.obtain();
        b.putInt("MSG_TYPE", msgType);
        m.setData(b);
        threadTelemetria.getMyHandler().sendMessage(m);
    }
    
    public static void SendDelayedTelemetryPacket(ThreadTelemetria threadTelemetria, int msgType, long millis, String callManagedStr) {
    	Bundle b = new Bundle();
        Message m = Message.obtain();
        b.putInt("MSG_TYPE", msgType);
        b.putString("PARAM", callManagedStr);
        m.setData(b);
        threadTelemetria.getMyHandler().sendMessageDelayed(m, millis);
    }    
    
    public static void SendTelemetryPacket(ThreadTelemetria threadTelemetria, int msgType, String callManagedStr) {
    	Bundle b = new Bundle();
        Message m = Message.obtain();
        b.putInt("MSG_TYPE", msgType);
        b.putString("PARAM", callManagedStr);
        m.setData(b);
        threadTelemetria.getMyHandler().sendMessage(m);
    }
    
    /**
     * Blocks the caller by spinning until run() has published the handler; the wait happens only
     * while the thread is alive.
     */
    public Handler getMyHandler() {
        // Busy-waits until the looper thread has created its handler
        if (this.isAlive()) {
            while (myHandler == null);
        }
        return myHandler;
    }
    
    /**
     * Average level over the call's samples, with at most two fraction digits; for example levels
     * 3, 1 and 4 give 8 / 3 = 2.67.
     */
    public String getWifiLevelAvg() {
		
    	final DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		
		return df.format( (float) mWifiLevelCount / (float) mWifiLevelmNumSamples );
	}
    
    public String getWifiLevelMax() {
		return String.valueOf(mWifiLevelMax);
	}
    
    public String getWifiLevelMin() {
		return String.valueOf(mWifiLevelMin);
	}
	
    /**
     * Thread.run() does nothing here because no Runnable was given. Looper.prepare must come
     * before the handler is built so the handler binds to this thread's looper, and Looper.loop
     * then blocks, dispatching messages until the looper quits.
     */
    @Override
    public void run() {
        super.run();
        Looper.prepare();
        setMyHandler(new HandlerTelemetria(uiHandler, this));
        Looper.loop();
    }

    public void setMyHandler(Handler myHandler) {
        this.myHandler = myHandler;
    }
    
    /**
     * Inner class, so it reads and updates the enclosing ThreadTelemetria's fields directly; all
     * of that work happens on the looper thread.
     */
    protected final class HandlerTelemetria extends Handler {

        private final Handler uiHandler;
        private final ThreadTelemetria threadTelemetria;

        public HandlerTelemetria(Handler uiHandler, ThreadTelemetria mThreadTelemetria) {
            this.uiHandler = uiHandler;
            this.threadTelemetria = mThreadTelemetria;
        }
        
        /**
         * This clears the QoS baselines and Wi-Fi statistics for the next call. firstRun is set
         * again so the next sample seeds min and max.
         */
        private void resetTelemetryParams( ) {
        	
        	mLastRttRtcpSamples = 0;
            mLastRttRtcpSum = BigInteger.valueOf(0);
            mLastJitterSamples = 0;
            mLastJitterSum = BigInteger.valueOf(0);
            mLastInterarrivalSamples = 0;
            mLastInterarrivalSum = BigInteger.valueOf(0);
            mLastNumPacketsReceived = 0;
            mLastNumLostPacketsByNetwork = 0;
            mLastExpPacketRxRemote = 0;
            mLastPacketLostRemote = 0;
            mLastNumLostPacketsByJitter = 0;
            mLastJbResetPkts = 0;
            mLastBytesRxSum = BigInteger.valueOf(0);
            mLastBytesTxSum = BigInteger.valueOf(0);
            
            mWifiLevelMin = 0;
            mWifiLevelMax = 0;
        	mWifiLevelCount = 0;
        	mWifiLevelmNumSamples = 0;
        	firstRun = true;
        }
        
        /**
         * Posts a RESPONSE message with STATUS and PHRASE to the UI handler; nothing is sent when
         * no UI handler was supplied.
         */
        private void sendErrorMsg(RetMsgType type, int code, String message) {
            Message msg = Message.obtain();
            Bundle b = new Bundle();

            if(uiHandler != null) {
                b.putInt("MSG_TYPE", type.ordinal());
                b.putInt("STATUS", code);
                b.putString("PHRASE", message);
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }
        }
        
        /**
         * Every failure is caught and logged, either inside a case or by the outer catch, so one
         * bad message never stops the looper.
         */
        @Override
        public void handleMessage(Message msg) {
            NgnLogger.logDebug(TAG, "HandleMessage()");
            Bundle b = msg.getData();
            try {
                // A missing "MSG_TYPE" reads as 0 and selects START_CALL; an ordinal outside the
                // enum throws ArrayIndexOutOfBoundsException, which the outer catch logs.
                switch (MsgType.values()[b.getInt("MSG_TYPE")]) {
                					
                	case START_CALL: {
                		NgnLogger.logInfo(TAG, "HandleMessage(): START_CALL");
                		mInCall = true;
                		break;
                	}
                	
                	case END_CALL: {
                		NgnLogger.logInfo(TAG, "HandleMessage(): END_CALL");
                		
                		// Logs the call's Wi-Fi summary before the reset, since the reset zeroes
                		// these fields and getters called afterwards return zeros.
                		NgnLogger.logDebug(TAG, "\nminWifiLevel="+mWifiLevelMin+"\nmaxWifiLevel="+mWifiLevelMax+"\nlevelAcc="+mWifiLevelCount+"\nnumSamples="+mWifiLevelmNumSamples+"\navgLev="+getWifiLevelAvg());
                		
                		resetTelemetryParams();
                		// Clearing the flag makes the next queued periodic Wi-Fi or QoS message do
                		// nothing, which ends both scheduling chains.
                		mInCall = false;
                		break;
                	}
                	
                	case HWPERF: {
                		NgnLogger.logDebug(TAG, "HandleMessage(): HWPERF");
                		
                		MetricsKit metricsKit = null;
                        HwPerfTrap trapWhPerf = null;
                		
                		String cpuInfo = null;
                		String freeInternalMemory = null;
                		Enums.LevelEnum trapLevel = null;
                		
                		
                		try { 
                			
                			trapLevel = Metrics.getInstance().getTrapLevel("hwPerf");
                			
                			// The CPU usage is cast to int, so a reading of 37.8 is reported as
                			// "37". HWPERF runs once per message and is never rescheduled.
                			cpuInfo = String.valueOf( (int) InfoPerf.readCPUUsage() );
                			freeInternalMemory = String.valueOf(InfoPerf.getMemoryLoadPerc(a_2.d()));
                			
                		 	trapWhPerf = new HwPerfTrap(1500L, trapLevel, cpuInfo, freeInternalMemory, null);
                			 
                			metricsKit = Metrics.getInstance().getMetricsKit();
                			
                			 if( metricsKit != null ) 
                			 	metricsKit.trap(trapWhPerf);
                			
                		} catch (Exception e) {
                			NgnLogger.logError(TAG, "Errore: " + e.toString());
                			
                			if (trapWhPerf == null)
                                NgnLogger.logError(TAG, "trapWhPerf is null");
                			
                			if (metricsKit == null)
                                NgnLogger.logError(TAG, "MetricsKit is null");
                		}
                		
                		break;
                	}
                	
                	case PERIODIC_WIFI_INFO: {
                		
                		// Sampling, trap sending and rescheduling all sit inside this check, so a
                		// message that arrives after END_CALL is dropped and the chain stops.
                		if (mInCall) {
                			
                			final int numLevels = 5;
                			NgnLogger.logInfo(TAG, "HandleMessage(): PERIODIC_WIFI_INFO");
                    		
                			MetricsKit metricsKit = null;
                			WifiCurrentInfoTrap trapWifiCurrentInfo = null;
                			
                			Enums.LevelEnum trapLevel = null;
                			
                			String wifiSSID = null;
                			String wifiBSSID = null;
                			String wifiSpeed = null;
                			WifiCurrentInfoTrap.WifiCurrentInfoLevel levelTrap;
                			
                			try {
                				
                				WifiManager wifiManager = (WifiManager) a_2.d().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                				wifiSSID = wifiInfo.getSSID();
                                // The value later passed in the BSSID slot of the trap is this
                                // access point's level, or 0 when no access point is found for the
                                // current BSSID.
                                NativeService.AccessPoint ap = NativeService.findAccessPoint(wifiInfo.getBSSID());
                                int lev = 0;
                                if (ap != null)
                                    lev = ap.level;
		                		// With numLevels = 5 the RSSI maps to a level from 0 to 4.
		                		int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numLevels);
		                		int speed = wifiInfo.getLinkSpeed();
		                		
		                		// Min and max are seeded from the first sample of each call,
		                		// instead of the initial 0.
		                		if( firstRun ) {
		                			firstRun = false;
		                			mWifiLevelMin = level;
		                			mWifiLevelMax = level;
		                		}
		                		
		                		// For samples 3, 1, 4: the first seeds min = max = 3, then min
		                		// becomes 1 and max becomes 4, leaving a sum of 8 over 3 samples.
		                		// Because min never exceeds max, a sample cannot be both above max
		                		// and below min, so else-if is enough.
		                		mWifiLevelCount += level;
		                		++mWifiLevelmNumSamples;
		                		
		                		if( level > mWifiLevelMax )
		                			mWifiLevelMax = level;
		                		else if( level < mWifiLevelMin )
		                			mWifiLevelMin = level;
		                		
		                		// Levels 1 to 4 map to their own constant; level 0, and anything
		                		// else, maps to LEVEL_0.
		                		switch (level) {
		                		
		                			case 1: {
		                				levelTrap = WifiCurrentInfoTrap.WifiCurrentInfoLevel.LEVEL_1;
		                				break;
		                			}
		                			
		                			case 2: {
		                				levelTrap = WifiCurrentInfoTrap.WifiCurrentInfoLevel.LEVEL_2;
		                				break;
		                			}
		                			
		                			case 3: {
		                				levelTrap = WifiCurrentInfoTrap.WifiCurrentInfoLevel.LEVEL_3;
		                				break;
		                			}
		                			
		                			case 4: {
		                				levelTrap = WifiCurrentInfoTrap.WifiCurrentInfoLevel.LEVEL_4;
		                				break;
		                				
		                			}
		                			
		                			default: {
		                				levelTrap = WifiCurrentInfoTrap.WifiCurrentInfoLevel.LEVEL_0;
		                			}
			                		
		                		}
		                		
		                		trapLevel = Metrics.getInstance().getTrapLevel("wifiCurrentInfo");
		                		
		                		wifiBSSID = String.valueOf(lev);
		                		wifiSpeed = String.valueOf(speed);
		                		
		                		trapWifiCurrentInfo = new WifiCurrentInfoTrap(1500L, trapLevel, wifiSSID, wifiBSSID, levelTrap, wifiSpeed);
		                		
		                		metricsKit = Metrics.getInstance().getMetricsKit();
		                		
		                		
		                		if( metricsKit != null )
		                			metricsKit.trap(trapWifiCurrentInfo);
                				
                			} catch (Exception e) {
                				NgnLogger.logError(TAG, "Errore: " + e.toString());
                				
                    			if (trapWifiCurrentInfo == null)
                                    NgnLogger.logError(TAG, "trapWifiCurrentInfo is null");
                    			
                    			if (metricsKit == null)
                                    NgnLogger.logError(TAG, "MetricsKit is null");
                			}
                			
                			// Reschedules itself after the configured interval in milliseconds,
                			// even when sampling threw; a timer of 0 or less stops the chain.
                			long timer = Metrics.getInstance().getTrapTimer("wifiCurrentInfo");
    						
    						if( timer > 0 ) {
    							SendDelayedTelemetryPacket( threadTelemetria, ThreadTelemetria.MsgType.PERIODIC_WIFI_INFO.ordinal(), timer);
    						}
    						
                		}
                		
                		break;
                	}
                	
                	case PERIODIC_QOS: {
                		
                		if (mInCall) {
                			
                			NgnLogger.logInfo(TAG, "HandleMessage(): PERIODIC_QOS");
                    		// Read before sampling because the same interval is the divisor of the
                    		// bitrate and the delay of the next message.
                    		long timer = Metrics.getInstance().getTrapTimer("qos");
                    		MetricsKit metricsKit = null;
                			
                			QosTrap trapQOS = null;
                			int callManagedId = -1;
                			
                			try {
                				// A missing or non-numeric "PARAM" throws here and is caught by
                				// the outer catch, leaving callManagedId at -1. The message is
                				// still rescheduled with "-1", and later messages then skip
                				// sampling because the id is negative.
                				callManagedId = Integer.parseInt(b.getString("PARAM"));
                				
                				if (callManagedId >= 0) {
                					currentCallRxStats = b_2.c(callManagedId).J();
                					if( currentCallRxStats != null ) {
	                					NgnLogger.logDebug(TAG, "----------------RxStats-------------");
	                					
	                					long rttRtcpSamples;
	                					BigInteger rttRtcpSum;
	                					long jitterSamples;
	                					BigInteger jitterSum;
	                					long interarrivalSamples;
	                					BigInteger interarrivalSum;
	                					long numPacketsReceived;
	                					long numLostPacketsByNetwork;
	                					long numPacketsExpectedRemote;
	                					long remotePacketLost;
	                					long numLostPacketsByJitter;
	                					long jitterBufferResetPackets;
	                					long queuedPackets;
	                					BigInteger bytesRxSum;
	                					BigInteger bytesTxSum;
	                					
	                					// All counters are read under the stats object's lock so
	                					// they form one snapshot with respect to any other code
	                					// that synchronizes on it; the calculations are done after
	                					// the lock is released.
	                					synchronized(currentCallRxStats) {
	                						
	                						rttRtcpSamples = currentCallRxStats.getRttRtcpSamples();
		                					rttRtcpSum = currentCallRxStats.getRttRtcpSum();
		                					jitterSamples = currentCallRxStats.getNumJitterSamples();
		                					jitterSum = currentCallRxStats.getJitterSum();
		                					interarrivalSamples = currentCallRxStats.getNumInterarrivalSamples();
		                					interarrivalSum = currentCallRxStats.getInterarrivalSum();
		                					numPacketsReceived = currentCallRxStats.getNumPacketsReceived();
		                					numLostPacketsByNetwork = (
		                							currentCallRxStats.getNumLostPacketsByNetwork() + 
		                							currentCallRxStats.getNumMissingListOverruns());
		                					numPacketsExpectedRemote = currentCallRxStats.getNumPacketsExpectedRemote();
		                					remotePacketLost = currentCallRxStats.getPacketLostRemote();
		                					numLostPacketsByJitter = currentCallRxStats.getNumLostPacketsByJitter();
		                					jitterBufferResetPackets = b_2.c(callManagedId).H();
		                					queuedPackets = currentCallRxStats.getJbQueuedPkts();
		                					bytesRxSum = currentCallRxStats.getBytesRxSum();
		                					bytesTxSum = currentCallRxStats.getBytesTxSum();
	                					}
                					
	                					// The decimal separator is forced to '.', so values format
	                					// as "12.34" whatever the device locale is.
	                					DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		                				dfs.setDecimalSeparator('.');
	                					DecimalFormat df = new DecimalFormat("0.00", dfs);
	                					
	                					Enums.LevelEnum trapLevel = Metrics.getInstance().getTrapLevel("qos");
	                					
	                					// The average over the interval is the change in the sum
	                					// divided by the change in the sample count, then divided
	                					// by 65.536. For example, a sum going from 0 to 6553600
	                					// over 10 new samples gives 655360 / 65.536 = "10000.00".
	                					double rttMs = ((rttRtcpSum.subtract(mLastRttRtcpSum).doubleValue()) / (rttRtcpSamples - mLastRttRtcpSamples)) / 65.536f;
	                					String qosRttMs = df.format(rttMs);
	                					
	                					// Same delta-average as RTT but with no scaling. Because
	                					// the divisor is converted to double, an interval with no
	                					// new samples gives a non-finite value instead of an
	                					// exception.
	                					double jitterMs = (jitterSum.subtract(mLastJitterSum).doubleValue()) / (jitterSamples - mLastJitterSamples);
	                					String qosJitterMs = df.format(jitterMs);
	                					
	                					double interArrivalJitterMs = (interarrivalSum.subtract(mLastInterarrivalSum).doubleValue()) / (interarrivalSamples - mLastInterarrivalSamples);
	                					String qosInterArrivalJitterMs = df.format(interArrivalJitterMs);
	                					
	                					// Packet counters are reported as the increase since the
	                					// last successful report; for example, 1500 received now
	                					// against 1000 before gives "500".
	                					String qosNumPacketsReceived = String.valueOf(numPacketsReceived - mLastNumPacketsReceived);
	                					String qosNumLostPacketsByNetwork = String.valueOf(numLostPacketsByNetwork - mLastNumLostPacketsByNetwork);
	                					String qosNumPacketsExpectedRemote = String.valueOf(numPacketsExpectedRemote - mLastExpPacketRxRemote);
	                					String qosRemotePacketLost = String.valueOf(remotePacketLost - mLastPacketLostRemote);
	                					String qosNumLostPacketsByJitter = String.valueOf(numLostPacketsByJitter - mLastNumLostPacketsByJitter);
	                					String qosJitterBufferResetPackets = String.valueOf(jitterBufferResetPackets - mLastJbResetPkts);
	                					// Unlike the other counters this is the current value, not
	                					// a delta, and readings of 10000 or more are reported as
	                					// 0.
	                					String qosQueuedPackets = String.valueOf(queuedPackets < 10000 ? queuedPackets : 0);
	                					
	                					// Bytes times 8 divided by the interval in milliseconds
	                					// gives bits per millisecond, which is kbit/s; 100000 new
	                					// bytes over a 5000 ms timer gives 800000 / 5000 =
	                					// "160.00".
	                					double bitrateRx = (bytesRxSum.subtract(mLastBytesRxSum).doubleValue() * 8.0) / ((double)timer);
	                					String qosBytesRxSum = df.format(bitrateRx);
	                					
	                					double bitrateTx = (bytesTxSum.subtract(mLastBytesTxSum).doubleValue() * 8.0) / ((double)timer);
	                					String qosBytesTxSum = df.format(bitrateTx);
	                					
	                					// The baselines are updated only after the trap has been
	                					// built and sent, so if this block throws, the next
	                					// report's deltas cover both intervals.
	                					try {
	                						
	                						trapQOS = new QosTrap(1500L, trapLevel, qosRttMs, qosJitterMs, qosInterArrivalJitterMs, qosNumPacketsReceived, 
	                								qosNumLostPacketsByNetwork, qosNumPacketsExpectedRemote, qosRemotePacketLost, qosNumLostPacketsByJitter, 
	                								qosJitterBufferResetPackets, qosQueuedPackets, qosBytesRxSum, qosBytesTxSum);
                                			
	                                		metricsKit = Metrics.getInstance().getMetricsKit();
                                			
	                                		if( metricsKit != null )
	            								metricsKit.trap(trapQOS);
                                			
                                			//Aggiornamento delle variabili di calcolo dei valori
                                			mLastRttRtcpSamples = rttRtcpSamples;
                        					mLastRttRtcpSum = rttRtcpSum;
                        					mLastJitterSamples = jitterSamples;
                        					mLastJitterSum = jitterSum;
                        					mLastInterarrivalSamples = interarrivalSamples;
                        					mLastInterarrivalSum = interarrivalSum;
                        					mLastNumPacketsReceived = numPacketsReceived;
                        					mLastNumLostPacketsByNetwork = numLostPacketsByNetwork;
                        					mLastExpPacketRxRemote = numPacketsExpectedRemote;
                        					mLastPacketLostRemote = remotePacketLost;
                        					mLastNumLostPacketsByJitter = numLostPacketsByJitter;
                        					mLastJbResetPkts = jitterBufferResetPackets;
                        					mLastBytesRxSum = bytesRxSum;
                        					mLastBytesTxSum = bytesTxSum;
                                			
                                		} catch (Exception e) {
                                			NgnLogger.logError(TAG, "Errore: " + e.toString());
                                			
                                			if (trapQOS == null)
                                                NgnLogger.logError(TAG, "trapQOS is null");
                                			if (metricsKit == null)
                                                NgnLogger.logError(TAG, "MetricsKit is null");
                                		}
                					}
                				}
                				 
                			} catch (Exception e) {
                				NgnLogger.logError(TAG, "Errore: " + e.toString());
                				
                    			if (trapQOS == null)
                                    NgnLogger.logError(TAG, "trapQOS is null");
                    			
                    			if (metricsKit == null)
                                    NgnLogger.logError(TAG, "MetricsKit is null");
                			}
    						
    						// mInCall is checked again here, although the outer check already
    						// requires it, before the next sample is posted with the same call id.
    						if( timer > 0 && mInCall ) {
    							SendDelayedTelemetryPacket( threadTelemetria, ThreadTelemetria.MsgType.PERIODIC_QOS.ordinal(), timer, String.valueOf(callManagedId));
    						}
    						
                		}
                		
                		break;
                	}
                	
                	case RESET_JB_INCALL: {
                		
                		NgnLogger.logDebug(TAG, "HandleMessage(): RESET_JB");
                		JbResetTrap trapJbReset = null;
                		String txtTimestamp = null;
                		Enums.LevelEnum trapLevel = null;
                		JbResetTrap.JbResetReason jbResetReason = JbResetTrap.JbResetReason.REASON_INCALL;
                		
                		try { 
                			
                			// The timestamp comes as text in "PARAM"; without it no trap is built.
                			// This case does not check mInCall.
                			txtTimestamp = b.getString("PARAM");
                			if( txtTimestamp != null ) {
                				
                				trapLevel = Metrics.getInstance().getTrapLevel("jbReset");
                				trapJbReset = new JbResetTrap(1500L, trapLevel, txtTimestamp, jbResetReason);
                				// Goes through LogMetricsKit.loggedTrap instead of calling
                				// MetricsKit.trap directly as the other cases do.
                				LogMetricsKit.loggedTrap(trapJbReset);
                			}
                			
                		 } catch (Exception e) {
                			NgnLogger.logError(TAG, "Errore: " + e.toString());
                			
                			if (trapJbReset == null)
                                NgnLogger.logError(TAG, "trapJbReset is null");
                		}
                		
                		break;
                	}
                	
                	// Ignores every message type that has no case above.
                	default:
                }
            } catch (Exception e) {
                // Catches failures outside the per-case try blocks, such as an invalid MSG_TYPE
                // ordinal.
                NgnLogger.logException(TAG, e);
                NgnLogger.logError(TAG, "Exception Message: " + e.getMessage());
            }
        }
    }
}
