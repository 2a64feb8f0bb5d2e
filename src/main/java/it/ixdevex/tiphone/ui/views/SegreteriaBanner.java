/*
 * Parcelable holder of banner text and a BannerType. It writes the text and then the enum name,
 * and reads them back in that order through SegreteriaBannerCreator.
 */
package it.ixdevex.tiphone.ui.views;

import android.os.Parcel;
import android.os.Parcelable;

import it.ixdevex.tiphone.status.AppPreferences;

public class SegreteriaBanner implements Parcelable {

	public String text;
	public BannerType type;


	public SegreteriaBanner(BannerType type) {
		this.type = type;
	}

	public enum BannerType {
		NONE(),
		NO_STC(),
		STC_NO_PROMO(),
		STC_PROMO();
	}

	public boolean shouldShowBanner(){
		return AppPreferences.EmboxBannerDontShow.setDontShow(type, true);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
		dest.writeString(this.type.name());
	}

	public static final Parcelable.Creator<SegreteriaBanner> CREATOR = new SegreteriaBannerCreator();

	protected SegreteriaBanner(Parcel in) {
		this.text = in.readString();
		// valueOf needs the exact name written by writeToParcel, and these two reads must stay in
		// the same order as the writes.
		this.type = BannerType.valueOf(in.readString());
	}
}
