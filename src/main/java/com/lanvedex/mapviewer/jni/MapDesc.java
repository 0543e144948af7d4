/*
 * Holds one downloadable map's description (country name, package name, state code, sizes,
 * progress percent and enabled flag) and carries it between Android components as a Parcelable.
 * getState and getUsage ask the GTMapViewer singleton live by country name, while getCachedState
 * returns the last stored state without a query. The translated country name is looked up through
 * GTUtils on first use and cached. It is not written to the parcel, so an unparcelled copy looks
 * it up again.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;

public class MapDesc implements Parcelable {

    /**
     * Map state codes 0 to 5, compared against the value held in mState.
     */
    public final static int MAPSTATE_NOT_ON_DEVICE = 0;
    public final static int MAPSTATE_ON_DEVICE = 1;
    public final static int MAPSTATE_UPDATE_INPROGRESS = 2;
    public final static int MAPSTATE_DOWNLOAD_INPROGRESS = 3;
    public final static int MAPSTATE_DOWNLOAD_FINISHED = 4;
    public final static int MAPSTATE_DELETE_INPROGRESS = 5;


    public Thread mStateListenerThread = null;
    public Runnable mRunnable = null;
    int mState;
    long mSize;
    long mLatestSize;
    float mPercent;
    String mCountryName;
    String mTranslatedCountryName;
    boolean mEnable;
    String mPackageName;

    public MapDesc(String countryName, String packageName, int state, long size,long latestSize, float percent, boolean enable) {
        super();
        setCountryName(countryName);
        setPackageName(packageName);
        setState(state);
        setSize(size);
        setLatestSize(latestSize);
        setPercent(percent);
        setEnable(enable);
    }


    /**
     * Delegates with latestSize 0. setLatestSize is private, so the latest size can only come from
     * a constructor or a parcel.
     */
    public MapDesc(String countryName, String packageName, int state, long size, float percent, boolean enable) {
       this(countryName,packageName,state,size,0,percent,enable);
    }

    public static final Creator<MapDesc> CREATOR = new Creator<MapDesc>() {
        @Override
        public MapDesc createFromParcel(Parcel in) {
            return new MapDesc(in);
        }

        @Override
        public MapDesc[] newArray(int size) {
            return new MapDesc[size];
        }
    };

    public MapDesc(Parcel in)
    {
        // Fields are read in exactly the order writeToParcel writes them, and reordering either
        // side shifts every later value. mTranslatedCountryName stays null here.
        mState  = in.readInt();
        mSize = in.readLong();
        mLatestSize = in.readLong();
        mPercent = in.readFloat();
        mCountryName = in.readString();
        mPackageName = in.readString();
        mEnable = in.readByte() == 1;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mState);
        parcel.writeLong(mSize);
        parcel.writeLong(mLatestSize);
        parcel.writeFloat(mPercent);
        parcel.writeString(mCountryName);
        parcel.writeString(mPackageName);
        // The enabled flag travels as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (mEnable ? 1 : 0));
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() { return mPackageName; }

    public String getCountryName() { return mCountryName; }

    public void setCountryName(String countryName) {
        mCountryName = countryName;
    }

    /**
     * Asks GTMapViewer for this country's current state and overwrites mState with it, so a later
     * getCachedState returns the same value.
     */
    public int getState() { mState = GTMapViewer.getInstance().getMapState(mCountryName); return mState; }

    public int getCachedState() { return mState; }

    public void setState(int state) { mState = state; }

    public long getSize() { return mSize; }

    public void setSize(long size) { mSize = size; }

    public float getPercent() { return mPercent; }

    public void setPercent(float percent) { mPercent = percent; }

    public boolean isEnable() { return mEnable; }

    public void setEnable(boolean enable) { mEnable = enable; }

    public int getUsage() {

        return GTMapViewer.getInstance().getMapUsage(mCountryName);
    }

    public long getLatestSize() {
        return mLatestSize;
    }

    private void setLatestSize(long latestSize) {
        this.mLatestSize = latestSize;
    }

    public String getTranslatedCountryName() {
        // Looked up only once. Setting null through setTranslatedCountryName makes the next call
        // look it up again.
        if (mTranslatedCountryName == null) {
            mTranslatedCountryName = GTUtils.getTranslatedCountryName(mCountryName);
        }

        return mTranslatedCountryName;

    }

    public void setTranslatedCountryName(String translatedCountryName) {
        this.mTranslatedCountryName = translatedCountryName;
    }

    /**
     * Names ending with USA, Canada or Costa_Rica each map to one fixed drawable, checked in this
     * order. Any other name is lowercased and appended, so Germany gives settings_map_germany.
     */
    public String getFlagDrawableName() {
        if(mCountryName.endsWith("USA")) return "settings_map_usa";
        if(mCountryName.endsWith("Canada")) return "settings_map_canada";
        if(mCountryName.endsWith("Costa_Rica")) return "settings_map_costarica";
        return "settings_map_"+mCountryName.toLowerCase();
    }
}
