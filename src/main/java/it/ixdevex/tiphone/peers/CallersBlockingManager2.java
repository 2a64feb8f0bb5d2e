/*
 * Holds one process-wide object that puts the caller-blocking settings of CallersBlockingManager
 * behind a single API and pushes changes to peer devices as SIP messages. Most public methods pass
 * straight through to CallersBlockingManager.getInstance(context). Methods that get a PeerMessage
 * back send it through sendToAllPeers and broadcastMessage, which picks sendMessageToUri or
 * sendToUri for each host. The peers map is the shared target list: getPeers, getDeviceName and
 * sendToAllPeers read it, and sendDiscovery empties it after each discovery send. Events reach
 * this object only between registerReceiver and unregisterReceiver.
 */
package it.ixdevex.tiphone.peers;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import it.ixdevex.tiphone.managers.AppVersionManager;
import it.ixdevex.tiphone.managers.TtsManager;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.callerblocking.BlockedCall;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingStatus;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenvavia.ngn.events.NgnMessagingEventArgs;
import org.fenvavia.ngn.events.NgnOptionsEventArgs;
import org.fenvavia.ngn.events.NgnPeerEventArgs;
import org.fenvavia.tinyWRAP.SipUri;
import org.json.JSONObject;

public class CallersBlockingManager2 implements CallBlockingStatus {
	static final String TAG = CallersBlockingManager2.class.getCanonicalName();

	/**
	 * Bound to the main looper, so anything posted through it runs on the UI thread.
	 */
	Handler handler;
	Runnable discoveryTask;
	@SuppressLint("StaticFieldLeak")
	static Context context;
	@SuppressLint("StaticFieldLeak")
	private static CallersBlockingManager2 instance;
	private org.fenvavia.ngn.c.SipService sipService;
	/**
	 * The SIP URI of each value is a send target for sendToAllPeers, and getDeviceName matches
	 * URIs against these values.
	 */
	HashMap<String, Peer> peers;
	private BroadcastReceiver receiver;
	/**
	 * True on non-beta builds; it turns off both the options action in registerReceiver and
	 * sendToUri for off-network hosts in broadcastMessage.
	 */
	boolean sipOptionsDisabled = false;

	/**
	 * Private, so getInstance is the only way in, and the constructor always gets an application
	 * context.
	 */
	private CallersBlockingManager2(Context context){
		CallersBlockingManager2.context = context;
		sipOptionsDisabled = !AppVersionManager.isBetaBuild();
		peers = new HashMap<>();
		handler = new Handler(Looper.getMainLooper());
		sipService = org.fenvavia.ngn.b_2.e().i();
		discoveryTask = new PeersListBroadcaster(this);
		receiver = new PeerEventReceiver(this);
	}

	/**
	 * Returns a fixed display name when the model string contains one of three codes, checked in
	 * order, so the first match wins. Any other string comes back unchanged, and a null argument
	 * throws on contains.
	 */
	static String toModelDisplayName(String modelName) {
		if (modelName.contains("AGTHP")) {
			modelName = "TIM HUB";
		} else if (modelName.contains("AGTEF")) {
			modelName = "Smart Modem Plus";
		} else if (modelName.contains("AGTOT")) {
			modelName = "Smart Modem Technicolor";
		}
		return modelName;
	}

	public static boolean isCallCenterPrefixFilter(String id) {
		return "call_center_prefix_filter".equals(id);
	}

	public boolean updateWhiteList(ArrayList<WhiteListFilter> filters) {
		return sendListFilters(filters, CallBlockingManager.ListType.WHITE_LIST);
	}

	public boolean updateBlackList(ArrayList<BlackListFilter> filters) {
		return sendListFilters(filters, CallBlockingManager.ListType.BLACK_LIST);
	}

	/**
	 * All the send methods follow one pattern: CallersBlockingManager builds the message, and a
	 * null message means nothing is sent and the result is false. An exception is logged and also
	 * gives false, so callers never see it.
	 */
	public boolean sendBlockedCallById(String callId) {
		boolean sent = false;
		try {
			PeerMessage peerMessage = CallersBlockingManager.getInstance(context).setOipStatus(callId);
			if(peerMessage != null){
				sent = sendToAllPeers(peerMessage);
			}
		} catch (Exception e) {
			org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
		}
		return sent;
	}

