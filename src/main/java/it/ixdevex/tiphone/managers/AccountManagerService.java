/*
 * Runs an Android service that pushes account and call commands through one static queue and
 * drives a ConnectionStateMachine transition for each command. Commands arrive as onStartCommand
 * bundles on a background HandlerThread, or directly through enqueueMessage. processNextMessage
 * claims the processing flag, polls one message and checks it against the current machine state.
 * It then either sends a REGMAN request, whose reply comes back through onResponse, or calls
 * handleResponse at once. handleResponse updates the account database, the engine configuration
 * and the static current and provisioning fields, and broadcasts a StatusChangeNotification
 * locally. It then releases the flag and either starts the next round on a new thread or, after a
 * cleanup, stops the service.
 */
package it.ixdevex.tiphone.managers;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import it.ixdevex.database.TelecomDatabase;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.metricskit.MetricsKitUtils;
import it.ixdevex.metricskit.StartCallTrap;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.CallSessionInfo;
import it.ixdevex.tiphone.data.ManagementObject;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.observers.AccountLockObserver;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.observers.GsmObserver;
import it.ixdevex.tiphone.observers.PushNotificationObserver;
import it.ixdevex.tiphone.observers.SipObserver;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.regman.DataModel;
import it.ixdevex.tiphone.regman.ProvisioningManager;
import it.ixdevex.tiphone.regman.ResponseListener;
import it.ixdevex.tiphone.regman.RestRequest;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.status.ApplicationConfigurationUpdater;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.PhoneNumbers;
import it.ixdevex.tiphone.utils.ServiceCodes;
import it.ixdevex.tiphone.wifi.WifiEncryptionInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fenvavia.ngn.NgnDefaultConfig;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.c.c_2;
import org.fenvavia.ngn.c.SipService;
import org.fenvavia.ngn.sip.b_2;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.StringUtils;
import org.fenvavia.ngn.utils.SafeTimer;
import org.fenvavia.ngn.utils.SipUris;
import org.fenvavia.tinyWRAP.SipStack;
import org.json.JSONObject;

/**
 * Service for provisioning process and account management. <br />
 * It retrieves REGMAN-AP information on accounts and their devices, and calls sip stack from
 * Engine to proceed with SIP registration. <br />
 */
public class AccountManagerService extends Service implements ResponseListener {

    /**
     * Service profile.<br />
     */
    public enum ServiceProfile {NA, BUSINESS, CONSUMER}

    /**
     * Make call error enum.<br />
     */
    private enum makeCallError {OK, ERR_SENDING_INVITE, ERR_EMPTY_URI,
        ERR_SELF_URI, ERR_NORMALIZING_URI}

    private static final String TAG = AccountManagerService.class.getCanonicalName();

    /* ********************* ATTRIBUTES ********************** */

    private static String currentCli                    = null; // Current in use account
    private static String currentTgu                    = null; // Current in use TGU
    private static String newTgu                        = null; // In Provisioning
    private static String newCli                        = null; // In Provisioning
    private static String sessionOtp                    = null; // In Provisioning
    private static String mobileNumber                  = null; // In Provisioning
    private static String lastRegisteredCli = "";   // Last registered account, so that i can detect cli change

    private static long noWifiInCallTimeoutMs           = 40000L;    // Milliseconds to wait before hanging up a call in the CALL_SUSPENDED State.

    private boolean stopRequested                       = false;    // Stop requested of the service.
    private static boolean initialized                  = false;    // Initializaed Status
    /**
     * Position in scanAssociations of the association being checked by the no-BSSID scan.
     * processNextMessage resets it to 0 for each activateAssociation, and the 770 reply handler
     * advances it by one while entries remain.
     */
    private int scanIndex                               = 0;

    /**
     * Static, so it outlives any one service instance and is shared with clearQueue. Enqueue,
     * poll, clear and prepend all synchronize on it, and prependMessage replaces it with a rebuilt
     * list. A null entry is accepted and is treated like an empty poll.
     */
    private static Queue<AccountMessage> messageQueue   = new LinkedList<AccountMessage>();

    /**
     * Armed by the callSuspended handler for the no-Wi-Fi hangup. hangupCall, callInProgress when
     * leaving CALL_SUSPENDED, and the timer task itself set it back to null, so null means no
     * timeout is pending.
     */
    private SafeTimer noWifiTimer;
    private ExitThread exitThread       = null;     // Exit Task
    private String pendingUnregisterCli = null;     // CLI to activateAssociation soon after the deactivateAssociation completes.
    private List<HashMap<String,String>> scanAssociations;  // Contains CLI e OTP for each account present in database (used in activateAssociationNoBSSID_InternalUseOnly scan)
    private String failedClis; // Contains CLI who failed the belonging association check

    //WiFi Level Parameters
    private static WifiEncryptionInfo wifiParameters    = new WifiEncryptionInfo();

    //Service Handler Data
    private Looper looper;
    /**
     * Bound to the AMServiceQueue HandlerThread created in onCreate; each extras bundle delivered
     * to onStartCommand becomes one message on it.
     */
    private ServiceHandler serviceHandler;
    /**
     * Returned by onBind, so bound clients reach this instance through LocalBinder.getService.
     */
    private IBinder binder = new LocalBinder();

    //Processing
    private AtomicBoolean processing = new AtomicBoolean(false);


    /* ********************* METHODS ********************** */

    public static String getCurrentCli() {
        // A null field falls back to the newest activated CLI in the database. The fallback is
        // returned but not stored, so each call repeats the lookup until an account is made
        // current.
        String cli = currentCli;
        if (cli == null){
            NgnLogger.logDebug(TAG, "getAMSCurrentCLI return null: get last activated association as fallback");
            cli = TelecomDatabase.getInstance().getLastActivatedCli();
        }
        NgnLogger.logDebug(TAG, "getAMSCurrentCLI = " + cli);
        return cli;
    }

    public static String getCurrentTgu() {
        // With no current TGU, the TGU is looked up from getCurrentCli(), which may itself come
        // from the database fallback, so both values can be read before any account is activated.
        String tgu = currentTgu;
        if (tgu == null){
            NgnLogger.logDebug(TAG, "getAMSCurrentTGU return null: get last activated association as fallback");
            tgu = TelecomDatabase.getInstance().getTGUFromCLI(getCurrentCli());
        }
        NgnLogger.logDebug(TAG, "getAMSCurrentTGU = " + tgu);
        return tgu;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * True once an account has been made the current one (CLI and TGU set) in this process.
     */
    public static boolean isAccountConfigured() {
        return currentCli != null && currentTgu != null;
    }

    /**
     * Return the maximum number of accounts which can be managed by TelefonoDiCasa.<br />
     *
     * @return Max number of accounts .
     */
    public static int getMaxAccounts() {
        return ApplicationConfiguration.Preferences.maxNumAccounts();
    }

    /**
     * Returns the Mobile Number of the association in Provisioning.<br />
     *
     * @return Mobile Number.
     */
    public static String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * Return the new CLI account.<br />
     *
     * @return New CLI.
     */
    public static String getNewCli() {
        return newCli;
    }

    /**
     * Return the OTP session.<br />
     *
     * @return OTP session.
     */
    public static String getSessionOtp() {
        return sessionOtp;
    }

    /**
     * Return the new TGU in Provisioning.<br />
     *
     * @return the new TGU in Provisioning.
     */
    public static String getNewTgu() {
        return newTgu;
    }

    /**
     * This is not a pure read: when ACCOUNTINFO has a row, setLastActivatedAsCurrent makes the
     * newest account current, in both the statics and the engine configuration. The init handler
     * passes the returned state as its transition target.
     */
    private ConnectionStateMachine.MachineState getMachineState() {
        // If the App is Provisioned set last activated as Current.
        if (setLastActivatedAsCurrent() != null) {
            return ConnectionStateMachine.MachineState.PROVISIONED;
        } else {
            return ConnectionStateMachine.MachineState.IDLE;
        }
    }

    /**
     * Gestisce il prossimo messaggio della coda quando lo stato della macchina lo permette.
     * Se lo stato corrente non è congruente lo deve annunciare via Broadcast.
     */
    final void processNextMessage() {

        // Take the next message out of the queue.
        AccountMessage message;
        // The lock covers claiming the processing flag and the poll. The state is read afterwards,
        // outside the lock, so the checks below use the state at dispatch time. An empty queue, or
        // a queued null message, releases the processing flag again and returns.
        synchronized (messageQueue) {
            // compareAndSet makes the claim atomic. A caller that finds the flag already set
            // returns without polling, so only one thread takes a message between a claim and its
            // release.
            if (!processing.compareAndSet(false, true)) {
                return;
            }
            message = messageQueue.poll();
            if (message == null) {
                processing.set(false);
            }
        }
        ConnectionStateMachine.MachineState currentState = ConnectionStateMachine.getInstance().getState();

        /* If there is no message in the queue, just return. */
        if (message == null) {
            return;
        }

        NgnLogger.logInfo(TAG, "***** processNextMessage() => " +
                "current state:\"" + currentState.name() + "\";  " +
                "command:\"" + message.type.name() + "\" *****");


        // The processing flag claimed above stays set until handleResponse or skipIncompatibleCommand
        // clears it. Commands that send a REGMAN request keep it set while the request is out, so
        // enqueueMessage only queues new messages. The next message runs only after onResponse has
        // delivered the reply. A branch that neither calls one of those two methods nor sends a
        // request leaves the flag set, and the queue stops draining.

        // Execute the REGMAN request
        switch (message.type) {
            // init is accepted only in BOOTSTRAP. ExitThread moves the machine back to BOOTSTRAP
            // during cleanup, so a later init is accepted again.
            case init:
                switch (currentState) {
                    case BOOTSTRAP:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }
                break;

            case addAssociationInitialize:
                switch (currentState) {
                    case IDLE:
                    case PROVISIONED:
                    case REGISTERED:
                    // onResponse receives the reply together with an AccountMessage and forwards
                    // both to handleResponse. There this type's branch checks the account limit
                    // and reads TGU, CLI and SessionOTP from the reply.
                    case REGISTERING:

                        // The REGMAN request is sent without checking the account limit;
                        // handleResponse checks it when the reply arrives.
                        ProvisioningManager.getInstance(message)
                                .getOtpProvisioningSessions(AppUtils.getSessionIdentity(),
                                        message.options.get("CLI"), message.options.get("Mobile"), this);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }
                break;

            case addAssociationFinalize:
                switch (currentState) {
                    case PROVISIONING:
                        try {
                            // The token is stored in the options with an android: prefix before
                            // the whole options map becomes the JSON body. Every option is
                            // therefore sent, including the TGU, CLI and OTP that handleResponse
                            // reads back from message.options on success.
                            message.options.put("NotificationId",
                                    "android:" + PushNotificationObserver.getInstance().getToken());

                            ProvisioningManager.getInstance(message).postAssociations(
                                    new JSONObject(message.options),this);

                        } catch (Exception e) {
                            NgnLogger.logError(TAG, "processNextMessage: Errore: " + e.toString());
                            NgnLogger.logException(TAG, e);
                        }
                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }
                break;

            case addAssociationAbort:
                switch (currentState) {
                    case PROVISIONING:

                        // Aborting needs no REGMAN call and is accepted only during PROVISIONING;
                        // handleResponse clears the provisioning statics.
                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }
                break;

            case activateAssociation:

                // The scan state is reset before the state check, so even a skipped
                // activateAssociation clears the previous scan's index and failed-CLI list.
                scanIndex = 0;
                failedClis = "";

                switch (currentState) {
                    case PROVISIONED:
                    case REGISTERED:

                        // Activation starts locally from PROVISIONED or REGISTERED. Its handler
                        // may then put a REGMAN validation or scan command at the head of the
                        // queue, so that command runs before anything queued earlier.
                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }

                break;

            case activateAssociationNoBSSID_InternalUseOnly:

                // No state check is made here. handleResponse queues this command at the head of
                // the queue during an activateAssociation scan, with ScanCLI and ScanOTP taken
                // from scanAssociations at scanIndex.
                ProvisioningManager.getInstance(message).getTgu(
                        AppUtils.getSessionIdentity(),
                        message.options.get("ScanCLI"),
                        message.options.get("ScanOTP"),
                        this);

                break;

            case removeAssociation: {

                // The stored row supplies the TGU and OTP sent with the delete request. The local
                // row itself is removed only when the reply reaches handleResponse.
                AccountManagerService.AccountInfo account =
                        TelecomDatabase.getInstance().getSingleAccount(message.options.get("CLI"));

                ProvisioningManager.getInstance(message).deleteAssociations(AppUtils.getSessionIdentity(), account.tgu,
                        account.cli, account.otp, this);

                break;
            }

            case cleanupAssociations:

                // No REGMAN call is needed here. In any state except IDLE, handleResponse removes
                // each listed CLI from the database directly.
                switch (currentState) {
                    case IDLE:
                        skipIncompatibleCommand(message, currentState);
                        break;

                    default:
                        handleResponse(null, message);
                        break;
                }
                break;

            case registrationSucceeded:
            case registrationFailed:

                switch (currentState) {
                    // Registration outcomes apply only while REGISTERING or REGISTERED; in any
                    // other state they are reported as skipped with code 1.
                    case REGISTERED:
                    case REGISTERING:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }
                break;

            case validateAssociation_InternalUseOnly:

                switch (currentState) {
                    case REGISTERING:

                        try {
                            // CurrentCLI is set by the activateAssociation handlers that prepend
                            // this command, and the stored TGU and OTP of that account go with the
                            // associations request.
                            AccountInfo account =
                                    TelecomDatabase.getInstance().getSingleAccount(message.options.get("CurrentCLI"));

                            ProvisioningManager.getInstance(message).getAssociations(AppUtils.getSessionIdentity(), account.tgu,
                                    account.cli, account.otp, this);

                        } catch (Exception e) {
                            NgnLogger.logError(TAG, "processNextMessage: Errore: " + e.toString());
                            NgnLogger.logException(TAG, e);
                        }

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }

                break;


            case localHoldSucceded:
            case localHoldFailed:

                switch (currentState) {
                    // Hold results are handled only in HOLD_TO_BYE; the localHoldSucceded branch
                    // of handleResponse checks the same state again before acting.
                    case HOLD_TO_BYE:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }
                break;

            case holdByeCall:

                switch (currentState) {
                    // A call can be put on hold to be ended only while a VoIP or GSM call is in
                    // progress.
                    case CALL_IN_PROGRESS:
                    case GSM_IN_PROGRESS:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }
                break;

            case callTerminated:

                // callTerminated is accepted in every call state, including HOLD_TO_BYE and
                // CALL_SUSPENDED, so a call can end at any point of its life.
                switch (currentState) {
                    case HOLD_TO_BYE:
                    case CALL_IN_PROGRESS:
                    case GSM_IN_PROGRESS:
                    case CALL_PREPARING:
                    case CALL_CONNECTING:
                    case CALL_SUSPENDED:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }

                break;

            case unregistrationCompleted:

                switch (currentState) {
                    // The completion is accepted only in UNREGISTERING; in every other state it is
                    // reported as skipped.
                    case UNREGISTERING:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }

                break;

            case silentUnregister:

                // The allowed states are checked by their ordinal in MachineState
                switch (currentState.ordinal()) {
                    case 5:
                    case 11:
                    case 12:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }


                break;

            case makeCall:

                switch (currentState) {
                    // Outgoing calls start only from REGISTERED. The makeCall branch puts the
                    // machine back to REGISTERED on any makeCallError other than OK.
                    case REGISTERED:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }

                break;

            case callConnecting:

                // The allowed states are checked by their ordinal in MachineState
                switch (currentState.ordinal()) {
                    // Same ordinal-based check as silentUnregister: any change to the order of
                    // MachineState constants changes which states accept callConnecting. In
                    // handleResponse only CALL_PREPARING, CALL_CONNECTING and REGISTERED get a
                    // new state; any other accepted state keeps the current one.
                    case 5:
                    case 10:
                    case 11:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }

                break;

            case callInProgress:

                switch (currentState) {
                    // callInProgress is accepted from CALL_CONNECTING and from CALL_SUSPENDED. In
                    // the second case the handler also cancels the no-Wi-Fi hangup timer.
                    case CALL_CONNECTING:
                    case CALL_SUSPENDED:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }

                break;

            case gsmCallInProgress:
            case gsmCallTerminated:

                handleResponse(null, message);

                break;

            case callAccepted:

                switch (currentState) {
                    // Accepting an incoming call is possible only while CALL_CONNECTING; the
                    // handler sends no report for it.
                    case CALL_CONNECTING:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }

                break;

            case hangupCall:

                switch (currentState) {
                    case CALL_PREPARING:
                    case CALL_CONNECTING:
                    case CALL_IN_PROGRESS:
                    case GSM_IN_PROGRESS:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }

                break;

            case callSuspended:

                switch (currentState) {
                    // Suspension starts only from a VoIP or GSM call in progress; the handler then
                    // arms the no-Wi-Fi hangup timer.
                    case CALL_IN_PROGRESS:
                    case GSM_IN_PROGRESS:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }
                break;

            case sendDTMF:

                switch (currentState) {
                    // DTMF digits are sent only while connecting or in a call; a missing or
                    // non-numeric Digit option is reported as skipped by the catch in
                    // handleResponse.
                    case CALL_CONNECTING:
                    case CALL_IN_PROGRESS:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }
                break;

            case cleanup:

                handleResponse(null, message);

                break;

            case isVoipLine:

                // Sent in every state. The reply branch leaves the machine state unchanged and
                // only reports the result code.
                ProvisioningManager.getInstance(message).getIsVoipLine(this);

                break;

            case OTPReceived:

                switch (currentState) {
                    // OTPReceived matters only during PROVISIONING; the handler just relays the
                    // OTP and its CLI to listeners.
                    case PROVISIONING:

                        handleResponse(null, message);

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }

                break;

            case updateNotificationId: {

                JSONObject requestBody;

                switch (currentState) {
                    // IDLE and BOOTSTRAP skip the update. In every other state the token is sent
                    // for the device named in the options.
                    case IDLE:
                    case BOOTSTRAP:
                        skipIncompatibleCommand(message, currentState);
                        break;

                    default:
                        // The body carries the device id and the prefixed token, while the TGU,
                        // CLI and OTP from the options go as separate request arguments.
                        requestBody = new JSONObject();
                        try {
                            requestBody.put("DeviceId", message.options.get("DeviceId"));
                            requestBody.put("NotificationId",
                                            "android:" + message.options.get("NotificationId"));
                        } catch (Exception e) {
                            NgnLogger.logError(TAG, "Errore: " + e.toString());
                        }

                        ProvisioningManager.getInstance(
                                message).putDevices(
                                        message.options.get("DeviceId"), message.options.get("TGU"),
                                        message.options.get("CLI"), message.options.get("OTP"),
                                        requestBody, this);
                        break;
                }
                break;
            }

            case checkWifiEncryptionLevel:

                switch (currentState) {
                    case PROVISIONED:
                    case REGISTERED:
                        // A checkWifiEncryptionLevel without options cannot build the request. It
                        // is reported as skipped with code 1, which also releases the processing
                        // flag.
                        if (message.options == null) {
                            skipIncompatibleCommand(message, currentState);
                        } else {
                            RestRequest.getInstance(message).getParameterValues(
                                    AppUtils.getSessionIdentity(),
                                    message.options.get("TGU"), message.options.get("CLI"),
                                    message.options.get("OTP"), message.options.get("Parameters"),this);
                        }

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }

                break;

            case forceValidation:

                switch (currentState) {
                    case PROVISIONED:
                    case REGISTERING:
                    case REGISTERED:
                    case PROVISIONING:

                        // Forcing a validation needs at least one stored account and a CurrentCLI
                        // option; otherwise the command is reported as skipped with code 1.
                        if (AccountManager2.getInstance().hasAccounts()) {
                            String accountCli;
                            HashMap<String, String> content = message.options;

                            if (content == null) {
                                skipIncompatibleCommand(message, currentState);
                            } else {
                                accountCli = content.get("CurrentCLI");
                                NgnLogger.logDebug(TAG, "forceValidation(" + accountCli +")");

                                AccountInfo account = TelecomDatabase.getInstance().
                                        getSingleAccount(accountCli);

                                ProvisioningManager.getInstance(message).getAssociations(
                                        AppUtils.getSessionIdentity(), account.tgu, account.cli,
                                        account.otp, this);
                            }
                        } else {
                            skipIncompatibleCommand(message, currentState);
                        }

                        break;

                    default:
                        skipIncompatibleCommand(message, currentState);
                        break;
                }
                break;

            default:
                NgnLogger.logError(TAG, "Errore: processNextMessage(): unknown command.");
                break;
        }

    }


    /**
     * start a new thread if messages remain in queue
     */
    private void startProcessingThread() {
        // Each call creates a new thread running AccountManagerTask for this service.
        // handleResponse and skipIncompatibleCommand call it after releasing the processing flag,
        // so the next round runs on a fresh thread rather than on the one that finished the last
        // command.
        NgnLogger.logInfo(TAG, "processNextMessage()");
        Thread processNextTask = new Thread(new AccountManagerTask(this));
        processNextTask.start();
    }

    /**
     * stopSelf alone does not destroy a service that still has bound clients, so the unbind
     * through TelefonoDiCasa comes first.
     */
    private void stopService() {
        TelefonoDiCasa.unbindAccountService();
        this.stopSelf();
    }


    @Override
    public IBinder onBind(Intent intent) {
        NgnLogger.logDebug(TAG, "AccountManagerService Bound");
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NgnLogger.logDebug(TAG, "onCreate()");

        // Statics such as initialized survive a service restart in the same process, so they are
        // reset here along with the per-instance exit state.
        this.exitThread = null;
        initialized     = false;
        stopRequested   = false;

        if(AppUtils.isSdkAtLeast28()){
            NgnLogger.logDebug(TAG, "Starting AccountManagerService as Foreground Service");
            startForeground(0, new Notification());
        }

        //Initialize Service Handler
        HandlerThread t = new HandlerThread("AMServiceQueue", Process.THREAD_PRIORITY_BACKGROUND);
        // The looper is taken after start, so the handler is bound to the AMServiceQueue thread at
        // background priority rather than to the main thread.
        t.start();
        this.looper = t.getLooper();
        this.serviceHandler = new ServiceHandler(this.looper);

        // AccountManager2 is asked to send init. processNextMessage accepts init only while the
        // machine is in BOOTSTRAP.
        AccountManager2.getInstance().sendInit();
    }

    @Override
    public void onDestroy() {
        NgnLogger.logDebug(TAG, "onDestroy()");
        // The queue is static and would outlive this instance; clearing it drops every command not
        // yet dispatched.
        clearQueue();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        NgnLogger.logDebug(TAG, "onStartCommand()");
        // With START_STICKY the system may restart the service with a null intent. A null intent,
        // or an intent without extras, queues nothing.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Message msg = serviceHandler.obtainMessage();
                msg.setData(bundle);
                serviceHandler.sendMessage(msg);
            }
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent serviceIntent) {
        NgnLogger.logDebug(TAG, "AccountManagerService Unbound");
        // Stopping on unbind applies only after a cleanup has set stopRequested; otherwise the
        // started service keeps running without clients.
        if (this.stopRequested) {
            this.stopSelf();
        }
        return super.onUnbind(serviceIntent);
    }

