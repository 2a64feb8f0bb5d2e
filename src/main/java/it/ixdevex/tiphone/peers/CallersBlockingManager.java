package it.ixdevex.tiphone.peers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.PhoneNumbers;
import it.ixdevex.tiphone.peers.callerblocking.BlockedCall;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingStatus;
import it.ixdevex.tiphone.peers.callerblocking.CallersBlockingBackup;
import it.ixdevex.tiphone.peers.callerblocking.CallersBlockingMessage;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.peers.callerblocking.notifications.ActiveListChangeNotification;
import it.ixdevex.tiphone.peers.callerblocking.notifications.BlockedCallNotification;
import it.ixdevex.tiphone.peers.callerblocking.notifications.FilterListReceivedNotification;
import it.ixdevex.tiphone.peers.callerblocking.notifications.OipStatusChangeNotification;
import it.ixdevex.tiphone.peers.callerblocking.notifications.SharingFiltersReceivedNotification;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.database.TelecomDatabase;
import org.fenvavia.ngn.sip.b_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the in-memory options and filters of the current account, all guarded by one
 * lock. Writes go to TelecomDatabase first; memory is then reloaded or updated only if the write
 * succeeded. Peer messages are built and returned here, never sent.
 */
class CallersBlockingManager implements PeerMarker {

    /**
     * TAG per la classe, utilizzato per il logging
     */
    private static final String TAG = CallersBlockingManager.class.getCanonicalName();

    /**
     * L'istanza per la Classe del singleton
     */
    private static CallersBlockingManager instance;

    /**
     * Additional lock for thread synchronization
     */
    private ReentrantLock lock;

    /**
     * Opzioni d'uso e filtri per l'utente a cui si riferisce il manager
     */
    private CallBlockingManager settings;

    /**
     * Reference al context della applicazione
     */
    private static Context appContext;

