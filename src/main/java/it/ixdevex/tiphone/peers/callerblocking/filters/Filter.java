/*
 * Base for call-blocking filters: holds an id, a phone number and an int flags value, and converts
 * them to and from JSON and Parcel. The subclasses call the matching super constructor or method
 * first and then handle their own fields, so their Parcel layout starts with id, number and flags.
 */
package it.ixdevex.tiphone.peers.callerblocking.filters;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.PhoneNumbers;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Filter implements Parcelable {
    public enum FilterAction {
        BLOCK_NONE,
        BLOCK_FOR_EVERYONE,
        BLOCK_FOR_ME
    }
    private long id;
    private String number;

    private int flags;

    public Filter(long id, String number) {
        this.id = id;
        setNumber(number);
    }

    /**
     * Only the "Number" key is read, and it is stored as given. getString throws JSONException
     * when the key is absent.
     */
    public Filter(JSONObject jsonObject) throws JSONException {
        this.number = jsonObject.getString("Number");
    }

    /**
     * Every number given to the id-and-number constructor passes through here, so it is stored in
     * the form PhoneNumbers.normalizeNumber returns.
     */
    public void setNumber(String number) {
        this.number = PhoneNumbers.normalizeNumber(number);
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Strips the Italian prefix with PhoneNumbers first, then formats the result. The two-argument
     * formatNumber with country "IT" exists only from API 21, so older devices use the
     * one-argument form. A null result from formatting falls back to the stripped number.
     */
    public String getFormattedNumber() {
        String res = number;

        res = PhoneNumbers.stripItalianPrefix(res);

        String formatted;
        if (AppUtils.isSdkAtLeast21()) {
            formatted = PhoneNumberUtils.formatNumber(res, "IT");
        } else {
            formatted = PhoneNumberUtils.formatNumber(res);
        }

        return formatted != null ? formatted : res;
    }

    protected Filter(Parcel in) {
        id = in.readLong();
        number = in.readString();
        flags = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order id, number, flags must match the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.number);
        dest.writeInt(this.flags);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("Number", number);

        return jsonObject;
    }
}
