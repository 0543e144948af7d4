/*
 * Represents one saved favorite place, which the engine keeps under an index. The setters and edit
 * push each change to the GTMapViewer singleton by that index and also update the local copy, and
 * edit then saves settings. delete asks the engine to remove the entry before clearing the local
 * fields. Instances travel between components as Parcelables, and the location is written behind a
 * presence flag because delete can leave it null.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Favorite extends EditableObject implements Parcelable {

	/**
	 * Icon number used when the type is -1, as it is after delete.
	 */
	public  static final int DEFAULT_FAVORITE_TYPE = 47;
	private String 	mDValue = "";
	private String 	mDUnit = "";
	private double 	mDistance = 0.0;
	/**
	 * -1 means there is no engine entry; delete sets the index back to -1.
	 */
	private int     mIndex = -1;
	/**
	 * Defaults to the creation time, which is kept when the date text fails to parse.
	 */
	private Calendar mDate = Calendar.getInstance();
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	public String getDrawable() {
		return "tripmanager_favorites";
	}

	

	/**
	 * Reads in writeToParcel order: name, unit, value, description, distance, location flag,
	 * lat, lon (if flagged), index, type, cover flag, date.
	 */
	private Favorite (Parcel pIn) {
		mName = pIn.readString();
		mDUnit = pIn.readString();
		mDValue = pIn.readString();
		mDescription= pIn.readString();
		mDistance = pIn.readDouble();
		if (pIn.readByte() != 0) mLatLon = new LatLon(pIn.readDouble(), pIn.readDouble());
		mIndex=pIn.readInt();
		mType=pIn.readInt();
		mHasCoverImage = pIn.readByte() != 0;
		mDate.setTimeInMillis(pIn.readLong());

	};
	
	/**
	 * The location is always set here. pDate uses the pattern "yyyy-MM-dd HH:mm:ss", and a parse
	 * failure leaves mDate at the creation time.
	 */
	public Favorite (String pName, String pDescription, String pValue, 
			         String pUnitValue, double pDistance, double pLatitude, 
			         double pLongitude, int pType, int pIndex, boolean pIsCoverExists,String pDate) {
		mName = pName;
		mDescription = pDescription;
		mDValue = pValue;
		mDUnit = pUnitValue;
		mDistance = pDistance;
		mLatLon = new LatLon (pLatitude, pLongitude);
		mType = pType;
		mIndex=pIndex;
		mHasCoverImage =pIsCoverExists;

		try {
			mDate.setTime(sdf1.parse(pDate));
		} catch (ParseException e) {
		}
	}
	
	@Override
	public Long getDate() {
		return mDate.getTimeInMillis();
	}
	public int getIndex () {
		return mIndex;
	}
	
	public String getName () {
		return mName;
	}
	/**
	 * Joins the preformatted value and unit with a space; mDistance is not used here.
	 */
	public String getDistanceWithUnit () {
		String value = mDValue + " " + mDUnit; 
		return value;
	}
	@Override
	public String getDescription () {
		return mDescription;
	}
	
	@Override
	public LatLon getLocation () {
		return mLatLon;
	}
	
	@Override
	public boolean hasCoverImage () {
		return mHasCoverImage;
	}
	
	public double getDistance () {
		return mDistance;
	}
	
	public int getIconIdx () {
		return mType;
	}
	
	/**
	 * Pads the number to two digits, so type 5 gives "favorite05" and type -1 gives "favorite47".
	 */
	public String getIconString() {
			
			if (mType==-1)
				return "favorite" + String.format("%02d", DEFAULT_FAVORITE_TYPE);
		return "favorite" + String.format("%02d", mType);
	}

	public boolean hasDescription() {
		return !mDescription.isEmpty();
	}
	
	/**
	 * Calls the engine while mIndex still points at the entry, since clearing the fields first
	 * would pass -1. The date and the cover flag are left unchanged.
	 */
	public void delete() {
		GTMapViewer.getInstance().favoriteDelete (mIndex);
		mName="";
		mDescription = "";
		mDValue = "";
		mDUnit = "";
		mDistance = -1.0;
		mLatLon = null;
		mType = -1;
		mIndex = -1;
	}
	
	@Override
	public byte[] getCover() {
		// Fetches the cover bytes from the engine by index on every call.
		return GTMapViewer.getInstance().getFavoritePhoto(mIndex);
	}

	@Override
	public String getEditTitle() {
		return GTMapViewer.getInstance().getLocalization("favorite_edit_title");
	}
	
	public void setName(String pName) {
		// The engine is updated before the local field here and in setDescription; setType stores
		// locally first.
		GTMapViewer.getInstance().favoriteSetName(mIndex, pName);
		mName = pName;
	}
	
	public void setType(int pType) {
		mType = pType;
		GTMapViewer.getInstance().favoriteSetIcon(mIndex, pType);
	}

	public void setDescription(String pText) {
		GTMapViewer.getInstance().favoriteSetDescription(mIndex, pText);
		mDescription = pText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel pParcel, int flags) {
		pParcel.writeString(mName);
		pParcel.writeString(mDUnit);
		pParcel.writeString(mDValue);
		pParcel.writeString(mDescription);
		pParcel.writeDouble(mDistance);
		// A null location writes no coordinates; the flag before them tells the reader.
		pParcel.writeByte((byte) (mLatLon != null ? 1 : 0));
		if ( mLatLon != null ) {			
			pParcel.writeDouble(mLatLon.getLat());
			pParcel.writeDouble(mLatLon.getLon());
		}
		pParcel.writeInt(mIndex);
		pParcel.writeInt(mType);
		pParcel.writeByte((byte) (mHasCoverImage ? 1 : 0));
		pParcel.writeLong(mDate.getTimeInMillis());
	}
	
	@Override
	public void edit(String pName, String pDescription, String pPhotoName, byte[] pData,int pIconIndex, LatLon pLatLon) {
		setName(pName);
		setDescription(pDescription);
		if (pData != null){
			mHasCoverImage = true;
			// Passes the data length along with the bytes and the photo name.
			GTMapViewer.getInstance().addFavoritePhoto(mIndex, pData, pData.length, pPhotoName);
		}
		if (pIconIndex != -1) {
			setType(pIconIndex);
			
		}
		if (pLatLon != null) setLocation(pLatLon);
		GTMapViewer.getInstance().saveSettings();
	}

	private void setLocation(LatLon pLatLon) {
		mLatLon = pLatLon;
		GTMapViewer.getInstance().favoriteSetLocation(mIndex,pLatLon.getLat(),pLatLon.getLon());
	}

	@Override
	public void deleteCover() {
		GTMapViewer.getInstance().deleteFavoritePhoto(mIndex);
		mHasCoverImage = false;
		
	}
	/**
	 * Raw Creator type; createFromParcel uses the private Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR =  new Parcelable.Creator() {
		
		@Override
		public Favorite[] newArray(int size) {
			return new Favorite[size];
		}
		
		@Override
		public Favorite createFromParcel(Parcel source) {
			return new Favorite (source);
		}
	};

	@Override
	public int getType() {
		return mType;
	}

	@Override
	public String load() {
		return null;
	}



	@Override
	public void unload() {
	}	
	
}