    /**
     * Restituisce la singleton instance
     *
     * @return Singleton instance (CallersBlockingManager)
     */
    static synchronized CallersBlockingManager getInstance(Context context) {
        // The synchronized method makes creation happen once; the application context of the first
        // caller is kept for the life of the process.
        if (instance == null) {
            instance = new CallersBlockingManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Default constructor
     *
     * @param context Reference al context dell'applicazione
     */
    private CallersBlockingManager(Context context) {
        // Only the application context is stored in the static field, so no Activity is held
        // beyond its lifetime.
        appContext = context;
        lock = new ReentrantLock();
        // Load failures are logged inside reload and not thrown, so getInstance always returns an
        // instance.
        reload();
    }


    /**
     * Caricamento / Ri-caricamento della configurazione delle opzioni d'uso e filtri per l'utente
     */
    void reload() {
        // Reads the account currently active in AccountManager2; call again after the account
        // changes.
        lock.lock();
        try {
            // Throughout the class, target comes from getTgu and tgu from getCli.
            loadSettings(AccountManager2.getInstance().getTgu(), AccountManager2.getInstance().getCli());
        }
        catch (Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        finally {
            lock.unlock();
        }
    }


    /**
     * Crea un messaggio di richiesta info peer
     * @return Oggetto che rappresenta il messaggio di richiesta info peer
     */
    public PeerMessage createRequestMessage() {
        lock.lock();
        PeerMessage iSharingRequestMessage = null;
        try {
            CallBlockingManager s = new CallBlockingManager();
            s.setSendFiltersRequested(true);
            iSharingRequestMessage = new CallersBlockingMessage(PeerMessage.MsgType.Request,
                    s);
        }
        catch (Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        finally {
            lock.unlock();
        }
        return iSharingRequestMessage;
    }


    /**
     * Crea un messaggio di notifica con le informazioni peer per comunicare la modifica / cancellazione
     * dei filtri senza notifica
     * NB NON invia le modifiche al server
     * @param filterList Lista contenente i filtri da rimuovere o da modificare
     * @param listType Lista cui appartengono le modifiche / cancellazioni dei filtri
     * @return Oggetto che rappresenta il messaggio di notifica con le informazioni peer
     */
    public PeerMessage createFilterListMessage(ArrayList<? extends Filter> filterList, CallBlockingManager.ListType listType) {
        // This method does not lock, since it only builds a new object and never reads settings.
        // Any list type other than black or white gives a Notify with no filters.
        PeerMessage sharingFilterListMessage = null;
        try {
            CallBlockingManager s = new CallBlockingManager();
            if (listType == CallBlockingManager.ListType.BLACK_LIST) {
                s.setSharedBlackListFilters((ArrayList)filterList);
            }
            else if (listType == CallBlockingManager.ListType.WHITE_LIST) {
                s.setSharedWhiteListFilters((ArrayList)filterList);
            }
            sharingFilterListMessage = new CallersBlockingMessage(PeerMessage.MsgType.Notify,
                    s);
        }
        catch (Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        return sharingFilterListMessage;
    }


    /**
     * Callers hold the lock. It is reentrant, so the nested lock taken by saveOipStatus and
     * saveListType inside already-locked methods does not deadlock.
     */
    private void loadSettings(String tgu, String cli) throws ParseException {
        settings = TelecomDatabase.getInstance().getFilterInfo(tgu, cli);

        // An expired service or a missing database row both give in-memory defaults (no list, OIP
        // UNKNOWN, notifications off). These defaults are not written back. While expired, stored
        // values are ignored even when present.
        if (ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired() ||
                settings == null) {
            settings = new CallBlockingManager();
            settings.setActiveList(CallBlockingManager.ListType.NONE);
            settings.setOipStatus(CallBlockingManager.OIPStatus.UNKNOWN);
            settings.setAnonymousCallerBlocking(false);
            settings.setVoiceAnnouncement(false);
        }
    }


    /**
     * Restituisce l'opzione 'Notifiche'
     * @return l'opzione 'Notifiche'
     */
    public boolean isNotifEnabled() {
        lock.lock();
        try {
            return settings.isAnonymousCallerBlocking();
        }
        finally {
            lock.unlock();
        }
    }


    /**
     * Restituisce l'opzione 'Voci'
     * @return l'opzione 'Voci'
     */
    public boolean isVocalNotif() {
        lock.lock();
        try {
            return settings.isVoiceAnnouncement();
        }
        finally {
            lock.unlock();
        }
    }


    /**
     * Restituisce lo stato del servizio Oip/Oir applicato all'utente
     * @return lo stato del servizio Oip/Oir
     */
    public CallBlockingManager.OIPStatus getOipStatus() {
        lock.lock();
        try {
            return settings.getOipStatus();
        }
        finally {
            lock.unlock();
        }
    }


    /**
     * Restituisce il tipo di lista attiva
     * @return il tipo di lista attiva
     */
    public CallBlockingManager.ListType getListType() {
        lock.lock();
        try {
            return settings.getActiveList();
        }
        finally {
            lock.unlock();
        }
    }


    /**
     * Restituisce la lista dei filtri di tipo Blacklist
     * @return la lista dei filtri di tipo Blacklist
     */
    public ArrayList<BlackListFilter> getBlackListFilters() {
        lock.lock();
        try {
            return settings.getBlackListFilters();
        }
        finally {
            lock.unlock();
        }
    }


    /**
     * Restituisce la lista dei filtri di tipo Whitelist
     * @return la lista dei filtri di tipo Whitelist
     */
    public ArrayList<WhiteListFilter> getWhiteListFilters() {
        lock.lock();
        try {
            return settings.getWhiteListFilters();
        }
        finally {
            lock.unlock();
        }
    }


    /**
     * Restituisce la mappa che associa alla chiamata soggetta a filtraggio il filtro applicato ad essa
     */
    HashMap<String, BlockedCall> getFilterMap(String target, String tgu) {
        // Reads the database directly without the lock, because settings are not involved.
        return TelecomDatabase.getInstance().getBlockedCalls(target, tgu);
    }


    /**
     * Gestisce le diverse tipologie di messaggi ricevuti dal peer remoto:
     * - BlockedCallInfo (Notify): inserimento nel Db della chiamata bloccata dal peer e notifica
     * - FiltersInfo: aggiornamento di stato OIP, lista attiva e filtri condivisi, e composizione
     *   dell'eventuale messaggio di risposta
     * @param type MsgType del messaggio ricevuto
     * @param peer Il peer associato al messaggio ricevuto
     * @param iSharingJObj Oggetto JSon del messaggio ricevuto
     * @return Oggetto JSon relativo al messaggio di risposta eventuale
     */
    public JSONObject handleMessage(PeerMessage.MsgType type, Peer peer, JSONObject iSharingJObj) {
        JSONObject jResponseObj = null;

        // While the service is expired, every incoming message is ignored and null is returned,
        // even for Discovery.
        if(!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
            lock.lock();
            try {
                if (iSharingJObj.has("BlockedCallInfo")) { // Notifica: "Sei stato bloccato da..."
                    if (type == PeerMessage.MsgType.Notify) {
                        BlockedCall blockedCall = new BlockedCall();
                        // Deserializzazione Json blockedCall ricevuto dall'altro device
                        blockedCall.fromJson(iSharingJObj.getJSONObject("BlockedCallInfo"));

                        // The local account identifies the row. The record is stored under this
                        // account, but its name is the peer's device name.
                        String targetFrom = AccountManager2.getInstance().getTgu();
                        String tgu = AccountManager2.getInstance().getCli();

                        blockedCall.setName(peer.getDeviceName());
                        // Any call reported by a peer is stored as blocked for everyone, whatever
                        // action the sender set.
                        blockedCall.setAction(Filter.FilterAction.BLOCK_FOR_EVERYONE);
                        TelecomDatabase.getInstance().insertBlockedCall(targetFrom, tgu, blockedCall);
                        BlockedCallNotification notification = new BlockedCallNotification(peer,
                                blockedCall.getNumber(), BlockedCallNotification.BlockedCallAction.BLOCKED_BY_PEER);
                        broadcastBlockedCall(notification);
                    }
                } else if (iSharingJObj.has("FiltersInfo")) { // Notifica Condivisione filtri
                    CallBlockingManager filtersSettings = new CallBlockingManager();
                    filtersSettings.fromJson(iSharingJObj.getJSONObject("FiltersInfo"));

                    // Verifico se il peer ci sta dicendo che è cambiato lo stato di OIP/OIR
                    boolean fOipChanged = filtersSettings.getOipStatus() != null
                            && filtersSettings.getOipStatus() != settings.getOipStatus()
                            && filtersSettings.getOipStatusDate().after(settings.getOipStatusDate());
                    // Verifico se il peer ci sta dicendo che è cambiata la lista attiva
                    boolean fListChanged = filtersSettings.getActiveList() != null
                            && filtersSettings.getActiveList() != settings.getActiveList()
                            && filtersSettings.getActiveListDate().after(settings.getActiveListDate());

                    switch (type) {
                        // The response is built from our settings before the peer's changes are
                        // applied. Falling through into Notify and Presence is intended.
                        case Discovery: // Discovery Message
                            jResponseObj = toJson();
                            // prosegue con l'elaborazione delle informazioni ricevute

                        case Notify: // Notify Message
                        case Presence: // Presence Message
                            // Se il peer mi dice di aver cambiato lo stato OIP/OIR...
                            if (fOipChanged) {
                                NgnLogger.logInfo(TAG, "setOipStatus: Ricevuto nuovo OIPStatus="
                                        + filtersSettings.getOipStatus() + " da " + peer.getDeviceName());
                                // The stored timestamp is the local receive time, not the one sent
                                // by the peer.
                                if (saveOipStatus(filtersSettings.getOipStatus(), new Date())) {
                                    broadcastOipStatus(peer.getDeviceName(), filtersSettings.getOipStatus());
                                }
                            }
                            else if (filtersSettings.getOipStatus() != null && filtersSettings.getOipStatus() == settings.getOipStatus()) {
                                NgnLogger.logInfo(TAG, "setOipStatus: Ricevuto invariato OIPStatus=" +
                                        filtersSettings.getOipStatus() + " da " + peer.getDeviceName());
                            }

                            // Se il peer mi dice di aver cambiato la lista attiva...
                            if (fListChanged) {
                                // Unlike setOipStatus, there is no broadcast to peers here. The
                                // change is only saved and announced inside the app.
                                if (saveListType(filtersSettings.getActiveList(), new Date())) {
                                    ActiveListChangeNotification notification = new ActiveListChangeNotification(peer.getDeviceName(),
                                            filtersSettings.getActiveList());
                                    Intent intent = new Intent("CALLERS_BLOCKING_ACTIVE_LIST_CHANGE_EVENT");
                                    intent.putExtra("CALLERS_BLOCKING_ACTIVE_LIST_CHANGE_EXTRA", notification);
                                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                                }
                            }

                            // Se il peer mi dice di aver aggiunto o cancellato filtri...
                            if (!filtersSettings.getSharedBlackListFilters().isEmpty() || !filtersSettings.getSharedWhiteListFilters().isEmpty()) {
                                SharingFiltersReceivedNotification notification = new SharingFiltersReceivedNotification(peer.getDeviceName(),
                                        filtersSettings.getSharedBlackListFilters(), filtersSettings.getSharedWhiteListFilters());
                                Intent intent = new Intent("CALLERS_BLOCKING_FILTER_LIST_SHARING_RECEIVED_EVENT");
                                intent.putExtra("CALLERS_BLOCKING_FILTER_LIST_SHARING_RECEIVED_EXTRA", notification);
                                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                            }
                            break;

                        case Request: // Info Message Request
                            // Request and Response carry the same FiltersInfo payload. Only
                            // messages with the info-request flag set are answered or shown.
                            if (filtersSettings.isSendFiltersRequested()) {
                                CallBlockingManager s = new CallBlockingManager();
                                s.setSendFiltersRequested(true);
                                // Only black-list filters matching BLOCK_FOR_EVERYONE are sent.
                                // This matches blockCall, which tells peers only about that
                                // action.
                                s.setBlackListFilters(settings.getBlackListFilters(true, Filter.FilterAction.BLOCK_FOR_EVERYONE));
                                s.setWhiteListFilters(settings.getWhiteListFilters(true));

                                CallersBlockingMessage responseMsg = new CallersBlockingMessage(PeerMessage.MsgType.Response, s);
                                jResponseObj = responseMsg.getIdentityPassword();
                            }
                            break;

                        case Response: // Info Message Response
                            if (filtersSettings.isSendFiltersRequested()) {
                                CallBlockingManager.ListType anonymousVal = CallBlockingManager.ListType.NONE;
                                CallBlockingManager.ListType callCenterVal = CallBlockingManager.ListType.NONE;

                                // Black list is checked first, so a category found in both lists
                                // is reported as BLACK_LIST. It is NONE if found in neither.
                                if (filtersSettings.isListed(PhoneNumbers.ANONYMOUS_NAME, CallBlockingManager.ListType.BLACK_LIST)) {
                                    anonymousVal = CallBlockingManager.ListType.BLACK_LIST;
                                }
                                else if (filtersSettings.isListed(PhoneNumbers.ANONYMOUS_NAME, CallBlockingManager.ListType.WHITE_LIST)) {
                                    anonymousVal = CallBlockingManager.ListType.WHITE_LIST;
                                }

                                if (filtersSettings.isListed("call_center_prefix_filter", CallBlockingManager.ListType.BLACK_LIST)) {
                                    callCenterVal = CallBlockingManager.ListType.BLACK_LIST;
                                }
                                else if (filtersSettings.isListed("call_center_prefix_filter", CallBlockingManager.ListType.WHITE_LIST)) {
                                    callCenterVal = CallBlockingManager.ListType.WHITE_LIST;
                                }

                                FilterListReceivedNotification notification = new FilterListReceivedNotification(
                                        peer,
                                        anonymousVal,
                                        callCenterVal,
                                        filtersSettings.getBlackListFilters(),
                                        filtersSettings.getWhiteListFilters()
                                        );
                                Intent intent = new Intent("CALLERS_BLOCKING_FILTER_LIST_RECEIVED_EVENT");
                                intent.putExtra("CALLERS_BLOCKING_FILTER_LIST_RECEIVED_EXTRA", notification);
                                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                            }
                            break;
                    }
                }
            }
            catch (Exception ex) {
                NgnLogger.logException(TAG, ex);
            }
            finally {
                lock.unlock();
            }
        }
        // Non-null only for Discovery, or for a Request with the info flag. Null on any exception.
        return jResponseObj;
    }


    /**
     * Only the database rows are deleted. In-memory settings are not reloaded and no backup is
     * taken.
     */
    boolean removeAssociation(String target, String tgu) {
        return TelecomDatabase.getInstance().deleteBlockedCalls(target, tgu);
    }


    boolean removeAssociation(String target, String tgu, String caller) {
        return TelecomDatabase.getInstance().deleteBlockedCall(target, tgu, caller);
    }


    /**
     * Verifica se il chiamante è bloccato
     * @param call Sessione audio-video associata alla chiamata in arrivo
     * @return Il filtro relativo al chiamante, null se il filtro non esiste
     */
    BlockedCall findBlockedCall(b_2 call) {
        lock.lock();
        try {
            // While expired, no call is reported as blocked.
            return !ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired() ? settings.checkIncomingCall(call) : null;
        }
        finally {
            lock.unlock();
        }
    }


    /**
     * Verifica se per il chiamante esiste un filtro nella lista indicata
     * @param caller Il chiamante
     * @param listType La lista da controllare
     * @return True se il filtro è presente
     */
    public boolean hasFilter(String caller, CallBlockingManager.ListType listType) {
        lock.lock();
        try {
            return settings.isListed(caller, listType);
        }
        finally {
            lock.unlock();
        }
    }


    /**
     * Restituisce il filtro relativo al chiamante
     * @param caller Il chiamante
     * @param onlyActive Opzione di ricerca passata alla configurazione
     * @return Il filtro relativo al chiamante
     */
    public Filter getFilter(String caller, boolean onlyActive) {
        lock.lock();
        try {
            return settings.findFilter(caller, onlyActive);
        }
        finally {
            lock.unlock();
        }
    }


    /**
     * Aggiunge un filtro
     * @param filter Il filtro interessato
     * @return Lo stato dell'operazione
     */
    CallBlockingStatus.CallersBlockingStatusCodes addFilter(Filter filter) {
        ArrayList<Filter> filters = new ArrayList<Filter>();
        filters.add(filter);
        return addFilters(filters);
    }


    /**
     * Aggiunge una lista di filtri
     * @param filters La lista degli elementi da aggiungere
     * @return Lo stato dell'operazione
     */
    CallBlockingStatus.CallersBlockingStatusCodes addFilters(ArrayList<Filter> filters) {
        String target = AccountManager2.getInstance().getTgu();
        String tgu = AccountManager2.getInstance().getCli();
        return addFiltersFor(target, tgu, filters);
    }


    /**
     * Rules checked in order: target and tgu must be non-empty, tgu must be a phone number, and
     * the database must map tgu to exactly this target. Otherwise the status is ERR_INPUT_INVALID
     * or WARN_ASSOCIATION_NOT_FOUND. The status stays ERR_GENERIC if the service is expired or an
     * exception occurs.
     */
    CallBlockingStatus.CallersBlockingStatusCodes addFiltersFor(String target, String tgu, ArrayList<Filter> filters) {
        CallBlockingStatus.CallersBlockingStatusCodes status = CallBlockingStatus.CallersBlockingStatusCodes.ERR_GENERIC;
        if(!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
            lock.lock();
            try {
                if (TextUtils.isEmpty(target) || TextUtils.isEmpty(tgu) || !PhoneNumbers.isPhoneNumber(tgu)) {
                    status = CallBlockingStatus.CallersBlockingStatusCodes.ERR_INPUT_INVALID;
                } else {
                    if (target.equals(TelecomDatabase.getInstance().getTGUFromCLI(tgu))) {
                        status = TelecomDatabase.getInstance().addFilters(target, tgu, filters);

                        if (!status.isError()) {
                            // Settings are reloaded for the target and tgu passed in, not
                            // necessarily for the current account. Warnings count as success here,
                            // since only isError is tested.
                            loadSettings(target, tgu);
                        }
                    } else {
                        status = CallBlockingStatus.CallersBlockingStatusCodes.WARN_ASSOCIATION_NOT_FOUND;
                    }
                }
            } catch (Exception ex) {
                NgnLogger.logException(TAG, ex);
            } finally {
                lock.unlock();
                // The backup runs after unlocking, so its I/O is not done under the lock. It also
                // runs on invalid input or failure.
                BlockListBackup.backupFilters(target, tgu);
            }
        }
        return status;
    }


    /**
     * With no active list, nothing is done and false is returned. Disabling removes the filter
     * whatever list is active. Only an exact SUCCESS counts as true, so warnings from
     * addFiltersFor give false.
     */
    boolean updateNoCategoryFilter(boolean enable, CallBlockingManager.ListType activeListType) {
        boolean fRes = false;
        try {
            if(activeListType != CallBlockingManager.ListType.NONE) {
                if (enable) {
                    CallBlockingStatus.CallersBlockingStatusCodes status = CallBlockingStatus.CallersBlockingStatusCodes.ERR_GENERIC;
                    switch (activeListType) {
                        case BLACK_LIST:
                            // The "senza categoria" filter is keyed by ANONYMOUS_NAME, the same
                            // key hasNoCategoryFilter looks up.
                            BlackListFilter bLFilter = new BlackListFilter(PhoneNumbers.ANONYMOUS_NAME,
                                    appContext.getString(R.string.categoria_senza_categoria), Filter.FilterAction.BLOCK_FOR_EVERYONE);
                            status = addFilter(bLFilter);
                            fRes = status == CallBlockingStatus.CallersBlockingStatusCodes.SUCCESS;
                            break;

                        case WHITE_LIST:
                            WhiteListFilter wLFilter = new WhiteListFilter(PhoneNumbers.ANONYMOUS_NAME);
                            status = addFilter(wLFilter);
                            fRes = status == CallBlockingStatus.CallersBlockingStatusCodes.SUCCESS;
                            break;
                    }
                }
                else {
                    fRes = removeFilter(PhoneNumbers.ANONYMOUS_NAME);
                }
            }
        }
        catch (Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        return fRes;
    }


    private boolean removeFilter(String caller) {
        ArrayList<String> callers = new ArrayList<String>();
        callers.add(caller);
        return removeFilters(callers);
    }


    /**
     * Always works on the current account. Settings are reloaded only when the database call
     * returns true; the backup is taken either way.
     */
    private boolean removeFilters(ArrayList<String> callers) {
        boolean fRes = false;
        String target = AccountManager2.getInstance().getTgu();
        String tgu = AccountManager2.getInstance().getCli();

        lock.lock();
        try {
            fRes = TelecomDatabase.getInstance().removeFilterNumbers(target, tgu, callers);
            if(fRes) {
                loadSettings(target, tgu);
            }
        }
        catch(Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        finally {
            lock.unlock();
            BlockListBackup.backupFilters(target, tgu);
        }

        return fRes;
    }

    boolean removeBlockedCall(long id) {
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(id);
        return removeBlockedCalls(ids);
    }

    /**
     * Rows are removed by id only. Settings are reloaded on success, and the backup runs whatever
     * the outcome.
     */
    boolean removeBlockedCalls(ArrayList<Long> ids) {
        boolean fRes = false;
        String target = AccountManager2.getInstance().getTgu();
        String tgu = AccountManager2.getInstance().getCli();

        lock.lock();
        try {
            if(TelecomDatabase.getInstance().removeFiltersById(ids)) {
                loadSettings(target, tgu);
                fRes = true;
            }
        }
        catch(Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        finally {
            lock.unlock();
            BlockListBackup.backupFilters(target, tgu);
        }

        return fRes;
    }


    // Verifica se il filtro 'senza categoria' è presente nella lista indicata
    boolean hasNoCategoryFilter(CallBlockingManager.ListType activeListType) {
        // Any exception is logged and reported as "filter absent".
        lock.lock();
        try {
            return settings.isListed(PhoneNumbers.ANONYMOUS_NAME, activeListType);
        }
        catch (Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        finally {
            lock.unlock();
        }
        return false;
    }


    /**
     * Controlla se un filtro per il call center è applicato nella lista indicata
     */
    boolean hasCallCenterFilter(CallBlockingManager.ListType activeListType) {
        lock.lock();
        try {
            return settings.isListed("call_center_prefix_filter", activeListType);
        }
        catch (Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        finally {
            lock.unlock();
        }
        return false;
    }


    /**
     * Same rules as updateNoCategoryFilter, with "call_center_prefix_filter" as the key that
     * hasCallCenterFilter looks up.
     */
    boolean updateCallCenterFilter(boolean enable, CallBlockingManager.ListType activeListType) {
        boolean fRes = false;
        try {
            if(activeListType != CallBlockingManager.ListType.NONE) {
                if (enable) {
                    CallBlockingStatus.CallersBlockingStatusCodes status = CallBlockingStatus.CallersBlockingStatusCodes.ERR_GENERIC;
                    switch (activeListType) {
                        case BLACK_LIST:
                            BlackListFilter bLFilter = new BlackListFilter("call_center_prefix_filter",
                                    appContext.getString(R.string.categoria_prefissi_noti),
                                    Filter.FilterAction.BLOCK_FOR_EVERYONE);
                            status = addFilter(bLFilter);
                            fRes = status == CallBlockingStatus.CallersBlockingStatusCodes.SUCCESS;
                            break;

                        case WHITE_LIST:
                            WhiteListFilter wLFilter = new WhiteListFilter("call_center_prefix_filter");
                            status = addFilter(wLFilter);
                            fRes = status == CallBlockingStatus.CallersBlockingStatusCodes.SUCCESS;
                            break;
                    }
                }
                else {
                    fRes = removeFilter("call_center_prefix_filter");
                }
            }
        }
        catch (Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        return fRes;
    }


    /**
     * Bloccare / Sbloccare in modalità "Notifiche"
     * @param enable True : bloccare / sbloccare in modalità Notifiche
     */
    boolean setNotifEnabled(boolean enable) {
        boolean fRes = false;
        String target = AccountManager2.getInstance().getTgu();
        String tgu = AccountManager2.getInstance().getCli();

        lock.lock();
        try {
            ContentValues cv = new ContentValues();
            // Stored as the string "true" or "false". Memory changes only if the database row was
            // updated. There is no catch here, so exceptions reach the caller, but finally still
            // unlocks and backs up.
            cv.put("ENABLE_NOTIF", String.valueOf(enable));
            if (TelecomDatabase.getInstance().updateFilterInfo(target, tgu, cv)) {
                settings.setAnonymousCallerBlocking(enable);
                fRes = true;
            }
        }
        finally{
            lock.unlock();
            BlockListBackup.backupFilters(target, tgu);
        }
        return fRes;
    }


    /**
     * Bloccare / Sbloccare in modalità "Voci"
     * @param enable True : bloccare / sbloccare in modalità Voci
     */
    boolean setVocalNotif(boolean enable) {
        // Same pattern as setNotifEnabled, but no backup is taken after the change.
        boolean fRes = false;
        lock.lock();
        try {
            String target = AccountManager2.getInstance().getTgu();
            String tgu = AccountManager2.getInstance().getCli();

            ContentValues cv = new ContentValues();
            cv.put("ENABLE_VOCAL_NOTIF", String.valueOf(enable));
            if(TelecomDatabase.getInstance().updateFilterInfo(target, tgu, cv)) {
                settings.setVoiceAnnouncement(enable);
                fRes = true;
            }
        }
        finally{
            lock.unlock();
        }
        return fRes;
    }


    /**
     * After the write, settings are reloaded from the database so the in-memory timestamp matches
     * the stored one. While the service is expired, the reload yields defaults, so memory keeps
     * UNKNOWN even though the row changed.
     */
    private boolean saveOipStatus(CallBlockingManager.OIPStatus oipStatus, Date timeStamp) throws ParseException {
        lock.lock();
        try {
            String target = AccountManager2.getInstance().getTgu();
            String tgu = AccountManager2.getInstance().getCli();

            ContentValues cv = new ContentValues();
            cv.put("OIP_STATUS", oipStatus.name());
            cv.put("OIP_STATUS_TS", TelecomDatabase.formatDate(timeStamp));
            if(TelecomDatabase.getInstance().updateFilterInfo(target, tgu, cv)) {
                loadSettings(target, tgu);
                return true;
            }
            return false;
        }
        finally{
            lock.unlock();
        }
    }


    /**
     * Derives our OIP status from the From of an incoming call. An unsubscribed sender gives
     * UNSUBSCRIBED, and an anonymous URI changes nothing. Otherwise the result is SUBSCRIBED only
     * when the URI stripped of SIP parts is a global phone number; anything else changes nothing.
     * The method returns a Notify for peers only when a new status was saved, and null otherwise
     * or on error.
     */
    public PeerMessage setOipStatus(String from) {
        PeerMessage iSharingNotification = null;
        lock.lock();
        try {
            CallBlockingManager.OIPStatus oipStatus = null;
            // One timestamp is used for both the database and the peer message, so peers compare
            // against the same instant we stored.
            Date timeStamp = new Date();

            if(PhoneNumbers.isUnsubscribed(from)) {
                oipStatus = CallBlockingManager.OIPStatus.UNSUBSCRIBED;
            }
            else if(!PhoneNumbers.ANONYMOUS_SIP_URI.equalsIgnoreCase(from)) {
                if(PhoneNumberUtils.isGlobalPhoneNumber(PhoneNumbers.stripSipUri(from))) {
                    oipStatus = CallBlockingManager.OIPStatus.SUBSCRIBED;
                }
            }
            else {
                oipStatus = null;
                NgnLogger.logInfo(TAG, "setOipStatus: Chiamante Anonimo (nessuna modifica)");
            }

            if(oipStatus == null || oipStatus == settings.getOipStatus()) {
                NgnLogger.logInfo(TAG, "setOipStatus: Stato invariato (" + (oipStatus != null ? oipStatus.name() : null) + ")");
                return null;
            }

            // True se il nuovo stato del servizio è stato salvato
            boolean fChanged = saveOipStatus(oipStatus, timeStamp);

            if(fChanged) {
                NgnLogger.logInfo(TAG, "setOipStatus: Stato nuovo (" + oipStatus.name() + ")");
                // Notifica al peer del nuovo stato del servizio OIP
                CallBlockingManager s = new CallBlockingManager();
                s.setOipStatus(oipStatus);
                s.setOipStatusDate(timeStamp);
                iSharingNotification = new CallersBlockingMessage(PeerMessage.MsgType.Notify, s);

                // An empty peer name marks a change detected locally. handleMessage passes the
                // peer's device name instead.
                broadcastOipStatus("", oipStatus);
            }
        }
        catch (Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        finally {
            lock.unlock();
        }
        return iSharingNotification;
    }


    private boolean saveListType(CallBlockingManager.ListType listType, Date timeStamp) throws ParseException {
        lock.lock();
        try {
            String target = AccountManager2.getInstance().getTgu();
            String tgu = AccountManager2.getInstance().getCli();

            ContentValues cv = new ContentValues();
            cv.put("LIST_TYPE", listType.name());
            cv.put("LIST_TYPE_TS", TelecomDatabase.formatDate(timeStamp));
            if(TelecomDatabase.getInstance().updateFilterInfo(target, tgu, cv)) {
                loadSettings(target, tgu);
                return true;
            }
            return false;
        }
        finally{
            lock.unlock();
        }
    }


    /**
     * There is no comparison with the current list type; the type is saved and announced even if
     * unchanged. The method returns null if saving fails.
     */
    PeerMessage createListTypeMessage(CallBlockingManager.ListType listType) {
        PeerMessage iSharingNotification = null;
        lock.lock();
        try {
            Date timeStamp = new Date();
            boolean fChanged = saveListType(listType, timeStamp);

            if(fChanged) {
                // Notifica al peer della nuova lista attiva
                CallBlockingManager s = new CallBlockingManager();
                s.setActiveList(listType);
                s.setActiveListDate(timeStamp);
                iSharingNotification = new CallersBlockingMessage(PeerMessage.MsgType.Notify, s);
            }
        }
        catch (Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        finally {
            lock.unlock();
        }
        return iSharingNotification;
    }


    /**
     * Blocca in modalità 'Notifiche', con la possibilità di comunicare ad un peer (device)
     * correlato all'utente l'informazione relativa alla chiamata bloccata
     * @param blockedCall Informazioni sulla chiamata bloccata
     *                    (mittente, data e ora della chiamata)
     * @return Messaggio di notifica per i peer, null se l'azione del filtro non è BLOCK_FOR_EVERYONE
     */
    public PeerMessage blockCall(BlockedCall blockedCall) {
        // Every blocked call is stored and broadcast locally with name "me". Peers are told only
        // when the action is BLOCK_FOR_EVERYONE. On their side, handleMessage stores the call
        // under this device's name.
        PeerMessage blockMessage = null;
        lock.lock();
        try {
            String target = AccountManager2.getInstance().getTgu();
            String tgu = AccountManager2.getInstance().getCli();

            // Inserimento del nome chiamante bloccato dall'utente stesso (oltre il peer)
            blockedCall.setName("me");
            TelecomDatabase.getInstance().insertBlockedCall(target, tgu, blockedCall);

            // Se è bloccato da me ...
            BlockedCallNotification notification = new BlockedCallNotification(blockedCall.getNumber(),
                    BlockedCallNotification.BlockedCallAction.BLOCKED_BY_ME, blockedCall.getCategory());
            broadcastBlockedCall(notification);

            if(blockedCall.getAction() == Filter.FilterAction.BLOCK_FOR_EVERYONE) {
                // Creo la notifica per avvisare i peer
                blockMessage = new CallersBlockingMessage(PeerMessage.MsgType.Notify, blockedCall);
            }
        }
        catch (Exception ex) {
            NgnLogger.logException(TAG, ex);
        }
        finally {
            lock.unlock();
        }
        return blockMessage;
    }


    // Creazione e invio Intent di notifica della chiamata bloccata
    private void broadcastBlockedCall(BlockedCallNotification blockedCallNotification) {
        Intent intent = new Intent("CALLERS_BLOCKING_CALL_BLOCKED_RECEIVED_EVENT");
        intent.putExtra("CALLERS_BLOCKING_CALL_BLOCKED_RECEIVED_EXTRA", blockedCallNotification);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }


    private void broadcastOipStatus(String peer, CallBlockingManager.OIPStatus oipStatus) {
        OipStatusChangeNotification oipStatusChangeNotification = new OipStatusChangeNotification(
                peer, oipStatus);
        Intent intent = new Intent("CALLERS_BLOCKING_OIP_STATUS_CHANGE_EVENT");
        intent.putExtra("CALLERS_BLOCKING_OIP_STATUS_CHANGE_EXTRA", oipStatusChangeNotification);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }


    /**
     * Restituisce i filtri consentiti o bloccati in base all'argomento action
     * @param action l'azione di filtro desiderata
     * @return La lista dei filtri
     */
    public ArrayList<BlackListFilter> getFiltersByAction(Filter.FilterAction action) {
        // Only black-list filters are searched; white-list filters have no action to match.
        lock.lock();
        try {
            return settings.getBlackListFiltersByAction(action);
        }
        finally {
            lock.unlock();
        }
    }


    /**
     * Costruttore dell'oggetto JSon relativo alla configurazione attuale
     * @param targetFrom Identificativo utente
     * @param tgu Linea fonia
     * @param getOnlyFilters True per usare una configurazione vuota al posto di quella attuale
     * @return Oggetto che rappresenta la configurazione attuale
     */
    public JSONObject buildSettingsJson(String targetFrom, String tgu, boolean getOnlyFilters) {
        JSONObject jSettingsObj = null;
        CallersBlockingBackup CallersBlockingBackup = new CallersBlockingBackup();

        lock.lock();
        try {
            // The empty manager replaces the in-memory options in the export, so only data
            // obtained from targetFrom and tgu is included.
            if (getOnlyFilters) {
                jSettingsObj = CallersBlockingBackup.createBackup(targetFrom, tgu, new CallBlockingManager());
            } else {
                jSettingsObj = CallersBlockingBackup.createBackup(targetFrom, tgu, settings);
            }
        }
        catch (Exception e) {
            NgnLogger.logException(TAG, e);
        }
        finally {
            lock.unlock();
        }
        return jSettingsObj;
    }


    /**
     * Creazione dell'oggetto JSon a partire dalla configurazione attuale
     * @return Oggetto che rappresenta la configurazione attuale
     */
    public JSONObject toJson() {
        // Returns an empty object, never null, when the service is expired or serialization fails.
        // Only OIP status, list type and their timestamps are sent, never filters.
        JSONObject jSettingsObj = new JSONObject();

        if(!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
            lock.lock();
            try {
                CallBlockingManager s = new CallBlockingManager();
                s.setOipStatus(settings.getOipStatus());
                s.setOipStatusDate(settings.getOipStatusDate());
                s.setActiveList(settings.getActiveList());
                s.setActiveListDate(settings.getActiveListDate());

                CallersBlockingMessage settingsMsg = new CallersBlockingMessage();
                settingsMsg.setFilters(s);
                jSettingsObj = settingsMsg.getIdentityPassword();
            }
            catch (Exception ex) {
                NgnLogger.logException(TAG, ex);
            }
            finally {
                lock.unlock();
            }
        }

        return jSettingsObj;
    }


    /**
     * Import dei filtri da file
     * @param targetFrom Target
     * @param tgu Utente
     * @param jSettingsObj Oggetto Json relativo al file dei filtri
     * @return Lo stato del salvataggio da file dei filtri
     */
    public CallBlockingStatus.CallersBlockingStatusCodes importSettings(String targetFrom, String tgu, JSONObject jSettingsObj) {
        // ERR_INPUT_INVALID remains when the JSON cannot be parsed. In-memory settings are not
        // reloaded here after an import.
        CallBlockingStatus.CallersBlockingStatusCodes status = CallBlockingStatus.CallersBlockingStatusCodes.ERR_INPUT_INVALID;
        CallersBlockingBackup CallersBlockingBackup = new CallersBlockingBackup();
        lock.lock();
        try {
            status = CallersBlockingBackup.restoreBackup(targetFrom, tgu, jSettingsObj);
        }
        catch (JSONException e) {
            NgnLogger.logException(TAG, e);
        }
        finally {
            lock.unlock();
        }
        return status;
    }

}
