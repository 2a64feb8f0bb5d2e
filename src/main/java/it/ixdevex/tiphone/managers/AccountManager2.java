/*
 * Singleton facade that turns app and call events into AccountMessage intents for
 * AccountManagerService, and answers account, network and call queries from TelecomDatabase,
 * ConnectionStateMachine and EventLog. Each send method builds a string map, wraps it with the
 * current messageCounter and passes it to dispatch. Dispatch starts the service and returns that
 * same number before advancing it, so callers can match later replies to their request. The two
 * Wi-Fi notifications skip the intent path and broadcast a StatusChangeNotification directly, but
 * they draw from the same counter.
 */
package it.ixdevex.tiphone.managers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.database.TelecomDatabase;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.AccountMessage.MessageType;
import it.ixdevex.tiphone.data.CallSessionInfo;
import it.ixdevex.tiphone.data.ManagementObject;
import it.ixdevex.tiphone.data.NetworkState;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.managers.AccountManagerService.AccountInfo;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.CryptoUtils;
import org.fenvavia.ngn.utils.NgnLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//
// Variabili statiche
//
public class AccountManager2 {
	private static final String logTag = AccountManager2.class
			.getCanonicalName();
    /**
     * pointer to the instance of this class
     */
    private static AccountManager2 instance = null;
	private Context context;
	/**
	 * Shared id sequence that starts at 1. Every dispatch and both Wi-Fi notifications return the
	 * current value and then add one, so a first sendInit returns 1 and the next send returns 2.
	 * Messages are built with the value before dispatch increments it, so the returned id equals
	 * the id carried inside the message.
	 */
	private long messageCounter = 1;
	
	private AccountManager2() {			
		// The context is taken once, when the singleton is built, and dispatch reuses it for every
		// Intent it creates.
		context = a_2.d();
	}
	
    public static AccountManager2 getInstance() {
    	// Lazy creation: the first caller builds the instance, and every later call returns that
    	// same object.
    	if ( instance == null) {
            NgnLogger.logDebug(logTag, "new AccountManager()");
    		instance = new AccountManager2();
    	}
        return instance;
    }
    
    //
    // AccountMessages
    //
    // Free Play
    
    //
    // sendInit
    //
    public long sendInit() {
        NgnLogger.logDebug(logTag, "init()");
        return dispatch(new AccountMessage(MessageType.init, messageCounter, null));
    }

    public boolean isSipStackReady() {
    	return TiEngine.getInstance().i().e()?true:false;
    }
    //
    // notifyWifiConnected Notify Wifi Connection
    //
    public long notifyWifiConnected(WifiConnectionInfo wifiConnectionInfo) {
        NgnLogger.logError(logTag, "wifiConnected()");
        ConnectionStateMachine.getInstance().setWifiState(ConnectionStateMachine.WifiConnectionState.CONNECTED);
        {
	        ConnectionStateMachine.MachineState currentState = ConnectionStateMachine.getInstance().getState();
	        // The same current state is passed as both state arguments, because only the Wi-Fi
	        // flag changed. A null wifiConnectionInfo becomes an empty map rather than null.
	        StatusChangeNotification statusChangeNotification = new StatusChangeNotification(messageCounter, 
	                MessageType.wifiConnected, currentState, currentState, 100, wifiConnectionInfo==null?new HashMap<String,String>():wifiConnectionInfo.toMap());
	        AccountManagerService.broadcastStatusChange(statusChangeNotification);
        }
        // Post-increment returns the id used in the notification and then advances the shared
        // counter, exactly as dispatch does.
        return messageCounter++;
    }
    
    //
    // notifyWifiDisconnected Notify Wifi Disconnection
    //
    public long notifyWifiDisconnected() {
        NgnLogger.logError(logTag, "wifiDisconnected()");
        ConnectionStateMachine.getInstance().setWifiState(ConnectionStateMachine.WifiConnectionState.DISCONNECTED);
        
        ConnectionStateMachine.MachineState currentState = ConnectionStateMachine.getInstance().getState();
        // Unlike the connected case, the payload here is null, not an empty map.
        StatusChangeNotification statusChangeNotification = new StatusChangeNotification(messageCounter, 
                MessageType.wifiDisconnected, currentState, currentState, 100, null);
        AccountManagerService.broadcastStatusChange(statusChangeNotification);
        return messageCounter++;
    }

