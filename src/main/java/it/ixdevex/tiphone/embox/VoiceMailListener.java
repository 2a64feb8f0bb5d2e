/*
 * Receiver of voicemail replies: a mailbox on onStatusChanged, a CallResult on onError;
 * PinEventListener is one implementation.
 */
package it.ixdevex.tiphone.embox;

import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;

/**
 * Listener delle risposte attinenti la segreteria telefonica.
 */

public interface VoiceMailListener {
	
	public void onStatusChanged(VoicemailBox vmbox);
	
	public void onError(CallResult res);

}
