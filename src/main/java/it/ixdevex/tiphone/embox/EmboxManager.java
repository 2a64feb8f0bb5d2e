package it.ixdevex.tiphone.embox;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.DateUtils2;
import it.ixdevex.tiphone.managers.TabBroadcaster;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.ConfigState;
import it.ixdevex.tiphone.model.ErrorCode;
import it.ixdevex.tiphone.model.FetchMode;
import it.ixdevex.tiphone.model.MailboxSettings;
import it.ixdevex.tiphone.model.MessageStatus;
import it.ixdevex.tiphone.model.MessageType;
import it.ixdevex.tiphone.model.TariffType;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.model.VoicemailMessage;
import it.ixdevex.tiphone.model.VoicemailSession;
import it.ixdevex.tiphone.rest.RestListener;
import it.ixdevex.tiphone.rest.RestResponse;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.PhoneNumbers;

/**
 * Client rest dell'embox: esegue le richieste una alla volta tramite una coda di task.
 */
public class EmboxManager implements RestListener {
    private static String TAG = EmboxManager.class.getCanonicalName();
    private static EmboxManager instance;
    private LineState state = LineState.FREE;
    private VoicemailBox            result;
    private CallResult              error;
    private VoiceMailListener       callback;
    private String                  msisdn;
    private boolean usingDefaultPin = false;
    private boolean wrongPasswordFlag = false;
    private String pin;
    private boolean notifyEnabled;
    VoiceMailClient                 request;
    private LinkedList<EmboxTask>   tasks = new LinkedList<EmboxTask>();
    private Semaphore lock = new Semaphore(1);
    String messageId;

    private EmboxManager(){}

    /**
     * Valuta la risposta rest dell'embox e imposta il risultato o l'errore.
     *
     * @param response risposta ricevuta dall'embox.
     * @return vero se la risposta è stata valutata correttamente.
     */
    private boolean handleResponse(RestResponse response) {
        boolean done = false;
        // An empty payload is judged on HTTP status alone. A 200 with an empty body counts as
        // success for setter commands, and is answered with an empty mailbox for the current
        // msisdn.
        if (response.payload == null) {
            this.result = null;
            // httpCode 0 means no HTTP reply arrived. It counts as a network error only when the
            // response code is not OK.
            if (response.httpCode == 0 && response.responseCode != RestResponse.RESPONSE_CODE.OK) {
                this.error = new CallResult(ErrorCode.NETWORK_ERROR, response.responseCode.name());
                done = true;
                NgnLogger.logDebug(TAG, "EmboxErrorStatus.NETWORK_ERROR");
            } else if (response.httpCode >= 400) {
                this.error = new CallResult(ErrorCode.SERVER_ERROR, String.valueOf(response.httpCode));
                done = true;
                NgnLogger.logDebug(TAG, "EmboxErrorStatus.SERVER_ERROR");
            } else if (response.httpCode == 200) {
                // Java binds && tighter than ||, so the !isConfigured() check guards only the
                // X-SMSDestNum name. After either X-NewPIN step succeeds, the PIN is always
                // stored.
                if (tasks.getFirst().name.equals("requestSetConfiguration" + "X-NewPIN")
                        || tasks.getFirst().name.equals("requestConfigurePin" + "X-NewPIN")
                        || tasks.getFirst().name.equals("requestSetConfigurationX-SMSDestNum") && !isConfigured()) {
                    // This stores the PIN the user chose, once the server has accepted the new-PIN
                    // step with an empty 200 reply. Later requests read it back through
                    // getDeviceId().
                    setPasswordFlag(pin, notifyEnabled);
                }
                this.error = null;
                this.result = new VoicemailBox(new MailboxSettings(msisdn));
                done = true;
                NgnLogger.logDebug(TAG, tasks.getFirst().name + " DONE");
            }
        } else {
            try {
                this.error  = null;
                this.result = null;
                done        = handleReply(response.payload);
                // On failure the result and the error are both cleared. onResponse then reports
                // UNKNOWN rather than a partial mailbox.
                if (!done) {
                    this.result = null;
                    this.error  = null;
                }
            } catch (JSONException e) {
                NgnLogger.logException(TAG, e);
            }
        }
        return done;
    }

    /**
     * Legge ed effettua il parsing del messaggio ricevuto dall'embox.
     *
     * @param message messaggio da leggere.
     * @param mailbox cassetta vocale di destinazione del messaggio.
     * @return VERO se il messaggio viene letto correttamente, FALSO altrimenti.
     */
    private boolean parseMessage(JSONObject message, VoicemailBox mailbox) {
        boolean parsed = false;
        String url;
        try {
            url = message.getString("Messaggio");
            VoicemailMessage msg = new VoicemailMessage(messageId, message);
            // "NA" in place of an audio URL marks an ECC message. It has no audio and zero
            // duration, and no save is attempted.
            if (url.equalsIgnoreCase("NA")) {
                msg.setType(MessageType.ECC);
                msg.setAudioPath(null);
                msg.setDuration(0);
                msg.setStatus(MessageStatus.SEEN);
                mailbox.addMessage(msg);
                parsed = true;
            } else if (AppUtils.getAudioDuration(url) < 1000) {
                msg.setDuration(1000);
                msg.setType(MessageType.VOCAL);
                parsed = VoicemailSession.getInstance().saveAudioMessage(messageId, url, "1000");
                if (parsed) {
                    msg.setStatus(MessageStatus.SEEN);
                    mailbox.addMessage(msg);
                }
            } else {
                msg.setType(MessageType.VOCAL);
                msg.setAudioPath(url);
                msg.setDuration(AppUtils.getAudioDuration(url));
                parsed = VoicemailSession.getInstance().saveAudioMessage(messageId, url, "" + msg.getDuration());
                if (parsed) {
                    msg.setStatus(MessageStatus.SEEN);
                    mailbox.addMessage(msg);
                }
                messageId = null;
            }
        } catch (JSONException e) {
            NgnLogger.logException(TAG, e);
        }
        return parsed;
    }