    //
    // makeCall make a new Call
    //
    public long sendMakeCall(String callStr) {
        NgnLogger.logError(logTag, "makeCall()");
        HashMap<String,String> data = new HashMap<String,String>();
        // The dialled string is sent unchanged under the PhoneNumber key, with no validation or
        // formatting here.
        data.put("PhoneNumber", callStr);
        return dispatch(new AccountMessage(MessageType.makeCall, messageCounter, data));
    }

    //
    // hangUpCall Hang up a call given the call id
    //
    public long hangUpCall(long callId) {
        NgnLogger.logError(logTag, "hangUpCall()");
        HashMap<String,String> data = new HashMap<String,String>();
        data.put("CallID", String.valueOf(callId));
        return dispatch(new AccountMessage(MessageType.hangupCall, messageCounter, data));
    }

    //
    // sendHoldByeCall Send the holdByeCall message
    //
    public long sendHoldByeCall() {
        NgnLogger.logError(logTag, "holdByeCall()");
        return dispatch(new AccountMessage(MessageType.holdByeCall, messageCounter, null));
    }

    //
    // cleanup Perform Cleanup, telling the service whether it is restarting
    //
    public long cleanup(boolean restart) {
        NgnLogger.logError(logTag, "cleanup() - Restarting = "+restart);
        // The queue is cleared before the cleanup intent is sent, so anything the clear removes
        // was queued ahead of this message, never the cleanup message itself.
        AccountManagerService.clearQueue();
        HashMap<String,String> data = new HashMap<String,String>();
        // The restart flag travels as the text "true" or "false", because every payload value in
        // these maps is a String.
        data.put("am_restart", Boolean.toString(restart));
        return dispatch(new AccountMessage(MessageType.cleanup, messageCounter, data));
    }

    public long cleanupWithoutRestart() {
        return cleanup(false);
    }
    //
    // Finish Free Play

    //
    // CustomerCare
    //
    // Attivazione Account
    public long sendActivateAssociation() {
    	return activateAssociationWithValidation(false);
    }
    public long activateAssociationWithValidation(boolean withValidation) {
        NgnLogger.logError(logTag, "activateAssociation("+withValidation+")");
        
        HashMap<String,String> data = new HashMap<String,String>();
        // ForceValidation is always present on this path as "true" or "false". The CLI overload
        // below sends only a CLI key and no flag.
        data.put("ForceValidation", String.valueOf(withValidation));
        return dispatch(new AccountMessage(MessageType.activateAssociation, messageCounter, data));
    }
    public long activateAssociation(String cli) {
        NgnLogger.logError(logTag, "activateAssociation(CLI)");
        HashMap<String,String> data = new HashMap<String,String>();
        data.put("CLI",cli);
        return dispatch(new AccountMessage(MessageType.activateAssociation, messageCounter, data));
    	
    }
    public long initializeAddAssociation(String CLI, String mobileNumber) {
        NgnLogger.logError(logTag, "addAssociationInitialize("+CLI+","+mobileNumber+")"); 
        HashMap<String,String> data = new HashMap<String,String>();
        data.put("CLI", CLI);
        data.put("Mobile", mobileNumber);
        return dispatch(new AccountMessage(MessageType.addAssociationInitialize, messageCounter, data));
    }
    public long finalizeAddAssociation(String ar, String accountAlias) {
        NgnLogger.logError(logTag, "addAssociationFinalize()");
        HashMap<String,String> data = new HashMap<String,String>();
        // Apart from the ar argument, which goes under OTP, and the alias, every value is read
        // from AccountManagerService getters, so they must already hold the pending association's
        // data when this runs.
        data.put("DeviceId", AppUtils.getSessionIdentity());
        data.put("TGU", AccountManagerService.getNewTgu());
        data.put("CLI", AccountManagerService.getNewCli());
        data.put("SessionOTP", AccountManagerService.getSessionOtp());
        data.put("OTP",ar);
        data.put("Mobile",AccountManagerService.getMobileNumber());
        data.put("DeviceName", accountAlias);
        return dispatch(new AccountMessage(MessageType.addAssociationFinalize, messageCounter, data));
    }

    public long sendAddAssociationAbort() {
        NgnLogger.logError(logTag, "addAssociationAbort()");
        
        return dispatch(new AccountMessage(MessageType.addAssociationAbort, messageCounter, null));
    }

    public long removeAssociation(String CLI) {
        NgnLogger.logError(logTag, "removeAssociation()");
        HashMap<String,String> data = new HashMap<String,String>();
        data.put("CLI", CLI);
        return dispatch(new AccountMessage(MessageType.removeAssociation, messageCounter, data));
    }
    
