/*
 * Listens for SIP registration and invite broadcasts, network connectivity broadcasts and
 * status-change notifications, and turns them into calls on the AccountManager2 state machine,
 * metric traps and an end-of-call report. start2 registers three receivers and stop removes them.
 * handleSipEvent, handleConnectivityChange and handleStatusChange take the intents of those three
 * kinds. The handlers share per-call state: the RxStats snapshot, the packet count saved at Wi-Fi
 * loss, the open ReportSession and its last interface, the JB queue monitor timer, and maps of
 * blocked and overlapping session ids. A report is opened on CONNECTED, gets network events while
 * the call lasts, and is written and closed on TERMINATED of the current call.
 */
package it.ixdevex.tiphone.observers;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.LongSparseArray;

import app.analytics.OmnitureTracker;
import it.ixdevex.metricskit.EventCallTrap;
import it.ixdevex.metricskit.JbResetTrap;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.metricskit.RegisterTrap;
import it.ixdevex.metricskit.StopCallTrap;
import it.ixdevex.metricskit.ThreadTelemetria;
import it.ixdevex.metricskit.UnregisterTrap;
import it.ixdevex.secure_player.metrics_core.export.AgentConfiguration;
import it.ixdevex.secure_player.metrics_core.export.ConnectivityType;
import it.ixdevex.secure_player.metrics_core.export.MetricsKit;
import it.ixdevex.secure_player.metrics_core.export.ReportSession;
import it.ixdevex.secure_player.metrics_core.export.Trap;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.CallSessionInfo;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.managers.EventLog;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockedCall;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.utils.PhoneNumbers;
import it.ixdevex.tiphone.wifi.WifiBandManager;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.TimerTask;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.sip.NgnMediaReportType;
import org.fenvavia.ngn.sip.b_2;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.tinyWRAP.ActionConfig;
import org.fenvavia.tinyWRAP.RxStats;

/**
 * Process-wide singleton whose instance fields carry all per-call state between broadcasts, so
 * every handler must run on the one instance returned by getInstance.
 */
public class SipObserver
{
	//========================================================
	// SINGLETON.
	//

	private SipObserver()
	{
		// Both maps are keyed by SIP session id; TERMINATED looks an id up and deletes it, so an
		// entry lives only from rejection in PRECHECKING until that session terminates.
		this.blockedCalls = new LongSparseArray<BlockedCall>();
		this.overlappingCalls = new LongSparseArray<CallSessionInfo>();
	}

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SipObserver instance = null;

	/**
	 * Builds the observer on first use and returns the same object on every later call.
	 */
	public static SipObserver getInstance()
	{
		if( instance == null )
		{
			instance = new SipObserver();
		}
		
		return instance;
	}

	/**
	 * Each receiver is registered only when its field is null, so calling start2 again while
	 * started changes nothing; returns true once started. All registrations use the context
	 * captured at construction, and stop must use that same context to remove them.
	 */
	public boolean start2()
	{
		if (!started) 
        {
        	NgnLogger.logDebug(TAG,"Starting SipObserver");

        	// The SIP receiver goes on LocalBroadcastManager and listens for the two actions held
        	// in the static b fields of the registration and invite event classes.
        	if (sipReceiver == null){
        		final IntentFilter intentFilter = new IntentFilter();
        		intentFilter.addAction(NgnRegistrationEventArgs.b);
        		intentFilter.addAction(NgnInviteEventArgs.b);
        		sipReceiver = new SipEventReceiver(this);
        		LocalBroadcastManager.getInstance(this.context).registerReceiver(sipReceiver, intentFilter);
        	}

        	// Registered on the Context itself, not LocalBroadcastManager, because the Wi-Fi
        	// network-state and connectivity actions are system broadcasts that
        	// LocalBroadcastManager never delivers.
        	if (connectivityReceiver == null)
            {        		
        		connectivityReceiver = new ConnectivityChangeReceiver(this);
            	final IntentFilter intentFilter = new IntentFilter();
            	intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            	intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            	this.context.registerReceiver(connectivityReceiver, intentFilter);
            }

            if (statusChangeReceiver == null)
            {
            	final IntentFilter intentFilter3 = new IntentFilter();
                intentFilter3.addAction("StatusChangeNotification");
                statusChangeReceiver = new StatusChangeReceiver(this);
                LocalBroadcastManager.getInstance(this.context).registerReceiver(statusChangeReceiver, intentFilter3);

            }

            // Clearing the snapshot makes the next EARLY_MEDIA or CONNECTED event fetch RxStats
            // from that call's session.
            this.currentRxStats = null;

            started = true;
            NgnLogger.logDebug(TAG,"Started SipObserver");
        }


        return started;
	}

	/**
	 * Unregisters each receiver still held and marks the observer stopped; returns true whenever
	 * the observer ends up not started, including when it was never started.
	 */
	public boolean stop()
	{
		if (started) 
        {
        	NgnLogger.logDebug(TAG,"Stopping SipObserver");
        	
        	if (sipReceiver != null)
            {
            	LocalBroadcastManager.getInstance(this.context).unregisterReceiver(sipReceiver);   
            	sipReceiver = null;
            }

            if (connectivityReceiver != null)  
			{        		
				try {
					// Context.unregisterReceiver throws IllegalArgumentException for a receiver it
					// does not hold; the exception is logged and stop goes on with the remaining
					// receiver.
					this.context.unregisterReceiver(connectivityReceiver);
					connectivityReceiver = null;
				}
				catch (Exception e) {
					NgnLogger.logException(TAG, e);		            		
				}
			}       	

              if (statusChangeReceiver != null)
              {        		
            	  LocalBroadcastManager.getInstance(this.context).unregisterReceiver(statusChangeReceiver);
            	  statusChangeReceiver = null;
            	    
              }
              
            started = false;
            NgnLogger.logDebug(TAG,"Stopped SipObserver");
        }

        return !started;
	}

	//========================================================

	private BroadcastReceiver sipReceiver=null;
	private BroadcastReceiver connectivityReceiver=null;
	private BroadcastReceiver statusChangeReceiver=null;
	/**
	 * Timer that cancelRejectTimer cancels and clears; it is null when no reject timer is pending.
	 */
	private org.fenvavia.ngn.utils.SafeTimer rejectTimer = null;

	/**
	 * Cancels the pending reject timer of an incoming call, if any. AccountManagerService calls it
	 * once the call is connecting.
	 */
	public synchronized void cancelRejectTimer()
	{
		// Nulling the field after cancel makes a second call a no-op.
		if (rejectTimer != null) {
			rejectTimer.cancel();
			rejectTimer = null;
		}
	}
	