	public CallBlockingManager.OIPStatus getOipStatus() {
		return CallersBlockingManager.getInstance(context).getOipStatus();
	}

	public boolean sendBlockedCall(BlockedCall blockedCall) {
		boolean sent = false;
		try {
			PeerMessage peerMessage = CallersBlockingManager.getInstance(context).blockCall(blockedCall);
			if(peerMessage != null){
				sent = sendToAllPeers(peerMessage);
			}
		} catch (Exception e) {
			org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
		}
		return sent;
	}

	/**
	 * Needs both the TTS engine and the vocal-notification flag; if either is false, the result is
	 * false.
	 */
	public boolean isBlockingEnabled() {
		return TtsManager.getInstance(context).isAvailable() && CallersBlockingManager.getInstance(context).isVocalNotif();
	}

	/**
	 * Returns a new list, so changes the caller makes to it do not touch the peers map.
	 */
	public ArrayList<Peer> getPeers() {
		return new ArrayList<>(peers.values());
	}

	public boolean isAutoBlockEnabled() {
		return CallersBlockingManager.getInstance(context).isNotifEnabled();
	}

	public boolean setBlockingEnabled(boolean enabled) {
		return CallersBlockingManager.getInstance(context).setVocalNotif(enabled);
	}

	public ArrayList<BlackListFilter> getFiltersByAction(Filter.FilterAction action) {
		return CallersBlockingManager.getInstance(context).getFiltersByAction(action);
	}

	public boolean setFilterEnabled(boolean enabled) {
		return CallersBlockingManager.getInstance(context).setNotifEnabled(enabled);
	}

	public CallersBlockingStatusCodes addFilter(Filter filter) {
		return CallersBlockingManager.getInstance(context).addFilter(filter);
	}

	public BlockedCall getBlockedCallFromEvent(org.fenvavia.ngn.sip.b_2 event) {
		return CallersBlockingManager.getInstance(context).findBlockedCall(event);
	}

	public boolean sendListMessage(CallBlockingManager.ListType listType) {
		boolean sent = false;
		try {
			PeerMessage peerMessage = CallersBlockingManager.getInstance(context).createListTypeMessage(listType);
			if (peerMessage != null) {
				sent = sendToAllPeers(peerMessage);
			}
		} catch (Exception e) {
			org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
		}

		return sent;
	}

	/**
	 * Sends a request message to this one peer directly and skips the network checks in
	 * broadcastMessage.
	 */
	public boolean sendToPeer(Peer peer) {
		boolean sent = false;
		try {
			PeerMessage peerMessage = CallersBlockingManager.getInstance(context).createRequestMessage();
			if (peerMessage != null) {
				sent = sendMessageToUri(peer.getSipUri(), peerMessage);
			}
		} catch (Exception e) {
			org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
		}

		return sent;
	}

	public ArrayList<BlackListFilter> getBlackList() {
		return CallersBlockingManager.getInstance(context).getBlackListFilters();
	}

	public ArrayList<WhiteListFilter> getWhiteList() {
		return CallersBlockingManager.getInstance(context).getWhiteListFilters();
	}

	public CallersBlockingStatusCodes addFilters(ArrayList<Filter> filters) {
		return CallersBlockingManager.getInstance(context).addFilters(filters);
	}

	public boolean updateBlockedCall(String tgu, String cli, String blockedCall) {
		return CallersBlockingManager.getInstance(context).removeAssociation(tgu, cli, blockedCall);
	}

	public HashMap<String, BlockedCall> getBlockedCalls(String tgu, String cli) {
		return CallersBlockingManager.getInstance(context).getFilterMap(tgu, cli);
	}

	public boolean removeFilterByKey(String tgu, String cli) {
		return CallersBlockingManager.getInstance(context).removeAssociation(tgu, cli);
	}

	public Filter getFilter(String number, boolean isWhiteList) {
		return CallersBlockingManager.getInstance(context).getFilter(number, isWhiteList);
	}

