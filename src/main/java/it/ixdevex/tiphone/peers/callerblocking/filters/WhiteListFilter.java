/*
 * Whitelist entry that carries only what Filter holds. Its JSON therefore holds just "Number", and
 * its Parcel layout is exactly Filter's id, number and flags, read back through CREATOR.
 */
package it.ixdevex.tiphone.peers.callerblocking.filters;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rappresenta un filtro della whitelist
 */
public class WhiteListFilter extends Filter {

    public static final Parcelable.Creator<WhiteListFilter> CREATOR = new WhiteListFilterCreator();


    /**
     * Uses id -1L, as BlackListFilter does in its constructor without an id.
     */
    public WhiteListFilter(String number) {
        this(-1L, number);
    }

    public WhiteListFilter(long id, String number) {
        super(id, number);
    }

    public WhiteListFilter(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    protected WhiteListFilter(Parcel in) {
        super(in);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson();
    }
}