	// VoIP stats
	private long lastRtpPacketCount = 0;
	/**
	 * Event type of the previous INVITE broadcast, stored after every invite event; CONNECTED
	 * checks it to tell whether early media came before the answer.
	 */
	private org.fenvavia.ngn.events.b_2 lastInviteState = null;
	/**
	 * Receive statistics of the current call, fetched lazily from the session on EARLY_MEDIA,
	 * CONNECTED, Wi-Fi loss or GSM call end, and cleared by start2 and by TERMINATED of the
	 * current call.
	 */
	private RxStats currentRxStats = null;
	/**
	 * Calls rejected by a caller-blocking filter, keyed by the event's session id, so TERMINATED
	 * can pass the BlockedCall on and skip normal call teardown.
	 */
	private LongSparseArray<BlockedCall> blockedCalls;
	/**
	 * Calls rejected because b_2.b returned a session for their id, keyed by avSession.getId();
	 * TERMINATED removes them without touching the current call's state.
	 */
	private LongSparseArray<CallSessionInfo> overlappingCalls;
	
	/**
	 * Last interface written to the report; network events are added only when a new
	 * classification differs from it.
	 */
	private ConnectivityType.InterfaceEnum currentInterface;
	/**
	 * Report of the current call: opened on the first CONNECTED when reporting is enabled, closed
	 * and nulled on TERMINATED of the current call.
	 */
	private ReportSession reportSession;
	private MetricsKit metricsKit;

