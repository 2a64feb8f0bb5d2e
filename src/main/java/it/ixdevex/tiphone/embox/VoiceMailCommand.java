/*
 * One deferred voicemail action; each implementation issues a single client request when execute
 * runs.
 */
package it.ixdevex.tiphone.embox;

interface VoiceMailCommand {
	
	void execute();
	
}
