/*
 * Holds one favorite's type, index, bearing, position, distance, name, heading, total ascent,
 * track path and date, and can be passed between Android components as a Parcelable. The long
 * constructor parses the date string through GTUtils. The Parcel constructor restores the fields
 * in exactly the order writeToParcel wrote them, with the date carried as epoch milliseconds.
 * Distance formatting and renaming both go through the GTMapViewer singleton, and setName updates
 * the singleton before the local field.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;

import java.util.Date;

public class SigmaFavorite implements Parcelable {

    private int mIdx;
    private int mType;
    private int mBearing;
    private double mDistance;
    private String mName;
    private String mHeading;
    private String mTotalAscent;
    private LatLon mLatLon;
    private String mTrackPath;
    private Date mDate;

    //---------------------------------------------
    // public methods
    //---------------------------------------------
    public SigmaFavorite(int type, int idx, int bearing,
                         double lat, double lon, double distance, String totalAsc, String filePath,
                         String headingStr, String name, String date) {
        mType = type;
        mIdx = idx;
        mBearing = bearing;
        mLatLon = new LatLon(lat, lon);
        mDistance = distance;
        mHeading = headingStr;
        mTotalAscent = totalAsc;
        mName = name;
        mTrackPath = filePath;
        // GTUtils.getDateFromString decides what an unparseable string yields; if it yields null,
        // writeToParcel later throws a NullPointerException on mDate.getTime().
        mDate = GTUtils.getDateFromString(date);
    }

    public int getIdx() {
        return mIdx;
    }

    public int getType() {
        return mType;
    }

    public LatLon getLatLon() {
        return mLatLon;
    }

    public double getDistance() {
        return mDistance;
    }

    public String getName() {
        return mName;
    }

    public String getTrackPath() {
        return mTrackPath;
    }

    public Date getDate() {
        return mDate;
    }

    public String getTotalAscent() {
        return mTotalAscent;
    }

    public String getFormatedDistance() {
        UnitValue uv = GTMapViewer.getInstance().getLengthUnitValue(mDistance, false);
        // The value and unit come from GTMapViewer with the flag false and are joined by one
        // space, so a value "12.5" with unit "km" gives "12.5 km".
        return String.format("%s %s", uv.getValue(), uv.getUnit());
    }

    public int getBearing() {
        return mBearing;
    }

    public String getHeading() {
        return mHeading;
    }

    public void setName(String name) {
        // The GTMapViewer call runs before the field assignment, so if that call throws, mName
        // keeps its old value.
        GTMapViewer.getInstance().favoriteSetName(mIdx, name);
        mName = name;
    }

    public boolean isLineObject() {
        // Type codes 6, 7 and 8 count as line objects; every other code, including 0, gives false.
        return (mType == 7 || mType == 8 || mType == 6);
    }

    //---------------------------------------------
    // Parcelable implementation
    //---------------------------------------------
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SigmaFavorite createFromParcel(Parcel in) {
            return new SigmaFavorite(in);
        }

        public SigmaFavorite[] newArray(int size) {
            return new SigmaFavorite[size];
        }
    };

    public SigmaFavorite(Parcel in) {
        mType = in.readInt();
        mIdx = in.readInt();
        mBearing = in.readInt();
        // Reads must follow writeToParcel field by field: type, idx, bearing, date millis, LatLon,
        // distance, then total ascent, name, track path and heading.
        mDate = new Date(in.readLong());
        mLatLon = LatLon.CREATOR.createFromParcel(in);
        mDistance = in.readDouble();
        mTotalAscent = in.readString();
        mName = in.readString();
        mTrackPath = in.readString();
        mHeading = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mIdx);
        dest.writeInt(mBearing);
        // The date is stored as milliseconds since the epoch and rebuilt with new Date(long) on
        // read.
        dest.writeLong(mDate.getTime());
        mLatLon.writeToParcel(dest, flags);
        dest.writeDouble(mDistance);
        dest.writeString(mTotalAscent);
        dest.writeString(mName);
        dest.writeString(mTrackPath);
        dest.writeString(mHeading);
    }
}