	/**
	 * Branches on the intent action: registration events settle registration and unregistration in
	 * AccountManager2 and log register or unregister traps; invite events drive call setup,
	 * blocking, stats, the JB monitor and the report. Every reaction depends on both the event
	 * type and the state machine state read once at entry.
	 */
	final void handleSipEvent(Context context, Intent intent)
	{
		Trap trap = null;
		final String action = intent.getAction();

	    NgnLogger.logTrace(TAG,""+this.getClass().getName() + ": onReceive(): action=" + action);
        // The stored state is an ordinal of MachineState, so getState must return a value inside
        // values(), or this line throws before any event is handled.
        final ConnectionStateMachine.MachineState amCurrentState = ConnectionStateMachine.MachineState.values()[AccountManager2.getInstance().getNetworkState().getState()];

		// REGISTRATION Event
        if (NgnRegistrationEventArgs.b.equals(action))
		{
			// Without the parcelable args the event is logged and dropped, with no state change
			// and no trap.
			final NgnRegistrationEventArgs eventArgs = intent.getParcelableExtra(NgnEventArgs.a);
			if (eventArgs == null)
			{
				NgnLogger.logError(TAG, "Invalid SIP event args");
				return;
			}

			final short sipCode = eventArgs.e();
			final String sipPhrase = eventArgs.c();

			NgnLogger.logDebug(TAG, "Ricevuto " + eventArgs.b().name() + " - code: " + sipCode + " - phrase: " + sipPhrase + " AMCurrentState = " + amCurrentState.name() + " - Session Id=" + eventArgs.d());
			switch (eventArgs.b())
			{
				case REGISTRATION_OK:

					// Only a REGISTRATION_OK received while REGISTERING completes registration;
					// the Metrics configuration is refreshed with the IMPI identity first, then
					// success is sent. In any other state the OK only produces the trap below.
					switch (amCurrentState){
						case REGISTERING:
							String username = TiEngine.getInstance().b().getString(NgnConfigurationEntry.IDENTITY_IMPI, "");
							Metrics.getInstance().refreshConfiguration(username);
							AccountManager2.getInstance().sendRegistrationSucceeded();
							break;
					}

					// Stays -1 when the phrase carries no timerrefresh value.
					int refresh = -1; // Refresh negoziato da Registrar
					try {

						// The value sits between the first '=' and the first ')': a phrase such as
						// "OK (timerrefresh=3600)" gives substring "3600" and refresh 3600. A null
						// phrase, a missing ')' or a ')' before the '=' throws, the exception is
						// logged, and no register trap is logged.
						if (sipPhrase.contains("timerrefresh")) {
							int startIdx = sipPhrase.indexOf("=");
							int endIdx = sipPhrase.indexOf(")");
							String refreshStr = sipPhrase.substring(startIdx+1, endIdx);
							refresh = Integer.valueOf(refreshStr);
							NgnLogger.logDebug(TAG,"REGISTER negotiated timer refresh="+refresh);
						}
						
						trap = new RegisterTrap(refresh,Metrics.getInstance().getTrapLevel("register"),RegisterTrap.RegisterResult.OK, RegisterTrap.RegisterReason.CODE_200);
						LogMetricsKit.loggedTrap(trap);
									
					}
					catch (Exception e) {
						NgnLogger.logException(TAG, e);		            		

						if (trap == null)
		            		NgnLogger.logError(TAG, "Trap is null");
	            }
	            
					break;


				// A failed REGISTER while REGISTERING reports failure with the code and phrase; a
				// failure while UNREGISTERING still completes unregistration with an unregister
				// NOK trap. In other states nothing is sent and no trap is logged.
				case REGISTRATION_NOK:

					switch (amCurrentState){
						case REGISTERING:
							AccountManager2.getInstance().sendRegistrationFailed(sipCode, sipPhrase);
							try {

								// The reason joins code and phrase with a dash, so code 403 with
								// phrase "Forbidden" gives "403-Forbidden".
								trap = new RegisterTrap(1500L,Metrics.getInstance().getTrapLevel("register"),RegisterTrap.RegisterResult.NOK,  sipCode + "-" + sipPhrase); // handle e assunti 1500ms
								LogMetricsKit.loggedTrap(trap);

							}
							catch (Exception e) {
								NgnLogger.logException(TAG, e);		            		

								if (trap == null)
				            		NgnLogger.logError(TAG, "Trap is null");
			            }
			           	
							break;
						case UNREGISTERING:
							AccountManager2.getInstance().sendUnregistrationCompleted();
							try {

								trap = new UnregisterTrap(1500L,Metrics.getInstance().getTrapLevel("unregister"),UnregisterTrap.UnregisterResult.NOK,  sipCode + "-" + sipPhrase); // handle e assunti 1500ms
								LogMetricsKit.loggedTrap(trap);
										
							}
							catch (Exception e) {
								NgnLogger.logException(TAG, e);		            		

								if (trap == null)
				            		NgnLogger.logError(TAG, "Trap is null");
			            }
							break;
					}
				break;

				// Progress events need no action; the state machine waits for the final OK or NOK.
				case REGISTRATION_INPROGRESS:
				case UNREGISTRATION_INPROGRESS:
					break;

				// An unregistration arriving while REGISTERING or REGISTERED is reported as a
				// registration failure with a register NOK trap; only in UNREGISTERING is it the
				// expected completion with an OK unregister trap.
				case UNREGISTRATION_OK:
					
					switch (amCurrentState){
					
						case REGISTERING: // Anomalia: deregistrazione durante la registrazione
						case REGISTERED: // Anomalia: deregistro inaspettato!!!
							AccountManager2.getInstance().sendRegistrationFailed(sipCode, sipPhrase);
							try {

								trap = new RegisterTrap(1500L,Metrics.getInstance().getTrapLevel("register"),RegisterTrap.RegisterResult.NOK,  sipCode + "-" + sipPhrase); // handle e assunti 1500ms
								LogMetricsKit.loggedTrap(trap);

							}
							catch (Exception e) {
								NgnLogger.logException(TAG, e);		            		

								if (trap == null)
				            		NgnLogger.logError(TAG, "Trap is null");
			            }
			           	
							break;
						case UNREGISTERING: // Deregistrazione completata
							AccountManager2.getInstance().sendUnregistrationCompleted();
							try {

								trap = new UnregisterTrap(1500L,Metrics.getInstance().getTrapLevel("unregister"),UnregisterTrap.UnregisterResult.OK,UnregisterTrap.UnregisterReason.CODE_200); // handle e assunti 1500ms
								LogMetricsKit.loggedTrap(trap);
										
							}
							catch (Exception e) {
								NgnLogger.logException(TAG, e);		            		

								if (trap == null)
				            		NgnLogger.logError(TAG, "Trap is null");
			            }
							break;
					}
				 break;

				// Completion is sent only in UNREGISTERING, but the NOK unregister trap is logged
				// in every state.
				case UNREGISTRATION_NOK:

					switch (amCurrentState){
						case UNREGISTERING:
							AccountManager2.getInstance().sendUnregistrationCompleted();
						break;
					}

					try {

						trap = new UnregisterTrap(1500L,Metrics.getInstance().getTrapLevel("unregister"),UnregisterTrap.UnregisterResult.NOK,  sipCode + "-" + sipPhrase); // handle e assunti 1500ms
						LogMetricsKit.loggedTrap(trap);
								
					}
					catch (Exception e) {
						NgnLogger.logException(TAG, e);		            		

						if (trap == null)
		            		NgnLogger.logError(TAG, "Trap is null");
			            }
				break;
				default:
					NgnLogger.logDebug(TAG,"REGISTRATION -> default");
			}
		}
		// INVITE Event
		else if (NgnInviteEventArgs.b.equals(action))
		{
			// Get invite args
			final NgnInviteEventArgs eventArgs = intent.getParcelableExtra(NgnEventArgs.a);
			// Dropped like a registration event without args, before any session lookup.
			if (eventArgs == null)
			{
				NgnLogger.logError(TAG, "Invalid event args");
				return;
			}
			// Session looked up by the event's id; it may be null, so the branches that use it
			// check it first, and INCOMING does not use it.
			final b_2 avSession = b_2.c(eventArgs.f());
			// Get sip message
			final short sipCode = intent.getShortExtra("sipCode", (short) -1);
			final String sipPhrase = eventArgs.e();

			NgnLogger.logTrace(TAG,"onReceive(): INVITE event="+ eventArgs.c() + " - code: " + sipCode + " - phrase: " + sipPhrase + " - Session Id=" + eventArgs.f());

			// Select action according to Invite type
			boolean callBlocked = false;
			switch (eventArgs.c())
			{
				// Ringing or early media during CALL_PREPARING or CALL_CONNECTING moves the state
				// machine to connecting; on EARLY_MEDIA, RxStats are fetched once per call and
				// e(true) is called on the session.
				case RINGING:
				case EARLY_MEDIA:
                    if (amCurrentState == ConnectionStateMachine.MachineState.CALL_PREPARING || amCurrentState == ConnectionStateMachine.MachineState.CALL_CONNECTING) {
                        CallSessionInfo callSessionInfo = new CallSessionInfo(eventArgs);
                        AccountManager2.getInstance().sendCallConnecting(callSessionInfo);
                    }

					if (eventArgs.c() == org.fenvavia.ngn.events.b_2.EARLY_MEDIA) {
						if (currentRxStats == null)
						{
							if (avSession != null) {
								currentRxStats = avSession.J();
								
								NgnLogger.logDebug(TAG, "currentCallRxStats=" + currentRxStats);
								avSession.e(true);
							} else
							{
								NgnLogger.logDebug(TAG,"avSession null");
							}
						}
					}
					break;
				// Runs, in order: analytics for the incoming call, the caller-blocking filter
				// unless the number is an emergency or special number, rejection when b_2.b
				// returns a session for this id, then E() when the call was not rejected; finally
				// the number goes to the blocking manager and a() is called on the session.
				case PRECHECKING:
					if (avSession != null) {

						avSession.p();
						String callerNumber = avSession.e().replace("*67%23", "");
						String normalizedNumber = PhoneNumbers.normalizeNumber(callerNumber);
						org.fenvavia.ngn.model.Contact contact = TiEngine.getInstance().getContactService().findByUri(callerNumber);


						// The number type text decides contactType below; a type that matches no
						// case leaves contactType at -1.
						String callerNumberType =  PhoneNumbers.describeNumberType(normalizedNumber);



						String annuncioVocale = "";

						if (AppPreferences.ChiamateInArrivoAnnunci.getChiamateInArrivoAnnunci()) {
							annuncioVocale = "Annuncio vocale ON";
						} else {
							annuncioVocale = "Annuncio vocale OFF";
						}
						int contactType = -1;

						String contatto = null;
						// Maps the type text to 0 to 4; an unknown text keeps -1, so contatto
						// stays null just as for cases 2 and 3.
						switch(callerNumberType){
							case "Fisso":
								contactType = 0;
								break;
							case "Mobile":
								contactType = 1;
								break;
							case "Numero Privato":
								contactType = 2;
								break;
							case "Altre Numerazioni":
								contactType = 3;
								break;
							case "Chi e' non sottoscritto":
								contactType = 4;
								break;
						}
						// For example "Mobile" with no matching contact gives contactType 1 and
						// contatto "Sconosciuto"; type 4 also replaces the announcement flag with
						// "NA".
						switch(contactType){
							case 0:
							case 1:
								if(contact==null){
									contatto = "Sconosciuto";
								}else{
									contatto = "In contatti";
								}
								break;
							case 2:
							case 3:
								// escludo
								contatto = null;
								break;
							case 4:
								contatto = "Chi e' non sottoscritto";
								annuncioVocale = "NA";
								break;
						}

						// Tracked before any blocking, so blocked and rejected calls are counted
						// as incoming too.
						OmnitureTracker.track("TdC:Chiamata:Chiamata in Ingresso",
								"Chiamata",
								callerNumberType,
								null,
								null,
								contatto,
								annuncioVocale);


						// Il blocco chiamate non si applica a questi numeri
						if (!PhoneNumbers.isEmergencyNumber(avSession.e()) && !PhoneNumbers.isSpecialNumber(avSession.e())) {
							// A null result or an action of BLOCK_NONE leaves the call unblocked
							// and open to the overlap check.
							BlockedCall bc = CallersBlockingManager2.getInstance(context).getBlockedCallFromEvent(avSession);
							if (bc != null) {
								final Filter.FilterAction filterAction = bc.getAction();

								if (filterAction != Filter.FilterAction.BLOCK_NONE) {
									ActionConfig actionConfig = new ActionConfig();
									org.fenvavia.ngn.c.c_2 configurationService = TiEngine.getInstance().b();
									// BLOCK_FOR_EVERYONE answers with the configured block code
									// (default 606), its reason and a warning header; BLOCK_FOR_ME
									// answers with the busy code (default 486). Any other action
									// keeps the response line of a new ActionConfig.
									switch (filterAction) {
										case BLOCK_FOR_EVERYONE:
											actionConfig.setResponseLine((short) configurationService.getInt(NgnConfigurationEntry.TI_SIP_BLOCK_CALL_CODE, 606), configurationService.getString(NgnConfigurationEntry.TI_SIP_BLOCK_CALL_REASON, "Not Acceptable"));
											actionConfig.addHeader(configurationService.getString(NgnConfigurationEntry.TI_SIP_BLOCK_CALL_WARN_HEADER, "Warning"), configurationService.getString(NgnConfigurationEntry.TI_SIP_BLOCK_CALL_WARN_VALUE, "399 sip.example \"Bloccata dal servizio Stop Disturbatori\""));
											break;
										case BLOCK_FOR_ME:
											actionConfig.setResponseLine((short) configurationService.getInt(NgnConfigurationEntry.TI_SIP_BUSY_CODE, 486), configurationService.getString(NgnConfigurationEntry.TI_SIP_BUSY_REASON, "Busy Here"));
											break;
									}

									// Only when a(actionConfig) returns true is the call stored in
									// blockedCalls, so TERMINATED later hands it to the blocking
									// manager; callBlocked is set either way, which suppresses
									// both the overlap rejection and E().
									if (avSession.a(actionConfig)) {
										NgnLogger.logDebug(TAG, "Chiamata bolccata da Stop Disturbatori: " + filterAction.name());
										this.blockedCalls.append(eventArgs.f(), bc);
										NgnLogger.logDebug(TAG, "mBlockedCallsList: aggiunta chiamata con id=" + eventArgs.f() + " - size=" + this.blockedCalls.size());
									}
									else {
										NgnLogger.logWarning(TAG,"Stop Disturbatori: hangUpCallWithConfig=false (Chiamata già bloccata?)");
									}

									callBlocked = true;
								}
							}
						}

						NgnLogger.logDebug(TAG,"callBlocked=" + callBlocked + " - Other active session="+b_2.b(eventArgs.f()));

						// Reached only for unblocked calls; the rejection uses the configured
						// unavailable code (default 480) and reason, and the call is stored in
						// overlappingCalls only when a(actionConfig) returns true.
						if (!callBlocked && b_2.b(eventArgs.f()) != null) {
							ActionConfig actionConfig = new ActionConfig();
							org.fenvavia.ngn.c.c_2 configurationService = TiEngine.getInstance().b();
							actionConfig.setResponseLine((short) configurationService.getInt(NgnConfigurationEntry.TI_SIP_UNAVAILABLE_CODE, 480), configurationService.getString(NgnConfigurationEntry.TI_SIP_UNAVAILABLE_REASON, "Temporarily Unavailable"));

							if (avSession.a(actionConfig)) {
								NgnLogger.logDebug(TAG,"Chiamata bloccata: in arrivo su altra chiamata VoIP");
								this.overlappingCalls.append(avSession.getId(), new CallSessionInfo(eventArgs));
								NgnLogger.logDebug(TAG, "mOverlappingCallsList: aggiunta chiamata con id=" + eventArgs.f() + " - size=" + this.overlappingCalls.size());
							} else {
								NgnLogger.logWarning(TAG,"Chiamata sovrapposta: hangUpCallWithConfig=false (Chiamata già bloccata?)");
							}




							callBlocked = true;
						}


						if (!callBlocked) {
							NgnLogger.logDebug(TAG,"Chiamata accettata -> Invio 180 Ringing");
							avSession.E();
						}

						// Runs for every prechecked call, whether blocked, rejected or accepted.
						CallersBlockingManager2.getInstance(context).sendBlockedCallById(avSession.e());


						// Chiusura avSession: rilascio registro sessioni
						avSession.a();
					}
					break;
				// Sends connecting for each incoming call whatever the current state.
				case INCOMING:
					CallSessionInfo callSessionInfo = new CallSessionInfo(eventArgs);
					AccountManager2.getInstance().sendCallConnecting(callSessionInfo);
					break;
				case CONNECTED:
					

					// From CALL_CONNECTING only in-progress is sent; from CALL_PREPARING, with no
					// earlier connecting step, connecting and then in-progress are sent, each with
					// a fresh CallSessionInfo. In other states the state machine gets nothing.
					if (amCurrentState == ConnectionStateMachine.MachineState.CALL_CONNECTING) {
						callSessionInfo = new CallSessionInfo(eventArgs);
						AccountManager2.getInstance().sendCallInProgress(callSessionInfo);
					} else if (amCurrentState == ConnectionStateMachine.MachineState.CALL_PREPARING) {
						AccountManager2.getInstance().sendCallConnecting(new CallSessionInfo(eventArgs));
						AccountManager2.getInstance().sendCallInProgress(new CallSessionInfo(eventArgs));
					}

					if (avSession != null)
					{
						if (currentRxStats == null)
						{
							currentRxStats = avSession.J();
							NgnLogger.logDebug(TAG,"currentCallRxStats=" + currentRxStats);
							avSession.e(true);
						}

						// Only when the previous invite event was EARLY_MEDIA: if the queued
						// packet count reaches the configured threshold, R() and a(nPkts) are
						// called and a JbResetTrap with reason EARLYMEDIA is logged. With a
						// threshold of 50, 80 queued packets trigger it and 30 do not.
						if (lastInviteState == org.fenvavia.ngn.events.b_2.EARLY_MEDIA && currentRxStats != null) {
							long nPkts = currentRxStats.getJbQueuedPkts();
							if (nPkts >= ApplicationConfiguration.Preferences.jbQueueMonitorPktsThreshold())
							{
								NgnLogger.logDebug(TAG,"RESET CONSUMER BUFFER AFTER EARLY MEDIA (nPkts = " + nPkts + ")!!!!!!!!!!!!!");
								avSession.R();
								avSession.a(nPkts);

								LogMetricsKit.loggedTrap(new JbResetTrap(1500L,Metrics.getInstance().getTrapLevel("jbReset"),String.valueOf(nPkts),JbResetTrap.JbResetReason.REASON_EARLYMEDIA)); // handle e assunti 1500ms
							}
						}

						// Started once per call, since TERMINATED of the current call cancels and
						// nulls both fields; threshold and interval are reread from preferences,
						// and the task first runs with no delay, then every jbIntervalMs.
						if ((jbQueueMonitorTimer == null && jbQueueMonitorTask == null))
						{
							jbPktsThreshold = ApplicationConfiguration.Preferences.jbQueueMonitorPktsThreshold();
							jbIntervalMs = ApplicationConfiguration.Preferences.jbQueueMonitorIntervalMs();
							NgnLogger.logDebug(TAG,"JB Queue Monitor Start: " + jbPktsThreshold + " pkts / " + jbIntervalMs + " ms");
							jbQueueMonitorTimer = new org.fenvavia.ngn.utils.SafeTimer();
							jbQueueMonitorTask = new TimerJBQueueMonitorTask(avSession,jbPktsThreshold);
							jbQueueMonitorTimer.schedule(jbQueueMonitorTask,0,jbIntervalMs);
						}

						// The report is opened only once the agent configuration has arrived and
						// asks for reports; its first network event records the interface
						// connected at answer time.
						metricsKit = Metrics.getInstance().getMetricsKit();
						AgentConfiguration agentConfiguration = Metrics.getInstance().getConfigurationData();

						if(agentConfiguration != null && agentConfiguration.sendReport()){  // controllo anche se ho ricevuto la configurazione
							if (reportSession == null)
							{
								reportSession = metricsKit.openReport();
								currentInterface = metricsKit.getConnectivityType().getCurrentConnectedInterface();
								reportSession.addNetworkEvent(getInterfaceName(currentInterface), metricsKit.getMnc());
							}
						}
					}
					break;

				// Three paths: a blocked session id goes to the blocking manager, an overlapping
				// id is just removed, and anything else tears down the current call only when its
				// id matches the current call info.
				case TERMINATED:


					if (this.blockedCalls == null || this.blockedCalls.get(eventArgs.f()) == null) {
						if (this.overlappingCalls == null || this.overlappingCalls.get(eventArgs.f()) == null) {
							CallSessionInfo currentCallInfo = AccountManager2.getInstance().getCurrentCallInfo();
							// Termination of a session that is not the current call leaves the
							// report, counters and monitor untouched and only logs a warning.
							if (currentCallInfo != null && currentCallInfo.getId() == eventArgs.f()) {
								AgentConfiguration agentConfiguration = Metrics.getInstance().getConfigurationData();
								if (agentConfiguration != null && agentConfiguration.sendReport()) {
									if (reportSession != null) {

										EventLog eventLogInstance = EventLog.getInstance();
										boolean callerNumberFound = false;
										boolean incomingLogEntry = false;
										boolean callUnanswered = false;
										// Locks the EventLog instance while reading its size and
										// first entry so both reads see the same log.
										synchronized (eventLogInstance) {
											if (eventLogInstance.getSize() > 0) {
												callerNumberFound = true;
												incomingLogEntry = !eventLogInstance.getEntry(0).isOutgoing();
											}
										}
										// The call counts as unanswered only when entry 0 is
										// incoming and the phrase contains "cancelled" in any
										// case; every other end is COMPLETED.
										if (callerNumberFound && incomingLogEntry && sipPhrase.toLowerCase().contains("cancelled"))
											callUnanswered = true;


										sendCallReport(intent.getParcelableArrayListExtra("mediaReport"),
												intent.getIntegerArrayListExtra(org.fenvavia.ngn.c.a.r.c),
												(ArrayList<BigInteger>) intent.getSerializableExtra(org.fenvavia.ngn.c.a.r.d),
												(callUnanswered) ? StopCallTrap.StopCallEndReason.UNANSWERED : StopCallTrap.StopCallEndReason.COMPLETED);

										NgnLogger.logError(TAG, "***** Closing report... *****");
										// The report is written first, then closed and nulled so
										// the next CONNECTED opens a new one.
										metricsKit.closeReport(reportSession);
										reportSession = null;
									}
								}
								// Sent whether or not a report was written.
								AccountManager2.getInstance().sendCallTerminated(eventArgs.f(), sipCode, sipPhrase);

								// Resets the per-call snapshot and counter so the next call starts
								// from zero and refetches RxStats.
								lastRtpPacketCount = 0;
								currentRxStats = null;


								if (org.fenvavia.ngn.utils.NgnAlarmService.isStarted()) {
									org.fenvavia.ngn.a_2.A();
								}

								// Both fields are nulled together because CONNECTED starts a new
								// monitor only when both are null.
								if (jbQueueMonitorTimer != null && jbQueueMonitorTask != null) {
									jbQueueMonitorTimer.cancel();
									jbQueueMonitorTimer = null;
									jbQueueMonitorTask = null;
								}
							}
							else {
								NgnLogger.logWarning(TAG,"Chiamata da bloccare ma bloccata prima da altro peer");
							}
						}
						else {
							// Overlapping calls never became the current call, so only their map
							// entry is removed.
							overlappingCalls.delete(eventArgs.f());
							NgnLogger.logDebug(TAG,"mOverlappingCallsList rimossa chiamata con id=" + eventArgs.f() + " - size=" + this.overlappingCalls.size());
						}
					}
					else {
						// The blocked call is passed to the blocking manager only when the phrase
						// matches one of the two phrases held in org.fenvavia.ngn.sip.d_2. The
						// entry is removed either way.
						if (org.fenvavia.ngn.sip.d_2.o.equalsIgnoreCase(sipPhrase) || org.fenvavia.ngn.sip.d_2.p_2.equalsIgnoreCase(sipPhrase)) {
							NgnLogger.logDebug(TAG,"La chiamata è stata bloccata da questo peer");
							CallersBlockingManager2.getInstance(context).sendBlockedCall(this.blockedCalls.get(eventArgs.f()));
						}
						// The entry is read for sendBlockedCall before this delete, so the order
						// matters.
						this.blockedCalls.delete(eventArgs.f());
						NgnLogger.logDebug(TAG,"mBlockedCallsList rimossa chiamata con id=" + eventArgs.f() + " - size=" + this.blockedCalls.size());
					}
					break;

				// Local hold success and failure go to the state machine; the remote hold and
				// every resume event are only logged.
				case LOCAL_HOLD_OK:

					NgnLogger.logInfo(TAG,"Local HOLD Succeded");
					AccountManager2.getInstance().sendLocalHoldSucceeded();
					
					
					break;
				case LOCAL_HOLD_NOK:
					
					NgnLogger.logWarning(TAG,"Fallita HOLD");
					
					AccountManager2.getInstance().sendLocalHoldFailed(sipCode,sipPhrase);
				
					
					break;
				case REMOTE_HOLD:
					NgnLogger.logInfo(TAG,"Remote HOLD");
					
					break;
				case LOCAL_RESUME_OK:
					
					NgnLogger.logInfo(TAG,"LOCAL RESUME Succeded");
					break;
				case LOCAL_RESUME_NOK:
					
					NgnLogger.logInfo(TAG,"LOCAL RESUME Failed");
					break;
				case REMOTE_RESUME:
					
					NgnLogger.logInfo(TAG,"Remote RESUME");
					break;
				default:
					break;
			}
			// Stored after every invite event, including those no case handles, so CONNECTED sees
			// the event type that came right before it.
			lastInviteState = eventArgs.c();
			
		}

	}

