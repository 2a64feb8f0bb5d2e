/*
 * Holds one mailbox's state: its settings, tariff, counters, configuration state and message list.
 * A new box starts CONFIGURED, with the default tariff and an empty list. BannerCallback reads its
 * configuration state, and VoicemailSession.syncMessages reads its messages. The maximum message
 * counts are read from preferences on every get rather than taken from their setters.
 */
package it.ixdevex.tiphone.model;

import it.ixdevex.tiphone.status.AppPreferences;

import java.util.LinkedList;
import java.util.List;

public class VoicemailBox {
	private static final String TAG = VoicemailBox.class.getCanonicalName();
	private MailboxSettings settings;
	private int maxMessages;
	private int unreadCount;
	private TariffType tariff;
	private List<VoicemailMessage> messages;
	private boolean active;
	private String accountName;
	private String accountId;
	private int maxVocalMessages;
	private int maxEccMessages;
	private ConfigState configState;	

	private int vocalCount;
	private int newCount;
	public VoicemailBox(MailboxSettings mailboxSettings) {
		super();
		this.settings = mailboxSettings;
		this.configState = ConfigState.CONFIGURED;
		this.tariff = TariffType.getDefault();
		this.messages = new LinkedList<VoicemailMessage>();
	}
	
	public void addMessage(VoicemailMessage message) {
		messages.add(message);
	}
	
	public MailboxSettings getSettings() {
		return settings;
	}
	/**
	 * Returns the live list, so callers that add to it change the box; clearMessages swaps in a
	 * new list and leaves lists returned earlier as they were.
	 */
	public List<VoicemailMessage> getMessages() {
		return messages;
	}

	public TariffType getTariff() {
		return tariff;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setNewCount(int nuovi) {
		this.newCount = nuovi;
	}

	public int getMaxMessages() {
		return maxMessages;
	}

	public int getVocalCount() {
		return vocalCount;
	}

	public int getNewCount() {
		return newCount;
	}

	public boolean isActive() {
		return active;
	}

	public void clearMessages ()
	{
		messages = new LinkedList<VoicemailMessage>();
	}

	public void setTariff(TariffType tariff) {
		this.tariff = tariff;
	}

	public void setMaxVocalMessages(int nMaxVocali) {
		this.maxVocalMessages = nMaxVocali;
	}

	public void setMaxMessages(int maxMessages) {
		this.maxMessages = maxMessages;
	}

	public void setVocalCount(int vocalCount) {
		this.vocalCount = vocalCount;
	}

	public int getMaxEccMessages() 
	{
		// The preference overwrites the field on every call, so a value given to setMaxEccMessages
		// lasts only until the next get.
		maxEccMessages = AppPreferences.EmboxNumMaxMessaggiEcc.getNumMaxMessaggiEcc();
		
		return maxEccMessages;
	}

	public int getMaxVocalMessages() 
	{
		// As with the ECC limit, a value given to setMaxVocalMessages is replaced by the
		// preference on the next get.
		maxVocalMessages = AppPreferences.EmboxNumMaxMessaggiVocali.getNumMaxMessaggiVocali();

		return maxVocalMessages;
	}
	
	public ConfigState getConfigState() {
		return configState;
	}

	public void setAccountName(String nomeAccount) {
		this.accountName = nomeAccount;
	}
	public void setAccountId(String idAccount) {
		this.accountId = idAccount;
	}

	public void setConfigState(ConfigState configState) {
		this.configState = configState;
	}
	
	/**
	 * Linear scan that returns the first match or null. The argument must be digits only, because
	 * message numbers are stored stripped: +39 333 matches only as 39333.
	 */
	public VoicemailMessage findMessage(String number) {
		for(VoicemailMessage m : messages){
			if (m.getNumber().equals(number)){
				return m;
			}
		}
		return null;
	}

	/**
	 * Stores the given list itself, so later changes to that list show up in the box.
	 */
	public void setMessages(List<VoicemailMessage> messages) {
		this.messages = messages;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setMaxEccMessages(int maxEccMessages) {
		this.maxEccMessages = maxEccMessages;
	}
}
