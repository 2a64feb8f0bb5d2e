package org.fenvavia.ngn.sip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media stream of a call, as reported when the call ends: its type, start and end time, codec,
 * packet time (ms) and sample rate (Hz).
 */
public class NgnMediaReportType implements Parcelable {

    private final String type;
    private final long startTs;
    private final long endTs;
    private final String codec;
    private final int pTime;
    private final int sampleRate;

    public NgnMediaReportType(String type, long startTs, long endTs, String codec, int pTime, int sampleRate) {
        this.type = type;
        this.startTs = startTs;
        this.endTs = endTs;
        this.codec = codec;
        this.pTime = pTime;
        this.sampleRate = sampleRate;
    }

    private NgnMediaReportType(Parcel in) {
        type = in.readString();
        startTs = in.readLong();
        endTs = in.readLong();
        codec = in.readString();
        pTime = in.readInt();
        sampleRate = in.readInt();
    }

    public String c() {
        return codec;
    }

    public long d() {
        return endTs;
    }

    public int e() {
        return pTime;
    }

    public int f() {
        return sampleRate;
    }

    public long g() {
        return startTs;
    }

    public String h() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeLong(startTs);
        dest.writeLong(endTs);
        dest.writeString(codec);
        dest.writeInt(pTime);
        dest.writeInt(sampleRate);
    }

    public static final Parcelable.Creator<NgnMediaReportType> CREATOR = new Parcelable.Creator<NgnMediaReportType>() {
        public NgnMediaReportType createFromParcel(Parcel in) {
            return new NgnMediaReportType(in);
        }

        public NgnMediaReportType[] newArray(int size) {
            return new NgnMediaReportType[size];
        }
    };
}