	/**
	 * Polls up to 20 times, sleeping 500 ms before each check, so for at most about 10 s, and only
	 * while the state stays CALL_SUSPENDED. Returns true as soon as the received packet count
	 * exceeds the snapshot taken at Wi-Fi loss: with a snapshot of 1200 and 1250 received after
	 * 1.5 s, it returns true on the third pass. Leaving CALL_SUSPENDED ends the loop with false;
	 * an exception, including an interrupt during sleep, is logged and the current result
	 * returned.
	 */
	private boolean waitForRtpPackets(b_2 avSession)
	{
		boolean goodCall = false;
		try {

			for(int i = 0; i < 20 && !goodCall && AccountManager2.getInstance().getNetworkState().getState() == ConnectionStateMachine.MachineState.CALL_SUSPENDED.ordinal(); i++)
			{
				Thread.sleep(500);

				if (currentRxStats == null)
				{
					currentRxStats = avSession.J();
				}

				long newRTPPacketsReceived = currentRxStats.getNumPacketsReceived();
				NgnLogger.logDebug(TAG,"newRTPPacketsReceived: Numero pacchetti ricevuti (CONNECTED):" + newRTPPacketsReceived + " (DISCONNECTED):" + lastRtpPacketCount);
				if (newRTPPacketsReceived > lastRtpPacketCount) goodCall = true;
			}
    	} catch (Exception e)
		{
			NgnLogger.logException(TAG, e);
		}

		return goodCall;
	}

