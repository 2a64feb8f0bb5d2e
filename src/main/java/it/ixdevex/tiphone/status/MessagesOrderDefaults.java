/*
 * Supplies the default message order string, the text of SortOrder.RECENT_FIRST, for package use.
 */
package it.ixdevex.tiphone.status;

import it.ixdevex.tiphone.data.SortOrder;

class MessagesOrderDefaults {
    static final String defaultOrder = SortOrder.RECENT_FIRST.toString();
}
