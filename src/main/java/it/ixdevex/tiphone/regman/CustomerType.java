/*
 * Declares the customer categories NA, BUSINESS and CONSUMER as a plain enum with no extra data.
 */
package it.ixdevex.tiphone.regman;

public enum CustomerType {
	NA,
	BUSINESS,
	CONSUMER;
}