    /* **********************************************************************************************
     * Internal thread for message queue synchronization operations
     * **********************************************************************************************/
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();

            // The parcelable under AccountMessage is the whole command. It is forwarded on this
            // handler thread to enqueueMessage, which may dispatch it right here.
            AccountMessage message = b.getParcelable("AccountMessage");
            if(message != null) {
                NgnLogger.logDebug(TAG, "ServiceHandler handleMessage: " +
                        message.type.name());
            } else {
                NgnLogger.logDebug(TAG, "ServiceHandler handleMessage: null");
            }

            // A bundle without "AccountMessage" enqueues null. LinkedList accepts null, poll()
            // returns it, and processNextMessage returns as if the queue were empty.
            enqueueMessage(message);
        }
    }

    /**
     * Delete all messages in the queue (all container to be sent to REGMANAP Server)
     * then the AMS can switch off.<br />
     */
    public static void clearQueue() {
        // The current queue object is emptied in place. A message already polled by
        // processNextMessage is not affected.
        synchronized (messageQueue) {
            messageQueue.clear();
        }
    }

    /**
     * Returns the CLI of the newest ACCOUNTINFO row whose CLI is listed in WIFINETWORKS for this
     * BSSID, after making that row the current account. It returns null when the BSSID is null, no
     * row matches, or the query throws. The CLI is returned even when saving the configuration
     * reports false.
     */
    private String setBssidLastActivatedAsCurrent(String bssid) {

        String returnObj = null;

        if ( bssid == null) {
            return returnObj;
        }

        try {
            // Ordering by datetime(TimeStamp) DESC with LIMIT 1 picks the most recently activated
            // match. setLastActivatedAsCurrent and setTguLastActivatedAsCurrent use the same rule.
            String query = "SELECT *  FROM ACCOUNTINFO WHERE CLI IN (SELECT CLI FROM WIFINETWORKS WHERE BSSID = ?" +
                    ") ORDER BY datetime(TimeStamp) DESC  LIMIT 1";

            Cursor res =  TelecomDatabase.getInstance().query(query, new String[]{bssid});

            if (res.moveToFirst()) {
                returnObj = res.getString(res.getColumnIndex("CLI"));
                saveDataConfigurationAsCurrent2(new ManagementObject(res, false),
                        res.getString(res.getColumnIndex("CLI")),
                        res.getString(res.getColumnIndex("TGU")),
                        res.getString(res.getColumnIndex("DeviceName")));
            }

            res.close();

        } catch (Exception e) {
            NgnLogger.logError(TAG, "setBSSIDLastActivatedAssociationsAsCurrent(): errore: " + e.toString());
            NgnLogger.logException(TAG, e);
        }

        return returnObj;
    }

    /**
     * Makes the newest ACCOUNTINFO row current and returns its CLI. It returns null, with no
     * change to the current account, when the table is empty or a query throws. Callers use a
     * non-null result both as a has-accounts test (getMachineState) and as the substitute
     * CurrentCLI after a removal.
     */
    private String setLastActivatedAsCurrent() {
        String returnObj = null;
        try {
            // Check if there are associations
            Cursor countCursor = TelecomDatabase.getInstance().query("select count(*) from ACCOUNTINFO", (String[]) null);
            int count = 0;
            if(countCursor.moveToFirst()) {
                count = countCursor.getInt(0);
            }
            countCursor.close();

            // count <= 0 covers an empty table and also a count cursor with no row, which leaves
            // count at 0.
            if (count <= 0) {
                return returnObj;
            }

            // Get account info
            String query = "SELECT *  FROM ACCOUNTINFO ORDER BY datetime(TimeStamp) DESC  LIMIT 1";
            Cursor res =  TelecomDatabase.getInstance().query(query, (String[]) null);

            if (res.moveToFirst()) {
                returnObj = res.getString(res.getColumnIndex("CLI"));
                // Update the current account CLI
                saveDataConfigurationAsCurrent2(new ManagementObject(res, false),
                        res.getString(res.getColumnIndex("CLI")),
                        res.getString(res.getColumnIndex("TGU")),
                        res.getString(res.getColumnIndex("DeviceName")));
            }

            res.close();

        } catch (Exception e) {
            NgnLogger.logError(TAG, "setLastActivatedAssociationsAsCurrent(): errore: " + e.toString());
            NgnLogger.logException(TAG, e);
        }

        return returnObj;
    }

    /**
     * Same lookup as the other two setters, restricted to one TGU. The activateAssociation scan
     * uses it once REGMAN returns a TGU that belongs to the scanned rows.
     */
    private String setTguLastActivatedAsCurrent(String tgu) {

        String returnObj = null;

        if (tgu == null) {
            return returnObj;
        }

        try {

            String query = "SELECT *  FROM ACCOUNTINFO WHERE TGU = ? ORDER BY datetime(TimeStamp) DESC  LIMIT 1";
            Cursor res =  TelecomDatabase.getInstance().query(query, new String[]{tgu});

            if (res.moveToFirst()) {
                returnObj = res.getString(res.getColumnIndex("CLI"));
                saveDataConfigurationAsCurrent2(new ManagementObject(res, false),
                        res.getString(res.getColumnIndex("CLI")),
                        res.getString(res.getColumnIndex("TGU")),
                        res.getString(res.getColumnIndex("DeviceName")));
            }

            res.close();

        } catch (Exception e) {
            NgnLogger.logError(TAG, "setTGULastActivatedAssociationsAsCurrent(): errore: " + e.toString());
            NgnLogger.logException(TAG, e);
        }

        return returnObj;
    }


    /**
     * Builds the User-Agent from the account's serviceType, serviceProfile and connectivityType,
     * writes it into the engine configuration, and returns the boolean from sipService.a(a_2.d()).
     * validateAndRegister turns false into 0, and the validation branch of handleResponse turns it
     * into the 10011 registration failure.
     */
    private boolean startEngineForAccount(String targetCLI) {

        String serviceType = AccountManager2.getInstance().getAccountInfo(targetCLI).serviceType;
        String serviceProfile = AccountManager2.getInstance().getAccountInfo(targetCLI).serviceProfile;
        String connectivityType = AccountManager2.getInstance().getAccountInfo(targetCLI).connectivityType;
        TiEngine engine = (TiEngine) TiEngine.getInstance();

        if (!engine.m() && engine.n()) {
            NgnLogger.logInfo(TAG, "Starting engine from AccountmanagerService...");
        }

        SipService sipService = engine.i();

        //Set User Agent Header
        TiEngine.getInstance().b().putString(NgnConfigurationEntry.USER_AGENT_HEADER,
                AppUtils.buildUserAgent(targetCLI, serviceType, serviceProfile, connectivityType));

        // Starts SIP Stack
        boolean started = sipService.a(a_2.d());

        return started;
    }

    /* **********************************************************************************************
     * ResponseListener Methods
     * **********************************************************************************************/

    @Override
    public void onResponse(JSONObject response, AccountMessage message) {
        // Every REGMAN reply arrives here with its AccountMessage. handleResponse then releases
        // the processing flag that processNextMessage left set while the request was out.
        this.handleResponse(response,  message);
    }

    @Override
    public void onError( int error) {
    }

    /**
     * Broadcasts the passed StatusChangeNotification to all the local interested listeners..<br />
     *
     * @param notification the StatusChangeNotification to broadcast.
     */
    public static void broadcastStatusChange(StatusChangeNotification notification) {
        // Sent through LocalBroadcastManager with action StatusChangeNotification and the object
        // under StatusChangeNotificationContent, so only receivers registered in this process for
        // that action get it. A null notification is only logged.
        if (notification != null) {
            NgnLogger.logInfo(TAG, "Broadcasting StatusChangeNotification...");

            Intent intent = new Intent("StatusChangeNotification");
            intent.putExtra("StatusChangeNotificationContent", notification);

            LocalBroadcastManager.getInstance(a_2.d()).sendBroadcast(intent);
        } else {
            NgnLogger.logInfo(TAG, "StatusChangeNotification is NULL");
        }
    }

    /**
     * Puts the passed message on top of the message queue.<br />
     */
    private void prependMessage(AccountMessage message) {
        // A fresh list, with the message first and the old entries after it, replaces the static
        // queue, so the next poll returns this message. Example: queue [A, B] plus X becomes [X,
        // A, B]. Handlers use this to run a follow-up for the same request ahead of everything
        // queued earlier.
        synchronized (messageQueue) {
            Queue<AccountMessage> q = new LinkedList<>();
            q.add(message);
            q.addAll(messageQueue);
            messageQueue = new LinkedList<>(q);
        }
    }

    /**
     * Make the call.<br />
     *
     * @param targetCLI the CLI tha make the call.
     * @param mediaType Type of media.
     *
     * @return the makeCall Error.
     */
    private makeCallError makeCall(String targetCLI, org.fenvavia.ngn.a.b_2 mediaType){

        //Stop if calling to self
        if(PhoneNumberUtils.compare(targetCLI, AccountManager2.getInstance().getCli())){
            // PhoneNumberUtils.compare matches numbers loosely, so the own CLI written in another
            // format still counts. This case returns ERR_SENDING_INVITE.
            return makeCallError.ERR_SENDING_INVITE;
        }

        // With reserved calls on, numbers of type STC, STS or Interno are left untouched. Any
        // other number loses +39, has a remaining + turned into 00, and gets the caller-hidden
        // service code in front unless isHiddenCall already holds. Example: +393331234567 becomes
        // the code followed by 3331234567, and +4412345 becomes the code followed by 004412345.
        if(AppPreferences.ReservedCall.getReservedCall()){
            String numberType = PhoneNumbers.describeNumberType(targetCLI);
            if(numberType.compareToIgnoreCase("STC") != 0 && numberType.compareToIgnoreCase("STS") != 0 && numberType.compareToIgnoreCase("Interno") != 0){
                if(PhoneNumbers.isHiddenCall(targetCLI)){
                    targetCLI = targetCLI.replace("+39", "").replace("+", "00");
                } else {
                    targetCLI = ServiceCodes.getCallerHiddenCommand().getCode() + targetCLI.replace("+39","").replace("+","00");
                }
            }
        } else {
            // Without reserved calls, only numbers for which isHiddenCall holds are rewritten,
            // with the same +39 and + rules; all others stay as given.
            if(PhoneNumbers.isHiddenCall(targetCLI)){
                targetCLI = targetCLI.replace("+39", "").replace("+", "00");
            }
        }

        // Checked after the rewriting, which can itself empty the number. Example: +39 becomes an
        // empty string and returns ERR_EMPTY_URI.
        if (TextUtils.isEmpty(targetCLI)){
            return makeCallError.ERR_EMPTY_URI;
        }

        NgnLogger.logDebug(TAG, String.format("makeCall() to: %s", targetCLI));

        // Metrica
        StartCallTrap startCallTrap = null;
        try {
            // The trap is built with 1500L and the startCall trap level, marked OUTGOING, and
            // flagged hidden when the number contains the caller-hidden code. Any exception while
            // building or logging it is only logged, and the call goes on.
            startCallTrap = new StartCallTrap(1500L, Metrics.getInstance().getTrapLevel("startCall"), StartCallTrap.StartCallDirection.OUTGOING, MetricsKitUtils.getPhoneNumberType(targetCLI), (targetCLI.contains(ServiceCodes.getCallerHiddenCommand().getCode())?StartCallTrap.StartCallHiddenNumber.TRUE:StartCallTrap.StartCallHiddenNumber.FALSE));
            // Invio la Metrica
            LogMetricsKit.loggedTrap(startCallTrap);
        } catch (Exception e){
            NgnLogger.logError(TAG, "Errore: " + e.toString());
            if(startCallTrap == null){
                NgnLogger.logError(TAG, "Trap is null");
            }
        }

        // Initialization
        TiEngine engine = (TiEngine) TiEngine.getInstance();
        SipService sipService = engine.i();
        c_2 configService = engine.b();

        // A null from SipUris.validUri stops the call with ERR_NORMALIZING_URI before any session
        // is created.
        String validUri = SipUris.validUri(targetCLI);
        if(validUri == null){
            NgnLogger.logError(TAG, "failed to normalize sip uri '"+ targetCLI +"'");
            return makeCallError.ERR_NORMALIZING_URI;
        }

        String remoteUri = validUri;
        // For tel: URIs, an ENUM lookup with service E2U+SIP under the configured domain (default
        // e164.org) may give a SIP URI. If the stack is missing or any step returns null, the tel:
        // URI is used as it is.
        if(validUri.startsWith("tel:")){
            SipStack stack = sipService.o();

            if(stack != null){
                String enumUri = SipUris.userPart(validUri); // in case user entered a phone number ...to be E164 valid
                if(enumUri != null){
                    String sipUri = stack.dnsENUM("E2U+SIP", enumUri, configService.getString(
                            NgnConfigurationEntry.GENERAL_ENUM_DOMAIN,
                            "e164.org"));
                    if(sipUri != null){
                        remoteUri = sipUri;
                    }
                }
            }
        }
        b_2 avSession = b_2.a(sipService.o(), mediaType);

        avSession.c(remoteUri);

        // Audio calls pass audio and an Accept-Contact value carrying the 3GPP MMTel ICSI
        // reference to the session.
        if (mediaType == org.fenvavia.ngn.a.b_2.Audio) {

            avSession.a("audio");

            avSession.b("Accept-Contact", "*;audio;+g.3gpp.icsi-ref=\"urn%3Aurn-7%3A3gpp-service.ims.icsi.mmtel\"");

        }

        // Log the invite
        EventLog.getInstance().clear();
        // The log is reset to one entry holding this session's id. The makeCall branch of
        // handleResponse copies entry 0 into its report, and callTerminated reads entry 0 later
        // unless callConnecting or callInProgress has replaced it.
        EventLog.getInstance().addEntry(new CallSessionInfo(avSession.getId()));

        // X-DeviceName, with the current account's device name, is added only when the remote URI
        // is an internal number.
        if(PhoneNumbers.isInternal(remoteUri)) {
            avSession.b("X-DeviceName", AccountManager2.getInstance().getCurrentAccountInfo().getDeviceName());
        }

        // Any result other than OK takes the makeCall handler's machine back to REGISTERED with
        // 10015.
        boolean sent = avSession.h(remoteUri);
        if (sent) {
            return makeCallError.OK;
        } else {
            return makeCallError.ERR_SENDING_INVITE;
        }
    }

    /**
     * Accept the call.<br />
     *
     * @param id call identity.
     *
     * @return 'true' if ok.
     */
    private boolean acceptCall(String id){
        NgnLogger.logDebug(TAG, "acceptCall()");
        // A non-numeric id parses to -1. When no session is found for the id the method returns
        // false; the callAccepted branch ignores the result and broadcasts no report.
        b_2 avSession = b_2.c(StringUtils.parseLongOrDefault(id, -1L));
        if(avSession != null){
            if(a_2.w()){
                avSession.b(org.fenvavia.ngn.sip.d_2.InviteState.INCALL);
            }

            return avSession.E();
        }

        return false;
    }


    /**
     * Hang up the call.<br />
     *
     * @param id call identity.
     *
     * @return 'true' if ok.
     */
    private boolean hangupCall(String id) {
        NgnLogger.logDebug(TAG, "hangupCall()");

        // A hangup while suspended first cancels the no-Wi-Fi timer and clears the field, under a
        // lock on the timer object, so TimerNoWifiInCallTimeoutTask no longer fires for this call.
        if ( ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.CALL_SUSPENDED) {
            if (this.noWifiTimer != null) {
                // Cancello il timer che avrebbe disconnesso la chiamata per mancanza di Wi-Fi
                synchronized (this.noWifiTimer) {
                    this.noWifiTimer.cancel();
                    this.noWifiTimer=null;
                }
            }
        }
        // Same id parsing as acceptCall: -1 for a non-numeric id, and false when no session
        // matches.
        b_2 avSession = b_2.c(StringUtils.parseLongOrDefault(id, -1L));
        if(avSession != null){
            return avSession.N();
        }
        return false;
    }


    private boolean isValidationNeeded(String targetCli) {
        // Compare the last validation timestamp of the CLI against the REGMAN validation interval
        if (a_2.h() > 10)
        {
            //Get Timestamp value for the CLI
            String tgu = TelecomDatabase.getInstance().getTGUFromCLI(targetCli);

            Date lastValidationDate =
                    TelecomDatabase.getInstance().getAccountTimestamp(tgu, targetCli, "TimeStampLastValidation");

            //Get ValidationMins from regman config as long in milliseconds
            long interval = Math.round(ApplicationConfiguration.Preferences.validationAssociationIntervalMins() * 60000);
            // Calculate the current time in milliseconds
            long now         = System.currentTimeMillis();

            NgnLogger.logInfo(TAG, "isValidationNeeded: lastValidation=" + lastValidationDate.getTime() +
                    "; interval=" + interval + "; now=" + now);

            // Example: an interval of 60 minutes gives 3 600 000 ms. With a last validation at 10
            // 000 000 ms, validation is needed once now exceeds 13 600 000; at exactly 13 600 000
            // it is not.
            if ((lastValidationDate.getTime() + interval) < now) {
                NgnLogger.logInfo(TAG, targetCli + " must be validated.");
                return true;
            } else {
                NgnLogger.logInfo(TAG, targetCli + " must NOT be validated.");
            }
        }

        // When a_2.h() is 10 or less, the timestamp is not read and false is returned.
        return false;
    }


    /**
     * Adds at the tail, then dispatches on the caller's thread only when no command is in flight.
     * A message queued while a request is out waits for the thread started after that reply. The
     * unsynchronized flag check is backed by the compareAndSet in processNextMessage, so a race
     * still lets only one caller dispatch.
     */
    public void enqueueMessage(AccountMessage message) {
        synchronized (messageQueue) {
            messageQueue.add(message);
        }

        //Dequeue and try to process if  nothing is being processed
        if(!this.processing.get()){
            processNextMessage();
        } else {
            NgnLogger.logDebug(TAG, "Serving request right now. Message has been queued");
        }
    }



    /* *****************************************************************************************************************
     * The handleResponse method handles all the possible REGMAN responses to the requests of the AMS,
     * as well as the commands which do not need a REGMAN request.
     * *****************************************************************************************************************/
    private void handleResponse(JSONObject response_obj, AccountMessage message) {

        // response_obj is null for commands handled without REGMAN, i.e. those called from
        // processNextMessage. Only handlers reached through onResponse read it.
        NgnLogger.logInfo(TAG, "handleResponse(): message <" + message.type.name() + ">");

        int             resultCode;
        ConnectionStateMachine.MachineState     previousState, nextState;
        // Starts true. Branches clear it when a later message, such as an unregistration result or
        // the next scan step, will carry the outcome instead.
        boolean         notifyObservers = true;
        // Only a non-null stateReport is broadcast after the switch. Branches that broadcast on
        // their own, or expect a follow-up, leave it null.
        StatusChangeNotification     stateReport = null;
        b_2 avSession   = null;
        String sForceValidation;

        // The map "extraInfo" is initialized later in code depending on the command/message
        HashMap<String, String> extraInfo;

        // Check if the Session ForceValidation is enabled.
        boolean forceValidation = false;

        try {
            previousState = ConnectionStateMachine.getInstance().getState();
            nextState     = ConnectionStateMachine.getInstance().getState();

            // ForceValidation arrives as text in message.options. If it is absent, it stays false;
            // "true" in any letter case enables it.
            sForceValidation = String.valueOf(false);
            if (message != null && message.options != null) {
                sForceValidation = message.options.get("ForceValidation");
                if (sForceValidation != null) {
                    forceValidation = Boolean.valueOf(sForceValidation);
                }
            }

            NgnLogger.logDebug(TAG, "handleResponse - ForceValidation = " + forceValidation);

            // The lookup runs only when b_2.O() is true. Otherwise avSession stays null, and the
            // hold, GSM-terminated and suspended branches all handle a null session.
            if (b_2.O()) {
                avSession = b_2.b(-1L);
            }

            // ------------------------> Switch<---------------------------------
            switch (message.type) {

                // ****************
                // ***    INIT    ***
                // ****************
                case init: {

                    // The state before the transition is kept separately because this branch
                    // broadcasts its own report, with code 100, instead of filling stateReport.
                    ConnectionStateMachine.MachineState firstPreviousState = ConnectionStateMachine.getInstance().getState();

                    // The init call go in the AMS on the very first execution.
                    // So it is to finalize the service initialization.
                    nextState = ConnectionStateMachine.getInstance().doTransition(
                            AccountMessage.MessageType.init, getMachineState());

                    // Bind the Service
                    TelefonoDiCasa.bindAccountService();

                    // Donwload the remoteConfiguration.
                    ApplicationConfigurationUpdater.getInstance().downloadRemoteConfiguration();

                    // Init Metrics.
                    Metrics.getInstance().init();

                    // Register the observers
                    AppInitializer.getInstance().register();
                    // The observers start after the transition, so the machine has already left
                    // BOOTSTRAP when they begin running.
                    SipObserver.getInstance().start2();
                    GsmObserver.getInstance().start();
                    AccountLockObserver.getInstance().start();
                    PushNotificationObserver.getInstance().start();

                    // Init CallBlocking feature
                    CallersBlockingManager2.getInstance(a_2.d()).registerReceiver();


                    TiEngine engine = (TiEngine) TiEngine.getInstance();
                    if (nextState == ConnectionStateMachine.MachineState.PROVISIONED && !engine.m() && engine.n()) {
                        NgnLogger.logInfo(TAG, "Starting engine from AccountmanagerService...");
                    }

                    extraInfo = new HashMap<>();
                    if (currentCli != null) {
                        extraInfo.put("CurrentCLI", currentCli);
                    }

                    broadcastStatusChange(new StatusChangeNotification(message.requestId, message.type, nextState,
                            firstPreviousState, 100, extraInfo));

                    // Resetting this to an empty string makes the first registrationSucceeded
                    // after init see a different CLI and reset the Embox client.
                    lastRegisteredCli = "";
                    // AppState is no longer in BOOTSTRAP State.
                    initialized = true;
                    processing.set(false);

                    break;
                }

                // ******************************
                // ***    ADD ASSOCIATION     ***
                // ******************************

                case addAssociationInitialize: {

                    // The account limit is checked when the reply arrives. Example: with a maximum
                    // of 3 and 3 stored accounts, 3 + 1 > 3 gives 10040 and the reply is not read;
                    // with 2 stored, processing goes on.
                    if (TelecomDatabase.getInstance().getAccountNumber() + 1 > getMaxAccounts()) {
                        // Return ResultCode too much Associations
                        resultCode = 10040;
                    } else {
                        // A REGMANError field takes precedence over ResultCode. Only ResultCode
                        // 100 stores the provisioning data and moves the machine; any other code
                        // is reported with the state unchanged.
                        if (response_obj.has("REGMANError")) {
                            resultCode = Integer.parseInt(response_obj.getString("REGMANError"));
                        } else {
                            resultCode = Integer.parseInt(response_obj.getString("ResultCode"));

                            if (resultCode == 100) {
                                NgnLogger.logInfo(TAG, "ResultCode=" + response_obj.getString("ResultCode"));

                                NgnLogger.logInfo(TAG, "TGU=" + response_obj.getString("TGU"));

                                NgnLogger.logInfo(TAG, "CLI=" + response_obj.getString("CLI"));

                                // Only the length of the session OTP is logged, not its value.
                                NgnLogger.logInfo(TAG, "SessionOTP length=" + response_obj.getString("SessionOTP").length());

                                previousState = ConnectionStateMachine.getInstance().getState();


                                // These statics hold the association while the machine is in
                                // PROVISIONING. addAssociationFinalize reads newCli on success,
                                // and the abort and failure paths clear them.
                                newTgu = response_obj.getString("TGU");
                                newCli = response_obj.getString("CLI");
                                sessionOtp = response_obj.getString("SessionOTP");
                                mobileNumber = message.options.get("Mobile");


                                // Change the State to <provisioning>
                                nextState = ConnectionStateMachine.getInstance().doTransition(
                                        AccountMessage.MessageType.addAssociationInitialize);

                                resultCode = Integer.parseInt("" + response_obj.getString("ResultCode"));
                            }
                        }
                    }

                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState, previousState,
                            resultCode, null);

                    break;
                }

                // ********************************
                // ***    ADD ASSOCIATION PART2 ***
                // ********************************

                case addAssociationFinalize: {

                    // Check REGMANError.
                    if (response_obj.has("REGMANError")) {

                        // On a REGMAN error the machine leaves PROVISIONING through
                        // provisioningFailed. The target is REGISTERED when engine.i().h() is
                        // true, PROVISIONED otherwise, and IDLE when no account is stored. Only
                        // the IDLE path clears the provisioning statics.
                        resultCode = Integer.parseInt(response_obj.getString("REGMANError"));

                        // Check the state Machine State and act accordingly.
                        previousState = ConnectionStateMachine.getInstance().getState();
                        TiEngine syncEngineInstance = (TiEngine) TiEngine.getInstance();

                        if (AccountManager2.getInstance().hasAccounts()) {

                            if (syncEngineInstance.i().h()) {
                                // If we have accounts and the is connected (is registered), keep this status.
                                nextState = ConnectionStateMachine.getInstance().doTransition(
                                        AccountMessage.MessageType.provisioningFailed,
                                        ConnectionStateMachine.MachineState.REGISTERED);
                            } else {
                                // If not (not registered)
                                nextState = ConnectionStateMachine.getInstance().doTransition(
                                        AccountMessage.MessageType.provisioningFailed,
                                        ConnectionStateMachine.MachineState.PROVISIONED);
                            }
                        } else {
                            // If no accounts do the transition to idle
                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                    AccountMessage.MessageType.provisioningFailed,
                                    ConnectionStateMachine.MachineState.IDLE);

                            newTgu = null;
                            newCli = null;
                            sessionOtp = null;
                            mobileNumber = null;
                        }

                        extraInfo = null;

                    } else {
                        NgnLogger.logInfo(TAG, "ResultCode=" + response_obj.getString("ResultCode"));

                        extraInfo = new HashMap<>();

                        resultCode = Integer.parseInt("" + response_obj.getString("ResultCode"));

                        previousState = ConnectionStateMachine.getInstance().getState();

                        // On 100, the ManagementObject from the reply is merged with the TGU, CLI
                        // and OTP from the options into the row to insert. BSSID and SSID are
                        // stored as null; registrationSucceeded later writes the connected
                        // network's values for the current account.
                        if (resultCode == 100) {

                            JSONObject managementObject = response_obj.getJSONObject("ManagementObject");

                            // Get the data from the Management Object
                            ManagementObject theManagementObjetct = new ManagementObject(managementObject);

                            // Convert the data of the Management Object to a HashMap.
                            theManagementObjetct.fillParameterMap(extraInfo, message.options.get("TGU"),
                                    message.options.get("CLI"), message.options.get("OTP"));

                            extraInfo.put("BSSID", null);
                            extraInfo.put("SSID", null);
                            extraInfo.put("DeviceName", message.options.get("DeviceName"));

                            // fillFilterInfoDefaults adds its default entries for this TGU and CLI
                            // to the same map before the insert.
                            TelecomDatabase.fillFilterInfoDefaults(message.options.get("TGU"), message.options.get("CLI"), extraInfo);

                            boolean isSuccess = TelecomDatabase.getInstance().insertAccountData(extraInfo);

                            // A failed insert reverts through provisioningFailed, like a REGMAN
                            // error, and reports 10023 with no extra data. Here the provisioning
                            // statics are kept even on the way to IDLE.
                            if (!(isSuccess)) {
                                if (AccountManager2.getInstance().hasAccounts()) {
                                    // If we have accounts and the is connected (is registered), keep this status.
                                    nextState = ((TiEngine) TiEngine.getInstance()).i().h() ?
                                            ConnectionStateMachine.getInstance().doTransition(
                                                    AccountMessage.MessageType.provisioningFailed,
                                                    ConnectionStateMachine.MachineState.REGISTERED) :
                                            ConnectionStateMachine.getInstance().doTransition(
                                                    AccountMessage.MessageType.provisioningFailed,
                                                    ConnectionStateMachine.MachineState.PROVISIONED);

                                } else {
                                    // If no accounts do the transition to idle
                                    nextState = ConnectionStateMachine.getInstance().doTransition(
                                            AccountMessage.MessageType.provisioningFailed,
                                            ConnectionStateMachine.MachineState.IDLE);
                                }

                                extraInfo = null;
                                resultCode = 10023;

                            } else {
                                // Change the setting for this endpoint
                                TiEngine tEngine = (TiEngine) TiEngine.getInstance();
                                // After a successful insert the target state follows the same
                                // engine check: REGISTERED when engine.i().h() is true, else
                                // PROVISIONED.
                                if (tEngine.i().h()) {
                                    nextState = ConnectionStateMachine.getInstance().doTransition(
                                            AccountMessage.MessageType.addAssociationFinalize,
                                            ConnectionStateMachine.MachineState.REGISTERED);
                                } else {
                                    nextState = ConnectionStateMachine.getInstance().doTransition(
                                            AccountMessage.MessageType.addAssociationFinalize,
                                            ConnectionStateMachine.MachineState.PROVISIONED);
                                }

                                // The parameter map is emptied so the report carries only
                                // CurrentCLI, which is newCli; newCli also becomes the current
                                // CLI.
                                extraInfo.clear();
                                extraInfo.put("CurrentCLI", newCli);
                                currentCli = newCli;
                                AppPreferences.AppProvisioned.setAppProvisioned(true);
                                if (nextState == ConnectionStateMachine.MachineState.PROVISIONED && !tEngine.m() &&
                                        tEngine.n()) {
                                    NgnLogger.logInfo(TAG, "Starting engine from AccountmanagerService...");
                                }

                                // Set the TimeStampLastValidation in order to prevent not needed validation.
                                TelecomDatabase.getInstance().updateAccountTimestamp(
                                        message.options.get("TGU"), message.options.get("CLI"),
                                        "TimeStampLastValidation", null);
                            }
                        } else if (resultCode == 330) {
                            // Result 330 keeps the machine in its current state, sends no extra
                            // data and leaves the provisioning statics set.
                            nextState = previousState;
                            extraInfo = null;
                        } else {
                            // Any other result code reverts like a REGMAN error, and clears the
                            // provisioning statics only on the way to IDLE.
                            if (AccountManager2.getInstance().hasAccounts()) {
                                // If we have accounts and the is connected (is registered), keep this status.
                                nextState = ((TiEngine) TiEngine.getInstance()).i().h() ?
                                        ConnectionStateMachine.getInstance().doTransition(
                                                AccountMessage.MessageType.provisioningFailed,
                                                ConnectionStateMachine.MachineState.REGISTERED) :
                                        ConnectionStateMachine.getInstance().doTransition(
                                                AccountMessage.MessageType.provisioningFailed,
                                                ConnectionStateMachine.MachineState.PROVISIONED);

                                extraInfo = null;

                            } else {
                                // If no accounts do the transition to idle
                                nextState = ConnectionStateMachine.getInstance().doTransition(
                                        AccountMessage.MessageType.provisioningFailed,
                                        ConnectionStateMachine.MachineState.IDLE);

                                extraInfo = null;
                                newTgu = null;
                                newCli = null;
                                sessionOtp = null;
                                mobileNumber = null;
                            }
                        }
                    }

                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState, previousState,
                            resultCode, extraInfo);

                    break;
                }


                // ********************************
                // ***    ADD ASSOCIATION ABORT ***
                // ********************************

                case addAssociationAbort: {

                    // No Results
                    resultCode = 100;

                    // The abort always reports 100 with an empty map. newTgu, newCli and
                    // sessionOtp are cleared before the transition.
                    newTgu       = null;
                    newCli       = null;
                    sessionOtp   = null;

                    previousState = ConnectionStateMachine.getInstance().getState();
                    nextState = ConnectionStateMachine.getInstance().doTransition(
                            AccountMessage.MessageType.addAssociationAbort);

                    // Create an empty hashMap.
                    extraInfo = new HashMap<String, String>();

                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState, previousState,
                            resultCode, extraInfo);

                    break;
                }


                // ******************************
                // ***    ACTIVATE ASSOCIATION ***
                // ******************************

                case activateAssociation: {
                    String targetCLI;
                    resultCode = 100;

                    // A CLI option picks the account directly. Without it, the account comes from
                    // the connected BSSID or from the REGMAN scan below.
                    if (message.options.get("CLI") != null) {
                        targetCLI = message.options.get("CLI");
                        previousState = ConnectionStateMachine.getInstance().getState();

                        // An active registration is torn down first. The CLI is kept in
                        // pendingUnregisterCli, and the unregistrationCompleted branch passes it
                        // to AccountManager2.activateAssociation after moving to PROVISIONED, so
                        // this branch ends with only the UNREGISTERING report.
                        if (previousState == ConnectionStateMachine.MachineState.REGISTERED
                                || previousState == ConnectionStateMachine.MachineState.REGISTERING) {
                            // If AMS is REGISTERED or REGISTERING, unregister first.
                            ((TiEngine) TiEngine.getInstance()).i().n();

                            // Set the status Unregistering
                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                    AccountMessage.MessageType.unregistering);

                            // Remember which CLI we have to activateAssociation after UnregisterComplete
                            // The following pendingUnregisterCli var will be used inside unregistrationCompleted() handling.
                            pendingUnregisterCli = targetCLI;

                            stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                                    previousState, 100, null);

                            break;
                        } else {
                            // Change the Status page to "activateAssociation"
                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                    AccountMessage.MessageType.activateAssociation);

                            // This broadcast goes out before the account is loaded, so listeners
                            // see the activation state even when the lookup below fails.
                            broadcastStatusChange(new StatusChangeNotification(message.requestId, message.type,
                                    nextState, previousState, resultCode, null));

                            String bssidCurrent = TiEngine.getInstance().b().getString("**", "");
                            boolean result;

                            if (targetCLI == currentCli && targetCLI == bssidCurrent) {

                                resultCode = 100;
                                result = true;

                            } else {
                                // currentCli is switched before the TGU lookup, so even a CLI with
                                // no stored TGU becomes current and is reported as CurrentCLI in
                                // the failure report.
                                currentCli = targetCLI;
                                String targetTGU = TelecomDatabase.getInstance().getTGUFromCLI(targetCLI);

                                // A missing stored TGU gives 10024, and a failed configuration
                                // read gives 10041. Both codes stand unless validation returns 0,
                                // which overrides them with 10011.
                                if (targetTGU == null) {
                                    resultCode = 10024;
                                    result = false;
                                } else {
                                    currentTgu = targetTGU;
                                    result = retrieveDataAndSaveConfiguration(currentTgu, targetCLI);

                                    if (result)
                                        resultCode = 100;
                                    else
                                        resultCode = 10041;
                                }
                            }

                            // Request Validation to regman
                            int validationResponse = validateAndRegister(targetCLI, forceValidation);
                            // validateAndRegister runs whatever the lookup gave. -1 puts a
                            // validateAssociation_InternalUseOnly for this CLI at the head of the
                            // queue; 0, or a failed lookup, reports registrationFailed; 1 with a
                            // good lookup builds no report here.
                            if (validationResponse == -1) {
                                // Set message.options for the validateAssociation_... command, which will do
                                // the further processing.
                                message.options = new HashMap<String, String>();
                                // message.options is replaced, not updated, so the follow-up
                                // command carries only CurrentCLI.
                                message.options.put("CurrentCLI", targetCLI);

                                this.prependMessage(new AccountMessage(
                                        AccountMessage.MessageType.validateAssociation_InternalUseOnly,
                                        message.requestId, message.options));
                            } else if (validationResponse == 0 || !result) {

                                if (validationResponse == 0)
                                    resultCode = 10011;

                                previousState = ConnectionStateMachine.getInstance().getState();
                                nextState = ConnectionStateMachine.getInstance().doTransition(
                                        AccountMessage.MessageType.registrationFailed);

                                extraInfo = new HashMap<String, String>();
                                extraInfo.put("CurrentCLI", currentCli);

                                stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                                        previousState, resultCode, extraInfo);
                            }
                        }
                    } else {
                        previousState = ConnectionStateMachine.getInstance().getState();
                        nextState = ConnectionStateMachine.getInstance().doTransition(
                                AccountMessage.MessageType.activateAssociation);

                        broadcastStatusChange(new StatusChangeNotification(message.requestId, message.type,
                                nextState, previousState, resultCode, null));

                        // No CLI given: look for the association of the current BSSID
                        WifiInfo info = ((WifiManager) a_2.d().
                                getApplicationContext().getSystemService(Context.WIFI_SERVICE)).
                                getConnectionInfo();
                        // getBSSID is null when no Wi-Fi network is connected.
                        // setBssidLastActivatedAsCurrent then returns null, and the scan path
                        // below runs.
                        String wifiBSSID = info.getBSSID();

                        // Looking for BSSID
                        String currentCli = setBssidLastActivatedAsCurrent(wifiBSSID);
                        if (currentCli != null) {
                            int validationResponse = validateAndRegister(currentCli, forceValidation);
                            if (validationResponse == -1) {
                                // Set message.options for the validateAssociation_... command, which will do
                                // the further processing.
                                message.options = new HashMap<String, String>();
                                message.options.put("CurrentCLI", currentCli);

                                this.prependMessage(new AccountMessage(
                                        AccountMessage.MessageType.validateAssociation_InternalUseOnly,
                                        message.requestId, message.options));

                            } else if (validationResponse == 0) {
                                // A failed stack start reports registrationFailed with 10011 and
                                // the CLI; a result of 1 builds no report here.
                                previousState = ConnectionStateMachine.getInstance().getState();
                                nextState = ConnectionStateMachine.getInstance().doTransition(
                                        AccountMessage.MessageType.registrationFailed);
                                extraInfo = new HashMap<String, String>();
                                extraInfo.put("CurrentCLI", currentCli);

                                stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                                        previousState, 10011, extraInfo);
                            }
                        } else {
                            // Scan the saved associations to find the one of this line
                            scanAssociations = TelecomDatabase.getInstance().getAllAssociations();
                            // The scan starts at scanIndex, which processNextMessage set to 0 for
                            // this activateAssociation. An empty association list makes get throw,
                            // and the catch at the end of handleResponse reports the command as
                            // skipped with code 1.
                            extraInfo = new HashMap<>();
                            extraInfo.put("ScanCLI", scanAssociations.get(scanIndex).get("CLI"));
                            extraInfo.put("ScanOTP", scanAssociations.get(scanIndex).get("OTP"));
                            // ForceValidation is passed along as text, so validation of the
                            // account found by the scan follows the caller's request.
                            extraInfo.put("ForceValidation", sForceValidation);
                            AccountMessage msg = new AccountMessage(
                                    AccountMessage.MessageType.activateAssociationNoBSSID_InternalUseOnly,
                                    message.requestId, extraInfo);
                            this.prependMessage(msg);
                        }
                    }

                    break;
                }

                // *************************************************
                // ***    ACTIVATE ASSOCIATION WITHOUT A BSSID   ***
                // *************************************************

                case activateAssociationNoBSSID_InternalUseOnly: {

                    if (response_obj.has("REGMANError")) {
                        resultCode = Integer.parseInt(response_obj.getString("REGMANError"));
                    } else {
                        resultCode = Integer.parseInt(response_obj.getString("ResultCode"));
                        NgnLogger.logInfo(TAG, "ResultCode=" + resultCode);

                        // 770 marks the scanned CLI as failed and appends it to failedClis, so
                        // after A and B fail the list reads A,B. While entries remain, the next
                        // CLI is queued at the head and notifyObservers is cleared. After the last
                        // one, the PROVISIONED fallback below reports 770.
                        if (resultCode == 770) {

                            String someCLI = scanAssociations.get(scanIndex).get("CLI");
                            failedClis = failedClis + (failedClis.isEmpty() ? "" : ",") + someCLI;

                            // Let's go to the next account
                            extraInfo = new HashMap<>();
                            if (scanIndex + 1 < scanAssociations.size()) {
                                scanIndex++;
                                extraInfo.put("ScanCLI", scanAssociations.get(scanIndex).get("CLI"));
                                extraInfo.put("ScanOTP", scanAssociations.get(scanIndex).get("OTP"));
                                AccountMessage msg = new AccountMessage(
                                        AccountMessage.MessageType.activateAssociationNoBSSID_InternalUseOnly,
                                        message.requestId, extraInfo);
                                this.prependMessage(msg);
                                notifyObservers = false;
                            }
                        } else if (resultCode == 100) {
                            // A 100 reply is accepted only if its TGU belongs to one of the
                            // scanned rows. The newest account with that TGU is then made current
                            // and validated or registered, and notifyObservers is cleared on every
                            // inner path, so the fallback below does not run.
                            String someTGU = response_obj.getString("TGU");
                            if (isTguInScanList(someTGU)) {
                                String someCLI = setTguLastActivatedAsCurrent(someTGU);
                                if (someCLI != null) {
                                    int validationResponse = validateAndRegister(someCLI, forceValidation);
                                    if (validationResponse == -1) {
                                        // Set message.options for the validateAssociation_... command, which will do
                                        // the further processing.
                                        message.options = new HashMap<String, String>();
                                        message.options.put("CurrentCLI", someCLI);

                                        this.prependMessage(new AccountMessage(
                                                AccountMessage.MessageType.validateAssociation_InternalUseOnly,
                                                message.requestId, message.options));

                                    } else if (validationResponse == 0) {
                                        previousState = ConnectionStateMachine.getInstance().getState();
                                        nextState = ConnectionStateMachine.getInstance().doTransition(
                                                AccountMessage.MessageType.registrationFailed);

                                        extraInfo = new HashMap<>();
                                        extraInfo.put("CurrentCLI", someCLI);
                                        resultCode = 10011;
                                    }
                                    notifyObservers = false;
                                } else {
                                    notifyObservers = false;
                                }
                            } else {
                                // TGU in server response is not requested
                                resultCode = 10043;
                            }

                            // Cleanup specified associations
                            if (!failedClis.isEmpty()) {
                                // Accounts that failed earlier in the scan go to a cleanup as one
                                // comma-joined string with reason ASSOCIATION_REMOVED_BY_ADMIN;
                                // the cleanupAssociations branch splits its CLI option on the same
                                // comma.
                                AccountManager2.getInstance().sendCleanupAssociations(
                                        failedClis, "ASSOCIATION_REMOVED_BY_ADMIN");
                            }

                        } // end ResultCode == 100
                    } //end ! REGMANError

                    // Every path that kept notifyObservers ends here: a REGMAN error, any other
                    // result code, a TGU outside the scan, or the last 770. The machine is forced
                    // to PROVISIONED, the newest account is made current, and the outcome is
                    // reported as activateAssociation.
                    if (notifyObservers) {
                        previousState = ConnectionStateMachine.getInstance().getState();
                        nextState = ConnectionStateMachine.getInstance().doTransition(
                                AccountMessage.MessageType.changeState,
                                ConnectionStateMachine.MachineState.PROVISIONED);

                        setLastActivatedAsCurrent();
                        extraInfo = new HashMap<>();
                        extraInfo.put("CurrentCLI", currentCli);
                        stateReport = new StatusChangeNotification(message.requestId,
                                AccountMessage.MessageType.activateAssociation,
                                nextState, previousState, resultCode, extraInfo);

                        // Cleanup specified associations
                        if (!failedClis.isEmpty()) {
                            AccountManager2.getInstance().sendCleanupAssociations(
                                    failedClis, "ASSOCIATION_REMOVED_BY_ADMIN");
                        }
                    }

                    break;
                }

                // **************************
                // ***    REMOVE DEVICES    ***
                // **************************

                case removeAssociation: {

                    // Handle the actions on MANAGEMENT OBJECT based on the CLI contained in the request
                    String removeCLI = "" + message.options.get("CLI"); // the CLI of the Account whose
                    // Association was just deleted
                    String removeTGU = TelecomDatabase.getInstance().getTGUFromCLI(removeCLI);

                    // The local row is removed first. If that fails, the result is 10021 with the
                    // state unchanged, and the REGMAN reply is not read.
                    if (!TelecomDatabase.getInstance().removeAccountData(removeTGU, removeCLI)) {
                        resultCode = 10021;
                        extraInfo = null;
                    } else {
                        if (response_obj.has("REGMANError")) {

                            resultCode = Integer.parseInt(response_obj.getString("REGMANError"));

                        } else {
                            NgnLogger.logInfo(TAG, "ResultCode=" + response_obj.getString("ResultCode"));

                            resultCode = Integer.parseInt(response_obj.getString("ResultCode"));

                        }
                        // Concatenating with an empty string turns a null currentCli into the text
                        // null, so with no current account the comparison matches only a CLI that
                        // is literally null.
                        if (removeCLI.equalsIgnoreCase("" + currentCli)) {
                            previousState = ConnectionStateMachine.getInstance().getState();

                            if (previousState == ConnectionStateMachine.MachineState.REGISTERED) {   // is UNREGISTERING
                                nextState = ConnectionStateMachine.getInstance().doTransition(
                                        AccountMessage.MessageType.unregistering);

                                // Observers are notified of the UNREGISTERING state of the SM.
                                broadcastStatusChange(new StatusChangeNotification(message.requestId, message.type,
                                        nextState, previousState, resultCode, null));

                                // UnregisterComplete notification will follow, so, no need the next state now.
                                notifyObservers = !(((TiEngine) TiEngine.getInstance()).i().n());
                                if (notifyObservers) {
                                    // Failed with immediate result from the unregistration.
                                    previousState = nextState;
                                    if (AccountManager2.getInstance().hasAccounts()) {
                                        nextState = ConnectionStateMachine.getInstance().doTransition(
                                                AccountMessage.MessageType.unregistrationFailed,
                                                ConnectionStateMachine.MachineState.PROVISIONED);
                                    } else {
                                        nextState = ConnectionStateMachine.getInstance().doTransition(
                                                AccountMessage.MessageType.unregistrationFailed,
                                                ConnectionStateMachine.MachineState.IDLE);
                                    }
                                    resultCode = 10012;
                                } // End 'notifyObservers'

                            } else if (previousState == ConnectionStateMachine.MachineState.PROVISIONED) {
                                // From PROVISIONED the machine stays PROVISIONED when any account
                                // remains and goes to IDLE otherwise. Any other state is kept.
                                if (AccountManager2.getInstance().hasAccounts()) {
                                    // Go to PROVISIONED with another account because this account was PROVISIONED.
                                    nextState = ConnectionStateMachine.getInstance().doTransition(
                                            AccountMessage.MessageType.removeAssociation,
                                            ConnectionStateMachine.MachineState.PROVISIONED);
                                } else {
                                    // Go to IDLE because this account was PROVISIONED and not others are to be found.
                                    nextState = ConnectionStateMachine.getInstance().doTransition(
                                            AccountMessage.MessageType.removeAssociation,
                                            ConnectionStateMachine.MachineState.IDLE);
                                }
                            } else {
                                nextState = previousState;
                            } // end state status



                            // Get a next / substitute account in the DB.
                            if (AccountManager2.getInstance().hasAccounts()) {
                                // The newest remaining account becomes current and is reported as
                                // CurrentCLI. With no account left, the code becomes 10042
                                // whatever REGMAN returned.
                                String bssidCurrent = setLastActivatedAsCurrent();
                                if (bssidCurrent != null) {
                                    extraInfo = new HashMap<>();

                                    // "Current account" was found in Database, so
                                    // says the new status as "CurrentCLI".
                                    extraInfo.put("CurrentCLI", bssidCurrent);
                                } else {
                                    extraInfo = null;
                                }
                            } else {
                                // We have NO accounts...
                                extraInfo = null;
                                resultCode = 10042;
                            } // end hasAccounts
                        } else {
                            // If account removed is not current we don't need to call
                            // setCurrent() and reload again all the webservices
                            // Go back to previous state
                            previousState = ConnectionStateMachine.getInstance().getState();
                            nextState = previousState;
                            extraInfo = null;
                        } // end removeCLI = currentCli

                    } //end Can remove the data

                    // notifyObservers is false only when the unregistration call returned true.
                    // The UNREGISTERING report has then already been sent, and no second report
                    // follows here.
                    if (notifyObservers) {
                        stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                                previousState, resultCode, extraInfo);
                    }

                    break;
                }

                // ************************************
                // ***    CLEANUP ASSOCIATIONS   ***
                // ************************************

                case cleanupAssociations: {

                    // Handle the actions on MANAGEMENT OBJECT based on the CLIs contained in the request
                    String[] clis = message.options.get("CLI").split(",");
                    // The CLI option is a comma-separated list; for example A,B gives two passes.
                    // resultCode and notifyObservers carry over from one CLI to the next, and each
                    // pass that notifies rebuilds stateReport, so only the report of the last
                    // notifying pass is broadcast. A missing CLI option throws and ends in the
                    // skip report.
                    resultCode = 100;
                    extraInfo = null;
                    for (String cli : clis) {
                        String tgu = TelecomDatabase.getInstance().getTGUFromCLI(cli);
                        // A failed removal sets 10021 and turns notifyObservers back on; later
                        // passes do not reset the code to 100.
                        if (!TelecomDatabase.getInstance().removeAccountData(tgu, cli)) {
                            notifyObservers = true;
                            resultCode = 10021;
                        } else {
                            // Each removed CLI starts from a copy of the options map as extra
                            // data, so the report also carries the full CLI list.
                            extraInfo = new HashMap<>(message.options);

                            if (cli.equalsIgnoreCase("" + currentCli)) {
                                previousState = ConnectionStateMachine.getInstance().getState();
                                if (previousState == ConnectionStateMachine.MachineState.REGISTERED) {   // is UNREGISTERING
                                    nextState = ConnectionStateMachine.getInstance().doTransition(
                                            AccountMessage.MessageType.unregistering);

                                    // Observers are notified of the UNREGISTERING state of the SM.
                                    broadcastStatusChange(new StatusChangeNotification(message.requestId,
                                            message.type, nextState, previousState, resultCode, extraInfo));

                                    // UnregisterComplete notification will follow, so, no need the next state now.
                                    notifyObservers = !(((TiEngine) TiEngine.getInstance()).i().n());
                                    // Clearing stateReport drops any report built by an earlier
                                    // pass, since the UNREGISTERING state has just been broadcast.
                                    stateReport = null;
                                    if (notifyObservers) {
                                        previousState = nextState;
                                        if (AccountManager2.getInstance().hasAccounts()) {
                                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                                    AccountMessage.MessageType.unregistrationFailed,
                                                    ConnectionStateMachine.MachineState.PROVISIONED);
                                        } else {
                                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                                    AccountMessage.MessageType.unregistrationFailed,
                                                    ConnectionStateMachine.MachineState.IDLE);
                                        }
                                        resultCode = 10012;
                                    } // End 'notifyObservers'

                                } else if (previousState == ConnectionStateMachine.MachineState.PROVISIONED) {
                                    if (AccountManager2.getInstance().hasAccounts()) {
                                        // Go to PROVISIONED with another account.
                                        nextState = ConnectionStateMachine.getInstance().doTransition(
                                                AccountMessage.MessageType.removeAssociation,
                                                ConnectionStateMachine.MachineState.PROVISIONED);
                                    } else {
                                        // All the Association were deleted
                                        nextState = ConnectionStateMachine.getInstance().doTransition(
                                                AccountMessage.MessageType.removeAssociation,
                                                ConnectionStateMachine.MachineState.IDLE);
                                    }
                                } else {
                                    nextState = previousState;
                                } // end state status

                                // Get a next / substitute account in the DB.
                                if (AccountManager2.getInstance().hasAccounts()) {
                                    String bssidCurrent = setLastActivatedAsCurrent();
                                    if (bssidCurrent != null) {
                                        // We found evidence of another account in DB.
                                        extraInfo.put("CurrentCLI", bssidCurrent);
                                    }
                                } else {
                                    // We do not have any account in DB.
                                    resultCode = 10042;
                                }
                            } else {
                                // If account removed is not current we don't need to call
                                // setCurrent() and reload again all the webservices
                                // Go back to previous state
                                previousState = ConnectionStateMachine.getInstance().getState();
                                nextState = previousState;
                            } // end removeCLI = currentCli

                        } //end Can remove the data

                        if (notifyObservers) {
                            stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                                    previousState, resultCode, extraInfo);
                        }

                    }

                    break;
                }


                // *********************************
                // ***    REGISTRATION SUCCEEDED ***
                // *********************************

                case registrationSucceeded: {

                    // Change the SM status.
                    previousState = ConnectionStateMachine.getInstance().getState();
                    nextState = ConnectionStateMachine.getInstance().doTransition(
                            AccountMessage.MessageType.registrationSucceeded);

                    extraInfo = new HashMap<>();

                    // Get the Wi-Fi BSSID and SSID and "overWrite the current / activated" account DB row.
                    WifiInfo info = ((WifiManager) a_2.d().getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                    // The BSSID and SSID of the network connected at registration time are written
                    // to the current account's data.
                    String bssid = info.getBSSID();
                    String ssid = info.getSSID();

                    extraInfo.put("BSSID", bssid);
                    extraInfo.put("SSID", ssid);

                    // Save it to DB + last activation Timestamp.
                    TelecomDatabase.getInstance().updateAccountWifiData(
                            currentTgu, currentCli, extraInfo);
                    // TimeStamp is the column the last-activated queries order by, so this update
                    // can change which account those queries pick.
                    TelecomDatabase.getInstance().updateAccountTimestamp(
                            currentTgu, currentCli, "TimeStamp", null);

                    // Put again into extraInfo the current / active CLI.
                    extraInfo = new HashMap<>();
                    extraInfo.put("CurrentCLI", currentCli);
                    stateReport = new StatusChangeNotification(message.requestId, message.type,
                            nextState, previousState, 100, extraInfo);

                    // Example: after init lastRegisteredCli is empty, so the first success resets
                    // the Embox client. A later success for the same CLI does not reset it; a
                    // success for another CLI does.
                    if (!lastRegisteredCli.equals(currentCli)) {
                        EmboxManager.getInstance().resetClient();
                    }
                    //saving last registered CLI
                    lastRegisteredCli = currentCli;

                    break;
                }


                // ******************************
                // ***    REGISTRATION FAILED ***
                // ******************************

                case registrationFailed: {

                    previousState = ConnectionStateMachine.getInstance().getState();
                    nextState = ConnectionStateMachine.getInstance().doTransition(AccountMessage.MessageType.registrationFailed);

                    extraInfo = new HashMap<>();
                    // sipCode and sipPhrase are forwarded from the message options; a missing key
                    // puts null into the map.
                    extraInfo.put("sipCode", message.options.get("sipCode"));
                    extraInfo.put("sipPhrase", message.options.get("sipPhrase"));

                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState, previousState,
                            100, extraInfo);

                    break;
                }


                // *****************************
                // ***    VALIDATE ASSOCIATION ***
                // *****************************

                case validateAssociation_InternalUseOnly:
                case forceValidation: {

                    // The internal command is renamed activateAssociation before any report is
                    // built, so listeners receive it under that type; forceValidation keeps its
                    // own type.
                    if (message.type != AccountMessage.MessageType.forceValidation) {
                        message.type = AccountMessage.MessageType.activateAssociation;
                    }

                    // A REGMAN error fails the registration only when the machine is REGISTERING;
                    // in any other state the error is reported with the state kept.
                    if (response_obj.has("REGMANError")) {
                        resultCode = Integer.parseInt(response_obj.getString("REGMANError"));
                        previousState = ConnectionStateMachine.getInstance().getState();
                        nextState = previousState;

                        if (previousState == ConnectionStateMachine.MachineState.REGISTERING) {
                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                    AccountMessage.MessageType.registrationFailed);
                        }

                        stateReport = new StatusChangeNotification(message.requestId, message.type, nextState, previousState,
                                resultCode, null);

                    } else {

                        extraInfo = new HashMap<>();

                        NgnLogger.logInfo(TAG, "ResultCode=" + response_obj.getString("ResultCode"));

                        resultCode = Integer.parseInt("" + response_obj.getString("ResultCode"));

                        // 640 and 680 take the removal path. Every other code, not only 100,
                        // counts as valid and goes on to register; only 100 also rewrites the
                        // stored ManagementObject data.
                        if (resultCode != 640 && resultCode != 680) {

                            NgnLogger.logInfo(TAG, "Validation " + message.options.get("CurrentCLI") + " OK ");

                            if (resultCode == 100) {
                                ManagementObject theManagementObject = new ManagementObject(response_obj.getJSONObject(
                                        "ManagementObject"));
                                // Convert the data of the Management Object to a HashMap.
                                HashMap<String, String> mgObj = new HashMap<String, String>();
                                String cli = "" + message.options.get("CurrentCLI");
                                theManagementObject.fillParameterMap(mgObj, TelecomDatabase.getInstance().getTGUFromCLI(cli), cli, null);
                                TelecomDatabase.getInstance().updateAccountData(mgObj);
                            }

                            // Set the TimeStampLastValidation in order to prevent not needed re-validation.
                            TelecomDatabase.getInstance().updateAccountTimestamp(
                                    TelecomDatabase.getInstance().getTGUFromCLI(message.options.get("CurrentCLI")),
                                    message.options.get("CurrentCLI"), "TimeStampLastValidation", null);

                            //Go on with SIP registration
                            String CLIToRegister = message.options.get("CurrentCLI");
                            // A false start reports registrationFailed with 10011 and the CLI. On
                            // true no transition is made here, and the report keeps the current
                            // state with the validation result code.
                            boolean result = startEngineForAccount(CLIToRegister);
                            if (!result) {
                                //Immediate wrong result from the SIP stack start.
                                previousState = ConnectionStateMachine.getInstance().getState();
                                nextState = ConnectionStateMachine.getInstance().doTransition(
                                        AccountMessage.MessageType.registrationFailed);
                                extraInfo.put("CurrentCLI", "" + CLIToRegister);
                                resultCode = 10011;
                            }

                        } else {
                            // *************************************************************************
                            //                Remove the current account
                            // *************************************************************************

                            NgnLogger.logInfo(TAG, "ResultCode=" + response_obj.getString("ResultCode"));

                            String removeCLI = "" + message.options.get("CurrentCLI"); // the CLI of the Account whose
                            // Association was just deleted
                            String removeTGU = TelecomDatabase.getInstance().getTGUFromCLI(removeCLI);

                            extraInfo.put("RemovedCLI", removeCLI);

                            // This path mirrors removeAssociation, but REGISTERING also counts.
                            // With accounts left, validationFailed moves REGISTERING to
                            // PROVISIONED while PROVISIONED is kept; with no accounts both go to
                            // IDLE with 10042. A removed CLI that is not current leaves the state
                            // unchanged.
                            if (!TelecomDatabase.getInstance().removeAccountData(removeTGU, removeCLI)) {

                                resultCode = 10021;

                            } else if (removeCLI.equalsIgnoreCase(currentCli)) {

                                // *************************************************************************
                                //         It was the "current" account (enforce unregistration or
                                //         State Machine moving to another Account.
                                // *************************************************************************

                                previousState = ConnectionStateMachine.getInstance().getState();

                                // From REGISTERED, the UNREGISTERING report is broadcast at once
                                // and the final report is still built after this block.
                                if (previousState == ConnectionStateMachine.MachineState.REGISTERED) {   // is UNREGISTERING
                                    nextState = ConnectionStateMachine.getInstance().doTransition(
                                            AccountMessage.MessageType.unregistering);

                                    // Observers are notified of the UNREGISTERING state of the SM.
                                    broadcastStatusChange(new StatusChangeNotification(message.requestId,
                                            message.type, nextState, previousState, resultCode, extraInfo));

                                    if (!(((TiEngine) TiEngine.getInstance()).i().n())) {
                                        // Failed with immediate result from the unregistration.
                                        previousState = nextState;
                                        if (AccountManager2.getInstance().hasAccounts()) {
                                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                                    AccountMessage.MessageType.unregistrationFailed,
                                                    ConnectionStateMachine.MachineState.PROVISIONED);
                                        } else {
                                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                                    AccountMessage.MessageType.unregistrationFailed,
                                                    ConnectionStateMachine.MachineState.IDLE);
                                        }
                                        resultCode = 10012;
                                    }

                                } else if (previousState == ConnectionStateMachine.MachineState.PROVISIONED
                                        || previousState == ConnectionStateMachine.MachineState.REGISTERING) {
                                    if (AccountManager2.getInstance().hasAccounts()) {

                                        if (previousState == ConnectionStateMachine.MachineState.REGISTERING) {
                                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                                    AccountMessage.MessageType.validationFailed,
                                                    ConnectionStateMachine.MachineState.PROVISIONED);
                                        } else {
                                            nextState = previousState;
                                        }

                                        String bssidCurrent = setLastActivatedAsCurrent();
                                        if (bssidCurrent != null) {
                                            // We found evidence of another account in DB...
                                            extraInfo.put("CurrentCLI", bssidCurrent);
                                        }

                                    } else {

                                        nextState = ConnectionStateMachine.getInstance().doTransition(
                                                AccountMessage.MessageType.validationFailed,
                                                ConnectionStateMachine.MachineState.IDLE);

                                        // We do not have any account in DB.
                                        resultCode = 10042;
                                    }
                                } else {
                                    nextState = previousState;
                                } // end state status
                            } // End 'remove current account'
                        }

                        stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                                previousState, resultCode, extraInfo);
                    } // End has REGMANError
                    break;
                }

                // ***************************************************
                // ***    LOCAL HOLD FINISHED FOR A CALL IN PROGRESS ***
                // ***************************************************

                case localHoldSucceded: {

                    // previousState was read at the top of handleResponse. This command is
                    // dispatched only in HOLD_TO_BYE, and nextState stays at the current state.
                    // resultCode is 100 only when a session exists and the call on it returns
                    // true.
                    if (previousState == ConnectionStateMachine.MachineState.HOLD_TO_BYE) {

                        // The 2 s sleep runs on the dispatching thread while the processing flag
                        // is held, so queued commands wait as well.
                        Thread.sleep(2000L);

                        if (avSession != null && avSession.N()) {
                            NgnLogger.logInfo(TAG, "localHoldSucceded: BYE inviata correttamente");
                            resultCode = 100;
                        } else {
                            resultCode = 0; // Something went wrong with the BYE
                        }
                    } else {
                        resultCode = 0; // Something went wrong
                    }

                    stateReport = new StatusChangeNotification(message.requestId,
                            message.type, nextState, previousState, resultCode, null);

                    break;
                }


                // *****************************************
                // ***    LOCAL HOLD FAILED FOR A CALL IN PROGRESS ***
                // *****************************************

                case localHoldFailed: {

                    // Change the SM status
                    nextState = ConnectionStateMachine.getInstance().doTransition(
                            AccountMessage.MessageType.localHoldFailed);

                    // previousState here is the state read at the top of handleResponse, before
                    // the transition.
                    extraInfo = new HashMap<>();
                    extraInfo.put("sipCode", message.options.get("sipCode"));
                    extraInfo.put("sipPhrase", message.options.get("sipPhrase"));

                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                            previousState, 100, extraInfo);

                    break;
                }


                // ********************************
                // ***    HOLD/BYE CALL IN PROGRESS ***
                // ********************************

                case holdByeCall: {

                    previousState = ConnectionStateMachine.getInstance().getState();

                    // Change the SM status
                    nextState = ConnectionStateMachine.getInstance().doTransition(AccountMessage.MessageType.holdByeCall);

                    // avSession was looked up at the top of handleResponse. With no session, the
                    // state has still moved to the holdByeCall target and resultCode is 0. A false
                    // return from the session call goes back to CALL_IN_PROGRESS with 10013.
                    if (avSession != null) {
                        // Put the current session on Hold
                        if (!avSession.P()) {

                            // Error
                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                    AccountMessage.MessageType.changeState,
                                    ConnectionStateMachine.MachineState.CALL_IN_PROGRESS);

                            resultCode = 10013;

                        } else {
                            NgnLogger.logInfo(TAG, "holdByeCall: HOLD inviata correttamente");
                            resultCode = 100;
                        }
                    } else {
                        resultCode = 0; // Something went wrong
                    }

                    stateReport = new StatusChangeNotification(message.requestId, message.type,
                            nextState, previousState, resultCode, null);

                    break;
                }


                // ***************************************
                // ***    REGMAN NOTIFICATION FOR CALL   *
                // ***************************************
                case callTerminated: {
                    // previousState is the state read at the top of handleResponse. The transition
                    // takes only the callTerminated type, and the report always carries 100.
                    nextState = ConnectionStateMachine.getInstance().doTransition(
                            AccountMessage.MessageType.callTerminated);

                    extraInfo = new HashMap<>();
                    extraInfo.put("sipCode", message.options.get("sipCode"));
                    extraInfo.put("sipPhrase", message.options.get("sipPhrase"));

                    // add the informations about the call that was just terminated:
                    CallSessionInfo callInfo = EventLog.getInstance().getEntry(0);
                    // Entry 0 is the session info left by makeCall, callConnecting or
                    // callInProgress. The log is cleared after the report is built, so the next
                    // call starts with an empty log.
                    if (callInfo != null) {
                        extraInfo.putAll(callInfo.toMap());
                    }

                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState, previousState,
                            100, extraInfo);

                    EventLog.getInstance().clear();

                    break;
                }


                // *****************************
                // ***    UNREGISTER COMPLETED ***
                // *****************************

                case unregistrationCompleted: {

                    // A pending CLI is set only by activateAssociation, which started this
                    // unregistration. The machine goes to PROVISIONED and activation restarts for
                    // that CLI, with no report from here.
                    if (pendingUnregisterCli != null) {
                        // Set the status into PROVISIONED and activate the new Cli.
                        ConnectionStateMachine.getInstance().doTransition(
                                AccountMessage.MessageType.unregistrationCompleted,
                                ConnectionStateMachine.MachineState.PROVISIONED);

                        AccountManager2.getInstance().activateAssociation(pendingUnregisterCli);

                        // Clearing the CLI after the hand-off makes the next completion take the
                        // reporting branch.
                        pendingUnregisterCli = null;

                    } else {

                        previousState = ConnectionStateMachine.getInstance().getState();
                        extraInfo = new HashMap<>();

                        // After a correct unregister no more current nor TGU is available.
                        // unless it's a multi account scenario. So we need to know if we have any accounts
                        if (AccountManager2.getInstance().hasAccounts()) {
                            // With accounts left, the machine returns to PROVISIONED and reports
                            // the current CLI. Otherwise it goes to IDLE, and the check after the
                            // switch then also marks the app as not provisioned.
                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                    AccountMessage.MessageType.unregistrationCompleted,
                                    ConnectionStateMachine.MachineState.PROVISIONED);

                            extraInfo.put("CurrentCLI", currentCli);

                        } else {
                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                    AccountMessage.MessageType.unregistrationCompleted,
                                    ConnectionStateMachine.MachineState.IDLE);
                        }

                        stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                                previousState, 100, extraInfo);
                    }

                    break;
                }


                // ****************************
                // ***    SILENT UNREGISTER   ***
                // ****************************

                case silentUnregister: {

                    previousState = ConnectionStateMachine.getInstance().getState();

                    // The result of sipService.c(false) is not checked, and the report always
                    // carries 100.
                    nextState = ConnectionStateMachine.getInstance().doTransition(
                            AccountMessage.MessageType.unregistering);

                    SipService sipService = ((TiEngine) TiEngine.getInstance()).i();

                    NgnLogger.logInfo(TAG, "SilentUnregister(): Stopping SIP stack from AccountManagerService");

                    //Stop Sip Stack
                    sipService.c(false);

                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                            previousState, 100, null);

                    break;
                }


                // ********************
                // ***    MAKE CALL   ***
                // ********************

                case makeCall: {

                    previousState = ConnectionStateMachine.getInstance().getState();
                    nextState = ConnectionStateMachine.getInstance().doTransition(
                            AccountMessage.MessageType.makeCall);

                    // The transition happens before the call attempt, so a failed attempt needs
                    // the changeState back to REGISTERED below.
                    makeCallError result1 = makeCall(
                            message.options.get("PhoneNumber"), org.fenvavia.ngn.a.b_2.Audio);

                    if (result1 != makeCallError.OK) {
                        // Back to the REGISTERED machine state
                        nextState = ConnectionStateMachine.getInstance().doTransition(
                                AccountMessage.MessageType.changeState,
                                ConnectionStateMachine.MachineState.REGISTERED);

                        stateReport = new StatusChangeNotification(message.requestId, message.type,
                                nextState, previousState, 10015, null);

                    } else {
                        EventLog eventLog = EventLog.getInstance();
                        HashMap<String, String> callDetails = null;

                        // Set the call identifier.
                        synchronized (eventLog) {
                            // makeCall left one entry for the new session. If the log is empty,
                            // the report carries no call details.
                            if (eventLog.getSize() > 0) {
                                CallSessionInfo callInfo = eventLog.getEntry(0);

                                callDetails = new HashMap<>(callInfo.toMap());
                            }
                        }

                        stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                                previousState, 100, callDetails);
                    }

                    break;
                }

                // ***********************
                // ***    CALL CONNECT   ***
                // ***********************

                case callConnecting: {

                    // Setup the call log.
                    EventLog.getInstance().clear();
                    CallSessionInfo callInfo = new CallSessionInfo(message.options);
                    if (callInfo.getInviteState() == org.fenvavia.ngn.sip.d_2.InviteState.EARLY_MEDIA) {
                        // Needed for activation timeout
                        callInfo.setStartTime(SystemClock.elapsedRealtime());
                    }
                    EventLog.getInstance().addEntry(callInfo);

                    previousState = ConnectionStateMachine.getInstance().getState();

                    SipObserver.getInstance().cancelRejectTimer();

                    extraInfo = null;
                    // The options map is copied into the report from CALL_PREPARING, from
                    // CALL_CONNECTING and on the VoIP path from REGISTERED; other accepted states
                    // report no extra data.
                    if (previousState == ConnectionStateMachine.MachineState.CALL_PREPARING) {

                        // initialCall.
                        nextState = ConnectionStateMachine.getInstance().doTransition(
                                AccountMessage.MessageType.callConnecting,
                                ConnectionStateMachine.MachineState.CALL_CONNECTING);

                        extraInfo = new HashMap<>(message.options);
                    } else if (previousState == ConnectionStateMachine.MachineState.CALL_CONNECTING) {
                        // ReCallConnecting.
                        nextState = previousState;
                        extraInfo = new HashMap<>(message.options);

                    } else if (previousState == ConnectionStateMachine.MachineState.REGISTERED) {

                        // When engine.i().e() is true the machine goes to GSM_IN_PROGRESS, and the
                        // report carries only GsmEvent voipCallOnMobile instead of the call
                        // details.
                        if (((TiEngine)TiEngine.getInstance()).i().e()) {
                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                    AccountMessage.MessageType.callConnecting,
                                    ConnectionStateMachine.MachineState.GSM_IN_PROGRESS);

                            extraInfo = new HashMap<>();
                            extraInfo.put("GsmEvent", "voipCallOnMobile");
                        } else {
                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                    AccountMessage.MessageType.callConnecting,
                                    ConnectionStateMachine.MachineState.CALL_CONNECTING);

                            extraInfo = new HashMap<>(message.options);
                        }
                    }

                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                            previousState, 100, extraInfo);

                    break;
                }


                // **********************
                // ***    CALL INCALL   ***
                // **********************

                case callInProgress: {

                    EventLog.getInstance().clear();
                    CallSessionInfo callInfo = new CallSessionInfo(message.options);
                    // The start time is reset on every callInProgress, including a return from
                    // CALL_SUSPENDED, so entry 0 holds the time of the latest one.
                    callInfo.setStartTime(SystemClock.elapsedRealtime());
                    EventLog.getInstance().addEntry(callInfo);

                    previousState = ConnectionStateMachine.getInstance().getState();

                    // A return from CALL_SUSPENDED cancels the noWifiInCallTimeoutMs hangup timer
                    // that callSuspended armed.
                    if (previousState == ConnectionStateMachine.MachineState.CALL_SUSPENDED && this.noWifiTimer != null) {
                        synchronized (this.noWifiTimer) {
                            this.noWifiTimer.cancel();
                            this.noWifiTimer = null;
                        }
                    }

                    nextState = ConnectionStateMachine.getInstance().doTransition(
                            AccountMessage.MessageType.callInProgress);

                    extraInfo = new HashMap<>(message.options);
                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                            previousState, 100, extraInfo);

                    break;
                }


                // **************************
                // ***    GSM CALL INCALL   ***
                // **************************

                case gsmCallInProgress: {
                    // gsmCallInProgress and gsmCallTerminated are handled in every state, since
                    // processNextMessage does not check the state for them. The call below takes
                    // true here and false in gsmCallTerminated; keep the two paired.
                    extraInfo = null;

                    ((TiEngine) TiEngine.getInstance()).i().b(true);

                    previousState = ConnectionStateMachine.getInstance().getState();

                    // The VoIP session can be in CALL_PREPARING, CALL_CONNECTING, CALL_IN_PROGRESS, CALL_SUSPENDED.
                    switch (ConnectionStateMachine.getInstance().getState()) {
                        case CALL_IN_PROGRESS:
                        case CALL_PREPARING:
                        case CALL_CONNECTING:
                        case CALL_SUSPENDED:
                            // A PRESENT VoIP-call.
                            nextState = ConnectionStateMachine.getInstance().doTransition(
                                    AccountMessage.MessageType.gsmCallInProgress);

                            extraInfo = new HashMap<>();
                            extraInfo.put("GsmEvent", "mobileCallOnVoip");
                            break;

                        default:
                            // No present VoIP-call. State remains unchanged.
                            nextState = previousState;
                            break;
                    }
                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                            previousState, 100, extraInfo);

                    break;
                }


                // *******************************
                // ***    GSM CALL TERMINATED ****
                // *******************************

                case gsmCallTerminated: {
                    ((TiEngine) TiEngine.getInstance()).i().b(false);

                    previousState = ConnectionStateMachine.getInstance().getState();

                    extraInfo = null;
                    // Only GSM_IN_PROGRESS with a session found at the top of handleResponse can
                    // change the state; otherwise the report keeps the current state and carries
                    // no data.
                    if (ConnectionStateMachine.getInstance().getState() ==
                            ConnectionStateMachine.MachineState.GSM_IN_PROGRESS &&
                            avSession != null) {

                        // The session's invite state picks the VoIP state to restore: INCALL gives
                        // CALL_IN_PROGRESS, the call-setup states give CALL_CONNECTING, and any
                        // other state keeps GSM_IN_PROGRESS.
                        switch (avSession.A()) {
                            case INCALL:
                                // A PREVIOUS VoIP CALL_IN_PROGRESS
                                nextState = ConnectionStateMachine.getInstance().doTransition(
                                        AccountMessage.MessageType.gsmCallTerminated,
                                        ConnectionStateMachine.MachineState.CALL_IN_PROGRESS);
                                break;

                            case INCOMING:
                            case INPROGRESS:
                            case REMOTE_RINGING:
                            case EARLY_MEDIA:
                                // A PREVIOUS VoIP CALL_CONNECTING.
                                nextState = ConnectionStateMachine.getInstance().doTransition(
                                        AccountMessage.MessageType.gsmCallTerminated,
                                        ConnectionStateMachine.MachineState.CALL_CONNECTING);
                                break;

                            default:
                                nextState = previousState;
                                break;
                        }

                        // Get the CallId from the VoIP-session.
                        CallSessionInfo callInfo = new CallSessionInfo(avSession.getId());
                        // The report carries call data built from the session id only, not from
                        // the EventLog entry.
                        extraInfo = new HashMap<>(callInfo.toMap());

                    } else {
                        // No VoIP-session anyway.
                        nextState = previousState;
                    }

                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState, previousState,
                            100, extraInfo);

                    break;
                }


                // **************************
                // ***    CALL ACCEPTED   ***
                // **************************

                case callAccepted:

                    // The boolean from acceptCall is not used and stateReport stays null, so no
                    // report is broadcast for callAccepted; the flag is still released after the
                    // switch.
                    acceptCall(message.options.get("CallID"));
                    break;


                // **************************
                // ***    HANGUP CALL   ***
                // **************************

                case hangupCall:

                    // As with callAccepted, no report is sent. While suspended, hangupCall also
                    // cancels the no-Wi-Fi timer.
                    hangupCall(message.options.get("CallID"));
                    break;


                // *************************
                // ***    CALL SUSPENDED   ***
                // *************************

                case callSuspended: {

                    // A new SafeTimer replaces the field each time. The task keeps the session
                    // looked up at the top of handleResponse, which may be null.
                    NgnLogger.logInfo(TAG, "Arming mTimerNoWifiInCallScheduledTime Timer...");

                    // Timer Exipration time in Absolute time
                    this.noWifiTimer = new SafeTimer();
                    // The deadline is an absolute Date, now + noWifiInCallTimeoutMs, i.e. 40 000
                    // ms after suspension. callInProgress from CALL_SUSPENDED and hangupCall
                    // while suspended cancel it; otherwise TimerNoWifiInCallTimeoutTask runs.
                    noWifiTimer.schedule(
                            new TimerNoWifiInCallTimeoutTask(avSession),
                            new Date(new Date().getTime() + noWifiInCallTimeoutMs));

                    previousState = ConnectionStateMachine.getInstance().getState();

                    nextState = ConnectionStateMachine.getInstance().doTransition(
                            AccountMessage.MessageType.callSuspended);

                    stateReport = new StatusChangeNotification(message.requestId, message.type, nextState,
                            previousState, 100, null);

                    break;
                }


                // **************************
                // ***    SEND DTMF Tone   ***
                // **************************

                case sendDTMF:

                    // A missing or non-numeric Digit makes parseInt throw, and the catch below
                    // then reports the command as skipped with code 1. No report is sent on
                    // success.
                    sendDtmfDigit(Integer.parseInt(message.options.get("Digit")));
                    break;


                // *********************
                // ***    CLEANUP      ***
                // *********************

                case cleanup: {

                    // Boolean.parseBoolean gives false for a missing am_restart, so by default the
                    // account lock observer is stopped too; with a restart it keeps running.
                    boolean restart = Boolean.parseBoolean(message.options.get("am_restart"));

                    // Unregister our app from listening to the following events:
                    AppInitializer.getInstance().unregister();
                    SipObserver.getInstance().stop();
                    GsmObserver.getInstance().stop();
                    PushNotificationObserver.getInstance().stop();
                    CallersBlockingManager2.getInstance(a_2.d()).unregisterReceiver();

                    if (!restart) {
                        AccountLockObserver.getInstance().stop();
                    }
                    // ExitThread moves the machine to BOOTSTRAP and shuts the engine down in
                    // parallel. stopRequested makes the tail below wait up to 5 s for it and then
                    // stop the service instead of starting the next round.
                    this.exitThread = new ExitThread(message);
                    this.exitThread.start();

                    this.stopRequested = true;

                    break;
                }

                // ***********************************
                // ***    IS A CONTEXTUAL LINE     ***
                // ***********************************

                case isVoipLine: {

                    previousState = ConnectionStateMachine.getInstance().getState();

                    if (response_obj.has("REGMANError")) {
                        resultCode = Integer.parseInt(response_obj.getString("REGMANError"));
                    } else {
                        NgnLogger.logInfo(TAG, "ResultCode=" + response_obj.getString("ResultCode"));

                        resultCode = Integer.parseInt("" + response_obj.getString("ResultCode"));
                    }

                    // The answer changes no state: both sides of the report are the current state,
                    // and only the result code varies.
                    stateReport = new StatusChangeNotification(message.requestId,
                            message.type, previousState, previousState, resultCode, null);

                    break;
                }


                // **************************
                // ***    OTP RECEIVED    ***
                // **************************

                case OTPReceived: {

                    previousState = ConnectionStateMachine.getInstance().getState();

                    extraInfo = new HashMap<>();
                    extraInfo.put("OTPCli", message.options.get("CLI"));
                    extraInfo.put("OTPPwd", message.options.get("OTP"));

                    // The received OTP and its CLI are only relayed to listeners as OTPCli and
                    // OTPPwd. Nothing is stored and the state is unchanged.
                    stateReport = new StatusChangeNotification(message.requestId, message.type, previousState, previousState,
                            100, extraInfo);

                    break;
                }


                // ***************************
                // ***    NOTOFICATION ID    ***
                // ***************************

                case updateNotificationId: {

                    if (response_obj.has("REGMANError")) {
                        resultCode = Integer.parseInt(response_obj.getString("REGMANError"));
                    } else {
                        NgnLogger.logInfo(TAG, "ResultCode=" + response_obj.getString("ResultCode"));

                        resultCode = Integer.parseInt("" + response_obj.getString("ResultCode"));
                    }

                    previousState = ConnectionStateMachine.getInstance().getState();
                    stateReport = new StatusChangeNotification(message.requestId, message.type, previousState,
                            previousState, resultCode, null);

                    break;
                }


                // *******************************
                // ***    WIFI PARAMETER VALUES ***
                // *******************************

                case checkWifiEncryptionLevel: {

                    previousState = ConnectionStateMachine.getInstance().getState();

                    // A REGMAN error, or any code other than 100, resets wifiParameters to a
                    // default WifiEncryptionInfo. On 100 they are built from ParameterValues,
                    // using the data model version stored for the current TGU.
                    if (response_obj.has("REGMANError")) {
                        // Set the value to default (to none encryption)
                        resultCode = Integer.parseInt(response_obj.getString("REGMANError"));
                        wifiParameters = new WifiEncryptionInfo();
                    } else {
                        NgnLogger.logInfo(TAG, "ResultCode=" + response_obj.getString("ResultCode"));

                        extraInfo = new HashMap<>();
                        resultCode = Integer.parseInt("" + response_obj.getString("ResultCode"));

                        if (resultCode == 100) {
                            DataModel dMVersion = DataModel.fromString(
                                    TelecomDatabase.getInstance().getDataModelVersion(currentTgu));
                            wifiParameters = new WifiEncryptionInfo(
                                    dMVersion, response_obj.getJSONObject("ParameterValues"));
                            NgnLogger.logDebug(TAG, "Letto da REGMAN il valore dei dati wifi");
                        } else {
                            wifiParameters = new WifiEncryptionInfo();
                        }
                    }

                    stateReport = new StatusChangeNotification( message.requestId, message.type,
                            previousState, previousState, resultCode, null);

                    break;
                }

                default:
                    NgnLogger.logError(TAG, "REGMAN command not known.");
                    break;

            } // -----------> SWITCH <-----------

            // Check if initialization has been completed.
            if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.IDLE) {
                // Ending any command in IDLE clears the provisioned preference and calls o() on
                // the engine.
                AppPreferences.AppProvisioned.setAppProvisioned(false);
                TiEngine.getInstance().o();
            }

            if (stateReport != null) {
                broadcastStatusChange(stateReport);
            }

            // The flag is released before the stop or the next round, so the processing thread
            // started next can claim it.
            processing.set(false);
            /* If the stop was requested, stop the service */
            if (this.stopRequested) {
                /* Wait for the end of the stack shutdown before exit */
                if (this.exitThread != null) {
                    try {
                        // The wait is capped at 5 s. ExitThread's own unregistration wait lasts at
                        // most about 3.5 s before it stops the engine.
                        this.exitThread.join(5000L);
                    } catch (InterruptedException e) {
                        NgnLogger.logException(TAG, e);
                    }
                }
                initialized = false;
                NgnLogger.logDebug(TAG, "Stopping AccountManagerService...");
                this.stopService();
            } else {
                this.startProcessingThread();
            }

        } catch (Exception e) {
            // Any exception inside the switch, such as a missing reply field or a null options
            // map, ends in a skipped-command report with code 1, which also releases the flag. A
            // report already broadcast before the exception stays sent.
            NgnLogger.logError(TAG, "Errore handleResponse(): message.type=" + message.type.name() +
                    " \n " + e.toString());
            NgnLogger.logException(TAG, e);
            skipIncompatibleCommand(message, ConnectionStateMachine.getInstance().getState());
        }
    }


    /**
     * Reports code 1 with the given state on both sides and an empty map, so listeners can match
     * the skip to its requestId without any state change.
     */
    private void skipIncompatibleCommand(AccountMessage message, ConnectionStateMachine.MachineState currentState) {
        // In all cases, the Service remains at the currentState here:
        NgnLogger.logError(TAG, "Skipped command <" + message.type.name() + "> because incompatible with " +
                "current state (" + currentState.name() + ").");

        HashMap<String, String> extraInfo = new HashMap<>();
        StatusChangeNotification stateReport = new StatusChangeNotification(message.requestId,
                message.type, currentState, currentState, 1, extraInfo);
        broadcastStatusChange(stateReport);

        // As at the end of handleResponse, this releases the processing flag and then either
        // stops the service or moves on to the next message.
        processing.set(false);

        /* If the stop was requested, stop the service */
        if (this.stopRequested) {
            /* Wait for the end of the stack shutdown before exit*/
            Thread exitThread = this.exitThread;
            if (exitThread != null) {
                try {
                    exitThread.join(5000L);
                } catch (InterruptedException e) {
                    NgnLogger.logException(TAG, e);
                }
            }
            initialized = false;
            NgnLogger.logDebug(TAG, "Stopping AccountManagerService...");
            this.stopService();
        } else {
            this.startProcessingThread();
        }
    }

    /**
     * Thread used to cleanly stop the SIP Engine during the Service exit() pre-phase.
     */
    private class ExitThread extends Thread {
        private AccountMessage message;

        public ExitThread(AccountMessage m) {
            this.message = m;
        }

        @Override
        public void run() {
            NgnLogger.logDebug(TAG, "ExitThread: Starting Exit thread");

            ConnectionStateMachine.MachineState previousState, nextState;
            // BOOTSTRAP is set first, so while the engine shuts down processNextMessage accepts
            // init again.
            previousState = ConnectionStateMachine.getInstance().getState();

            nextState     = ConnectionStateMachine.getInstance().doTransition(
                    AccountMessage.MessageType.changeState, ConnectionStateMachine.MachineState.BOOTSTRAP);

            SipService sipService = TiEngine.getInstance().i();

            // n() is called and the loop entered only when sipService.h() is true. The loop checks
            // h() up to 7 times with 500 ms sleeps, about 3.5 s in all, and leaves as soon as h()
            // turns false.
            if (sipService.h()) {
                //The Engine was Registered: unregister it before going on.
                sipService.n();

                //Wait for the Unregistering result
                int t;
                for (t = 0; t <= 6; t++) {
                    if (!sipService.h()) {
                        //SIP stack is unregistered
                        break;
                    }

                    try {
                        Thread.sleep(500L); //Wait 500 msecs
                    } catch (Exception e) {
                        NgnLogger.logException(TAG, e);
                    }
                }

                // The warning branch is taken when the loop ended with t above 3, that is when h()
                // was still true at the fourth check (t = 3); earlier exits log completion.
                if(t > 3) {
                    NgnLogger.logWarning(TAG, "ExitThread: Exiting Unregistration thread for TIMEOUT");
                } else {
                    NgnLogger.logDebug(TAG, "ExitThread: Unregistration thread done");
                }
            }

            NgnLogger.logDebug(TAG, "ExitThread: Stopping Engine...");
            // The engine is stopped whether or not unregistration finished; a false result is only
            // logged.
            if(!TiEngine.getInstance().o()) {
                NgnLogger.logError(TAG, "ExitThread: Failed to stop engine");
            }

            // Notify observers of state.
            StatusChangeNotification stateReport = new StatusChangeNotification(this.message.requestId,
                    this.message.type, nextState, previousState, 100, null);

            // The report uses the cleanup message's requestId and type, so listeners see the
            // cleanup complete with BOOTSTRAP as the next state.
            AccountManagerService.broadcastStatusChange(stateReport);
        }
    }

    /**
     * Auxiliary TimerTask used to automatically close the call for lack of Wi-Fi.
     */
    private class TimerNoWifiInCallTimeoutTask extends TimerTask {

        private final b_2 avSession;

        TimerNoWifiInCallTimeoutTask(final b_2 avSession) {
            this.avSession = avSession;

        }

        @Override
        public void run() {
            // Trying to hangup the still active call due to Wi-Fi unavailability,
            NgnLogger.logDebug(TAG, "mTimerNoWifiInCallTimeoutTask: avSession=" + this.avSession);

            // N() is called only when the captured session is non-null and B() returns true. The
            // silent unregister is requested in every case.
            if (this.avSession != null && this.avSession.B()) {
                this.avSession.N();
            }
            // Send silentUnregister to Engine.
            AccountManager2.getInstance().sendSilentUnregister();
            // Clearing the field means hangupCall and callInProgress find no timer left to
            // cancel.
            if (AccountManagerService.this.noWifiTimer != null) {
                synchronized (AccountManagerService.this.noWifiTimer) {
                    AccountManagerService.this.noWifiTimer = null;
                }
            }
        }
    }

    /**
     * Account data as saved in the database.
     */
    public static class AccountInfo {
        public String tgu;
        public String cli;
        public String name;
        public HashMap<String, String> ssidsByBssid;
        /**
         * otp, serviceType and connectivityType are package-private. processNextMessage reads tgu,
         * cli and otp directly, and startEngineForAccount reads the service and connectivity
         * fields.
         */
        String otp;
        String serviceType;
        public String serviceProfile;
        String connectivityType;
        String dataModelVersion;
        public String[] availableNumbers;
        String pcscfAddress;
        String deviceName;

        public AccountInfo(String tgu, String cli, String name, HashMap<String, String> ssidsByBssid,
                           String otp, String serviceType, String serviceProfile, String connectivityType, String dataModelVersion,
                           String[] availableNumbers, String pcscfAddress, String deviceName) {
            this.tgu = tgu;
            this.cli = cli;
            this.name = name;
            // Both collections are copied, so a null map or array throws here.
            this.ssidsByBssid = new HashMap<>(ssidsByBssid);
            this.otp = otp;
            this.serviceType = serviceType;
            this.serviceProfile = serviceProfile;
            this.connectivityType = connectivityType;
            this.dataModelVersion = dataModelVersion;
            this.availableNumbers = availableNumbers.clone();
            this.pcscfAddress = pcscfAddress;
            this.deviceName = deviceName;
        }

        public String getCli() {
            return this.cli;
        }

        public String getDataModelVersion() {
            return this.dataModelVersion;
        }

        public String getDeviceName() {
            return this.deviceName;
        }

        public String getPcscfAddress() {
            return this.pcscfAddress;
        }

        public String getServiceProfile() {
            return this.serviceProfile;
        }

        public String getConnectivityType() {
            return this.connectivityType;
        }


    }

    /**
     * Extended Binder class.<br />
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the running instance itself, so it serves clients bound from the same process.
         */
        public AccountManagerService getService() {
            return AccountManagerService.this;
        }
    }

    /**
     * Method to check if the TGU is one of the scanned associations
     */
    private boolean isTguInScanList(String tgu) {

        // A linear scan over the rows captured when the activateAssociation scan began. A row with
        // a null TGU makes compareTo throw, and a null tgu argument throws on the first row.
        Iterator<HashMap<String, String>> iter = scanAssociations.iterator();
        HashMap<String, String> tempHash;
        while (iter.hasNext()) {
            tempHash = iter.next();
            String acctTGU = tempHash.get("TGU");

            int result = acctTGU.compareTo(tgu);
            if (result == 0) {
                return true;
            }
        }   // end loop
        return false;
    }

    /**
     * This method retrieves a ManagementObject corresponding to the entered TGU and CLI from the
     * locally saved ManagementObject stored in the database.
     *
     * @param tgu
     * @param cli
     * @return null or ManagementObject
     */
    public static ManagementObject retrieveManagementObject(String tgu, String cli) {
        // Looks up the exact TGU and CLI pair, with the CLI passed through
        // PhoneNumbers.withItalianPrefix; String.valueOf turns a null TGU into the text null.
        // Returns null when no row matches or the query throws.
        ManagementObject returnMO = null;

        try {
            // Get the current_CLI info
            String query = "SELECT *  FROM ACCOUNTINFO WHERE TGU = ? AND CLI = ?";
            Cursor res =  TelecomDatabase.getInstance().query(query, new String[]{String.valueOf(tgu),
                    String.valueOf(PhoneNumbers.withItalianPrefix(cli))});

            if (res.moveToFirst()) {
                returnMO = new ManagementObject(res, false);
            }

            res.close();

        } catch (Exception e) {
            NgnLogger.logError(TAG, "retrieveManagementObjectFromDB(): errore: " + e.toString());
            NgnLogger.logException(TAG, e);
        }

        return returnMO;
    }

    /**
     * Retrieve Data from the database and save them to the local configuration service.
     * This file is used by the SIP stack to get his parameters.
     *
     * @param tgu     the tgu to be retrived.
     * @param cli     the cli to be retrived.
     * @return 'false' if the data could not be read.
     */
    private boolean retrieveDataAndSaveConfiguration(String tgu, String cli) {

        // Returns false only when an exception is thrown. A missing row, or a false from
        // saveDataConfigurationAsCurrent2, still returns true, which activateAssociation treats as
        // success (100 rather than 10041).
        try {

            // Get the current_CLI info
            String query = "SELECT *  FROM ACCOUNTINFO WHERE TGU = ? AND CLI = ?";
            Cursor res =  TelecomDatabase.getInstance().query(query, new String[]{String.valueOf(tgu),
                    String.valueOf(PhoneNumbers.withItalianPrefix(cli))});

            if (res.moveToFirst()) {

                saveDataConfigurationAsCurrent2(new ManagementObject(res, false),
                        res.getString(res.getColumnIndex("CLI")),
                        res.getString(res.getColumnIndex("TGU")),
                        res.getString(res.getColumnIndex("DeviceName")));
            }

            res.close();
        } catch (Exception e) {
            NgnLogger.logError(TAG, "retrieveDataFromDBAndSaveIntoConfigurationService(): errore: " + e.toString());
            NgnLogger.logException(TAG, e);
            return false;
        }

        return true;
    }

    /**
     * Save the configuration.
     *
     * @return 'true' if ok.
     */
    private boolean saveDataConfigurationAsCurrent2(ManagementObject managementObject,
                                                    String cli, String tgu, String deviceName) {
        // The null guard returns false before any change. Otherwise currentCli and currentTgu are
        // set before the configuration is written, so they change even if commit fails.
        NgnLogger.logInfo(TAG, "saveDataConfigurationAsCurrent(): TGU=" + tgu + ",CLI=" + cli);

        if ( managementObject == null || cli == null || tgu == null) {
            return false;
        }

        // Set the current account on the service client
        AccountManagerService.currentCli = cli;
        AccountManagerService.currentTgu = tgu;

        // Save the current account to the Engine configuration service
        c_2 configService = TiEngine.getInstance().b();

        // updating SIP stack values in SharedPreferences with values from database
        configService.putString(NgnConfigurationEntry.IDENTITY_DISPLAY_NAME, managementObject.privateUserIdentity);
        // IMPI and the display name both use privateUserIdentity, and IMPU is built as sip:
        // followed by that identity, an @ and the home network domain.
        configService.putString(NgnConfigurationEntry.IDENTITY_IMPI, managementObject.privateUserIdentity);
        configService.putString(NgnConfigurationEntry.IDENTITY_IMPU, "sip:" + managementObject.privateUserIdentity + "@" + managementObject.homeNetworkDomainName);
        configService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, managementObject.authPassword);
        configService.putString(NgnConfigurationEntry.NETWORK_REALM, managementObject.homeNetworkDomainName);
        configService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, managementObject.pcscfAddress);
        // The P-CSCF port is fixed at 5060, and the network flags set Wi-Fi on and 3G off whatever
        // the stored row says.
        configService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, 5060);
        configService.putBoolean(NgnConfigurationEntry.NETWORK_USE_WIFI, true);
        configService.putBoolean(NgnConfigurationEntry.NETWORK_USE_3G, false);
        // An empty or null device name falls back to NgnDefaultConfig.TI_DEVICE_NAME.
        configService.putString(NgnConfigurationEntry.TI_DEVICE_NAME, TextUtils.isEmpty(deviceName)? NgnDefaultConfig.TI_DEVICE_NAME : deviceName);

        // The method returns commit's result; the callers in this class ignore it.
        return configService.commit();
    }



    /**
     * Validates the association when requested or needed, otherwise starts the SIP registration.
     *
     * @return -1 if the validation is needed, 1 if the SIP stack started, 0 otherwise.
     */
    private int validateAndRegister(String targetCLI, boolean forceValidation) {
        // Example: forceValidation true returns -1 at once without reading the timestamp. With
        // false and a recent validation, the engine is started and the method returns 1 or 0.
        boolean result;
        NgnLogger.logDebug(TAG, "validationAndSIPRegister - ForceValidation: " + forceValidation);

        if ((forceValidation) || (isValidationNeeded(targetCLI))){
            return -1;
        }

        result = startEngineForAccount(targetCLI);

        return result ? 1 : 0;

    }


    /**
     * Send the DTMF Digit.<br />
     *
     * @param digit dtmf digit.
     *
     * @return 'true' if ok.
     */
    private boolean sendDtmfDigit(int digit){
        NgnLogger.logDebug(TAG, "sendDTMFDigit()");

        boolean isBoolean = false;

        // Uses the same b_2.b(-1L) lookup as the top of handleResponse. With no session it returns
        // false without calling a().
        b_2 avSession = b_2.b(-1L);

        if (avSession != null) {
            isBoolean = avSession.a(digit);
        }

        return isBoolean;
    }

}
