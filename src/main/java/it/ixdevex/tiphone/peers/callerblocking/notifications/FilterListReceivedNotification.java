/*
 * Parcelable message that bundles a peer, a source and a target CallBlockingManager.ListType, and
 * the blacklist and whitelist filters received. Null lists are swapped for empty ones at
 * construction. As a result the getters return non-null lists both for objects built directly and
 * for ones rebuilt from a Parcel. The passed lists are stored by reference, not copied, so later
 * changes made by the caller show through the getters.
 */
package it.ixdevex.tiphone.peers.callerblocking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import it.ixdevex.tiphone.peers.Peer;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;

import java.util.ArrayList;

/**
 * Rappresenta una notifica di ricezione di una lista di filtri (sia blacklist che whitelist)
 */
public class FilterListReceivedNotification implements Parcelable {
    public static final Parcelable.Creator<FilterListReceivedNotification> CREATOR =
            new FilterListReceivedNotificationCreator();

    private Peer peer;
    CallBlockingManager.ListType sourceListType;
    CallBlockingManager.ListType targetListType;
    private ArrayList<BlackListFilter> blackListFilters;
    private ArrayList<WhiteListFilter> whiteListFilters;


    public FilterListReceivedNotification(Peer peer, CallBlockingManager.ListType sourceListType,
                                          CallBlockingManager.ListType targetListType, ArrayList<BlackListFilter> blackListFilters, ArrayList<WhiteListFilter> whiteListFilters) {
        this.peer = peer;
        this.sourceListType = sourceListType;
        this.targetListType = targetListType;
        // An empty list replaces null here so that writeTypedList and the getters never see a null
        // list.
        this.blackListFilters = (blackListFilters != null) ? blackListFilters : new ArrayList<BlackListFilter>();
        this.whiteListFilters = (whiteListFilters != null) ? whiteListFilters : new ArrayList<WhiteListFilter>();
    }

    public CallBlockingManager.ListType getSourceListType() {
        return sourceListType;
    }

    public ArrayList<BlackListFilter> getBlackListFilters() {
        return blackListFilters;
    }

    public CallBlockingManager.ListType getTargetListType() {
        return targetListType;
    }

    public Peer getPeer() {
        return peer;
    }

    public ArrayList<WhiteListFilter> getWhiteListFilters() {
        return whiteListFilters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both list types must be non-null, since name() is called on them. writeTypedList stores no
     * class names, so the reading side must use BlackListFilter.CREATOR and
     * WhiteListFilter.CREATOR, in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.peer, flags);
        dest.writeString(this.sourceListType.name());
        dest.writeString(this.targetListType.name());
        dest.writeTypedList(this.blackListFilters);
        dest.writeTypedList(this.whiteListFilters);
    }

    /**
     * Peer is read with Peer's class loader so readParcelable can resolve its class. Each field is
     * then read in the order writeToParcel wrote it.
     */
    protected FilterListReceivedNotification(Parcel in) {
        this.peer = in.readParcelable(Peer.class.getClassLoader());
        this.sourceListType = CallBlockingManager.ListType.valueOf(in.readString());
        this.targetListType = CallBlockingManager.ListType.valueOf(in.readString());
        this.blackListFilters = in.createTypedArrayList(BlackListFilter.CREATOR);
        this.whiteListFilters = in.createTypedArrayList(WhiteListFilter.CREATOR);
    }
}