	public boolean removeFiltersById(ArrayList<Long> filterIds) {
		return CallersBlockingManager.getInstance(context).removeBlockedCalls(filterIds);
	}

	public CallBlockingManager.ListType getListType() {
		return CallersBlockingManager.getInstance(context).getListType();
	}

	public boolean setListEnabled(boolean enabled, CallBlockingManager.ListType listType) {
		return CallersBlockingManager.getInstance(context).updateCallCenterFilter(enabled, listType);
	}

	public boolean setListActive(boolean enabled, CallBlockingManager.ListType listType) {
		return CallersBlockingManager.getInstance(context).updateNoCategoryFilter(enabled, listType);
	}

	public boolean clearList(CallBlockingManager.ListType listType) {
		return CallersBlockingManager.getInstance(context).hasCallCenterFilter(listType);
	}

	public boolean hasListFilters(CallBlockingManager.ListType listType) {
		return CallersBlockingManager.getInstance(context).hasNoCategoryFilter(listType);
	}

	public CallersBlockingStatusCodes addFiltersForUser(String tgu, String cli, ArrayList<Filter> filters) {
		return CallersBlockingManager.getInstance(context).addFiltersFor(tgu, cli, filters);
	}

	public CallersBlockingStatusCodes restoreBackupWithoutIdentity(JSONObject jsonBackup) {
		// Empty strings stand in for the identity; importSettings decides how it treats them.
		return CallersBlockingManager.getInstance(context).importSettings("", "", jsonBackup);
	}

	public CallersBlockingStatusCodes restoreBackup(String tgu, String cli, JSONObject jsonBackup) {
		return CallersBlockingManager.getInstance(context).importSettings(tgu, cli, jsonBackup);
	}

	public JSONObject exportBackup(String tgu, String cli) {
		return CallersBlockingManager.getInstance(context).buildSettingsJson(tgu, cli, false);
	}

	public boolean removeFilterFromList(String number, CallBlockingManager.ListType listType) {
		return CallersBlockingManager.getInstance(context).hasFilter(number,listType);
	}

	public boolean removeFilter(long id) {
		return CallersBlockingManager.getInstance(context).removeBlockedCall(id);
	}

	/**
	 * A null or empty list sends nothing and returns false, without asking CallersBlockingManager
	 * for a message.
	 */
	private boolean sendListFilters(ArrayList<? extends Filter> filters, CallBlockingManager.ListType listType) {
		boolean sent = false;
		if (filters != null && !filters.isEmpty()) {
			try {
				PeerMessage peerMessage = CallersBlockingManager.getInstance(context).createFilterListMessage(filters, listType);
				if (peerMessage != null) {
					sent = sendToAllPeers(peerMessage);
				}
			} catch (Exception e) {
				org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
			}
		}
		return sent;
	}

	/**
	 * With no peers, the URI list is empty, so broadcastMessage loops zero times and returns true.
	 */
	private boolean sendToAllPeers(PeerMessage msg) throws Exception {
		ArrayList<SipUri> uriList = new ArrayList<>();
		for(Peer peer : peers.values()) {
			uriList.add(peer.getSipUri());
		}
		return broadcastMessage(uriList, msg);
	}

	/**
	 * ret starts as true and is ANDed with each result, so one failed send makes the whole result
	 * false while later peers are still tried. For each peer, a same-network host other than our
	 * own gets the full message; an off-network host gets only sendToUri, and only when SIP
	 * options are on. Our own host, and off-network hosts on non-beta builds, are skipped.
	 */
	private boolean broadcastMessage(ArrayList<SipUri> peerList, PeerMessage message) throws Exception
	{
		org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "sendBroadcastMsg");
		String myIP = TiEngine.getInstance().h().d(false);

		boolean ret = true;

		for(SipUri uri : peerList)
		{
			if(!myIP.equals(uri.getHost()) && isSameNetwork(uri))
			{
				ret &= sendMessageToUri(uri, message);
			}
			else if (!sipOptionsDisabled && !isSameNetwork(uri)){
				ret &= sendToUri(uri);
			}
		}

