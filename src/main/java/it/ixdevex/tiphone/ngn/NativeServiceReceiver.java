/*
 * Turns local broadcasts meant for the native calling service into alerts, spoken announcements,
 * call-engine calls and voicemail checks. onReceive picks a path from the intent action: account
 * and call status changes, a change of the active caller-blocking list, a blocked call, or filter
 * lists shared by a peer. For status changes it first handles association removal, then a
 * removed-CLI check, then a switch on the current state that drives the service's notifier, engine
 * and flags. State is shared with the owning NativeService (the inited flag, wake lock, notifier
 * and engine) and with the static TelefonoDiCasa.reserved flag, so later branches depend on what
 * earlier broadcasts left there.
 */
package it.ixdevex.tiphone.ngn;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.metricskit.ErrorCallTrap;
import it.ixdevex.metricskit.EventCallTrap;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.secure_player.metrics_core.export.Trap;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.CallSessionInfo;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.diagnostics.ViewDiagnostics;
import it.ixdevex.tiphone.utils.PhoneNumbers;
import it.ixdevex.tiphone.utils.ServiceCodes;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.managers.TtsManager;
import it.ixdevex.tiphone.peers.callerblocking.ImportSharedFiltersReceiver;
import it.ixdevex.tiphone.peers.callerblocking.notifications.ActiveListChangeNotification;
import it.ixdevex.tiphone.peers.callerblocking.notifications.BlockedCallNotification;
import it.ixdevex.tiphone.peers.callerblocking.notifications.SharingFiltersReceivedNotification;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.ViewGSMAlert;
import it.ixdevex.tiphone.wifi.WifiBandManager;

import java.util.ArrayList;

/*
 * BroadcastReceiver that handles status change and callers blocking notifications for NativeService
 */
class NativeServiceReceiver extends BroadcastReceiver {

    /**
     * Owning service: every branch reaches its notifier, engine, string resources, wake lock and
     * inited flag through this reference.
     */
    final NativeService service;

    NativeServiceReceiver(NativeService service){
        super();
        this.service = service;
    }

