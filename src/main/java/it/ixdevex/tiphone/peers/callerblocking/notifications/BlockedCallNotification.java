package it.ixdevex.tiphone.peers.callerblocking.notifications;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.peers.Peer;

/**
 * Rappresenta una nuova notifica di chiamata bloccata
 */
public class BlockedCallNotification implements Parcelable {

    /**
     * Rappresenta l'azione che ha causato il blocco della chiamata
     */
    public enum BlockedCallAction {
        /**
         * La chiamata è stata bloccata da un filtro applicato dall'utente
         */
        BLOCKED_BY_ME,

        /**
         * La chiamata è stata bloccata da un filtro del peer
         */
        BLOCKED_BY_PEER
    }

    public static final Parcelable.Creator<BlockedCallNotification> CREATOR = new BlockedCallNotificationCreator();

    /**
     * peer is null when the notification is built with the constructor that takes no peer.
     */
    private Peer peer;
    private String number;
    private BlockedCallAction action;
    private String reason;


    /**
     * Crea una notifica di chiamata bloccata senza utente associato.
     *
     * @param number Il numero chiamante
     * @param action L'azione che ha causato il blocco della chiamata
     * @param reason La categoria del numero chiamante
     */
    public BlockedCallNotification(String number, BlockedCallAction action, String reason) {
        this(null, number, action, reason);
    }

    /**
     * Crea una notifica di chiamata bloccata senza categoria.
     *
     * @param peer   L'utente relativo al numero chiamante
     * @param number Il numero del chiamante
     * @param action L'azione che ha causato il blocco della chiamata
     */
    public BlockedCallNotification(Peer peer, String number, BlockedCallAction action) {
        // The empty category is replaced in the main constructor by the categoria_senza_categoria
        // string, so reason gets that string.
        this(peer, number, action, "");
    }

    /**
     * Crea una notifica di chiamata bloccata.
     *
     * @param peer     L'utente relativo al numero chiamante
     * @param number   Il numero del chiamante
     * @param action   L'azione che ha causato il blocco della chiamata
     * @param category La categoria da associare al numero del chiamante
     */
    public BlockedCallNotification(Peer peer, String number, BlockedCallAction action, String category) {
        // A null or empty category both fall back to the default string, so callers may pass
        // either.
        this.peer = peer;
        this.number = number;
        this.action = action;

        // Se la categoria non è presente imposta la stringa "senza categoria"
        this.reason = TextUtils.isEmpty(category) ?
                org.fenvavia.ngn.a_2.d().getString(R.string.categoria_senza_categoria) : category;
    }


    /**
     * Ritorna l'azione che ha causato il blocco della chiamata
     *
     * @return L'azione che ha causato il blocco della chiamata
     */
    public BlockedCallAction getAction() {
        return action;
    }

    /**
     * Ritorna il numero telefonico del chiamante
     *
     * @return Il numero telefonico del chiamante
     */
    public String getNumber() {
        return number;
    }

    /**
     * Ritorna la motivazione associata alla notifica di chiamata bloccata
     *
     * @return La moivazione associata alla notifica di chiamata bloccata
     */
    public String getReason() {
        return reason;
    }


    public Peer getPeer() {
        return peer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts a null peer, and readParcelable then returns null.
        dest.writeParcelable(this.peer, flags);
        dest.writeString(this.number);
        // action must be non-null. It is written by name and read back with valueOf.
        dest.writeString(this.action.name());
        dest.writeString(this.reason);
    }

    /**
     * Reads in the same order writeToParcel writes. The Peer class loader is passed so the app's
     * Peer class can be found. reason is restored as written, without applying the default again.
     */
    protected BlockedCallNotification(Parcel in) {
        this.peer = in.readParcelable(Peer.class.getClassLoader());
        this.number = in.readString();
        this.action = BlockedCallAction.valueOf(in.readString());
        this.reason = in.readString();
    }
}
