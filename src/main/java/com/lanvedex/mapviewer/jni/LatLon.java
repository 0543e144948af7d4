/*
 * Carries a latitude and longitude that can be changed in place and sent between Android
 * components as a Parcelable. writeToParcel and CREATOR form a round trip: the two doubles written
 * are read back into a new LatLon.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Geographic position in degrees, as the engine takes and returns it.
 */
public class LatLon implements Parcelable {

    private double mLat;
    private double mLon;

    public LatLon(double lat, double lon) {
        mLat = lat;
        mLon = lon;
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public void setLon(double lon) {
        mLon = lon;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content holds no file descriptors.
        return 0;
    }

    /**
     * Writes latitude then longitude; CREATOR reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLat);
        dest.writeDouble(mLon);
    }

    public static final Parcelable.Creator<LatLon> CREATOR = new Parcelable.Creator<LatLon>() {
        @Override
        public LatLon createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readDouble becomes the
            // latitude, matching the write order.
            return new LatLon(source.readDouble(), source.readDouble());
        }

        @Override
        public LatLon[] newArray(int size) {
            return new LatLon[size];
        }
    };
}