    public long sendCleanupAssociations(String clisToDeregister, String removedBy) {
        NgnLogger.logError(logTag, "cleanupAssociations() [multipla]");
        HashMap<String,String> data = new HashMap<String,String>();
        // The whole string goes under a single CLI key, even though it may name several lines;
        // this method does not split it.
        data.put("CLI", clisToDeregister);
        data.put("RemovedBy", removedBy);
        return dispatch(new AccountMessage(MessageType.cleanupAssociations, messageCounter, data));
    }
    
    public long updateNotificationId(String notificationId) {
        NgnLogger.logError(logTag, "updateNotificationId()");
        // Without any stored account there is nothing to update, so no message is sent and no id
        // is consumed.
        if (hasAccounts()) {
        	HashMap<String,String> data = new HashMap<String,String>();
        	data.put("DeviceId", AppUtils.getSessionIdentity());
        	data.put("TGU", AccountManagerService.getCurrentTgu());
        	data.put("CLI", AccountManagerService.getCurrentCli());
        	// The OTP comes from the stored record of the current CLI, found through
        	// getSingleAccount.
        	data.put("OTP", TelecomDatabase.getInstance().getSingleAccount(AccountManagerService.getCurrentCli()).otp);
        	data.put("NotificationId", notificationId);
        	
        	return dispatch(new AccountMessage(MessageType.updateNotificationId, messageCounter, data));
        }
        else {
        	// Zero is below the first id ever handed out, which is 1, so callers can tell that
        	// nothing was dispatched.
        	return 0;
        }
    }
    //
    // Finish CustomerCare

    //
    // Encrypt P-CSCF addresses still stored in cleartext
    //
    public void encryptPcscfAddresses() {
    	if (this.hasAccounts()) {
    		List<AccountInfo> accounts = new ArrayList<>();
    		TelecomDatabase.getInstance().fetchAccounts(accounts);
    		for (AccountInfo account:accounts) {
    		    String imsServer = account.getPcscfAddress();
    			// Only addresses that contain the cleartext host marker are rewritten. Entries
    			// whose stored form lacks it are skipped, so repeated runs leave converted rows
    			// alone.
    			if ( imsServer.contains("ixdevex.it")) { // cleartext format
    		    	NgnLogger.logVerbose(logTag, "P-CSCF Address in cleartext:"+imsServer);
    	            try {
    					// The row is updated by CLI, replacing the PCSCF_Address column with the
    					// encrypted form of the same address.
    					TelecomDatabase.getInstance().updateFieldByCLI("ACCOUNTINFO", "PCSCF_Address", CryptoUtils.encrypt(imsServer), account.getCli());
    				} catch (Exception e) {
    					// A failure is logged and the loop goes on, so one bad account does not
    					// stop the others from being converted.
    					NgnLogger.logException(logTag, e);
    				}
    		    }
    		}
    	}
    }

    //
    // Test - Get Info
    //
    public String getTgu() {
    	return AccountManagerService.getCurrentTgu();
    }
    // Finish Test - Get Info

    // GetAccountInfo
    public AccountInfo getAccountInfo(String cli) {
    	return TelecomDatabase.getInstance().getSingleAccount(cli);
    }
    public List<AccountInfo> getAccounts() {
    	List<AccountInfo> accounts = new ArrayList<AccountInfo>();
    	// A failed fetch returns null, while a successful fetch with no rows returns an empty
    	// list. Callers must handle both cases.
    	if (!TelecomDatabase.getInstance().fetchAccounts(accounts) ) {
    		return null;
    	}
    	else {
        	return accounts;
    	}
    }
    public boolean isAccountConfigured() {
    	return AccountManagerService.isAccountConfigured();
    }
    public boolean hasAccounts() {
    	return (TelecomDatabase.getInstance().getAccountNumber() > 0);
    }
    public AccountInfo getCurrentAccountInfo() {
    	// This delegates with a null CLI. Which record that selects is decided inside
    	// TelecomDatabase.
    	return this.getAccountInfo(null);
    }
    public String getCli() {
    	return AccountManagerService.getCurrentCli();
    }
    // Finish GetAccountInfo

