package it.ixdevex.tiphone.managers;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;

import it.ixdevex.tiphone.data.AccountAdminNotification;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.regman.AdminManager;
import it.ixdevex.tiphone.regman.ResponseListener;

import org.fenvavia.ngn.utils.NgnLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/** AccountAdmin Manager is a singleton class that provides methods to manage REGMAN server operations.
 * Together with AccountMessage, implements a multithreaded
 * demand oriented logic. Each message submitted to AccountAdminManager through one of its exposed methods, is placed in a queue.
 * A scheduler empties the queue by delegating the processing of the message to a runnable task.
 */
public class AccountAdminManager implements ResponseListener{

	/**
	 * Tag passed to every d_2 call in this file.
	 */
	private static final String TAG=AccountAdminManager.class.getCanonicalName();

	private static AccountAdminManager instance=null;
	private String tgu=null;
	private String mobile=null;
	private String sessionOtp=null;
	private Queue<AccountMessage> messageQueue;
	/**
	 * Id for the next queued message. It starts at 1 and grows by one per submitted message, so
	 * the first request returns 1 and the second returns 2.
	 */
	private long nextRequestId =1;
	/**
	 * True from when a message is scheduled until a worker finds the queue empty. While
	 * it is true, enqueue only adds to the queue.
	 */
	private AtomicBoolean busy; 

	/**Singleton implementation
	 * @return the shared instance
	 */
	public static AccountAdminManager getInstance(){
		// The instance is created on the first call, and every later call returns that same
		// object.
		if(instance==null)
			instance=new AccountAdminManager();
		return instance;
	}

	private AccountAdminManager() {
		// hidden constructor
				// Request ID is used to identify responses from the server.
				this.messageQueue = new LinkedList<AccountMessage>();
				this.nextRequestId=1;
				this.busy= new AtomicBoolean(); //defaults to false
	}

	final void processNextMessage() {
		// Takes the oldest message first. An empty queue clears busy and returns.
		AccountMessage message2;
		synchronized (this) {
			message2 = this.messageQueue.poll();
			//No pending messages
			if(message2==null) {
				busy.set(false);
				return;
			}
		}

		NgnLogger.logInfo(TAG, "***** ACCOUNT ADMIN processNextMessage() => command:\""+message2.type.name()+"\" *****");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String cal=sdf.format(new Date());

		switch(message2.type){
		case createAdminAccountInitialize:
			AdminManager am= AdminManager.getInstance(message2);
			am.getOtpAdministrationSessions(
					message2.options.get("TGU") , 
					message2.options.get("Mobile"),
					this); 
			break;
		case createAdminAccountFinalize:
			AdminManager am1= AdminManager.getInstance(message2);
			am1.postAdminAccounts(new JSONObject(message2.options), this);
			break;
		case getAssociations:
			AdminManager am2= AdminManager.getInstance(message2);
			// TGU is passed as both the first and the third argument.
			am2.getAssociations(
					message2.options.get("TGU") ,
					message2.options.get("AdminPassword"),					
					message2.options.get("TGU"),
					this);
			break;
		case removeAssociations:
			AdminManager am3= AdminManager.getInstance(message2);
			am3.deleteAssociations(
					message2.options.get("TGU") ,
					message2.options.get("AdminPassword"),					
					message2.options.get("TGU"),
					message2.options.get("AssociationIdList"),
					this);
			break; 
		// Needs no server call. It is handled at once with a null response, which also schedules
		// the next message.
		case OTPAdminReceived:
			handleResponse(null, message2);
			break;
		default:
			NgnLogger.logError(TAG, "Errore: processNextMessage(): unknown command.");
		}
	}

	/**
	 * Each scheduled message gets a new thread built around a ManagerRunnable for this manager.
	 */
	private void scheduleNextMessage() {
		NgnLogger.logInfo(TAG, "processNextMessage()");
		Thread thread = new Thread(new ManagerRunnable(this));
		thread.start();

	}

	/**
	 *  REGMAN Response handler
	 */
	@Override
	public void onResponse(JSONObject regmanMessage, AccountMessage message2){

		handleResponse(regmanMessage, message2);

	}

	@Override
	public void onError(int res){
	}

	//Send a notification via a local broadcaster
	private void broadcastNotification(AccountAdminNotification receivedAccountAdminNotification) {
		if(receivedAccountAdminNotification!=null){
			NgnLogger.logInfo(TAG, "Broadcasting AccountAdminNotification...");
			Intent intent = new Intent("AccountAdminNotification");
			intent.putExtra("AccountAdminNotificationContent", receivedAccountAdminNotification);
			LocalBroadcastManager.getInstance(org.fenvavia.ngn.a_2.d()).sendBroadcast(intent); 
		}else{
			NgnLogger.logInfo(TAG, "AccountAdminNotification is NULL");
		}

	}

