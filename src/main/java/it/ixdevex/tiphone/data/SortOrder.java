/*
 * Sort orders; fromString falls back to RECENT_FIRST for null or unknown names.
 */
package it.ixdevex.tiphone.data;

public enum SortOrder {
	RECENT_FIRST,
	RECENT_LAST,
	ALPHABETICAL,
	ALPHABETICAL_REVERSE;
	
	public static SortOrder fromString(String value) {
		try {
			return valueOf(value);
		} catch (Exception e) {
			return RECENT_FIRST;
		}
	}

}