	/**
	 * Acts only when metrics are enabled, the action is CONNECTIVITY_ACTION, the agent
	 * configuration asks for reports and a report is open; otherwise the broadcast is ignored.
	 */
	final void handleConnectivityChange(android.content.Context context, android.content.Intent intent)
	{
		if(ApplicationConfiguration.Preferences.isMetricsEnabled())		{
			final String action = intent.getAction(); 
			NgnLogger.logDebug(TAG, "BroadcastReceiver(): action: " + action);
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) { 

				MetricsKit metricsKit = Metrics.getInstance().getMetricsKit();
				AgentConfiguration agentConfiguration = Metrics.getInstance().getConfigurationData();

				if(agentConfiguration != null && agentConfiguration.sendReport()) { // controllo anche se ho ricevuto la configurazione
					if (reportSession != null) { // ho già aperto un report solo in questo caso

						ConnectivityManager cm =(ConnectivityManager)org.fenvavia.ngn.a_2.d().getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

						// getNetworkInfo returns null for a network type the device lacks, and
						// then nothing is recorded.
						if ( (mobileNetwork != null) &&  (mobileNetwork.getType() == ConnectivityManager.TYPE_MOBILE) ) { // il mobile network c'è
							if ( (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
									|| (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)  // uno dei due è connesso
									|| (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING) ) { // oppure il WiFi si sta connettendo
								// The first branch records MOBILE_3G and the second records NONE;
								// each adds an event only when currentInterface differs, so
								// repeated broadcasts in the same state add nothing.
								if (currentInterface != ConnectivityType.InterfaceEnum.MOBILE_3G) { // variabile di stato per comprendere se l'interface è cambiata
									currentInterface = ConnectivityType.InterfaceEnum.MOBILE_3G;
									reportSession.addNetworkEvent(getInterfaceName(currentInterface), metricsKit.getMnc());								
								}


							}
							else if ( (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) ||  // la scheda WiFi è disconnessa
									(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED) ){ // il mobile è disconnesso
								if (currentInterface != ConnectivityType.InterfaceEnum.NONE) { // variabile di stato per comprendere se l'interface è cambiata
									// rimuovo il tipo di rete per il report
									currentInterface = ConnectivityType.InterfaceEnum.NONE;
									reportSession.addNetworkEvent(getInterfaceName(currentInterface), metricsKit.getMnc());								
								}
							}
						}
					}

				}

			}            	        
		}
	}

