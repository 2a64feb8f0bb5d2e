/*
 * Dispatches the broadcasts that drive peer discovery for CallersBlockingManager2. A peer list
 * creation or refresh sends a discovery. Incoming encrypted messages are parsed, stored in the
 * owner's peer map, optionally routed to CallersBlockingManager, and answered when they are
 * Discovery or Request. A completed unregistration while provisioned clears the map, and a
 * successful SIP OPTIONS result adds a modem peer. Each path that adds a peer posts the owner's
 * discoveryTask to its handler.
 */
package it.ixdevex.tiphone.peers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;

import org.fenvavia.ngn.events.NgnMessagingEventArgs;
import org.fenvavia.ngn.events.NgnOptionsEventArgs;
import org.fenvavia.ngn.events.NgnPeerEventArgs;
import org.fenvavia.ngn.events.j;
import org.fenvavia.tinyWRAP.SipUri;
import org.json.JSONObject;

/**
 * Questa classe implementa il ricevitore degli eventi provenienti dalle varie fonti impegnate nella gestione della comunicazione tra l'utente corrente e il resto del mondo.
 *
 */
class PeerEventReceiver extends BroadcastReceiver {

    PeerEventReceiver(CallersBlockingManager2 parent) {
        this.owner = parent;
    }

    /**
     * Supplies the peer map, handler, discovery task and send methods this receiver works on; the
     * receiver keeps no state of its own.
     */
    final CallersBlockingManager2 owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Intents without an action are ignored entirely.
        if (action != null) {
            if (NgnPeerEventArgs.b.equals(action)) {
                NgnPeerEventArgs _args = intent.getParcelableExtra(NgnPeerEventArgs.c);
                final NgnPeerEventArgs args;
                // A peer event that carries no parcelable arguments is dropped.
                if (_args != null) {
                    args = _args;
                } else {
                    return;
                }

                // Only list creation and refresh are acted on; every other peer event reaches
                // default and does nothing.
                switch (args.b()) {
                    case PEER_LIST_CREATED:
                    case PEER_LIST_REFRESH:
                        try {
                            // A false return from sendDiscovery is only logged. Exceptions are
                            // caught here so that one failed send does not escape onReceive.
                            if (!owner.sendDiscovery(true)) {
                                org.fenvavia.ngn.utils.NgnLogger.logError(CallersBlockingManager2.TAG, "Impossibile inviare il messaggio");
                            }
                        } catch (Exception ex) {
                            org.fenvavia.ngn.utils.NgnLogger.logException(CallersBlockingManager2.TAG, ex);
                        }
                        break;
                    default:
                        break;
                }
            } else if (NgnMessagingEventArgs.b.equals(action)) {
                NgnMessagingEventArgs _args = intent.getParcelableExtra(NgnMessagingEventArgs.c);
                final NgnMessagingEventArgs args;
                if (_args != null) {
                    args = _args;
                } else {
                    return;
                }
                switch (args.b()) {
                    case INCOMING:
                        try {
                            // The payload bytes become a String using the platform default
                            // charset. The PeerMessage constructor then decrypts that String with
                            // the identity password and parses the JSON. A wrong key or malformed
                            // content throws into the catch below, so nothing is stored.
                            PeerMessage msg = new PeerMessage(new String(args.c()));
                            final Peer peer = owner.createPeer(msg.getWhoami());
                            final int protocolVersion = msg.getProtocolVersion();
                            // Messages without ProtocolVersion yield 0, and in that case the
                            // peer's version is left unset rather than overwritten with 0.
                            if (protocolVersion > 0) {
                                peer.setProtocolVersion(protocolVersion);
                            }
                            final JSONObject jo = msg.getJson();
                            final JSONObject reply;
                            // Only messages that carry a CallersBlockingService object go to
                            // CallersBlockingManager. Its returned JSON, if non-null, is attached
                            // to the reply below.
                            if (jo.has("CallersBlockingService")) {
                                reply = CallersBlockingManager.getInstance(CallersBlockingManager2.context).handleMessage(msg.getMessageType(), peer, jo.getJSONObject("CallersBlockingService"));
                            } else {
                                reply = null;
                            }
                            switch (msg.getMessageType()) {
                                case Discovery:
                                case Request:
                                    // The map is keyed by peer name, so a later message from the
                                    // same name replaces the earlier entry.
                                    owner.peers.put(peer.getName(), peer);
                                    owner.handler.post(owner.discoveryTask);
                                    // Discovery is answered with Presence and Request with
                                    // Response. For example, an incoming Request produces a new
                                    // Response message that carries this device's Whoami.
                                    PeerMessage rply = new PeerMessage((msg.getMessageType() == PeerMessage.MsgType.Discovery) ? PeerMessage.MsgType.Presence : PeerMessage.MsgType.Response);
                                    if (reply != null) {
                                        rply.getJson().put("CallersBlockingService", reply);
                                    }
                                    // The reply goes to the sender's SIP URI, and a failed send is
                                    // only logged.
                                    if (!owner.sendMessageToUri(peer.getSipUri(), rply)) {
                                        org.fenvavia.ngn.utils.NgnLogger.logError(CallersBlockingManager2.TAG, "Impossibile inviare il messaggio");
                                    }

                                    break;
                                // These types are recorded and trigger the discovery task but are
                                // never answered, so a reply cannot set off a further reply.
                                case Notify:
                                case Presence:
                                case Response:
                                    owner.peers.put(peer.getName(), peer);
                                    owner.handler.post(owner.discoveryTask);
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception ex) {
                            org.fenvavia.ngn.utils.NgnLogger.logException(CallersBlockingManager2.TAG, ex);
                        }
                        break;
                    default:
                        break;
                }
            } else if ("StatusChangeNotification".equals(action)) {
                StatusChangeNotification statusChangeNotification = intent.getParcelableExtra("StatusChangeNotificationContent");
                // The peer map is cleared only when the state is PROVISIONED and the type is
                // unregistrationCompleted. Listeners learn of it through PEERS_LIST_CLEARED_EVENT,
                // not through the discovery task.
                if (statusChangeNotification != null &&
                        statusChangeNotification.getCurrentState() == ConnectionStateMachine.MachineState.PROVISIONED &&
                        statusChangeNotification.getType() == AccountMessage.MessageType.unregistrationCompleted) {
                    owner.peers.clear();
                    final Intent broadcastIntent = new Intent("PEERS_LIST_CLEARED_EVENT");
                    LocalBroadcastManager.getInstance(CallersBlockingManager2.context).sendBroadcast(broadcastIntent);
                }
            } else if (!owner.sipOptionsDisabled && NgnOptionsEventArgs.b.equals(action)) {
                NgnOptionsEventArgs args = intent.getParcelableExtra(NgnOptionsEventArgs.c);
                if (args != null) {
                    org.fenvavia.ngn.utils.NgnLogger.logDebug("PEERTAG", "ACTION_OPTIONS_EVENT: " + args.b().name() + " - " + args.d());
                }

                // Only SUCCESS results add a peer. The peer is typed Modem, its name and display
                // name come from the same event value, and its protocol version stays at 0.
                if(args != null && args.b() == j.SUCCESS) {
                    Peer newPeer = new Peer(args.d(), new SipUri(args.c()) , CallersBlockingManager2.toModelDisplayName(args.d()), PeerMessage.PeerOsType.Modem);
                    owner.peers.put(newPeer.getName(), newPeer);
                    owner.handler.post(owner.discoveryTask);
                }
            }
        }
    }

}