    /**
     * Legge ed effettua il parsing della lista di messaggi all'interno di una cassetta vocale.
     *
     * @param messages lista di messaggi da leggere.
     * @param mailbox cassetta vocale di destinazione dei messaggi.
     * @return VERO se i messaggi sono stati letti correttamente, FALSO altrimenti.
     */
    private boolean parseMessageList(JSONObject messages, VoicemailBox    mailbox) {
        boolean added = false;
        try {
            // Each key of "messaggi" becomes the message id. The return value comes from
            // syncMessages, which is still called when the list is empty.
            JSONObject msgList = (JSONObject) messages.get("messaggi");
            Iterator<String> iterator = msgList.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject msg = (JSONObject) msgList.get(key);
                VoicemailMessage voiceMessage = new VoicemailMessage(key, msg);
                mailbox.addMessage(voiceMessage);
            }
            added = VoicemailSession.getInstance().syncMessages(mailbox);
        } catch (JSONException e) {
            NgnLogger.logException(TAG, e);
        }
        return added;
    }

    /**
     * Legge ed effettua il parsing della promoTimeSlot dalla risposta dell'Embox.
     *
     * @param message dati da leggere.
     * @param mailbox cassetta vocale di destinazione dei dati.
     * @return VERO se le informazioni sulla promo sono state lette ed effettuato il parsing, FALSO altrimenti.
     */
    private boolean parsePromo(JSONObject  message, VoicemailBox mailbox) {
        boolean parsed = false;
        try {
            // A missing "inizio" throws and returns false. Preferences are written only when both
            // "inizio" and "fine" are present.
            mailbox.setAccountId(message.getString("inizio"));
            if (message.has("fine")) {
                mailbox.setAccountName(message.getString("fine"));
                AppPreferences.EmboxDataInizioPromo.setDataInizioPromo(message.getString("inizio"));
                AppPreferences.EmboxDataFinePromo.setDataFinePromo(message.getString("fine"));
                AppPreferences.EmboxDataPromoLastUpdate.setDataPromoLastUpdate(new Date());
                parsed = true;
            }
        } catch (JSONException e) {
            NgnLogger.logException(TAG, e);
        }
        return parsed;
    }

    /**
     * Richiede una nuova password, anteponendo la richiesta ai task in coda.
     */
    private boolean retrievePassword(String dev, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestPassword2")) {
            this.callback = l;
            msisdn = PhoneNumbers.stripItalianPrefix(dev);
            request = new VoiceMailClient(msisdn, getDeviceId(), getAccountId(), this);
            // addFirst makes the password request run before any task already waiting. Other
            // requests use add and run in arrival order.
            tasks.addFirst(new EmboxTask(request, new RequestPasswordCommand(this), "requestPassword2"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestPassword2");
        return done;
    }

    /**
     * @return La password ottenuta con il messaggio .
     */
    private String getAccountId() {
        return VoicemailSession.getInstance().getPassword();
    }

    /**
     * @return true se esiste un task in coda.
     */
    private boolean hasPendingTasks() {
        return !this.tasks.isEmpty();
    }

    /**
     * @return true se c'è un solo task in coda.
     */
    private boolean hasSingleTask() {
        return (tasks.size() == 1);
    }

    /**
     * @return true se c'è una errore nella password.
     */
    private boolean hasWrongPassword() {
        return this.error != null && (this.error.getCode() == ErrorCode.WRONG_PASSWORD);
    }

    /**
     * Richiede una nuova password per la linea corrente.
     */
    private boolean retryWithNewPassword() {
        // Password recovery reuses the current msisdn and listener.
        return retrievePassword(msisdn, getInstance().callback);
    }

    /**
     * Manda in esecuzione il primo task avviato.
     */
    private void executeHeadTask() {
        // The head is peeked, not polled. It stays queued until its response is handled, because
        // response parsing looks at the head task's name.
        if (hasPendingTasks())
            tasks.peek().handler.execute();
    }

    /**
     * Permette la lettura dei dati all'interno del singleton.
     *
     * @return singleton EmboxManager.
     */
    public static EmboxManager getInstance() {
        // The instance is created on first call.
        if (null == instance)
            instance = new EmboxManager();
        return instance;
    }

    @Override
    public void onResponse(RestResponse response) {
        boolean done        = handleResponse(response);
        String  taskName    = "unknown";
        if (hasPendingTasks())
            taskName = tasks.peek().name;
        if (done) {
            if (null != this.error) {
                // The default-PIN attempt failed, but more configuration tasks are queued. The
                // failed head is dropped and the chain continues, because those tasks already
                // carry the user's PIN. When it is the only task, the error reaches the listener
                // instead.
                if (this.usingDefaultPin && (this.error.getCode().equals(ErrorCode.WRONG_PIN)) && !hasSingleTask()) {
                    this.usingDefaultPin = false;
                    tasks.poll();
                    executeHeadTask();
                } else if (!hasWrongPassword()) {
                    unlockInstance(taskName);
                    this.usingDefaultPin = false;
                    tasks.clear();
                    callback.onError(this.error);
                } else {
                    NgnLogger.logDebug(TAG, "Requesting a new password...");
                    // Unlocking first is required, because retrievePassword must take the lock
                    // again and would otherwise find the instance busy.
                    unlockInstance(taskName);
                    retryWithNewPassword();
                }
            } else if (null != this.result) {
                // Only the last task of a chain reaches the listener. Earlier successes just
                // advance the queue, and their results are dropped apart from side effects.
                if (hasSingleTask()) {
                    unlockInstance(taskName);
                    tasks.poll();
                    tasks.clear();
                    callback.onStatusChanged(this.result);
                } else {
                    tasks.poll();
                    executeHeadTask();
                }
            }
        } else {
            // done is false when the error code is not recognised, when parsing threw, when the
            // reply has no known key, or when the HTTP code is neither 0, 200 nor 400 or above.
            // All of these become UNKNOWN "NA".
            unlockInstance(taskName);
            tasks.clear();
            this.error = new CallResult(ErrorCode.UNKNOWN, "NA");
            callback.onError(this.error);
            NgnLogger.logDebug(TAG, "CANNOT EVALUATE EMBOX RESPONSE");
        }
    }

    /**
     * Controlla se l'Embox risulta acceso o spento sullo smartphone nel quale viene chiamato.
     *
     * @return vero se l'Embox è stato correttamente configurato.
     */
    public boolean isConfigured() {
        // Configured means a PIN is stored. Registered, below, means a password is stored.
        return VoicemailSession.getInstance().hasPin();
    }

    /**
     * Controlla se una promozione è attiva sull'embox dello smartphone in uso.
     *
     * @return vero se una promozione è attiva sull'embox dello smartphone in uso.
     */
    public boolean isPromoActive() {
        Date now = new Date();
        // The comparisons are strict, so exactly the start or end instant counts as inactive.
        return now.after(getPromoStart()) && now.before(getPromoEnd());
    }

    /**
     * Azzera lo stato del client e la sessione dell'embox.
     */
    public void resetClient() {
        unlockInstance("resetEmboxClient");
        VoicemailSession.getInstance().clearAll();
        this.error          = null;
        this.result         = null;
        // The queue is replaced rather than cleared. Unlike resetData, the whole session is
        // cleared here, not just the credentials.
        tasks               = new LinkedList<EmboxTask>();
        this.msisdn         = null;
        this.callback       = null;
        this.messageId      = null;
        TabBroadcaster.getInstance().broadcastTab(1, 0, false);
    }

    /**
     * Elimina tutti i dati presenti all'interno del singleton.
     *
     * @return VERO i dati vengono correttamente cancellati.
     */
    public boolean resetData() {
        unlockInstance("resetEmboxData");
        // Only credentials are deleted. The returned flag reflects that deletion alone.
        boolean ok = VoicemailSession.getInstance().deleteCredentials();
        this.error          = null;
        this.result         = null;
        tasks               = new LinkedList<EmboxTask>();
        this.msisdn         = null;
        this.callback       = null;
        this.messageId      = null;
        TabBroadcaster.getInstance().broadcastTab(1, 0, false);
        return ok;
    }

    /**
     * Cancella il PIN salvato dell'embox.
     */
    public void clearSession() {
        VoicemailSession.getInstance().clearPin();
    }

    @Override
    public void onError(int errorCode) {
        // This reports a network error carrying the given code, and the whole queue is dropped.
        unlockInstance("onError");
        tasks.clear();
        this.error = new CallResult(ErrorCode.NETWORK_ERROR, String.valueOf(errorCode));
        this.callback.onError(this.error);
    }

    /**
     * Controlla se l'Embox risulta già stato registrato in precedenza dall'utente.
     *
     * @return vero se l'embox è già stato registrato.
     */
    public boolean isRegistered() {
        return VoicemailSession.getInstance().hasPassword();
    }

    /**
     * Controlla se il PIN dell'Embox è salvato in locale sullo smartphone (PIN persistente).
     *
     * @return vero se il PIN è memorizzato in modo persistente.
     */
    public boolean isLocalPinSet() {
        return VoicemailSession.getInstance().isPinPersistent();
    }

    /**
     * @return Data Ora di Inizio di una Promozione.
     */
    public Date getPromoStart() {
        return parseDate(AppPreferences.EmboxDataInizioPromo.getDataInizioPromo());
    }

    /**
     * @return Data Ora di Fine di una Promozione.
     */
    public Date getPromoEnd() {
        Date endDate = parseDate(AppPreferences.EmboxDataFinePromo.getDataFinePromo());
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        // The end day is made inclusive: midnight of that day becomes 23:59:59 of the same day.
        cal.add(Calendar.HOUR_OF_DAY, 23);
        cal.add(Calendar.MINUTE, 59);
        cal.add(Calendar.SECOND,59);
        return cal.getTime();
    }

    /**
     * Richiede un controllo sullo stato dell'embox.
     *
     * @param msisdn MSISDN con qui è stato richiesto lo stato.
     * @param l Listener che riceve l'esito della richiesta.
     * @return VERO se la richiesta viene accodata, FALSO se l'istanza è occupata.
     */
    public boolean fetchStatus(String msisdn, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestStatus2")) {
            this.callback = l;
            this.msisdn = PhoneNumbers.stripItalianPrefix(msisdn);
            request = new VoiceMailClient(this.msisdn, getDeviceId(), getAccountId(), this);
            tasks.add(new EmboxTask(request, new BasicMailboxStatusCommand(this),  "requestStatus2"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestStatus2");
        return done;
    }

    public boolean fetchStatusWithPin(String dev, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestStatus1")) {
            this.callback                   = l;
            this.msisdn                     = PhoneNumbers.stripItalianPrefix(dev);
            String pn                       = getAccountId();
            // The flag is consumed once, so only the next status request carries the altered
            // password.
            if (this.wrongPasswordFlag) {
                pn += "WRONG";
                this.wrongPasswordFlag = false;
            }
            request = new VoiceMailClient(msisdn, getDeviceId(), pn, this);
            tasks.add(new EmboxTask(request, new RequestMailboxStatusCommand(this), "requestStatus1"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestStatus1");
        return done;
    }

    /**
     * Legge ed effettua il parsing della cassetta vocale, ricevuta tramite URL dall'Embox.
     *
     * @param status json di lettura.
     * @param mailbox cassetta vocale nella quale verranno inseriti i dati.
     * @return VERO se la cassetta vocale viene letta correttamente, FALSO altrimenti.
     * @throws JSONException Eccezione durante il parsing del file Json.
     */
    private boolean parseMailbox(JSONObject status, VoicemailBox mailbox) throws JSONException {
        boolean ret = false;
        // Only the two known cos values set a tariff; any other value leaves the tariff unset.
        if (status.has("cos")) {
            String cos = status.getString("cos");
            if (cos.equals("memvoipabb")) {
                mailbox.setTariff(TariffType.FLAT);
                ret = true;
            } else if (cos.equals("memvoipppu")) {
                mailbox.setTariff(TariffType.PPU);
                ret = true;
            }
        }
        if (status.has("statoMailbox")) {
            JSONObject sm = (JSONObject) status.get("statoMailbox");
            if (sm.has("firstAccess")) {
                String fa = sm.getString("firstAccess");
                // Only "11" and "01" change the config state; other values leave it as built.
                if (fa.equals("11")) {
                    mailbox.setConfigState(ConfigState.AVAILABLE);
                    ret = true;
                } else if (fa.equals("01")) {
                    mailbox.setConfigState(ConfigState.CONFIGURED);
                    ret = true;
                }
            }
            if (sm.has("SMSDestNumber")) {
                String s = sm.getString("SMSDestNumber");
                // The SMS destination number is stored through setPin, as the code stands.
                mailbox.getSettings().setPin(s);
                ret = true;
            }
            if (sm.has("fixedNotificationType")) {
                String fnt = sm.getString("fixedNotificationType");
                if (fnt.equals("3")) {
                    mailbox.getSettings().setFetchMode(FetchMode.NEXT_UNREAD_MESSAGES);
                    ret = true;
                } else if (fnt.equals("5")) {
                    mailbox.getSettings().setFetchMode(FetchMode.ALL_RECEVEID_MESSAGES);
                    ret = true;
                }
            }
            // ECC state is applied but does not set ret on its own.
            if (sm.has("emptyCallCapService")) {
                String ecc = sm.getString("emptyCallCapService");
                if (ecc.equals("true"))
                    mailbox.setActive(true);
                else if (ecc.equals("false"))
                    mailbox.setActive(false);
            }
            if (sm.has("tuplaMessaggiSeen")) {
                ret = true;
                String s = sm.getString("tuplaMessaggiSeen");
                // The count is the number of space-separated ids; for example, "12 15 18" gives 3.
                // Repeated spaces add empty tokens, so "12  15" gives 3.
                if (TextUtils.isEmpty(s))
                    mailbox.setUnreadCount(0);
                else
                    mailbox.setUnreadCount(s.split(" ").length);
            }
            if (sm.has("tuplaMessaggiUnseen")) {
                ret = true;
                String s = sm.getString("tuplaMessaggiUnseen");
                if (TextUtils.isEmpty(s))
                    mailbox.setNewCount(0);
                else
                    mailbox.setNewCount(s.split(" ").length);
            }
            // Integer.parseInt throws NumberFormatException on non-numeric text. That exception is
            // not a JSONException, so it leaves this method unhandled.
            if (sm.has("NumMessVoce"))
                mailbox.setVocalCount(Integer.parseInt(sm.getString("NumMessVoce")));
            if (sm.has("NumMaxMessVoce")) {
                String s = sm.getString("NumMaxMessVoce");
                mailbox.setMaxVocalMessages(Integer.parseInt(s));
                AppPreferences.EmboxNumMaxMessaggiVocali.setNumMaxMessaggiVocali(Integer.parseInt(s));
            }
            if (sm.has("NumMessEcc")) {
                mailbox.setMaxMessages(Integer.parseInt(sm.getString("NumMessEcc")));
            }
            if (sm.has("NumMaxMessEcc")) {
                String s = sm.getString("NumMaxMessEcc");
                mailbox.setMaxEccMessages(Integer.parseInt(s));
                AppPreferences.EmboxNumMaxMessaggiEcc.setNumMaxMessaggiEcc(Integer.parseInt(s));
            }
        }
        return ret;
    }

    /**
     * Richiede in maniera asincrona all'embox la prima password.
     *
     * @param dev MSISDN a cui delega la richiesta di password.
     * @param l Listener che riceve l'esito della richiesta.
     * @return VERO se la richiesta viene accodata, FALSO se l'istanza è occupata.
     */
    public boolean fetchFirstPassword(String dev, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestPassword1")) {
            this.callback = l;
            this.msisdn = PhoneNumbers.stripItalianPrefix(dev);
            // No PIN or password exists yet, so both are sent empty.
            request = new VoiceMailClient(msisdn, "", "", this);
            tasks.add(new EmboxTask(request, new ResetPasswordCommand(this), "requestPassword1"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestPassword1");
        return done;
    }

    /**
     * Diponibilizza l'oggetto al riutilizzo, se questo è stato usato.
     *
     * @param reqName nome della richiesta, usato nel log.
     */
    private void unlockInstance(String reqName) {
        try {
            // The semaphore with one permit serialises the read and write of state.
            this.lock.acquire();
        } catch (InterruptedException e) {
            NgnLogger.logException(TAG, e);
        }
        // Unlocking is a no-op when the instance is already FREE, so reset and error paths may
        // call it freely.
        if (this.state.equals(LineState.WORKING)) {
            this.state = LineState.FREE;
            NgnLogger.logDebug(TAG, "unlockThisInstance - request: " + reqName);
        }
        this.lock.release();
    }

    /**
     * This returns the stored PIN, which VoiceMailClient takes as its second argument. The
     * password from getAccountId() is the third.
     */
    public String getDeviceId() {
        return VoicemailSession.getInstance().getPin();
    }

    /**
     * Imposta l'oggetto come utilizzato, se questi non lo è già.
     *
     * @param reqName nome della richiesta, usato nel log.
     * @return VERO se l'oggetto è stato correttamente bloccato del suo utilizzo, FALSO altrimenti.
     */
    private boolean lockInstance(String reqName) {
        boolean result = false;
        try {
            this.lock.acquire();
        } catch (InterruptedException e) {
            NgnLogger.logException(TAG, e);
        }
        // There is a single WORKING flag, so only one public request chain runs at a time. Callers
        // that find it set get false and nothing is queued.
        if (!this.state.equals(LineState.WORKING)) {
            this.state = LineState.WORKING;
            result = true;
            NgnLogger.logDebug(TAG, "lockThisInstance - request: " + reqName);
        }
        this.lock.release();
        return result;
    }

    /**
     * Gestione del contenuto json ricevuto dall'Embox.
     *
     * @param obj dati di cui si vuole fare il parsing.
     * @return VERO se riesce a leggere tutti i dati e ad effettuare il parsing, FALSO altrimenti.
     */
    private boolean handleReply(JSONObject obj) throws JSONException {
        boolean ret    = false;
        if (obj.has("requestError")) {
            this.error  = new CallResult(ErrorCode.UNKNOWN, "NA");
            ret         = parseErrorStatus(obj, this.error);
            // A message that is already gone counts as a successful delete. This lets a batch
            // delete carry on past ids the server no longer has.
            if (this.error.getCode() == ErrorCode.MESSAGE_NOT_FOUND) {
                if (tasks.getFirst().name.startsWith("requestDelete")) {
                    this.error      = null;
                    this.result     = new VoicemailBox(new MailboxSettings(msisdn));
                }
            } else if (this.error.getCode() == ErrorCode.USER_NOT_FOUND) {
                // The server no longer knows this user, so stored credentials are dropped. The
                // USER_NOT_FOUND error still reaches the listener.
                if (isRegistered()) {
                    VoicemailSession.getInstance().deleteCredentials(); // if, for some reason, user is not found...
                    TabBroadcaster.getInstance().broadcastTab(1, 0, false);
                }
            }
        } else {
            this.result = new VoicemailBox(new MailboxSettings(msisdn));
            // Checks run in this order, and each recognised key overwrites ret. When a reply holds
            // several keys, the last one parsed decides the outcome.
            if (obj.has("inizio"))
                ret = parsePromo(obj, this.result);
            if (obj.has("password"))
                ret = parsePassword(obj, this.result);
            if (obj.has("statoMailbox")) {
                ret = parseMailbox(obj, this.result);
            }
            if (obj.has("messaggi")) {
                this.result.clearMessages();
                ret = parseMessageList(obj,this.result);
            }
            if (obj.has("Messaggio")) {
                ret = parseMessage(obj, this.result);
            }
        }
        return ret;
    }

    /**
     * Legge i dati all'interno di un json della ricezione di una password dall'Embox.
     *
     * @param status Json di lettura dal quale vengono estratti i dati.
     * @param mailbox cassetta vocale nella quale si imposta lo stato di configurazione.
     * @return VERO se i dati sono letti e decodificati correttamente, FALSO altrimenti.
     */
    private boolean parsePassword(JSONObject status, VoicemailBox mailbox) {
        boolean ret = false;
        try {
            // The password is saved only while the head task is a password request. Any other
            // reply with a "password" key leaves the stored credentials alone.
            if (!tasks.isEmpty())
                if (tasks.getFirst().name.equals("requestPassword1")
                    || tasks.getFirst().name.equals("requestPassword2")) {
                    String pwd = status.getString("password");
                    setPassword(pwd); // save the password...
                    // Queued tasks may share one VoiceMailClient, so setting the password on each
                    // request updates every later step of the chain.
                    for (EmboxTask task : tasks) // and use it in upcoming requests!
                        task.request.setPassword(pwd);
                }
            if (status.has("firstAccess")) {
                String fa = status.getString("firstAccess");
                // Unlike parseMailbox, any value other than "11" here counts as CONFIGURED.
                if (fa.equals("11"))
                    mailbox.setConfigState(ConfigState.AVAILABLE);
                else
                    mailbox.setConfigState(ConfigState.CONFIGURED);
            }
            // This returns true even when the head is not a password request and nothing was
            // saved.
            ret = true;
        } catch (JSONException e) {
            NgnLogger.logException(TAG, e);
        }
        return ret;
    }

    /**
     * Legge il codice di errore restituito dall'Embox.
     *
     * @param status Json di lettura dal quale vengono estratti i dati.
     * @param error risultato nel quale vengono impostati codice e messaggio di errore.
     * @return VERO se il codice di errore è riconosciuto, FALSO altrimenti.
     */
    private boolean parseErrorStatus(JSONObject status, CallResult error) throws JSONException {
        boolean ret = false;
        if (status != null) {
            String errorCode = status.getJSONObject("requestError").getString("errorCode");
            if (errorCode.equals(ErrorCode.USER_NOT_FOUND.getCode())) {
                error.setCode(ErrorCode.USER_NOT_FOUND);
                error.setMessage(errorCode);
                ret = true;
                NgnLogger.logDebug(TAG, "EmboxErrorStatus.USER_NOT_FOUND - errordCode = " + errorCode);
            } else if (errorCode.equals(ErrorCode.WRONG_PIN.getCode())) {
                // reset access flags
                setPasswordFlag(null, false);
                error.setCode(ErrorCode.WRONG_PIN);
                error.setMessage(errorCode);
                ret = true;
                NgnLogger.logDebug(TAG, "EmboxErrorStatus.WRONG_PIN - errorCode = " + errorCode);
            } else if (errorCode.equals(ErrorCode.WRONG_PASSWORD.getCode())) {
                if (hasPendingTasks() && (tasks.getFirst().name.equals("requestPassword1")
                        || tasks.getFirst().name.equals("requestPassword2"))) {
                    // A wrong-password reply to a password request is reported as IP2CLI_FAILED,
                    // not WRONG_PASSWORD. This keeps onResponse from asking for yet another
                    // password in an endless loop.
                    error.setCode(ErrorCode.IP2CLI_FAILED);
                    error.setMessage("004.2.1");
                    NgnLogger.logDebug(TAG, "EmboxErrorStatus.IP2CLI_FAILED - errorCode = " + errorCode);
                } else {
                    error.setCode(ErrorCode.WRONG_PASSWORD);
                    error.setMessage(errorCode);
                    NgnLogger.logDebug(TAG, "EmboxErrorStatus.WRONG_PASSWORD - errorCode = " + errorCode);
                }
                ret = true;
            } else if (errorCode.equals(ErrorCode.MESSAGE_NOT_FOUND.getCode())) {
                error.setCode(ErrorCode.MESSAGE_NOT_FOUND);
                error.setMessage(errorCode);
                ret = true;
                NgnLogger.logDebug(TAG, "EmboxErrorStatus.MESSAGE_NOT_FOUND - errorCode = " + errorCode);
            } else if (ErrorCode.SERVER_ERROR.getCode().contains(errorCode)) {
                error.setCode(ErrorCode.SERVER_ERROR);
                error.setMessage(errorCode);
                ret = true;
                NgnLogger.logDebug(TAG, "EmboxErrorStatus.SERVER_ERROR - errorCode = " + errorCode);
            } else if (errorCode.equals(ErrorCode.WEAK_PIN_SET.getCode())) {
                error.setCode(ErrorCode.WEAK_PIN_SET);
                error.setMessage(errorCode);
                ret = true;
                NgnLogger.logDebug(TAG, "EmboxErrorStatus.WEAK_PIN_SET - errorCode = " + errorCode);
            } else if (errorCode.equals(ErrorCode.WEAK_PIN_USED.getCode())) {
                error.setCode(ErrorCode.WEAK_PIN_USED);
                error.setMessage(errorCode);
                ret = true;
                NgnLogger.logDebug(TAG, "EmboxErrorStatus.WEAK_PIN_USED - errorCode = " + errorCode);
            } else if (ErrorCode.NETWORK_ERROR.getCode().contains(errorCode)) {
                error.setCode(ErrorCode.NETWORK_ERROR);
                error.setMessage(errorCode);
                ret = true;
                NgnLogger.logDebug(TAG, "EmboxErrorStatus.NETWORK_ERROR - errorCode = " + errorCode);
            }
        }
        return ret;
    }

    /**
     * Trasforma la data in formato stringa in formato Date.
     *
     * @param s stringa da trasformare in data.
     * @return data ricavata.
     */
    private Date parseDate(String s) {
        // The pattern reads a day plus a zone offset, with no time of day.
        SimpleDateFormat format =  new SimpleDateFormat("yyyyMMddZZZZZ");
        return DateUtils2.parseDate(s, format);
    }

    public boolean fetchMessageList(String dev, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestMessageList")) {
            this.callback = l;
            this.msisdn = PhoneNumbers.stripItalianPrefix(dev);
            request = new VoiceMailClient(msisdn, getDeviceId(), getAccountId(), this);
            tasks.add(new EmboxTask(request, new RequestAllMessagesCommand(this), "requestMessageList"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestMessageList");
        return done;
    }

    public boolean fetchContent(String req, String dev, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestContent")) {
            this.callback = l;
            this.msisdn = PhoneNumbers.stripItalianPrefix(dev);
            request = new VoiceMailClient(msisdn, getDeviceId(), getAccountId(), this);
            tasks.add(new EmboxTask(request, new RequestMessageCommand(this, req), "requestContent"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestContent");
        return done;
    }

    /**
     * This reports whether the stored PIN is marked persistent, which setConfigured() updates.
     */
    public boolean isAvailable() {
        return VoicemailSession.getInstance().isPinPersistent();
    }

    /**
     * Accoda i task di configurazione completa: PIN, numero per gli SMS, tipo di notifica,
     * ECC, primo accesso e lettura finale dello stato.
     */
    public boolean configureEmbox(String m, String p, boolean n, FetchMode f, String d, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestSetConfiguration")) {
            this.callback = l;
            if (isConfigured()) {
                this.msisdn = PhoneNumbers.stripItalianPrefix(m);
                request = new VoiceMailClient(msisdn, getDeviceId(), getAccountId(), this);
                this.pin = p;
                this.notifyEnabled = n;
                // ChangePinCommand authenticates with the stored PIN through getDeviceId().
                tasks.add(new EmboxTask(request, new ChangePinCommand(this, p), "requestSetConfiguration" + "X-NewPIN"));
            } else {
                // The server still holds the default PIN "1234", as the log line says, so the
                // profile update authenticates with it.
                this.msisdn = PhoneNumbers.stripItalianPrefix(m);
                VoiceMailClient alt = new VoiceMailClient(msisdn, "1234", getAccountId(), this); // fallback
                this.pin = p;
                this.notifyEnabled = n;
                this.usingDefaultPin = true;
                NgnLogger.logDebug(TAG, "using default PIN");
                tasks.add(new EmboxTask(alt, new UpdateProfileCommand(this, alt, p), "requestSetConfiguration" + "X-NewPIN"));
            }
            // The steps after the PIN step authenticate with the user's new PIN, since they run
            // after it has been set.
            request = new VoiceMailClient(msisdn, p, getAccountId(), this); // used the PIN that the user wants to use...
            // The order is PIN, SMS destination, notification type, ECC, first access, then a
            // final status read. The listener receives only the status read.
            tasks.add(new EmboxTask(request, new ResetSmsDestinationCommand(this, d), "requestSetConfiguration" + "X-SMSDestNum"));
            tasks.add(new EmboxTask(request, new ResetFixNotTypeCommand(this, f), "requestSetConfiguration" + "X-FixNotType"));
            tasks.add(new EmboxTask(request, new EnableEccCommand(this),  "requestSetConfiguration" + "X-EnableECC"));
            tasks.add(new EmboxTask(request, new FirstAccessCommand(this),  "requestSetConfiguration" + "X-FirstAcc"));
            tasks.add(new EmboxTask(request, new MailboxStatusCommand(this), "requestSetConfigurationRequestStatus2"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestSetConfiguration");
        return done;
    }

    public boolean configurePin(String m, String p, boolean n, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestConfigurePin")) {
            this.callback = l;
            this.notifyEnabled = n;
            this.msisdn = PhoneNumbers.stripItalianPrefix(m);
            this.pin = p;
            if (isConfigured()) {
                request = new VoiceMailClient(msisdn, getDeviceId(), getAccountId(), this);
                tasks.add(new EmboxTask(request, new ConfirmPinCommand(this, p), "requestConfigurePin" + "X-NewPIN"));
            } else {
                // This works like configureEmbox: an unconfigured box is addressed with the
                // default PIN and then switched to p.
                request = new VoiceMailClient(msisdn, "1234", getAccountId(), this);
                this.usingDefaultPin = true;
                NgnLogger.logDebug(TAG, "using default PIN");
                tasks.add(new EmboxTask(request, new SetPinCommand(this, p), "requestConfigurePin" + "X-NewPIN"));
            }
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestConfigurePin");
        return done;
    }

    public boolean configureMobile(String m, String d, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestConfigureMobile")) {
            this.callback = l;
            this.msisdn = PhoneNumbers.stripItalianPrefix(m);
            request = new VoiceMailClient(msisdn, getDeviceId(), getAccountId(), this);
            tasks.add(new EmboxTask(request, new SetSmsDestinationCommand(this, d), "requestConfigureMobile"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestConfigureMobile");
        return done;
    }

    public boolean configureSmsNotifyPolicy(String m, FetchMode f, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestConfigureSmsNotifyPolicy")) {
            this.callback = l;
            this.msisdn = PhoneNumbers.stripItalianPrefix(m);
            request = new VoiceMailClient(msisdn, getDeviceId(), getAccountId(), this);
            tasks.add(new EmboxTask(request, new SetFixNotTypeCommand(this, f), "requestConfigureSmsNotifyPolicy"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestConfigureSmsNotifyPolicy");
        return done;
    }

    public boolean configureEcc(String m, MessageType b, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestConfigureEcc")) {
            this.callback = l;
            this.msisdn = PhoneNumbers.stripItalianPrefix(m);
            request = new VoiceMailClient(msisdn, getDeviceId(), getAccountId(), this);
            tasks.add(new EmboxTask(request, new SetEccEnabledCommand(this, b), "requestConfigureEcc"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestConfigureEcc");
        return done;
    }

    public boolean deleteMessages(ArrayList<String> rem, String dev, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestDeleteMessages")) {
            this.callback = l;
            this.msisdn = PhoneNumbers.stripItalianPrefix(dev);
            request = new VoiceMailClient(msisdn, getDeviceId(), getAccountId(), this);
            // Each id gets its own task, all sharing one client. An empty list queues nothing, so
            // no request is sent, no callback follows and the instance is released.
            for (String s : rem)
                tasks.add(new EmboxTask(request, new DeleteMessageCommand(this, s), "requestDeleteMessages"));
            if (!hasPendingTasks())
                unlockInstance("requestDeleteMessages");
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestDeleteMessages");
        return done;
    }

    public boolean requestFirstAccess(String dev, VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestFirstAccess")) {
            this.callback = l;
            this.msisdn = PhoneNumbers.stripItalianPrefix(dev);
            // No PIN or password exists yet, so both are sent empty.
            request = new VoiceMailClient(msisdn, "", "", this);
            tasks.add(new EmboxTask(request, new RecoverPasswordCommand(this), "requestFirstAccess"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestFirstAccess");
        return done;
    }

    public boolean fetchPromoSlot(VoiceMailListener l) {
        boolean done = false;
        if (lockInstance("requestPromoSlot")) {
            this.callback = l;
            // This request carries no msisdn, PIN or password, and it leaves this.msisdn
            // unchanged.
            request = new VoiceMailClient("", "", "", this);
            tasks.add(new EmboxTask(request, new PromoTimeSlotCommand(this), "requestPromoSlot"));
            executeHeadTask();
            done = true;
        } else
            NgnLogger.logDebug(TAG, EmboxManager.class.getSimpleName() + " busy. Cannot process requestPromoSlot");
        return done;
    }

    public void setConfigured(boolean configured) {
        VoicemailSession.getInstance().updatePinPersistence(configured);
    }

    public void setPassword(String password) {
        VoicemailSession.getInstance().savePassword(password);
    }

    public void setPasswordFlag(String pin, boolean persistentState) {
        VoicemailSession.getInstance().savePin(pin, persistentState);
    }

    public void scheduleUnseenRead(int delay, Context c) {
        // The poll is scheduled only when both a PIN and a password are stored.
        if (getInstance().isConfigured() && getInstance().isRegistered()) {
            NgnLogger.logDebug(TAG, "readUnseenMessagesAndMaxThresholds: Scheduled");
            // delay is in seconds; for example, 30 becomes 30000 ms. A new Timer is created on
            // each call.
            new Timer().schedule(new StatusPollTask(this, c), delay * 1000);
        } else
            NgnLogger.logDebug(TAG, "readUnseenMessagesAndMaxThresholds: Embox is not configured.");
    }

    /**
     * The name tags both the step and how its reply is handled. Response code compares these names
     * as literal strings, so renaming a task changes its behaviour.
     */
    class EmboxTask {
        VoiceMailClient request;
        VoiceMailCommand handler;
        String name;

        public EmboxTask(VoiceMailClient request, VoiceMailCommand handler, String name) {
            this.request = request;
            this.handler = handler;
            this.name = name;
        }
    }
}