	/**
	 * Reacts to three notification kinds: Wi-Fi loss during a VoIP or GSM call, Wi-Fi return while
	 * the call is suspended, and the end of a GSM call while a VoIP call is in progress. Other
	 * notification and state pairs are ignored.
	 */
	final void handleStatusChange(android.content.Context context, android.content.Intent intent)
	{
		MetricsKit metricsKit = Metrics.getInstance().getMetricsKit();

		StatusChangeNotification statusChangeNotification = intent.getParcelableExtra("StatusChangeNotificationContent");
		ConnectionStateMachine.MachineState stato = statusChangeNotification.getCurrentState();

        EventCallTrap trap = null;

        if (statusChangeNotification.getType() == AccountMessage.MessageType.wifiDisconnected) // Verifico se è una disconnessione Wi-Fi
        {
        	switch(stato){
        	case CALL_IN_PROGRESS : 
        	case GSM_IN_PROGRESS:  

        		// get lastRTPPacket count
            	b_2 avSession = b_2.c(AccountManager2.getInstance().getCurrentCallInfo().getId());

            	if (avSession != null)
            	{
            		if (currentRxStats == null)
            		{
            			currentRxStats = avSession.J();
            		}

            		NgnLogger.logDebug(TAG,"currentCallRxStats=" + currentRxStats);

            		if (currentRxStats != null){ //Normale
            			// This snapshot is what waitForRtpPackets compares against after Wi-Fi
            			// returns; resetPacketCounter sets it back to 0.
            			lastRtpPacketCount = currentRxStats.getNumPacketsReceived();
            			NgnLogger.logDebug(TAG,"Numero pacchetti ricevuti (DISCONNECTED):" + lastRtpPacketCount);
            		}
            	}

        		// Notifica la disconnessione alla macchina a stati
        		AccountManager2.getInstance().sendCallSuspended();


        		// The network event is added before the trap is logged; an exception in either is
        		// logged and ends this branch.
        		try {
        			// Aggiunta evento di disconnessione in report di fine chiamata
        			if(Metrics.getInstance().getConfigurationData().sendReport()){
        				if (reportSession != null) {
        					NgnLogger.logDebug(TAG,"Aggiunta evento di disconnessione Wi-Fi in report di fine chiamata");
        					// Set to NONE here so a later connectivity broadcast compares against
        					// NONE.
        					currentInterface = ConnectivityType.InterfaceEnum.NONE;
        					reportSession.addNetworkEvent(getInterfaceName(currentInterface), metricsKit.getMnc());

        				}
        			}

        			trap = new EventCallTrap(1500L,Metrics.getInstance().getTrapLevel("eventCall"),EventCallTrap.EventCallEventType.WIFIDISCONNECTED); // handle e assunti 1500ms
        			LogMetricsKit.loggedTrap(trap);

        		}
        		catch (Exception e) {
        			NgnLogger.logException(TAG, e);		            		

        			if (metricsKit == null)
        				NgnLogger.logError(TAG, "Trap is null");

        			else if (trap == null)
        				NgnLogger.logError(TAG, "Trap is null");

        		}

        		break;
        	default:
        		break;
        	}

        }
        else if (statusChangeNotification.getType() == AccountMessage.MessageType.wifiConnected) // Verifico se è una connessione Wi-Fi
        {
        	switch(stato){
        	case CALL_SUSPENDED: 

        		// The runnable gets this observer and runs on its own thread, so the handler
        		// returns without waiting; the WIFI event and trap are recorded meanwhile.
        		new Thread(new ExpiredSessionRunnable(this)).start();

        		try {
        			// Aggiunta evento di riconnessione in report di fine chiamata
        			if(Metrics.getInstance().getConfigurationData().sendReport()){
        				if (reportSession != null) {
        					NgnLogger.logDebug(TAG,"Aggiunta evento di riconnessione Wi-Fi in report di fine chiamata");
        					currentInterface = ConnectivityType.InterfaceEnum.WIFI;
        					reportSession.addNetworkEvent(getInterfaceName(currentInterface), metricsKit.getMnc());

        				}
        			}

        			trap = new EventCallTrap(1500L,Metrics.getInstance().getTrapLevel("eventCall"),EventCallTrap.EventCallEventType.WIFICONNECTED); // handle e assunti 1500ms
        			LogMetricsKit.loggedTrap(trap);

        		}
        		catch (Exception e) {
        			NgnLogger.logException(TAG, e);		            		

        			if (metricsKit == null)
        				NgnLogger.logError(TAG, "Trap is null");

        			else if (trap == null)
        				NgnLogger.logError(TAG, "Trap is null");

        		}

        		break;
        	default:
        		break;
        	}
        }
        else if ((statusChangeNotification.getType() == AccountMessage.MessageType.gsmCallTerminated) && (stato == ConnectionStateMachine.MachineState.CALL_IN_PROGRESS))
        {
        	// The GSM call has ended while the VoIP call is still in progress; the queued packets
        	// are checked once against the configured threshold.
        	b_2 avSession = b_2.c(AccountManager2.getInstance().getCurrentCallInfo().getId());

    		if (currentRxStats == null)
    			currentRxStats = avSession.J();

    		if (currentRxStats != null) {
    			long nPkts = currentRxStats.getJbQueuedPkts();

    			NgnLogger.logDebug(TAG,"RESET CONSUMER BUFFER AFTER GSM CALL (nPkts = " + nPkts + ")!!!!!!!!!!!!!");
    			// With a threshold of 50, 120 queued packets trigger R(), a(120) and a JbResetTrap
    			// with reason MOBILECALL, while 20 only produce the log line.
    			if (nPkts >= ApplicationConfiguration.Preferences.jbQueueMonitorPktsThreshold())
    			{							    				
    				avSession.R();
    				//Track the current number of reset JB packets in order to insert it into the report session at end of call 
    				avSession.a(nPkts);
    				LogMetricsKit.loggedTrap(new JbResetTrap(1500L,Metrics.getInstance().getTrapLevel("jbReset"),String.valueOf(nPkts),JbResetTrap.JbResetReason.REASON_MOBILECALL)); // handle e assunti 1500ms
    			}
    		}
    	}




    }

