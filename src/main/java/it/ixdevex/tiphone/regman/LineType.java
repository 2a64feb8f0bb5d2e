/*
 * Declares the access line kinds NA, ADSL, VDSL and FIBRA as a plain enum with no extra data.
 */
package it.ixdevex.tiphone.regman;

public enum LineType {
	NA,
	ADSL,
	VDSL,
	FIBRA;
}