    // Account
    public ManagementObject findAccount(String CLI,String CRT) {
    	return AccountManagerService.retrieveManagementObject( CLI, CRT);
    }
    public boolean setAccountLabel(String cli,String label) {
    	// A null label is stored as a fixed default text instead of null.
    	return TelecomDatabase.getInstance().updateFieldByCLI("ACCOUNTINFO", "Label",label==null?"Senza nome":label,cli);
    }
    public Date getMissedCallLastUpdate(String cli) {
    	// cli=null means the current account
    	if (cli==null) { cli = getCli(); }
    	// A null cli has already been replaced by the current CLI. The TGU is looked up from the
    	// CLI, so both keys identify the row.
    	return TelecomDatabase.getInstance().getAccountTimestamp(TelecomDatabase.getInstance().getTGUFromCLI(cli), cli, "TimeStampMissedCallLastUpdate");
    }
    public boolean setMissedCallLastUpdate(String cli, Date date) {
    	// cli=null means the current account
    	if (cli==null) { cli = getCli(); }
    	// The timestamp is written with a four-digit year, a 24-hour clock and whole seconds, with
    	// no zone or milliseconds. It uses the device's default time zone, so reads must parse it
    	// with the same pattern.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String strData = sdf.format(date);
    	return TelecomDatabase.getInstance().updateAccountTimestamp(TelecomDatabase.getInstance().getTGUFromCLI(cli), cli, "TimeStampMissedCallLastUpdate", strData);
    }
    // Finish Account

    // NetworkState Provide network state
    public NetworkState getNetworkState() {
    	// The states are passed as enum ordinals, so reordering the constants of either enum
    	// changes the numbers consumers receive. The Wi-Fi flag is true only for CONNECTED.
    	NetworkState networkState = new NetworkState(ConnectionStateMachine.getInstance().getState().ordinal(), ConnectionStateMachine.getInstance().getCallState().ordinal(), 
    	ConnectionStateMachine.getInstance().getWifiState()== ConnectionStateMachine.WifiConnectionState.CONNECTED?true:false);
    	
    	return networkState;
    }
    // Finish NetworkState

    // CallSessionInfo
    public CallSessionInfo getCurrentCallInfo() {
        NgnLogger.logError(logTag, "getCurrentCallInfo()");
        CallSessionInfo callInfo=null;
        EventLog eventLog = EventLog.getInstance();
        // Locking the log makes the size check and the read of entry 0 atomic against other code
        // that locks the same object, so the entry cannot vanish between the two steps.
        synchronized (eventLog) {
	        if (eventLog.getSize() > 0) {
	        	callInfo=eventLog.getEntry(0); 
	        }
        }
        return callInfo;
    }
    // Finish CallSessionInfo

    public boolean isCallActive() {
        ConnectionStateMachine.MachineState currentState = ConnectionStateMachine.getInstance().getState();
        // Six states count as an active call, including the GSM call and the hold-to-bye state.
        // Any other state, Wi-Fi state included, yields false.
        return (currentState==ConnectionStateMachine.MachineState.CALL_CONNECTING || currentState==ConnectionStateMachine.MachineState.CALL_IN_PROGRESS || 
                currentState==ConnectionStateMachine.MachineState.CALL_PREPARING || currentState==ConnectionStateMachine.MachineState.CALL_SUSPENDED||
                currentState==ConnectionStateMachine.MachineState.HOLD_TO_BYE ||
                currentState==ConnectionStateMachine.MachineState.GSM_IN_PROGRESS );
    }

    /**
     * The first active audio/video session, or null when no call is up.
     */
    public org.fenvavia.ngn.sip.b_2 getActiveSession() {
        return org.fenvavia.ngn.sip.b_2.b(-1L);
    }

    //
    //  IMP
    //
    public long sendIsVoipLine() {
        NgnLogger.logError(logTag, "isVoipLine()");

        return dispatch(new AccountMessage(MessageType.isVoipLine, messageCounter, null));
    }
    
    //
    // NOTIFICATIONS
    //
    // sendRegistrationSucceeded Notifies the app that registration was successful
    public long sendRegistrationSucceeded() {
        NgnLogger.logError(logTag, "registrationSucceeded()");

        return dispatch(new AccountMessage(MessageType.registrationSucceeded, messageCounter, null));
    }

    /**
     * sendOtpReceived Forwards an OTP received for the given CLI
     * 
     * @param cli
     * @param otp
     */
    public long sendOtpReceived(String cli, String otp) {
        NgnLogger.logError(logTag, "OTPReceived()");

        HashMap<String,String> data = new HashMap<String,String>();
        data.put("CLI", cli);
        data.put("OTP", otp);
        return dispatch(new AccountMessage(MessageType.OTPReceived, messageCounter, data));
    }

    /**
     * sendUnregistrationCompleted
     */
    public long sendUnregistrationCompleted() {
        NgnLogger.logError(logTag, "unregistrationCompleted()");

        return dispatch(new AccountMessage(MessageType.unregistrationCompleted, messageCounter, null));
    }

