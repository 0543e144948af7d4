/*
 * Carries one address search result as a Parcelable so it can travel between Android components: a
 * bearing, a distance, coordinates, a heading and a name that is filled in later. The distance is
 * kept raw and is only formatted on request, through the unit conversion of the GTMapViewer
 * singleton.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;

public class AddressSearchData implements  Parcelable  {

	private String		mName;
	private int			mBearing;
	private double		mDistance;
	private LatLon		mLatLon;
	private	String		mHeading;
	
	/**
	 * The name starts empty, and callers supply it later through setName.
	 */
	public AddressSearchData (int bearing, double distance, double  lat, double  lon, String pHeading) {
		mBearing = bearing;
		mDistance = distance;
		mLatLon = new LatLon(lat, lon);
		mName = "";
		mHeading = pHeading;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them: bearing, distance, latitude,
	 * longitude, name, heading. Changing the order on one side alone misaligns every later field.
	 */
	public AddressSearchData (Parcel in) {
		mBearing = in.readInt();
		mDistance = in.readDouble();
		mLatLon = new LatLon(in.readDouble(), in.readDouble());
		mName = in.readString();
		mHeading = in.readString();
	}

	public void setName (String pName) {
		mName = pName;
	}

	public String getName () {
		return mName;
	}
	
	public double getDistance () {
		return mDistance;
	}
	
	public int getBearing () {
		return mBearing;
	}
	
	public String getHeading () {
		return mHeading;
	}
	
	public LatLon getLatLon () {
		return mLatLon;
	}

	/**
	 * Converts the raw distance through getLengthUnitValue, then joins the value and the unit with
	 * one space.
	 */
	public String getFormatedDistance () {

		UnitValue	lDistance = GTMapViewer.getInstance().getLengthUnitValue(mDistance, false);
		String 		value = String.format("%s %s", lDistance.getValue(), lDistance.getUnit());

		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mBearing);
		dest.writeDouble(mDistance);
		dest.writeDouble(mLatLon.getLat());
		dest.writeDouble(mLatLon.getLon());
		dest.writeString(mName);
		dest.writeString(mHeading);
	}
	
	/**
	 * Raw Creator type; createFromParcel rebuilds the object through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public AddressSearchData[] newArray(int size) {
			return new AddressSearchData[size];
		}
		
		@Override
		public AddressSearchData createFromParcel(Parcel source) {
			return new AddressSearchData(source);
		}
	};

}
