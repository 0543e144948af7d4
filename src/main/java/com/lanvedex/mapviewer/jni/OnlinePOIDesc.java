/*
 * Describes a place fetched online (location, rating, contact details, Places SDK opening hours
 * and photo metadata) and carries it as a Parcelable. Today's opening hours are picked out of the
 * weekday text lines by matching the current weekday name. The no-argument constructor fills the
 * strings with empty values and the type with 19, and leaves hours and photo null.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.places.api.model.OpeningHours;
import com.google.android.libraries.places.api.model.PhotoMetadata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OnlinePOIDesc implements Parcelable{

    public LatLon mLatLon;
    public float mRating;
    public String mName;
    public String mAddress;
    public String mPhone;
    public String mWeb;
    public OpeningHours mOpeningHours;
    public String mOpeningHoursFull;
    public String mPlaceID;
    public PhotoMetadata mPhotoMetadata;
    public int mType;

    public OnlinePOIDesc() {
        mLatLon = new LatLon(0.0, 0.0);
        mName = "";
        mAddress ="";
        mPhone = "";
        mWeb = "";
        mOpeningHours = null;
        mOpeningHoursFull = "";
        mPlaceID = "";
        mType = 19;
        mPhotoMetadata = null;
    }

    /**
     * mPhotoMetadata is not taken here, so it stays null until it is set directly or read from a
     * parcel.
     */
    public OnlinePOIDesc(LatLon latLon, float rating, String name, String address, String phone, String web, OpeningHours openingHours, String openingHoursFull, String placeID, int type) {
        mLatLon = latLon;
        mRating = rating;
        mName = name;
        mAddress = address;
        mPhone = phone;
        mWeb = web;
        mOpeningHours = openingHours;
        mOpeningHoursFull = openingHoursFull;
        mPlaceID = placeID;
        mType = type;
    }

    public String getOpeningHoursForToday() {
        return getOpeningHours(getToday());
    }

    private String getToday() {
        // full weekday name in the default locale
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
        // The weekday name follows the default locale, so it only matches weekday text written in
        // the same language.
        return formatter.format(new Date());
    }

    /**
     * Keeps non-blank lines that contain the day name, ignoring case, and takes the trimmed text
     * after the first colon. Only the first match is returned, with each ", " turned into a line
     * break, or null when nothing matches. For example, "Monday: 9:00 AM – 5:00 PM, 6:00 PM – 9:00
     * PM" yields the two ranges on separate lines.
     */
    private String getOpeningHours(String day) {
        ArrayList<String> result = new ArrayList<>();
        String substring;
        for (String h : mOpeningHours.getWeekdayText()) {
            if (h.trim().isEmpty()) {
                continue;
            }
            if (h.toLowerCase().contains(day.toLowerCase())) {
                // With no colon, indexOf gives -1 and the whole line is kept.
                substring = h.substring(h.indexOf(":") + 1).trim();
                result.add(substring);
            }
        }
        if (result.isEmpty()) {
            return null;
        } else {
            return result.get(0).replace(", ", "\n");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private OnlinePOIDesc(Parcel in)
    {
        // Java evaluates arguments left to right, so latitude is read before longitude, matching
        // writeToParcel. Every later field follows the write order.
        mLatLon = new LatLon(in.readDouble(), in.readDouble());
        mRating = in.readFloat();
        mName = in.readString();
        mAddress = in.readString();
        mPhone = in.readString();
        mWeb = in.readString();
        mOpeningHours = in.readParcelable(OpeningHours.class.getClassLoader());
        mOpeningHoursFull = in.readString();
        mPlaceID = in.readString();
        mType = in.readInt();
        mPhotoMetadata = in.readParcelable(PhotoMetadata.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(mLatLon.getLat());
        parcel.writeDouble(mLatLon.getLon());
        parcel.writeFloat(mRating);
        parcel.writeString(mName);
        parcel.writeString(mAddress);
        parcel.writeString(mPhone);
        parcel.writeString(mWeb);
        parcel.writeParcelable(mOpeningHours, 1);
        parcel.writeString(mOpeningHoursFull);
        parcel.writeString(mPlaceID);
        parcel.writeInt(mType);
        parcel.writeParcelable(mPhotoMetadata, 1);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public OnlinePOIDesc createFromParcel(Parcel in) {
            return new OnlinePOIDesc(in);
        }

        @Override
        public OnlinePOIDesc[] newArray(int size) {
            return new OnlinePOIDesc[size];
        }
    };
}