    public long sendRegistrationFailed(int sipCode, String sipMessage) {
        NgnLogger.logError(logTag, "registrationFailed()");
        
        HashMap<String,String> data = new HashMap<String,String>();
        data.put("sipCode", String.valueOf(sipCode));
        data.put("sipPhrase", sipMessage);
        return dispatch(new AccountMessage(MessageType.registrationFailed, messageCounter, data));
    }

    public long sendSilentUnregister() {
        NgnLogger.logError(logTag, "silentUnregister()");

        return dispatch(new AccountMessage(MessageType.silentUnregister, messageCounter, null));
    }

    /**
     * sendCallInProgress
     * 
     * @param callinfo
     */
    public long sendCallInProgress(CallSessionInfo callinfo) {
        NgnLogger.logError(logTag, "callInProgress()");
        Map<String,String> data = callinfo.toMap();
        
        // The map from toMap is copied into a HashMap, which gives the message the HashMap type
        // the other senders use, whatever map type toMap returns.
        return dispatch(new AccountMessage(MessageType.callInProgress, messageCounter, new HashMap<String,String>(data)));
    }

    /**
     * sendCallSuspended
     */
    public long sendCallSuspended() {
        NgnLogger.logError(logTag, "callSuspended()");
        return dispatch(new AccountMessage(MessageType.callSuspended, messageCounter, null));
    }

    public long sendCallConnecting(CallSessionInfo callinfo) {
        NgnLogger.logError(logTag, "callConnecting()");
        Map<String,String> data = callinfo.toMap();
        return dispatch(new AccountMessage(MessageType.callConnecting, messageCounter, new HashMap<String,String>(data)));
    }

    public long sendCallTerminated(long sessionId, short sipCode, String gruu) {
        NgnLogger.logError(logTag, "callTerminated()");

        HashMap<String,String> data = new HashMap<String,String>();
        data.put("CallID", String.valueOf(sessionId));
        data.put("sipCode", String.valueOf(sipCode));
        // The gruu argument is sent under the sipPhrase key, the same key that
        // sendRegistrationFailed uses for its message text.
        data.put("sipPhrase", gruu);
        return dispatch(new AccountMessage(MessageType.callTerminated, messageCounter, data));
    }

    public long sendLocalHoldSucceeded() {
        NgnLogger.logError(logTag, "localHoldSucceded()");
        return dispatch(new AccountMessage(MessageType.localHoldSucceded, messageCounter, null));
    }

    public long sendLocalHoldFailed(short sipCode, String gruu) {
        NgnLogger.logError(logTag, "localHoldFailed()");

        HashMap<String,String> data = new HashMap<String,String>();
        data.put("sipCode", String.valueOf(sipCode));
        data.put("sipPhrase", gruu);
        return dispatch(new AccountMessage(MessageType.localHoldFailed, messageCounter, data));
    }

    public long sendGsmCallInProgress() {
        NgnLogger.logError(logTag, "gsmCallInProgress()");
        return dispatch(new AccountMessage(MessageType.gsmCallInProgress, messageCounter, null));
    }

    public long sendGsmCallTerminated() {
        NgnLogger.logError(logTag, "gsmCallTerminated()");
        return dispatch(new AccountMessage(MessageType.gsmCallTerminated, messageCounter, null));
    }

    /**
     * dispatch helper method to deliver an AccountMessage to AccountManagerService.
     */
    
    private long dispatch(AccountMessage accountMessage) {
		// The message travels as an Intent extra under the AccountMessage key, which the service
		// reads back.
		Intent intent = new Intent(context, AccountManagerService.class);
		intent.putExtra("AccountMessage",accountMessage);
		try {
			// Android throws IllegalStateException when the app may not start a service from the
			// background. That case is caught here, and delivery is retried through an alarm.
			context.startService(intent);
		}
		catch (IllegalStateException iee) {
			PendingIntent restartIntent;
			// The counter, cut to int, is the request code, so each deferred message gets its own
			// PendingIntent instead of replacing one that is already pending.
			restartIntent = PendingIntent.getService(a_2.d(), (int) messageCounter, intent, 0);
		    // retry starting the service 1 s from now
		    AppUtils.scheduleAlarm(1000, restartIntent);
		}
    	
        // The id is returned and advanced whether the service started now or was deferred to the
        // alarm, so a returned id does not prove the message was delivered.
        return messageCounter++;
    }

}
