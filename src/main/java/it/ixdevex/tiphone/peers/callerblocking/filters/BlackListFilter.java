/*
 * Blacklist entry that adds a category label and a FilterAction to the number kept by Filter. It
 * can be built directly, read from JSON, or rebuilt from a Parcel through CREATOR. toJson and
 * writeToParcel first emit the Filter fields and then append category and action, so each reader
 * must take them in that same order.
 */
package it.ixdevex.tiphone.peers.callerblocking.filters;

import android.os.Parcel;
import android.os.Parcelable;

import it.ixdevex.tiphone.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackListFilter extends Filter {

    public static final Parcelable.Creator<BlackListFilter> CREATOR = new BlackListFilterCreator();

    private String category;
    private FilterAction action;

    public BlackListFilter(String number, String category, FilterAction action) {
        this(-1L, number, category, action);
    }

    public BlackListFilter(long id, String number, String category, FilterAction action) {
        super(id, number);

        this.category = category;
        this.action = action;
    }

    /**
     * Missing keys get defaults: a JSON object with only "Number" yields the text of
     * R.string.categoria_senza_categoria, read via org.fenvavia.ngn.a_2.d(), and
     * BLOCK_FOR_EVERYONE. An "Action" string that names no FilterAction makes valueOf throw
     * IllegalArgumentException rather than JSONException.
     */
    public BlackListFilter(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (jsonObject.has("Category")) {
            this.category = jsonObject.getString("Category");
        } else {
            this.category = org.fenvavia.ngn.a_2.d().getString(R.string.categoria_senza_categoria);
        }

        if (jsonObject.has("Action")) {
            this.action = FilterAction.valueOf(jsonObject.getString("Action"));
        } else {
            this.action = FilterAction.BLOCK_FOR_EVERYONE;
        }
    }

    /**
     * Reads category and then the action name, after the fields Filter's Parcel constructor has
     * consumed, matching the order writeToParcel writes them.
     */
    protected BlackListFilter(Parcel in) {
        super(in);
        this.category = in.readString();
        this.action = FilterAction.valueOf(in.readString());
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();

        jsonObject.put("Category", category);
        jsonObject.put("Action", action.name());

        return jsonObject;
    }


    public FilterAction getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.category);
        dest.writeString(this.action.name());
    }
}
