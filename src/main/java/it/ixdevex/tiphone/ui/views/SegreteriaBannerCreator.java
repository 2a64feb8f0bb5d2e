/*
 * Parcelable.Creator for SegreteriaBanner: it rebuilds instances through the Parcel constructor
 * and allocates typed arrays for the framework.
 */
package it.ixdevex.tiphone.ui.views;

import android.os.Parcel;
import android.os.Parcelable;

final class SegreteriaBannerCreator implements Parcelable.Creator<SegreteriaBanner> {
    @Override
    public SegreteriaBanner createFromParcel(Parcel source) {
        return new SegreteriaBanner(source);
    }

    @Override
    public SegreteriaBanner[] newArray(int size) {
        return new SegreteriaBanner[size];
    }
}
