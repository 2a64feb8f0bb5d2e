/*
 * Enumerates two states, FREE and WORKING, with no fields or behaviour.
 */
package it.ixdevex.tiphone.embox;

enum LineState {
	
	FREE, WORKING;
	
}