    /**
     * The four known action strings are compared in order, and any other action does nothing; each
     * branch reads its own parcelable extra from the intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("StatusChangeNotification".equals(action))
        {
            // The status content is logged under the service tag before any branch reads its type,
            // result code, state or extraInfo map.
            StatusChangeNotification notifyContent = (StatusChangeNotification)intent.getParcelableExtra("StatusChangeNotificationContent");
            notifyContent.logDetails(NativeService.TAG);

            // Only cleanup notifications whose result code is anything but 1 take this path; a
            // cleanup with code 1, and every other type, go to the else branch and its state
            // switch.
            if (notifyContent.getType() == AccountMessage.MessageType.cleanupAssociations
                && notifyContent.getResultCode() != 1)
            {
                // messaggio stays empty unless RemovedBy matches one of the two reasons checked
                // below, and the alert at the end of this block is shown either way.
                String messaggio = "", cli, motivo;
                cli = notifyContent.extraInfo.get("CLI");
                motivo = notifyContent.extraInfo.get("RemovedBy");
                if (motivo != null) {
                    // For the admin reason, an analytics event is tracked and every # in the
                    // resource text is replaced by the CLI taken from extraInfo.
                    if (motivo.compareTo("ASSOCIATION_REMOVED_BY_ADMIN") == 0) {
                        app.analytics.OmnitureTracker.track("TdC:Disattiva:Disattiva OK", "Disattiva", "Rimosso da admin");

                        messaggio = service.getString(R.string.associazione_rimossa_admin).replace("#", cli);
                    }
                    // Kept as a separate if rather than else-if; the two reason strings differ, so
                    // at most one of the two blocks runs for a given value.
                    if (motivo.compareTo("ASSOCIATION_REMOVED_BY_REGMAN") == 0) {
                        app.analytics.OmnitureTracker.track("TdC:Disattiva:Disattiva OK", "Disattiva", "Rimosso per inattività");

                        messaggio = service.getString(R.string.associazione_rimossa_regman).replace("#", cli);
                    }
                }
                NotificationHelper.getInstance(context).showAlert(R.drawable.notification_warning,messaggio);

                // When no account is left after the removal, a local restart broadcast is sent so
                // the main activity can react; otherwise the app keeps running with the remaining
                // accounts.
                if (!AccountManager2.getInstance().hasAccounts()) {
                    final Intent intent1 = new Intent(MainActivity.restartAppAction);
                    LocalBroadcastManager.getInstance(org.fenvavia.ngn.a_2.d()).sendBroadcast(intent1);
                }
            }
            else
            {
                // && binds tighter than ||, so this matches forceValidation with any result code,
                // or activateAssociation only when the result code is 640.
                if( notifyContent.getType() == AccountMessage.MessageType.forceValidation
                    || notifyContent.getType() == AccountMessage.MessageType.activateAssociation
                        && notifyContent.getResultCode() == 640 )
                {
                    // With extraInfo present, processing ends here whether or not RemovedCLI was
                    // found, so the state switch is skipped; with null extraInfo the notification
                    // falls through to the switch.
                    if ( notifyContent.extraInfo != null )
                    {
                        String removedCli = notifyContent.extraInfo.get("RemovedCLI");
                        if( removedCli != null ) {
                            String messaggio = service.getString(R.string.associazione_rimossa_admin).replace("#", removedCli);
                            service.notifier.showAlert(R.drawable.notification_warning, messaggio);
                        }
                        return;
                    }
                }

                // Each case below reacts to the state the account is in now, while
                // notifyContent.getType() tells which event moved it there.
                switch (notifyContent.getCurrentState())
                {
                    case REGISTERED:
                    {
                        // While the diagnostics view runs, the reserved flag and the
                        // service-active ticker are left untouched.
                        if( !ViewDiagnostics.isRunning() )
                        {
                            TelefonoDiCasa.reserved = true;
                            service.notifier.showTicker(R.drawable.notification_green, service.getString(R.string.string_service_active));
                        }

                        // The same delayed check with the value 2000 is also requested from the
                        // provisioning branch.
                        MainActivity.postDelayedCheck(2000);
                        // Only a registrationSucceeded event schedules the voicemail
                        // unseen-message read with the after-registration delay and logs the Wi-Fi
                        // band; other events in REGISTERED skip both.
                        if(notifyContent.getType()== AccountMessage.MessageType.registrationSucceeded) {
                            EmboxManager.getInstance().scheduleUnseenRead(ApplicationConfiguration.Preferences.VoiceMailStatusCheckDelay.afterRegistrationOk(),
                                    service);
                            WifiBandManager.getInstance().logBandInfo();
                        }

                        // A terminated call is reported with the account back in REGISTERED;
                        // inited is cleared so the REMOTE_RINGING handling of the next outgoing
                        // call runs again, and any speech in progress is stopped.
                        if (notifyContent.getType() == AccountMessage.MessageType.callTerminated) {
                            service.inited = false;
                            LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("TTS_STOP_SPEECH_SIGNAL"));
                            String sipCode = notifyContent.extraInfo.get("sipCode");
                            String sipPhrase = notifyContent.extraInfo.get("sipPhrase");

                            //Aggiorno lo stato dell'embox, se la chiamata è stata effettuata/ricevuta sulla casella vocale!
                            if (Boolean.parseBoolean(notifyContent.extraInfo.get(CallSessionInfo.OUTGOING_KEY))) {
                                // Boolean.parseBoolean gives false for a missing key, so such
                                // calls count as incoming. For outgoing calls, %23 in the remote
                                // URI becomes # before comparing with the voicemail listen code,
                                // and a match schedules the read with the after-listening delay.
                                // For incoming calls, only a start time that is present, non-empty
                                // and parses to exactly 0 schedules the after-incoming-call delay.
                                final String phoneNumber = notifyContent.extraInfo.get(CallSessionInfo.REMOTE_PARTY_URI_KEY).replace("%23", "#");
                                if (phoneNumber.contains(ServiceCodes.getStcListenCommand().getCode()))
                                    EmboxManager.getInstance().scheduleUnseenRead(ApplicationConfiguration.Preferences.VoiceMailStatusCheckDelay.afterMessageListened(),
                                            service);
                            } else
                                if (notifyContent.extraInfo.get(CallSessionInfo.START_TIME_KEY) != null && !notifyContent.extraInfo.get(CallSessionInfo.START_TIME_KEY).isEmpty() && Long.parseLong(notifyContent.extraInfo.get(CallSessionInfo.START_TIME_KEY)) == 0)
                                    EmboxManager.getInstance().scheduleUnseenRead(ApplicationConfiguration.Preferences.VoiceMailStatusCheckDelay.afterIncomingCallEnded(),
                                            service);

                            //Procedo con gli event tags e l'impostazione dello stato della chiamata come terminata.
                            if (sipCode != null && !sipCode.isEmpty()) {
                                // Reached only for a non-empty sipCode; without one no trap,
                                // engine call or tone follows, and the case simply ends.
                                final int sipCodeInt = Integer.valueOf(sipCode);

                                org.fenvavia.ngn.utils.NgnLogger.logDebug(NativeService.TAG, "Call Terminated: " + sipCodeInt + " - " + sipPhrase);
                                //Traccio i casi di errore
                                Trap trap = null;
                                // Codes 400 to 699 inclusive are recorded as error traps with
                                // duration 1500 and the level configured for errorCall; for code
                                // 486 and phrase P the label is "486-P".
                                if (sipCodeInt >= 400 && sipCodeInt <= 699)
                                    try {
                                        //Le trace vengono effettuate all'interno di un blocco try/catch
                                        trap = new ErrorCallTrap(1500L,
                                                Metrics.getInstance().getTrapLevel("errorCall"),
                                                String.valueOf(sipCodeInt) + "-" + sipPhrase);
                                        // Metrics failures are logged and swallowed so the
                                        // teardown below still runs; trap is still null when the
                                        // constructor or the level lookup threw.
                                        LogMetricsKit.loggedTrap(trap);
                                    } catch (Exception e) {
                                        org.fenvavia.ngn.utils.NgnLogger.logException(NativeService.TAG, e);
                                        if (trap == null)
                                            org.fenvavia.ngn.utils.NgnLogger.logError(NativeService.TAG, "Trap is null");
                                    }

                                //Mi riporto in uno stato chiamabile
                                service.notifier.cancelCallNotification();
                                // The same three engine calls, in the same order, are made when
                                // Wi-Fi drops during CALL_CONNECTING.
                                service.engine.j().l();
                                service.engine.j().k();
                                service.engine.j().j();

                                //Scateno la riproduzione dei toni occupato
                                if (sipCodeInt == -1) {
                                    // A code of -1 leaves the whole state switch here, so no tone
                                    // is chosen.
                                    org.fenvavia.ngn.utils.NgnLogger.logDebug(NativeService.TAG, "No sipCode: TERMINATING call");
                                    break;
                                }

                                // 486, 488 and 603 call b(2500); any other 400-699 code, or a
                                // phrase exactly equal to "Call Terminated by BYE", calls a(2500).
                                // For example 404 goes to a, 486 goes to b, and 200 with another
                                // phrase calls neither.
                                if (sipCodeInt == 486 || sipCodeInt == 488 || sipCodeInt == 603)
                                    service.engine.j().b(2500);
                                else if (sipCodeInt >= 400 && sipCodeInt <= 699 || sipPhrase.compareTo("Call Terminated by BYE") == 0)
                                    service.engine.j().a(2500);
                            }
                            // Leaves the state switch once the terminated-call handling is done.
                            break;
                        }
                        break;
                    }

                    // Both provisioning states share one handler.
                    case PROVISIONING:
                    case PROVISIONED:
                    {
                        // Outside diagnostics, reserved is cleared and the registration
                        // notification removed; any call notification is cancelled in every case.
                        if( !ViewDiagnostics.isRunning() ) {
                            TelefonoDiCasa.reserved = false;
                            service.notifier.cancelRegistrationNotification();
                        }

                        service.notifier.cancelCallNotification();

                        MainActivity.postDelayedCheck(2000);

                        // Wi-Fi connect and disconnect events change only connectivity, so every
                        // other event type in these states schedules the voicemail read with the
                        // after-registration delay.
                        if (notifyContent.getType() != AccountMessage.MessageType.wifiConnected && notifyContent.getType() != AccountMessage.MessageType.wifiDisconnected)
                            EmboxManager.getInstance().scheduleUnseenRead(ApplicationConfiguration.Preferences.VoiceMailStatusCheckDelay.afterRegistrationOk(),
                                    service);
                        break;
                    }

                    // Unlike REGISTERED, the reserved flag is cleared here even while diagnostics
                    // run; the call notification switches to the pair of phone icons with false
                    // and the engine gets a(false).
                    case CALL_SUSPENDED:
                    {
                        TelefonoDiCasa.reserved = false;
                        service.notifier.cancelRegistrationNotification();
                        service.notifier.updateCallNotification(R.drawable.phone_call_25, R.drawable.phone_call_25_off, false);
                        service.engine.a(false);
                        break;
                    }

                    case CALL_CONNECTING:
                    {
                        // A Wi-Fi drop while connecting makes the same three engine calls as call
                        // termination before the checks below.
                        if (notifyContent.getType() == AccountMessage.MessageType.wifiDisconnected) {
                            service.engine.j().l();
                            service.engine.j().k();
                            service.engine.j().j();
                        }

                        // A null map and a missing outgoing key log the same message and end the
                        // case, since the call direction cannot be known.
                        if (notifyContent.extraInfo == null)
                        {
                            org.fenvavia.ngn.utils.NgnLogger.logError(NativeService.TAG, "CALL_CONNECTING: CallInfo.OUTGOING_KEY = null");
                            break;
                        }
                        if (notifyContent.extraInfo.get(CallSessionInfo.OUTGOING_KEY) == null)
                        {
                            org.fenvavia.ngn.utils.NgnLogger.logError(NativeService.TAG, "CALL_CONNECTING: CallInfo.OUTGOING_KEY = null");
                            break;
                        }
                        // A false value marks an incoming call; the else branch handles an
                        // outgoing one.
                        if (!Boolean.parseBoolean(notifyContent.extraInfo.get(CallSessionInfo.OUTGOING_KEY)))	//chiamata in ARRIVO
                        {
                            // The call ID is needed to open the received-call view; without it
                            // only an error is logged and nothing is shown.
                            if (notifyContent.extraInfo.get(CallSessionInfo.ID_KEY) != null)
                            {
                                service.notifier.showCallNotification(R.drawable.phone_call_25, service.getString(R.string.string_call_incoming));
                                service.startReceivedCallView(notifyContent.extraInfo.get(CallSessionInfo.ID_KEY));

                                org.fenvavia.ngn.utils.NgnLogger.logDebug(NativeService.TAG, "NativeService: Chiamata in arrivo!!!");

                                // The wake lock is taken with a 10000 ms timeout only when present
                                // and not already held, so a held lock is not extended.
                                if (service.wakeLock != null && !service.wakeLock.isHeld())
                                    service.wakeLock.acquire(10000);

                                // Flag the ringing depending on whether the caller is the account's own number
                                if (notifyContent.extraInfo.get(CallSessionInfo.REMOTE_PARTY_URI_KEY) != null && PhoneNumbers.normalizeNumber(notifyContent.extraInfo.get(CallSessionInfo.REMOTE_PARTY_URI_KEY)).equals(AccountManager2.getInstance().getCli()))
                                    service.engine.j().a(true);
                                else
                                    service.engine.j().a(false);

                                //Decido se emettere o meno l'annuncio arrivo chiamata
                                if (AppPreferences.ChiamateInArrivoAnnunci.getChiamateInArrivoAnnunci())
                                {
                                    // Announcements run only when the user preference is on;
                                    // special numbers get no announcement, anonymous callers are
                                    // spoken as "numero privato", and otherwise the contact lookup
                                    // decides between the contact's a() value and "numero
                                    // sconosciuto".
                                    if (notifyContent.extraInfo != null && notifyContent.extraInfo.get(CallSessionInfo.REMOTE_PARTY_URI_KEY) != null)
                                    {
                                        String phoneNumber = notifyContent.extraInfo.get(CallSessionInfo.REMOTE_PARTY_URI_KEY);
                                        if (phoneNumber != null)
                                        {
                                            String name;
                                            if (!PhoneNumbers.isSpecialNumber(phoneNumber))
                                            {
                                                // The number is normalized before the anonymous
                                                // check and the contact lookup, so both see the same
                                                // form that is compared with the account CLI above.
                                                phoneNumber = PhoneNumbers.normalizeNumber(phoneNumber);
                                                if (phoneNumber.contains(PhoneNumbers.ANONYMOUS_NAME))
                                                    name = "numero privato";
                                                else
                                                {
                                                    org.fenvavia.ngn.model.Contact contact = TiEngine.getInstance().getContactService().findByPhoneNumber(phoneNumber);
                                                    if (contact != null)
                                                        name = contact.a();
                                                    else
                                                        name = "numero sconosciuto";
                                                }

                                                //Sovrascrivo la frase da pronunciare con il nome corretto
                                                TtsManager.getInstance(service).startSpeaking(service.getString(R.string.annuncio_chiamate_arrivo_prefix, name),
                                                        ApplicationConfiguration.Preferences.InCallAnnounce.getInCallAnnDelay(),
                                                        ApplicationConfiguration.Preferences.InCallAnnounce.getInCallAnnPeriod());
                                            }
                                        }
                                    }
                                }

                                // A gsmCallTerminated event seen with an incoming VoIP call still
                                // connecting also calls j().j().
                                if (notifyContent.getType() == AccountMessage.MessageType.gsmCallTerminated)
                                    service.engine.j().j();
                            }
                            else
                                org.fenvavia.ngn.utils.NgnLogger.logError(NativeService.TAG, "CALL_CONNECTING: CallInfo.ID_KEY = null");
                        }
                        else
                        {
                            // The outgoing-call notification is shown before the invite state is
                            // read, so it appears even when that state is missing.
                            service.notifier.showCallNotification(R.drawable.phone_call_25, service.getString(R.string.string_call_outgoing));			//chiamata in USCITA

                            if (notifyContent.extraInfo.get(CallSessionInfo.INVITE_STATE_KEY) == null)
                            {
                                org.fenvavia.ngn.utils.NgnLogger.logError(NativeService.TAG, "CALL_CONNECTING: CallInfo.INVITE_STATE_KEY = null");
                            }
                            else
                            {
                                // The stored string must match an InviteState constant name
                                // exactly, or Enum.valueOf throws IllegalArgumentException.
                                org.fenvavia.ngn.sip.d_2.InviteState callState = org.fenvavia.ngn.sip.d_2.InviteState.valueOf(notifyContent.extraInfo.get(CallSessionInfo.INVITE_STATE_KEY));
                                switch (callState)
                                {
                                    case REMOTE_RINGING:
                                    {
                                        // g() runs on each REMOTE_RINGING while inited is false,
                                        // which is from the last call end or CALL_IN_PROGRESS
                                        // until EARLY_MEDIA sets it.
                                        if (!service.inited)
                                            service.engine.j().g();
                                        break;
                                    }
                                    case EARLY_MEDIA:
                                    {
                                        // EARLY_MEDIA changes the notification to in-progress and
                                        // sets inited, so later REMOTE_RINGING updates for the
                                        // same call skip g().
                                        service.notifier.showCallNotification(R.drawable.phone_call_25, service.getString(R.string.string_call_inprogress));
                                        service.engine.j().l();
                                        service.inited = true;

                                        break;
                                    }
                                    default:
                                    break;
                                }
                            }
                        }
                        break;
                    }

                    case CALL_IN_PROGRESS:
                    {
                        // Here reserved is set even during diagnostics; inited is reset for the
                        // next call, and the stop-speech broadcast ends any incoming-call
                        // announcement once the call is answered.
                        TelefonoDiCasa.reserved = true;
                        service.inited = false;
                        service.notifier.showTicker(R.drawable.notification_green, service.getString(R.string.string_service_active));
                        service.notifier.showCallNotification(R.drawable.phone_call_25, service.getString(R.string.string_call_inprogress));
                        service.engine.j().l();
                        service.engine.j().k();
                        LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("TTS_STOP_SPEECH_SIGNAL"));

                        break;
                    }

                    case GSM_IN_PROGRESS:
                    {
                        if (notifyContent.extraInfo == null)
                        {
                            org.fenvavia.ngn.utils.NgnLogger.logError(NativeService.TAG, "GSM_IN_PROGRESS: Extra = null");
                            break;
                        }

                        // Only the voipCallOnMobile and mobileCallOnVoip values are acted on; any
                        // other GsmEvent value ends the case with no effect.
                        String event = notifyContent.extraInfo.get("GsmEvent");
                        if (event == null)
                        {
                            org.fenvavia.ngn.utils.NgnLogger.logError(NativeService.TAG, "GSM_IN_PROGRESS: EXTRAS_KEY_GSM_EVENT = null");
                            break;
                        }

                        // A VoIP call arriving while on a mobile call is traced, m() is called on
                        // the engine, the GSM alert screen is opened and an incoming-call
                        // notification is shown.
                        if (event.compareTo("voipCallOnMobile") == 0)
                        {
                            //Tracciamento dell'evento
                            Trap trap = null;
                            try {
                                trap = new EventCallTrap(1500L,
                                        Metrics.getInstance().getTrapLevel("eventCall"),
                                        EventCallTrap.EventCallEventType.VOIPCALLONMOBILE);
                                LogMetricsKit.loggedTrap(trap);
                            } catch (Exception e) {
                                org.fenvavia.ngn.utils.NgnLogger.logException(NativeService.TAG, e);
                                if (trap == null)
                                    org.fenvavia.ngn.utils.NgnLogger.logError(NativeService.TAG, "Trap is null");
                            }

                            service.engine.j().m();

                            Intent gsmIntent = new Intent(org.fenvavia.ngn.a_2.d(),ViewGSMAlert.class);
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // non-activity context; SINGLE_TOP reuses the alert if it is already
                            // on top.
                            gsmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            org.fenvavia.ngn.a_2.d().startActivity(gsmIntent);

                            service.notifier.showCallNotification(R.drawable.phone_call_25, service.getString(R.string.string_call_incoming));
                            break;
                        }

                        // For a mobile call arriving during a VoIP call, after tracing, the
                        // current call info and its session are looked up by ID, and either being
                        // null ends the case.
                        if (event.compareTo("mobileCallOnVoip") == 0)
                        {
                            //Tracciamento dell'evento
                            Trap trap = null;
                            try {
                                trap = new EventCallTrap(1500L,
                                        Metrics.getInstance().getTrapLevel("eventCall"),
                                        EventCallTrap.EventCallEventType.MOBILECALLONVOIP);
                                LogMetricsKit.loggedTrap(trap);
                            } catch (Exception e) {
                                org.fenvavia.ngn.utils.NgnLogger.logException(NativeService.TAG, e);
                                if (trap == null)
                                    org.fenvavia.ngn.utils.NgnLogger.logError(NativeService.TAG, "Trap is null");
                            }

                            CallSessionInfo callInfo = AccountManager2.getInstance().getCurrentCallInfo();
                            if (callInfo == null)
                                break;

                            org.fenvavia.ngn.sip.d_2 callSession = org.fenvavia.ngn.sip.b_2.c(callInfo.getId());
                            if (callSession == null)
                                break;

                            // Only INCOMING and REMOTE_RINGING values from A() lead to an engine
                            // call, k() and l() respectively; other values do nothing.
                            switch (callSession.A())
                            {
                                case INCOMING:
                                {
                                    service.engine.j().k();
                                    break;
                                }

                                case REMOTE_RINGING:
                                {
                                    service.engine.j().l();
                                    break;
                                }

                                default:
                                break;
                            }
                        }
                        break;
                    }

                    default:
                    break;
                }
            }
        }
        else if ("CALLERS_BLOCKING_ACTIVE_LIST_CHANGE_EVENT".equals(action)) {
            // A missing extra shows nothing; each of the three list types chooses its own resource
            // string.
            ActiveListChangeNotification activeListChangeNotification = intent.getParcelableExtra("CALLERS_BLOCKING_ACTIVE_LIST_CHANGE_EXTRA");

            if (activeListChangeNotification != null) {
                int stringId = 0;
                switch (activeListChangeNotification.getListType()) {
                    case NONE:
                    stringId = R.string.notification_none_active;
                    break;

                    case BLACK_LIST:
                    stringId = R.string.notification_blacklist_active;
                    break;

                    case WHITE_LIST:
                    stringId = R.string.notification_whitelist_active;
                    break;
                }

                // The text is formatted with the peer number and the account CLI after
                // PhoneNumbers.stripItalianPrefix.
                NotificationHelper.getInstance(context).showAlert(
                        R.drawable.notification_warning,
                        service.getString(stringId,
                                activeListChangeNotification.getPeerNumber(),
                                PhoneNumbers.stripItalianPrefix(AccountManager2.getInstance().getCli())));
            }
        } else if ("CALLERS_BLOCKING_CALL_BLOCKED_RECEIVED_EVENT".equals(action)) {
            // numberMessage is the text shown in the alert and annMessage the text spoken; both
            // are chosen before the action decides which of them are used.
            BlockedCallNotification blockedCallNotification = intent.getParcelableExtra("CALLERS_BLOCKING_CALL_BLOCKED_RECEIVED_EXTRA");
            String numberMessage = blockedCallNotification.getNumber();
            String annMessage;
            // For an anonymous caller both texts use the anonymous-caller resource string.
            if (PhoneNumbers.ANONYMOUS_NAME.equals(numberMessage)) {
                //Sovrascrivo la frase da pronunciare con il nome corretto
                numberMessage = service.getString(R.string.string_call_incoming_anonymous);
                annMessage = service.getString(R.string.annuncio_chiamate_bloccate, numberMessage);
            } else {
                // A saved contact supplies its a() value for both texts; otherwise the shown text
                // stays the raw number and the spoken text is built from the block reason.
                org.fenvavia.ngn.model.Contact contact = TiEngine.getInstance().getContactService().findByPhoneNumber(numberMessage);
                if (contact != null) {
                    numberMessage = contact.a();
                    annMessage = service.getString(R.string.annuncio_chiamate_bloccate, numberMessage);
                } else {
                    String reason = blockedCallNotification.getReason();
                    // A reason equal to the localized no-category text is spoken as the generic
                    // "un disturbatore".
                    if (org.fenvavia.ngn.a_2.d().getString(R.string.categoria_senza_categoria).compareTo(reason) == 0) {
                        annMessage = service.getString(R.string.annuncio_chiamate_bloccate, "un disturbatore");
                    } else {
                        annMessage = service.getString(R.string.annuncio_chiamate_bloccate, reason);
                        // When the reason itself starts with "chiamata" in any case, each
                        // lowercase "chiamata da " is removed from the formatted announcement so
                        // the wording does not repeat.
                        if (reason.toLowerCase().startsWith("chiamata")) {
                            annMessage = annMessage.replace("chiamata da ", "");
                        }
                    }
                }
            }

            // Actions other than the two below do nothing.
            switch (blockedCallNotification.getAction()) {
                case BLOCKED_BY_ME:
                {
                    // The visual alert depends on auto-block and the spoken announcement on
                    // blocking; the two checks are independent, so either, both or neither may
                    // happen.
                    if (CallersBlockingManager2.getInstance(service).isAutoBlockEnabled()) {
                        NotificationHelper.getInstance(context).showLargeAlert(
                                R.drawable.notification_call_blocked,
                                service.getString(R.string.notification_call_blocked_by_me, numberMessage));
                    }
                    if (CallersBlockingManager2.getInstance(service).isBlockingEnabled())
                    {
                        TtsManager ttsManager = TtsManager.getInstance(service);
                        ttsManager.startSpeaking(annMessage,
                                ApplicationConfiguration.Preferences.BlockedCallAnnounce.getBlockedCallAnnDelay(),
                                ApplicationConfiguration.Preferences.BlockedCallAnnounce.getBlockedCallAnnPeriod());
                    }
                    break;
                }

                case BLOCKED_BY_PEER:
                {
                    // Calls blocked by a peer get only a visual alert naming the peer's device,
                    // never a spoken announcement.
                    if (CallersBlockingManager2.getInstance(service).isAutoBlockEnabled()) {
                        NotificationHelper.getInstance(context)
                                .showLargeAlert(R.drawable.notification_call_blocked,
                                        service.getString(R.string.notification_call_blocked_by_peer,
                                                numberMessage, blockedCallNotification.getPeer().getDeviceName())
                                );
                    }
                    break;
                }
            }
        } else if ("CALLERS_BLOCKING_FILTER_LIST_SHARING_RECEIVED_EVENT".equals(action)) {
            SharingFiltersReceivedNotification sharingFiltersReceivedNotification =
                    intent.getParcelableExtra(
                            "CALLERS_BLOCKING_FILTER_LIST_SHARING_RECEIVED_EXTRA");

            // Stays empty when both lists are empty, and then no notification is shown. With 3
            // blacklist and 2 whitelist filters, the first-list text gets the peer number, 3 and
            // the blacklist label, the second-list text adds 2 and the whitelist label, and the
            // end text is appended below.
            String mainNotificationMessage = "";
            if (!sharingFiltersReceivedNotification.getBlackListFilters().isEmpty()) {
                mainNotificationMessage = service.getString(R.string.notification_filters_sharing_received_1st_list,
                                sharingFiltersReceivedNotification.getPeerNumber(),
                                sharingFiltersReceivedNotification.getBlackListFilters().size(),
                                service.getString(R.string.blacklist_notif));

                if (!sharingFiltersReceivedNotification.getWhiteListFilters().isEmpty()) {
                    mainNotificationMessage += service.getString(R.string.notification_filters_sharing_received_2nd_list,
                                    sharingFiltersReceivedNotification.getWhiteListFilters().size(),
                                    service.getString(R.string.whitelist_notif)
                            );
                }
            } else if (!sharingFiltersReceivedNotification.getWhiteListFilters().isEmpty()) {
                mainNotificationMessage = service.getString(
                                R.string.notification_filters_sharing_received_1st_list,
                                sharingFiltersReceivedNotification.getPeerNumber(),
                                sharingFiltersReceivedNotification.getWhiteListFilters().size(),
                                service.getString(R.string.whitelist_notif));
            }
            if (!TextUtils.isEmpty(mainNotificationMessage)) {
                mainNotificationMessage += service.getString(R.string.notification_filters_sharing_received_end);
                // Tapping the notification opens MainActivity with the same action, the received
                // filters and the composed message, clearing activities above it.
                Intent notifMainIntent = new Intent(context, MainActivity.class);
                notifMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notifMainIntent.setAction("CALLERS_BLOCKING_FILTER_LIST_SHARING_RECEIVED_EVENT");
                notifMainIntent.putExtra("CALLERS_BLOCKING_FILTER_LIST_SHARING_RECEIVED_EXTRA", sharingFiltersReceivedNotification);
                notifMainIntent.putExtra("importFilterShowMessage", mainNotificationMessage);

                // Two actions without icons let the user import the received filters or discard
                // them straight from the notification.
                ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
                PendingIntent importPendingIntent = ImportSharedFiltersReceiver.createImportIntent(context, sharingFiltersReceivedNotification);
                actions.add(new NotificationCompat.Action(0, service.getString(R.string.notification_filters_sharing_import), importPendingIntent));
                PendingIntent discardPendingIntent = ImportSharedFiltersReceiver.createDiscardIntent(context);
                actions.add(new NotificationCompat.Action(0, service.getString(R.string.notification_filters_sharing_discard), discardPendingIntent));

                // The null argument is passed through to showAlertWithActions together with the
                // main intent, text and both actions.
                NotificationHelper.getInstance(context).showAlertWithActions(R.drawable.notification_warning, notifMainIntent, mainNotificationMessage, null, actions);
            }
        }
    }
}