	/**
	 * Builds one XML string from a CallInfo element, one Media element per media report entry, an
	 * AppConfig element and a QoS element, and adds it to the open report in a single addXml call.
	 * Without QoS stats nothing is added; any exception is logged.
	 */
	private void sendCallReport(ArrayList<NgnMediaReportType> mediaReport, ArrayList<Integer> gainsList, ArrayList<BigInteger> qosRoundStats, StopCallTrap.StopCallEndReason endReason)
	{
		try{

			CallSessionInfo currentCallInfo = AccountManager2.getInstance().getCurrentCallInfo();

			boolean callInfoLog = false;
			int callDurationInSeconds = 0;
			String callerNumber = "";

			if (currentCallInfo != null) {
				// "Chiamata in Entrata" se false
				callInfoLog = (currentCallInfo.isOutgoing() == false);

				// Chiamata in corso - durata chiamata in secondi

				long currentTimeEla = SystemClock.elapsedRealtime();
				long currentCallStartTime = currentCallInfo.getStartTime();
				// Both times come from elapsedRealtime, so the start time must use that clock; a
				// start of 100000 ms and a current time of 163500 ms give 63 s after integer
				// division.
				callDurationInSeconds = (int) ( (currentTimeEla - currentCallStartTime) / 1000);

				NgnLogger.logDebug(TAG,"Now=" + currentTimeEla + " - startTime=" + currentCallStartTime + " - duration=" + callDurationInSeconds);

				callerNumber = PhoneNumbers.normalizeNumber(currentCallInfo.getRemotePartyUri());


			}
			else {
				NgnLogger.logDebug(TAG,"currentCallInfo is null");
			}



			// Forces '.' as the decimal separator in any locale and two decimals, so 3.14159
			// becomes "3.14".
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			DecimalFormat df = new DecimalFormat("0.00",dfs);

			String callInfo = "<CallInfo direction=\"";
			callInfo = callInfo.concat(callInfoLog ? "incoming" : "outgoing");
			callInfo = callInfo.concat("\" duration=\"");
			callInfo = callInfo.concat(String.valueOf(callDurationInSeconds));
			callInfo = callInfo.concat("\" numberType=\"");
			callInfo = callInfo.concat(Metrics.getCallInfoNumberType(callerNumber));
			callInfo = callInfo.concat("\" endReason=\"");
			callInfo = callInfo.concat(endReason.toString());
			callInfo = callInfo.concat("\"/> ");


			String mediaInfo = "";

			if (mediaReport != null) {
				for (NgnMediaReportType mediaEl: mediaReport) {
					// mediaInfo is rebuilt for each entry and then appended, so each entry adds
					// exactly one Media element with codec, pTime and sampleRate children; index 3
					// adds nothing.
					mediaInfo = "<Media type=\"" + mediaEl.h()+ "\" startTs=\"" + mediaEl.g() + "\" endTs=\"" + mediaEl.d() + "\">";

					for (int i = 0; i < 4; i = 1+i) {
						switch (i) {
						case 0:
							mediaInfo = mediaInfo.concat("<P id=\"codec\">" + mediaEl.c() + "</P>");
							break;
						case 1:
							mediaInfo = mediaInfo.concat("<P id=\"pTime\">" + mediaEl.e() + "</P>");
							break;
						case 2:
							mediaInfo = mediaInfo.concat("<P id=\"sampleRate\">" + mediaEl.f() + "</P>");
							break;
						case 3:
							break;
						}
					}

					mediaInfo = mediaInfo.concat("</Media> ");
					callInfo = callInfo.concat(mediaInfo);
				}
			}


			// inputGain (gainsList.get(1)) in dB
			// outputGain (gainsList.get(0)) in dB
			String configFileVersion = ApplicationConfiguration.getVersion();


			org.fenvavia.ngn.c.c_2 engine = TiEngine.getInstance().b();
			// "sw" when GENERAL_AEC is true, else "hw"; the default used when the entry is absent
			// is the negation of a_2.q().
			String aecMode = engine.getBoolean(NgnConfigurationEntry.GENERAL_AEC, !org.fenvavia.ngn.a_2.q()) ? "sw" : "hw";

			// aecMode, configFileVersion
			String appConfig = "<AppConfig configFileVs=\"";
			appConfig = appConfig.concat(configFileVersion);
			appConfig = appConfig.concat("\" aecMode=\"");
			appConfig = appConfig.concat(aecMode);

			appConfig = appConfig.concat("\" inputGain=\"");
			// gainsList needs at least two entries; with fewer the exception is caught and nothing
			// is added to the report.
			appConfig = appConfig.concat(String.valueOf(gainsList.get(1)));
			appConfig = appConfig.concat("\" outputGain=\"");
			appConfig = appConfig.concat(String.valueOf(gainsList.get(0)));
			appConfig = appConfig.concat("\" guiOrientation=\"");
			appConfig = appConfig.concat( (MainActivity.isScreenLandscape()) ? "landscape" : "portrait");
			appConfig = appConfig.concat("\" />");

			callInfo = callInfo.concat(appConfig);

			if (qosRoundStats != null) {
				// RTT Round Trip Time espresso in millisecondi
				double rtt = (qosRoundStats.get(0).doubleValue()/qosRoundStats.get(1).doubleValue()/65.536f);
				String rttStr = (rtt < 18000) ? df.format(qosRoundStats.get(0).doubleValue()/qosRoundStats.get(1).doubleValue()/65.536f) : "NaN";

				// Jitter: estratto da campo qosStats decimale
				String jitterStr = df.format(qosRoundStats.get(2).doubleValue()/qosRoundStats.get(3).doubleValue());

				// Interarrival: estratto da campo qosStats decimale
				String interarrivalStr = df.format(qosRoundStats.get(4).doubleValue()/qosRoundStats.get(5).doubleValue());       							    		    				



				String qosInfo = "<QoS rtt=\"";
				qosInfo = qosInfo.concat(rttStr);
				qosInfo = qosInfo.concat("\" jitter=\"");
				qosInfo = qosInfo.concat(jitterStr);
				qosInfo = qosInfo.concat("\" interarrival=\"");
				qosInfo = qosInfo.concat(interarrivalStr);
				qosInfo = qosInfo.concat("\" rxPkts=\"");
				// Indices 6 to 11 are written as they are, so the list must hold at least 12
				// entries.
				qosInfo = qosInfo.concat(String.valueOf(qosRoundStats.get(6)));
				qosInfo = qosInfo.concat("\" lostRxPkts=\"");
				qosInfo = qosInfo.concat(String.valueOf(qosRoundStats.get(7)));
				qosInfo = qosInfo.concat("\" remoteExpectedRxPkts=\"");
				qosInfo = qosInfo.concat(String.valueOf(qosRoundStats.get(8)));
				qosInfo = qosInfo.concat("\" remoteLostRxPkts=\"");
				qosInfo = qosInfo.concat(String.valueOf(qosRoundStats.get(9)));
				qosInfo = qosInfo.concat("\" discardedPkts=\"");
				qosInfo = qosInfo.concat(String.valueOf(qosRoundStats.get(10)));
				qosInfo = qosInfo.concat("\" jbResetPkts=\"");
				qosInfo = qosInfo.concat(String.valueOf(qosRoundStats.get(11)));
				qosInfo = qosInfo.concat("\"/>");

				reportSession.addXml(callInfo.concat(qosInfo));

			}


		}
		catch (Exception e) {
			NgnLogger.logException(TAG, e);		            		

    			NgnLogger.logError(TAG, "Errore: mReportSession:"+reportSession.toString());
		}
	}


