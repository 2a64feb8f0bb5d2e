/*
 * Immutable entry for a caller-blocking list: number, display name, ListType and description, read
 * only through getters.
 */
package it.ixdevex.tiphone.data;

import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager.ListType;

public class CallerBlockingEntry {
    private String name;
    private ListType listType;
    private String number;
    private String description;

    /**
     * The argument order puts number first and name second, unlike the field order; swapping them
     * stores the name as the number without any error.
     */
    public CallerBlockingEntry(String number, String name, ListType listType, String description) {
        this.name = name;
        this.listType = listType;
        this.number = number;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getNumber() {
        return number;
    }

    public ListType getListType() {
        return listType;
    }

    public String getName() {
        return name;
    }
}
