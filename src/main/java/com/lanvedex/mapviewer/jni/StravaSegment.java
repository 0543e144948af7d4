/*
 * Represents one segment with its index, race time, enabled flag, distance in meters, name, user
 * name and elevation gain, and is Parcelable. Formatted distance, race time and average speed
 * strings come from conversions on the GTMapViewer singleton. delete sends the current index to
 * GTMapViewer. That index changes after construction only through decreaseIdx, so the value delete
 * sends depends on how often decreaseIdx has been called.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;

public class StravaSegment implements Parcelable {

    private int mIdx;
    private int mRaceTime;
    private boolean mEnabled;
    private double mDistanceM;
    private String mName;
    private String mUserName;
    private String mElevationGain;

    public StravaSegment(int index, int raceTime, boolean enabled, double distance, String name, String userName, String elevGain) {
        mIdx = index;
        mRaceTime = raceTime;
        mEnabled = enabled;
        mDistanceM = distance;
        mName = name;
        mUserName = userName;
        mElevationGain = elevGain;
    }

    public int getIdx() {
        return mIdx;
    }

    public String getName() {
        return mName;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getElevationGain() {
        return mElevationGain;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public double getDistanceM() {
        return mDistanceM;
    }

    public void decreaseIdx() {
        // Lowers the index by one with no lower bound, so index 0 becomes -1 and a later delete
        // would send -1.
        --mIdx;
    }

    public String getFormatedDistance() {
        UnitValue uv = GTMapViewer.getInstance().getLengthUnitValue(mDistanceM, false);
        return String.format("%s %s", uv.getValue(), uv.getUnit());
    }

    public String getFormatedRaceTime() {
        return GTMapViewer.getInstance().formatEngineTime(mRaceTime);
    }

    public String getFormatedAvgSpeed() {
        // mRaceTime is divided by 1000.0 before the speed is computed, so 1000 m over 200000 gives
        // 1000 / 200.0 = 5.0 before unit conversion. A race time of 0 makes the quotient Infinity,
        // or NaN when the distance is also 0.
        UnitValue uv = GTMapViewer.getInstance().geSpeedUnitValue(mDistanceM / (mRaceTime / 1000.0));
        return String.format("%s %s", uv.getValue(), uv.getUnit());
    }

    public void delete() {
        GTMapViewer.getInstance().deleteSegment(mIdx);
    }

    //---------------------------------------------
    // Parcelable implementation
    //---------------------------------------------
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public StravaSegment createFromParcel(Parcel in) {
            return new StravaSegment(in);
        }

        public StravaSegment[] newArray(int size) {
            return new StravaSegment[size];
        }
    };

    public StravaSegment(Parcel in) {
        mIdx = in.readInt();
        mRaceTime = in.readInt();
        // The enabled flag travels as one byte; only 1 reads back as true, and any other byte
        // gives false.
        mEnabled = in.readByte() == 1;
        mDistanceM = in.readDouble();
        mName = in.readString();
        mUserName = in.readString();
        mElevationGain = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor: idx, race time, enabled byte, distance,
        // then name, user name and elevation gain.
        dest.writeInt(mIdx);
        dest.writeInt(mRaceTime);
        dest.writeByte((byte) (mEnabled ? 1 : 0));
        dest.writeDouble(mDistanceM);
        dest.writeString(mName);
        dest.writeString(mUserName);
        dest.writeString(mElevationGain);
    }
}