	/**
	 * Turns a REGMAN response into an AccountAdminNotification, broadcasts it
	 * and schedules the next queued message.
	 * @param jr the server response, null for locally handled messages
	 * @param message the message the response belongs to
	 */
	private void handleResponse(JSONObject jr, AccountMessage message){
		NgnLogger.logInfo(TAG, "handleResponse(): message <"+message.type.name()+">");
		// A missing key or a non-numeric code throws inside this block. The catch logs it and
		// schedules the next message, but no notification is sent.
		try{
			AccountAdminNotification notification=null;
			int res=500;
			HashMap<String,String> values=null;
			switch(message.type){

			case createAdminAccountInitialize:

				//Error handling
				if(jr.has("REGMANError")) 
				{
					res=Integer.parseInt(jr.getString("REGMANError"));
				}else{
					res=Integer.parseInt(jr.getString("ResultCode"));
					switch(res){
					case 100: 
					{
						NgnLogger.logInfo(TAG, "ResultCode="+jr.getString("ResultCode"));
						// Read first so that a missing SessionOTP throws before tgu and mobile are
						// overwritten.
						jr.getString("SessionOTP");
						NgnLogger.logInfo(TAG, "SessionOTP received");
						// Kept for finalizeAdminAccount, which sends these values together with
						// the OTP.
						tgu = message.options.get("TGU");
						mobile = message.options.get("Mobile");  
						sessionOtp = jr.getString("SessionOTP");
						res=Integer.parseInt(""+jr.getString("ResultCode"));
						break;				
					}
					default:
						break;	
					}
				}
				//Notification
				notification = new AccountAdminNotification(message.requestId, message.type.name(),res,values);	
				break;
			case createAdminAccountFinalize:

				//Error handling
				if(jr.has("REGMANError")){
					res=Integer.parseInt(jr.getString("REGMANError"));
				}else{
					NgnLogger.logInfo(TAG, "ResultCode="+jr.getString("ResultCode"));
					values=new HashMap<String, String>();
					res=Integer.parseInt(""+jr.getString("ResultCode"));
					values.put("CreationDate", jr.getString("CreationDate"));
					values.put("LastUpdateDate", jr.getString("LastUpdateDate"));
					// Only result 330 keeps the stored session, so finalizeAdminAccount can be
					// called again with it. Any other code clears it.
					if(res != 330){
						tgu = null;
						mobile = null;
						sessionOtp = null;
					}
				}
				//Notification
				notification = new AccountAdminNotification(message.requestId, message.type.name(),res,values);
				break;
			case getAssociations:

				//Error handling
				if(jr.has("REGMANError")) 
				{
					res=Integer.parseInt(jr.getString("REGMANError"));
				}else{
					NgnLogger.logInfo(TAG, "ResultCode="+jr.getString("ResultCode"));
					NgnLogger.logInfo(TAG, "Associations="+jr.getString("Associations"));
					values=new HashMap<String, String>();
					res=Integer.parseInt(jr.getString("ResultCode"));
					values.put("AssociationIdList", jr.getString("Associations"));
				}
				//Notification
				notification = new AccountAdminNotification(message.requestId, message.type.name(),res,values);
				break;
			case removeAssociations:

				//Error handling
				if(jr.has("REGMANError")) 
				{
					res=Integer.parseInt(jr.getString("REGMANError"));
				}else{
					NgnLogger.logInfo(TAG, "ResultCode="+jr.getString("ResultCode"));
					NgnLogger.logInfo(TAG, "Associations="+jr.getString("Associations"));
					values=new HashMap<String, String>();
					res=Integer.parseInt(jr.getString("ResultCode"));
					values.put("AssociationIdList", jr.getString("Associations"));
				}
				//Notification
				notification = new AccountAdminNotification(message.requestId, message.type.name(),res,values);
				break;
			case OTPAdminReceived:
				// Handled locally, so it always reports 100 and carries the CLI and OTP given to
				// notifyOtpReceived.
				res=100;
				values=new HashMap<String, String>();
				values.put("CLI", message.options.get("CLI"));
				values.put("OTP", message.options.get("OTP"));
				//Notification
				notification = new AccountAdminNotification(message.requestId, message.type.name(),res,values);
				break;

			default:
				NgnLogger.logError(TAG, "REGMAN command not known.");
			}
			//Send Broadcast notification

			if(notification!=null){
				broadcastNotification(notification);
			}

			// After the broadcast the next queued message, if any, starts on a new thread. Busy is
			// cleared there once the queue is empty.
			scheduleNextMessage();

		} catch (Exception e) {
			NgnLogger.logError(TAG, "Errore handleResponse(): message.command="+message.type.name() +" \n " +e.toString());
			NgnLogger.logException(TAG, e);
			scheduleNextMessage();
		}
	}

	/** 
	 * Queues a request for the associations of the given account.
	 * @param userName
	 * @param userPassword
	 * @return the request id
	 */
	public long getAssociations(String userName, String userPassword){
		NgnLogger.logError(TAG, "getAssociations()");
		HashMap<String, String> entity=new HashMap<String, String>();
		entity.put("TGU", userName);
		entity.put("AdminPassword", userPassword);

		// The message takes the current id, and the same value is returned before the counter
		// advances.
		this.enqueue(new AccountMessage(AccountMessage.MessageType.getAssociations, nextRequestId,entity));
		return nextRequestId++;		
	}