		return ret;
	}

	/**
	 * Synchronized so that simultaneous first calls still create a single instance. After the
	 * first call, the context argument is ignored.
	 */
	static synchronized public CallersBlockingManager2 getInstance(Context c)
	{
		if(instance == null)
		{
			instance = new CallersBlockingManager2(c.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Compares full URI strings one by one and stops at the first match. If no peer matches or the
	 * map is empty, it returns an empty string.
	 */
	public String getDeviceName(String sipUri) {
		org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "getDeviceNameFromSipUri: remoteSipUri="+sipUri);
		String myDeviceName = "";
		for(Peer p : peers.values()) {
			org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "getDeviceNameFromSipUri: peerSipUri="+p.getSipUri().getUriString());
			if(p.getSipUri().getUriString().equals(sipUri)) {
				myDeviceName = p.getDeviceName();
				break;
			}
		}
		return myDeviceName;
	}

	public boolean discover()
	{
		boolean ok = false;
		try {
			ok = sendDiscovery(false);
		} catch (Exception e) {
			org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
		}
		return ok;
	}

	/**
	 * When connectedTo is true, the settings are reloaded before they are serialized, and the
	 * message goes to a single URI from TiEngine instead of the peer list. Peers are cleared only
	 * after sending, because the broadcast uses the current map as its targets. Clearing first
	 * would send to no one and still return true.
	 */
	boolean sendDiscovery(boolean connectedTo) throws Exception {
		org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "sendDiscovery");
		CallersBlockingManager manager = CallersBlockingManager.getInstance(context);
		PeerMessage discoveryMsg = new PeerMessage(PeerMessage.MsgType.Discovery);
		if(connectedTo){
			manager.reload();
		}
		discoveryMsg.message.put("CallersBlockingService", manager.toJson());
		boolean sent;
		if(connectedTo){
			sent = sendMessageToUri(TiEngine.getInstance().i().f(), discoveryMsg);
		}else {
				sent = sendToAllPeers(discoveryMsg);
		}
		//flush old peers
		peers.clear();
		return sent;
	}

	/**
	 * The options action is added under the same condition that lets broadcastMessage call
	 * sendToUri.
	 */
	public void registerReceiver() {
		IntentFilter i = new IntentFilter();
		i.addAction(NgnMessagingEventArgs.b);
		i.addAction(NgnPeerEventArgs.b);
		i.addAction("StatusChangeNotification");
		if(!sipOptionsDisabled) {
			i.addAction(NgnOptionsEventArgs.b);
		}
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, i);
	}

	public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	/**
	 * When sipService.o() is null, nothing is sent and the result is false. Otherwise the body is
	 * the output of message.encrypt(), sent as text/plain.
	 */
	boolean sendMessageToUri(SipUri dest, PeerMessage message) throws Exception {
		if (sipService.o() != null) {
			return org.fenvavia.ngn.sip.h.a(sipService.o(), dest.getUriString()).c(message.encrypt(), "text/plain");
		} else {
			return false;
		}
	}

	/**
	 * broadcastMessage calls this only for off-network hosts, and only when SIP options are on.
	 */
	private boolean sendToUri(SipUri uri) {
		return TiEngine.getInstance().i().b(uri.getUriString());
	}

	// Compares the first part of the local address with the peer's host
	private boolean isSameNetwork(SipUri uri) {
		boolean equalSameNetwork = false;
		try {
			final String localHost = org.fenvavia.ngn.b_2.e().h().d(false);
			final String localSubnet = localHost.substring(0, localHost.indexOf("."));

			equalSameNetwork = uri.getHost().startsWith(localSubnet);
		} catch (Exception e) {
			org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
		}

		return equalSameNetwork;
	}

	/**
	 * Copies four fields from the whoami reply; nothing is added to peers here.
	 */
	Peer createPeer(PeerMessage.Whoami whoami) {
		return new Peer(whoami.getDeviceId(), whoami.getSipUri(), whoami.getDeviceName(), whoami.getOsType());
	}

	public boolean hasFilter(String number, CallBlockingManager.ListType listType) {
		return CallersBlockingManager.getInstance(context).hasFilter(number, listType);
	}
}