	/**
	 * Both fields are non-null exactly while a monitor runs: CONNECTED creates them together and
	 * TERMINATED of the current call cancels and nulls them together.
	 */
	private TimerJBQueueMonitorTask jbQueueMonitorTask = null;
    private org.fenvavia.ngn.utils.SafeTimer jbQueueMonitorTimer = null;
    /**
     * Initial values from preferences; CONNECTED rereads both each time it starts a monitor.
     */
    private int jbPktsThreshold = ApplicationConfiguration.Preferences.jbQueueMonitorPktsThreshold();
	private int jbIntervalMs = ApplicationConfiguration.Preferences.jbQueueMonitorIntervalMs();
	/**
	 * Set by start2 and cleared by stop; it guards against registering or unregistering the
	 * receivers twice.
	 */
	private boolean started = false;

    /**
     * Periodic check of the call's JB queue: on each run it fetches fresh RxStats from the
     * session, and when the queued count reaches the threshold outside EARLY_MEDIA it calls R()
     * and a(nPkts) and, if a telemetry thread exists, sends a RESET_JB_INCALL packet with the
     * count.
     */
    private class TimerJBQueueMonitorTask extends TimerTask
    {

        private int jbPktsThreshold = 0;
        private final b_2 sipSession;

        private RxStats rxStats = null;

        /**
         * CONNECTED passes the threshold it just read from preferences; the session is kept for
         * every run.
         */
        TimerJBQueueMonitorTask(b_2 avSession, int skipThreshold)
        {
            this.jbPktsThreshold = skipThreshold;
            this.sipSession = avSession;
        }

        @Override
        public void run()
        {
            // A zero threshold would match any queue length, so each run only logs an error
            // instead.
            if (jbPktsThreshold == 0)
            {
                NgnLogger.logError(TAG,"Non è stata impostata la soglia di reset!!");
                return;
            }

            // Fetched on every run instead of reusing currentRxStats; a null result just skips
            // this run.
            rxStats = sipSession.J();
            if (rxStats != null) {
                long nPkts = rxStats.getJbQueuedPkts();

                // With a threshold of 50, 60 queued packets reset the queue unless the session's
                // A() reports EARLY_MEDIA.
                if (nPkts >= this.jbPktsThreshold && sipSession.A() != org.fenvavia.ngn.sip.d_2.InviteState.EARLY_MEDIA)
                {
                    NgnLogger.logDebug(TAG,"RESET CONSUMER BUFFER from Timer (nPkts = "+nPkts+")!!!!!!!!!!!!!");
                    sipSession.R();
                    sipSession.a(nPkts);
                    NgnLogger.logDebug(TAG,"Current Number of Reset JB Pkts = " + sipSession.H());

                    if (Metrics.getInstance().getThreadTelemetria() != null)
                    {
                        //Sending packet to server
                        ThreadTelemetria.SendTelemetryPacket(Metrics.getInstance().getThreadTelemetria(),
                                ThreadTelemetria.MsgType.RESET_JB_INCALL.ordinal(),
                                String.valueOf(nPkts));
                    }
                }
            }
        }
    }

	/**
	 * Returns the enum name, except that WIFI becomes WIFI_50, WIFI_24 or WIFI_NA by the current
	 * band; a band matching none of the three keeps "WIFI".
	 */
	private String getInterfaceName(ConnectivityType.InterfaceEnum i) {
		String interfaceName = i.name();
		if (i == ConnectivityType.InterfaceEnum.WIFI) {
			int currentBand = WifiBandManager.getInstance().getCurrentNetworkBand();
			if (currentBand == WifiBandManager.band5Ghz) {
				interfaceName = "WIFI_50";
			}
			else if (currentBand == WifiBandManager.band2Ghz) {
				interfaceName = "WIFI_24";
			}
			else if (currentBand == WifiBandManager.bandUnknown) {
				interfaceName = "WIFI_NA";
			}
		}

		return interfaceName;
	}


    /**
     * With the snapshot at 0, waitForRtpPackets returns true as soon as any received packet is
     * counted.
     */
    public void resetPacketCounter() {
        NgnLogger.logDebug(TAG, "Reset number of received packets (" + lastRtpPacketCount + ")");
        lastRtpPacketCount = 0;
    }
    
	private static final String TAG = SipObserver.class.getCanonicalName();
	/**
	 * Captured once when the singleton is built; start2 and stop register and unregister against
	 * this same context, which LocalBroadcastManager and Context.unregisterReceiver require.
	 */
	private Context context = org.fenvavia.ngn.a_2.d();


    /** Whether a session found after the Wi-Fi came back is reported as a call in progress. */
    static boolean shouldReportExpiredSession(SipObserver observer, b_2 session) {
        // A null session gives false at once; otherwise this blocks for up to about 10 s in
        // waitForRtpPackets, so it must not run on a thread that has to stay responsive.
        return session != null && observer.waitForRtpPackets(session);
    }
}