	private synchronized void enqueue(AccountMessage reboot) {
		this.messageQueue.add(reboot);
		if(this.busy.compareAndSet(false, true)) //if not busy, schedule next command
			this.scheduleNextMessage();
	}

	public long removeAssociations(String userName, String userPassword, String associationIdToRemove){
		NgnLogger.logError(TAG, "removeAssociations()");
		HashMap<String, String> entity=new HashMap<String, String>();
		entity.put("TGU", userName);
		entity.put("AdminPassword", userPassword);
		entity.put("AssociationIdList", associationIdToRemove);

		this.enqueue(new AccountMessage(AccountMessage.MessageType.removeAssociations, nextRequestId, entity));
		return nextRequestId++;		
	}

	/**
	 * pass is stored under Mobile. A result-100 response keeps the session for
	 * finalizeAdminAccount.
	 */
	public long initAdminAccount(String CLI, String pass){
		NgnLogger.logError(TAG, "createAdminAccountInitialize()");
		HashMap<String, String> entity=new HashMap<String, String>();
		entity.put("TGU", CLI);
		entity.put("Mobile", pass);

		this.enqueue(new AccountMessage(AccountMessage.MessageType.createAdminAccountInitialize, nextRequestId, entity));
		return nextRequestId++;		

	}

	/**
	 * pass is stored under OTP. No server request is made for this message.
	 */
	public long notifyOtpReceived(String CLI, String pass){
		NgnLogger.logError(TAG, "OTPAdminReceived()");
		HashMap<String, String> entity=new HashMap<String, String>();
		entity.put("CLI", CLI);
		entity.put("OTP", pass);

		this.enqueue(new AccountMessage(AccountMessage.MessageType.OTPAdminReceived, nextRequestId, entity));
		return nextRequestId++;		

	}

	public static class AssociationId{
		public String cli;
		String deviceId;
		public AssociationId(String dev, String cli){
			this.deviceId=dev;
			this.cli=cli;
		}
		public AssociationId(JSONObject jr){
			// optString yields an empty string for a missing key, so these fields are never null
			// here.
			this.deviceId=jr.optString("DeviceId");
			this.cli=jr.optString("CLI");
		}
		public boolean matches(AssociationId assocId) {
			// Both fields must match. A null deviceId or cli on this object throws
			// NullPointerException.
			return (this.deviceId.compareTo(assocId.deviceId)==0) && (this.cli.compareTo(assocId.cli)==0);
		}
		public HashMap<String, String> toMap(){
			HashMap<String, String> result=new HashMap<String, String>();
			result.put("DeviceId", this.deviceId);
			result.put("CLI", this.cli);
			return result;
		}
	}

	public static class Association{
		public AssociationId assocId;
		String creationDate;
		String lastCheckedDate;
		public String deviceName;
		Association(JSONObject jr){
			try {
				// If DeviceId or CLI is missing, assocId stays null while the remaining fields are
				// still read.
				this.assocId = new AssociationId(jr.getString("DeviceId"), jr.getString("CLI"));
			} catch (Exception e) {
				NgnLogger.logError(TAG, "Errore: "+e.toString());
			}
			this.deviceName=jr.optString("DeviceName");
			this.creationDate=jr.optString("CreationDate");
			this.lastCheckedDate=jr.optString("LastCheckedDate");
		}
	}

	public static String associationIdsToJson(ArrayList<AssociationId> associationIdToRemove) {
		JSONArray results=null;
		try {
			// Created before the loop, so a null list ends in the catch and still returns "[]".
			results= new JSONArray();
			for(int i=0;i<associationIdToRemove.size();i++)
				results.put(new JSONObject(associationIdToRemove.get(i).toMap())); 
		} catch (Exception e) {
			NgnLogger.logError(TAG, "Errore: "+e.toString());
		} 
		//Return result string
		return results==null?null:results.toString();
	}


	public static ArrayList<Association> parseAssociations(String assocList){
		ArrayList<Association> results=new ArrayList<Association> ();
		try {
			// Malformed input or a non-object element stops parsing. The entries read so far are
			// returned, so the result is never null.
			JSONArray arr= new JSONArray(assocList);
			for(int i=0;i<arr.length();i++)
				results.add(new Association((JSONObject) arr.get(i))); 
		} catch (Exception e) {
			NgnLogger.logError(TAG, "Errore: "+e.toString());
		} 
		return results;
	}

	public long finalizeAdminAccount(String OTP, String pass){
		NgnLogger.logError(TAG, "createAdminAccountFinalize()");
		HashMap<String, String> entity=new HashMap<String, String>();
		// tgu, sessionOtp and mobile come from the last initialize response with result 100. They
		// are null if none was kept.
		entity.put("TGU", tgu);
		entity.put("AdminPassword", pass);
		entity.put("SessionOTP", sessionOtp);
		entity.put("OTP", OTP);
		entity.put("Mobile", mobile);

		this.enqueue(new AccountMessage(AccountMessage.MessageType.createAdminAccountFinalize, nextRequestId, entity));
		return nextRequestId++;		

	}
}
