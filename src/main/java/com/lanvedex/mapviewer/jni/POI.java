/*
 * Represents a point of interest with name, distance, type, category, location, bearing,
 * description and place id, carried between components as a Parcelable. It also implements the
 * editing operations of EditableObject. Each of these acts only for category CATEGORY_TYPE_MWT and
 * works on GTMapViewer's selected POI, passing 0 as the index; for other categories they do
 * nothing or return false or null. Distance and bearing are turned into display text by
 * GTMapViewer.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;

public class POI extends EditableObject implements Parcelable {


    public static final int CATEGORY_TYPE_UNK  = 0;
    public static final int CATEGORY_TYPE_MAP = 1;
    public static final int CATEGORY_TYPE_FAV= 2;
    public static final int CATEGORY_TYPE_IMP= 3;
    public static final int CATEGORY_TYPE_MWT= 4;  /* only this category can be edited */
    public static final int CATEGORY_TYPE_SEAMAP = 5;


    /**
     * Set to -1 by the short constructor.
     */
    private int mDistanceInMeter;
    private int mCategory;
    private int mBearing;
    private int mSearchIdx;
    private boolean mEnableEdit;
    private String mPlace_id;

    /**
     * Short form with distance -1, bearing 0, an empty description and editing disabled.
     */
    public POI(String name, int type, int category, double lat, double lon) {
        this(name,-1,type,category,lat,lon,0,"",false);
    }

    public POI(String name, int distanceInMeter, int type, int category, double lat, double lon, String descripton,  boolean enableEdit) {
        this(name,distanceInMeter,type, category, lat,lon, 0,descripton, enableEdit);
    }

    public POI(String name, int distanceInMeter, int type, int category, double lat, double lon, int bearing, String descripton,  boolean enableEdit) {
        setName(name);
        setDistanceInMeter(distanceInMeter);
        setType(type);
        setCategory(category);
        LatLon l = new LatLon(lat, lon);
        setBearing(bearing);
        setLocation(l);
        // Every public constructor resets the search index to -1. The place id stays null until
        // setPlaceId is called.
        setSearchIdx(-1);
        setDescription(descripton);
        enableEdit(enableEdit);
    }


    private POI(Parcel in)
    {
        // Read in exactly the order writeToParcel writes. The two doubles are latitude then
        // longitude because Java evaluates constructor arguments left to right.
        mName = in.readString();
        mDistanceInMeter = in.readInt();
        mType = in.readInt();
        mCategory = in.readInt();
        mSearchIdx = in.readInt();
        mLatLon = new LatLon(in.readDouble(), in.readDouble());
        mBearing = in.readInt();
        mDescription = in.readString();
        mPlace_id = in.readString();
        mEnableEdit = (in.readByte() != 0);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public POI createFromParcel(Parcel in) {
            return new POI(in);
        }

        @Override
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) { mName = name; }

    public int getDistanceInMeter() { return mDistanceInMeter; }

    public String getFormatedDistance() {
        // GTMapViewer converts the distance in meters into a value and a unit, which are joined
        // with one space.
        UnitValue uv = GTMapViewer.getInstance().getLengthUnitValue(mDistanceInMeter,false);
        return String.format("%s %s",uv.getValue(), uv.getUnit());
    }

    public void setDistanceInMeter(int distanceInMeter) {
        mDistanceInMeter = distanceInMeter;
    }

    @Override
    public int getType() { return mType; }

    public void setType(int type) { mType = type; }

    public int getCategory() { return mCategory; }

    public void setCategory(int category) { mCategory = category; }

    public void setLocation(LatLon latLon) {
        mLatLon = latLon;
    }

    public void setPlaceId(String place_id) { mPlace_id = place_id; }

    public String getPlaceId() { return mPlace_id; }

    public int getSearchIdx() { return mSearchIdx; }

    public void setSearchIdx(int searchIdx) {
        mSearchIdx = searchIdx;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(mName);
        parcel.writeInt(mDistanceInMeter);
        parcel.writeInt(mType);
        parcel.writeInt(mCategory);
        parcel.writeInt(mSearchIdx);
        parcel.writeDouble(mLatLon.getLat());
        parcel.writeDouble(mLatLon.getLon());
        parcel.writeInt(mBearing);
        parcel.writeString(mDescription);
        parcel.writeString(mPlace_id);
        // The edit flag travels as one byte, and any nonzero byte reads back as true.
        parcel.writeByte((byte) (mEnableEdit ? 1 : 0));
    }

    @Override
    public String getDescription() { return mDescription; }

    public boolean isEditable() { return mEnableEdit; }

    public void enableEdit(boolean editable) { mEnableEdit= editable; }

    public int getBearing() { return mBearing; }

    public void setBearing( int bearing) {
        mBearing = bearing;
    }

    public String getHeading() { return GTMapViewer.getInstance().getHeadingFromAngle(mBearing); }

    @Override
    public LatLon getLocation() {
        return mLatLon;
    }

    // edit POI interface
    @Override
    public boolean hasCoverImage() {
        if(getCategory()==POI.CATEGORY_TYPE_MWT) return GTMapViewer.getInstance().hasPhotoSelectedPOI(0);
        return false;
    }

    @Override
    public void delete() {
        if(getCategory()==POI.CATEGORY_TYPE_MWT) GTMapViewer.getInstance().deleteTrackSelectedPOI(0);
    }

    @Override
    public void edit(String name, String description, String resourceName, byte[] imgData, int type, LatLon location) {
        // A null name, description or location, or a type of -1, keeps the current value. The type
        // and coordinates sent to native code are the merged values.
        if(getCategory()==POI.CATEGORY_TYPE_MWT)  {
            mLatLon = (location == null) ? mLatLon : location;
            mName = (name == null) ? mName : name;
            mDescription = (description == null) ? mDescription : description;
            mType = (type == -1) ? mType : type;
            GTMapViewer.getInstance().selectedPOIChangeAttributes(0, name, description, mType, mLatLon.getLat(), mLatLon.getLon());
            // The photo is only sent, and mHasCoverImage only set, when image bytes are given. A
            // null imgData leaves any existing cover alone.
            if(imgData!=null) {
                mHasCoverImage = true;
                GTMapViewer.getInstance().addSelectedPOIPhoto(0, imgData, imgData.length , resourceName);
            }
        }
    }

    @Override
    public void deleteCover() {
        if(getCategory()==POI.CATEGORY_TYPE_MWT)  {
            GTMapViewer.getInstance().deleteSelectedPOIPhoto(0);
        }
    }

    @Override
    public byte[] getCover() {
        // The cover bytes come from native code for the selected POI. Other categories get null.
        if(getCategory()==POI.CATEGORY_TYPE_MWT)  {
            return GTMapViewer.getInstance().getPhotoSelectedPOI(0);
        }
        return null;

    }

    @Override
    public String getEditTitle() {
        // The title is the localized poi_edit_title string, the same for every category.
        return GTMapViewer.getInstance().getLocalization("poi_edit_title");
    }

    /**
     * There is nothing to load for a POI, so this returns null and unload does nothing.
     */
    @Override
    public String load() {
        return null;
    }

    @Override
    public void unload() { }

    public void setDescription(String descripton) {
        mDescription = descripton;
    }
}
