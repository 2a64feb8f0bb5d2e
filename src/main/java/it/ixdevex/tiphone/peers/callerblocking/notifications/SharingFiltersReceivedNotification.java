/*
 * Parcelable message that carries a peer number together with blacklist and whitelist filters,
 * rebuilt through CREATOR. The lists are kept exactly as passed and may be null. getAllFilters
 * merges whichever lists are present into one list of Filter.
 */
package it.ixdevex.tiphone.peers.callerblocking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;

import java.util.ArrayList;

/**
 * Rappresenta un pacchetto di dati relativo alla condivisione dei filtri (sia blacklist che whitelist)
 */
public class SharingFiltersReceivedNotification implements Parcelable {
    public static final Parcelable.Creator<SharingFiltersReceivedNotification> CREATOR =
            new SharingFiltersReceivedNotificationCreator();

    private String peerNumber;
    private ArrayList<BlackListFilter> blackListFilters;
    private ArrayList<WhiteListFilter> whiteListFilters;


    public SharingFiltersReceivedNotification(String peerNumber,
                                              ArrayList<BlackListFilter> blackListFilters, ArrayList<WhiteListFilter> whiteListFilters) {
        this.peerNumber = peerNumber;
        this.blackListFilters = blackListFilters;
        this.whiteListFilters = whiteListFilters;
    }

    public String getPeerNumber() {
        return peerNumber;
    }

    public ArrayList<BlackListFilter> getBlackListFilters() {
        return blackListFilters;
    }

    /**
     * Builds a new list on each call, with blacklist entries first and whitelist entries after,
     * skipping any null list. For example, 2 blacklist filters and 1 whitelist filter give 3
     * items, with the whitelist one last; two null lists give an empty list.
     */
    public ArrayList<Filter> getAllFilters() {
        ArrayList<Filter> allFilters = new ArrayList<>();

        if (blackListFilters != null) {
            for (BlackListFilter f: blackListFilters) {
                allFilters.add(f);
            }
        }

        if (whiteListFilters != null) {
            for (WhiteListFilter f: whiteListFilters) {
                allFilters.add(f);
            }
        }

        return allFilters;
    }

    public ArrayList<WhiteListFilter> getWhiteListFilters() {
        return whiteListFilters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.peerNumber);

        // A null list is written as a -1 count, and createTypedArrayList returns null for it, so a
        // null list stays null across the Parcel round trip.
        dest.writeTypedList(this.blackListFilters);
        dest.writeTypedList(this.whiteListFilters);
    }

    protected SharingFiltersReceivedNotification(Parcel in) {
        this.peerNumber = in.readString();

        this.blackListFilters = in.createTypedArrayList(BlackListFilter.CREATOR);
        this.whiteListFilters = in.createTypedArrayList(WhiteListFilter.CREATOR);
    }
}
