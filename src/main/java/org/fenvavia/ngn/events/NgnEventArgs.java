package org.fenvavia.ngn.events;

import android.os.Parcelable;

/**
 * Base of the arguments of the SIP events that the engine broadcasts. The arguments travel in the
 * broadcast Intent as the Parcelable extra {@link #a}.
 */
public abstract class NgnEventArgs implements Parcelable {

    /** Extra key of the Parcelable event arguments, the same for every SIP event. */
    public static final String a = "org.fenvavia.ngn.events.NgnEventArgs";

    @Override
    public int describeContents() {
        return 0;
    }
}
