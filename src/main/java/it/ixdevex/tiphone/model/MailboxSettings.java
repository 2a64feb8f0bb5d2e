/*
 * Holds a mailbox number, PIN and fetch mode; the fetch mode starts at the FetchMode default, and
 * the PIN starts null.
 */
package it.ixdevex.tiphone.model;

public class MailboxSettings {
	private static final String TAG = MailboxSettings.class.getCanonicalName();
	private String pin;
	private String number;
	private FetchMode fetchMode;
	
	public MailboxSettings(String number) {
		super();
		this.number = number;
		this.fetchMode = FetchMode.getDefault();
	}
	
	public FetchMode getFetchMode() {
		return fetchMode;
	}
	
	public String getPin() {
		return pin;
	}

	/**
	 * The same field backs getPin and getMobile, so setting one changes the other.
	 */
	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setFetchMode(FetchMode fetchMode) {
		this.fetchMode = fetchMode;
	}

	/** The SMS notice number: the status reply stores it through setPin. */
	public String getMobile() {
		return pin;
	}
}
