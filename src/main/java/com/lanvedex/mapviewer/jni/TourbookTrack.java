/*
 * Represents one track in a tourbook as an EditableObject keyed by a unique id. Status, download
 * progress, download, update, cancel, delete and cloud delete are all forwarded to the GTMapViewer
 * singleton with that id, so this object caches none of their state. The private Parcel
 * constructor restores the fields in the order writeToParcel writes them. mCover and
 * mStateListenerThread are not parcelled, so a restored copy has them null.
 */
package com.lanvedex.mapviewer.jni;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;

public class TourbookTrack extends EditableObject {

    private int mUniqueId;
    private int mPOICount;
    private long mSize;
    private boolean mShared;
    private boolean mHasCover;
    private double mLength;
    private String mName;
    private String mPath;
    private String mDescription;
    private String mImageUrl;
    private String mShareUrl;

    private Bitmap mCover;

    public Thread mStateListenerThread;

    public TourbookTrack(int uniqueId, int poiCount, long size, boolean shared, boolean hasCover, double length,
                         String name, String path, String description, String imageUrl, String shareUrl) {
        mUniqueId = uniqueId;
        mPOICount = poiCount;
        mSize = size;
        mShared = shared;
        mHasCover = hasCover;
        mLength = length;
        mName = name;
        mPath = path;
        mDescription = description;
        mImageUrl = imageUrl;
        mShareUrl = shareUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public int getStatus() {
        // Queries GTMapViewer on every call without caching, so each result reflects the
        // singleton's state for mUniqueId at that moment.
        return GTMapViewer.getInstance().getTrackStatus(mUniqueId);
    }

    public float getDownloadPercent() {
        return GTMapViewer.getInstance().getTrackDownloadState(mUniqueId);
    }

    public void download() {
        GTMapViewer.getInstance().tourbookTrackDownload(mUniqueId);
    }

    public void update() {
        GTMapViewer.getInstance().tourbookTrackUpdate(mUniqueId);
    }

    public void cancelDownload() {
        GTMapViewer.getInstance().tourbookTrackCancel(mUniqueId);
    }

    @Override
    public void delete() {
        GTMapViewer.getInstance().tourbookTrackDelete(mUniqueId);
    }

    @Override
    public byte[] getCover() {
        // For a shared track the cover comes from GTMapViewer's selected-track photo, and
        // mUniqueId is not used; otherwise the cover is fetched by this track's id.
        if (mShared) {
            return GTMapViewer.getInstance().getPhotoSelectedTrack();
        }
        return GTMapViewer.getInstance().getCoverTourbookTrack(mUniqueId);
    }

    @Override
    public String getEditTitle() {
        return GTMapViewer.getInstance().getLocalization("tour_edit_title");
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public boolean hasCoverImage() {
        // Returns the flag captured at construction or read from the Parcel; it does not check
        // what getCover returns.
        return mHasCover;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public int getPOICount() {
        return mPOICount;
    }

    public double getLength() {
        return mLength;
    }

    public String getLengthString() {
        UnitValue uv = GTMapViewer.getInstance().getLengthUnitValue(mLength, false);
        return String.format("%s %s", uv.getValue(), uv.getUnit());
    }

    public void deleteCloud() {
        GTMapViewer.getInstance().tourbookTrackDeleteCloud(mUniqueId);
    }

    @Override
    public void deleteCover() {
    }

    @Override
    public void edit(String name, String path, String text, byte[] icon, int iconId, LatLon location) {
    }

    @Override
    public String load() {
        return null;
    }

    @Override
    public void unload() {
    }

    @Override
    public LatLon getLocation() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    //---------------------------------------------
    // Parcelable implementation
    //---------------------------------------------
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public TourbookTrack createFromParcel(Parcel in) {
            return new TourbookTrack(in);
        }

        public TourbookTrack[] newArray(int size) {
            return new TourbookTrack[size];
        }
    };

    /**
     * Private, so only CREATOR rebuilds a track from a Parcel.
     */
    private TourbookTrack(Parcel in) {
        mUniqueId = in.readInt();
        mPOICount = in.readInt();
        mSize = in.readLong();
        // Each boolean travels as one byte; any nonzero byte reads back as true, which matches the
        // 1 or 0 that writeToParcel writes.
        mShared = in.readByte() != 0;
        mHasCover = in.readByte() != 0;
        mLength = in.readDouble();
        mName = in.readString();
        mPath = in.readString();
        mDescription = in.readString();
        mImageUrl = in.readString();
        mShareUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor exactly, otherwise every later field is
        // read from the wrong position.
        dest.writeInt(mUniqueId);
        dest.writeInt(mPOICount);
        dest.writeLong(mSize);
        dest.writeByte((byte) (mShared ? 1 : 0));
        dest.writeByte((byte) (mHasCover ? 1 : 0));
        dest.writeDouble(mLength);
        dest.writeString(mName);
        dest.writeString(mPath);
        dest.writeString(mDescription);
        dest.writeString(mImageUrl);
        dest.writeString(mShareUrl);
    }
}
