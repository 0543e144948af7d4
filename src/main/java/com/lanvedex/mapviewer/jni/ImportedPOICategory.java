/*
 * Represents one imported point-of-interest category, which the engine knows by mIdx, with an icon
 * type, a point count, a name and an enabled flag. Only the name and type can be edited, and edits
 * and deletes go to the GTMapViewer singleton by index. The category has no location, cover or
 * description, so those members return null or false, or do nothing.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;

public class ImportedPOICategory extends EditableObject {

		
	int mIdx; 		
	int mPOICount;
	boolean mEnabled;

	/**
	 * Reads the index, type, count, name and enabled flag in the order writeToParcel writes them.
	 */
	public ImportedPOICategory (Parcel pIn) {
		mIdx = pIn.readInt();
		mType = pIn.readInt();
		mPOICount=pIn.readInt();
		mName = pIn.readString();
		mEnabled = pIn.readByte() != 0;
	};
	
	/**
	 * The category index is kept in the inherited mType field.
	 */
	public ImportedPOICategory (int pIdx, int pCategoryIdx, int pPOICount, String pCategoryName, boolean pEnabled) {
		mIdx = pIdx;
		mType=pCategoryIdx;
		mPOICount = pPOICount;
		mName = pCategoryName;
		mEnabled= pEnabled;
	}
	
	public int getPoiNum () {
		return mPOICount;
	}

	public boolean isEnabled () {
		return mEnabled;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mIdx);
		dest.writeInt(mType);
		dest.writeInt(mPOICount);
		dest.writeString(mName);
		dest.writeByte((byte) (mEnabled ? 1 : 0));
	}

	public static final Parcelable.Creator CREATOR =  new Parcelable.Creator() {
		
		@Override
		public ImportedPOICategory[] newArray(int size) {
			return new ImportedPOICategory[size];
		}
		
		@Override
		public ImportedPOICategory createFromParcel(Parcel source) {
				
			return new ImportedPOICategory(source);
		}
	};

	@Override
	public void edit(String pName, String pDescription, String pPhotoName,byte[] pData, int pType, LatLon pLatLon) {
		GTMapViewer.getInstance().importedPOIChangeAttributes(mIdx, pType,pName);
		if (pType != -1) {
			mType = pType;			
		}
		mName = pName;
	}
	
	@Override
	public int getType() {
		return mType;
	}



	@Override
	public String getName() {
		return mName;
	}
	
	@Override
	public void delete () {
		// Only the engine entry is removed; this object keeps its field values.
		GTMapViewer.getInstance().importedPOIDelete(mIdx);
	}
		
	@Override
	public String getEditTitle() {
		return GTMapViewer.getInstance().getLocalization("poi_edit_title");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public LatLon getLocation() {
		return null;
	}

	@Override
	public String load() {
		return null;
	}

	@Override
	public void unload() {

		
	}

	@Override
	public byte[] getCover() {
		return null;
	}
	
	@Override
	public boolean hasCoverImage() {
		return false;
	}

	@Override
	public void deleteCover() {}

	@Override
	public String getDescription() {
		return null;
	}

	

}
