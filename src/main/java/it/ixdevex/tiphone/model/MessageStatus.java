/*
 * Read state of a message; VoicemailMessage maps flag U to UNSEEN.
 */
package it.ixdevex.tiphone.model;

public enum MessageStatus {
	UNSEEN, SEEN
}
