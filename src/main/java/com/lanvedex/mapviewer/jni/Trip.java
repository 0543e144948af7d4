/*
 * Holds the summary of one recorded track (name, file, distance and time text, counts, start date)
 * and passes it between Android components as a Parcelable. The native viewer singleton
 * GTMapViewer does all track work: loading, editing, cover photos, saving and deleting. The Parcel
 * constructor and writeToParcel share one field order. mLoaded, mStartPos, mLastPos and mSharedUrl
 * are not parceled, so a rebuilt copy starts unloaded. load must run before the start and end
 * positions are read, and delete unloads a loaded track first.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Trip extends EditableObject {
	/**
	 * Android uses this to rebuild trips through the Parcel constructor; newArray only allocates
	 * the array.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {
		@Override
		public Trip createFromParcel(Parcel source) {
			return new Trip(source);
		}

		@Override
		public Trip[] newArray(int size) {
			return new Trip[size];
		}
	};

	private static final String TAG = "Trip";
	public String mName = "";
	public String mFileName = "";
	public String mDistance = "";
	public String mDistanceUnit = "";
	/**
	 * Duration text that getTripTime and getEndTime parse as mm:ss or HH:mm:ss, depending on its
	 * length.
	 */
	public String mTime = "";
	public String mTimeUnit = "";
	public int mLength = 0;
	public int mElevation = 0;
	public int mRecType = 0;
	public int mTrackPoisNum = 0;
	public int mTimeValueInSeconds = 0;
	public Date mStarted = new Date();
	public boolean mhasRaceFlag = false;
	public boolean mHasCoverImage = false;
	public String mDescription = "";
	public String mSharedUrl = "";
	public static final String MimeType = "application/gpx+xml";
	/**
	 * Set by load and cleared by unload; it is not parceled, so a copy made from a Parcel has it
	 * false and both positions null.
	 */
	public boolean mLoaded = false;
	public LatLon mStartPos = null;
	public LatLon mLastPos = null;

	public Trip() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change to either method must
	 * be made in the other too, or every later field shifts.
	 */
	public Trip(Parcel in) {
		mName = in.readString();
		mFileName = in.readString();
		mDistance = in.readString();
		mDistanceUnit = in.readString();
		mTimeValueInSeconds = in.readInt();
		mTime = in.readString();
		mTimeUnit = in.readString();
		mLength = in.readInt();
		mElevation = in.readInt();
		mRecType = in.readInt();
		mTrackPoisNum = in.readInt();
		mStarted = new Date(in.readLong());
		mhasRaceFlag = in.readByte() != 0;
		mHasCoverImage = in.readByte() != 0;
		mDescription = in.readString();
	}

	public Trip(String name, String filename, String distance, String distanceUnit
			, String time, String timeUnit, int timeInSeconds, double length
			, int elevation, int recType, int trackPois, String started, boolean race
			, boolean hasCover, String description) {
		mName = name;
		mFileName = filename;
		mDistance = distance;
		mDistanceUnit = distanceUnit;
		mTimeValueInSeconds = timeInSeconds;
		mTime = time;
		mTimeUnit = timeUnit;
		// A fractional length is truncated, so 1234.9 becomes 1234.
		mLength = (int) length;
		mElevation = elevation;

		// A recType of 411 is stored as 0; every other value is kept as given.
		if (recType != 411) {
			mRecType = recType;
		} else {
			mRecType = 0;
		}
		mTrackPoisNum = trackPois;

		// The start text is first read as yyyy-MM-dd HH:mm:ss in the device zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		simpleDateFormat.setTimeZone(TimeZone.getDefault());

		Log.d(TAG, "Trip: "+started);
		try {
			mStarted = simpleDateFormat.parse(started);
		} catch (ParseException e) {
			try {
				// The second attempt uses the deprecated Date(String) parser, which throws
				// IllegalArgumentException on text it cannot read; that failure falls through to
				// the current time.
				mStarted = new Date(started);
			} catch (Exception e2) {
				// fall back to the current time
				Calendar c = Calendar.getInstance();
				mStarted = c.getTime();
			}
		}

		mhasRaceFlag = race;
		mHasCoverImage = hasCover;
		mDescription = description;
	}

	@Override
	public void edit(String title, String desc, String coverFileName, byte[] coverImg, int attachmentType,
			LatLon location) {
		
		// Local fields change first; a null desc is kept locally but sent to the native side as an
		// empty string.
		mName = title;
		mDescription = desc;
		GTMapViewer.getInstance().tripChangeAttribute(title, desc == null ? "" : desc);

		// Without new image bytes the existing cover is left alone; removing a cover goes through
		// deleteCover.
		if(coverImg != null){
			mHasCoverImage = true;
			GTMapViewer.getInstance().addTrackPhoto(coverImg, coverImg.length, coverFileName);
		}
		// The save runs after both the attribute change and any photo, so one save covers both.
		GTMapViewer.getInstance().tripSave();
	}

	@Override
	public void deleteCover() {
		GTMapViewer.getInstance().deleteTrackPhoto();
		mHasCoverImage = false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeString(mFileName);
		dest.writeString(mDistance);
		dest.writeString(mDistanceUnit);
		dest.writeInt(mTimeValueInSeconds);
		dest.writeString(mTime);
		dest.writeString(mTimeUnit);
		dest.writeInt(mLength);
		dest.writeInt(mElevation);
		dest.writeInt(mRecType);
		dest.writeInt(mTrackPoisNum);
		dest.writeLong(mStarted.getTime());
		dest.writeByte((byte) (mhasRaceFlag ? 1 : 0));
		dest.writeByte((byte) (mHasCoverImage ? 1 : 0));
		dest.writeString(mDescription);
	}

	@Override
	public LatLon getLocation() {
		return null;
	}

	///Getters, setters
	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getDescription() {
		return mDescription;
	}

	public boolean hasCoverImage() {
		return mHasCoverImage;
	}

	@Override
	public int getType() {
		return -1;
	}

	public String getFileName() {
		return mFileName;
	}

	public int getLength() {
		return mLength;
	}

	public String getLengthWithUnit() {
		return mDistance + " " + mDistanceUnit;
	}

	public String getTimeWithUnit() {
		return mTime + " " + mTimeUnit;
	}

	/**
	 * mTimeValueInSeconds as hours, minutes and seconds, so e.g. 3600 formats as "01:00:00".
	 * GMT keeps the result from shifting by the device zone.
	 */
	public String getTime() {
		try {
			// Multiplying by 1000L keeps the milliseconds in long range; since HH is hour of day,
			// 90000 seconds wraps to 01:00:00.
			Date date = new Date(mTimeValueInSeconds * 1000L);
			DateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			return formatter.format(date);
		} catch (Exception e) {
			return "";
		}
	}

	public int posInFavoriteList() {
		// Looks the trip up by file name only, passing zeros for the other three arguments.
		return GTMapViewer.getInstance().posInFavoriteList(0, 0, 0, mFileName);
	}

	/**
	 * Adds the mTime duration to mStarted and formats the sum in the device zone, so a 10:00 local
	 * start with mTime 01:30:00 gives 11:30:00; unparsable mTime gives an empty string.
	 */
	public String getEndTime() {
		try {
			DateFormat formatter = getDefaultDateFormat();
			// GMT makes the parsed Date's milliseconds equal the duration, e.g. 01:30:00 parses to
			// 5400000.
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date d = formatter.parse(mTime);
			Date dateAndTime = new Date(d.getTime() + mStarted.getTime());
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
			return sdf.format(dateAndTime);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * Returns mTime as a Date whose milliseconds are the duration; unparsable text gives Date(0),
	 * which getRaceIsPossible treats as no time.
	 */
	public Date getTripTime() {
		try {
			DateFormat formatter = getDefaultDateFormat();
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			return formatter.parse(mTime);
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	private DateFormat getDefaultDateFormat() {
		DateFormat formatter;
		// Short text takes minutes and seconds, e.g. "45:10" has 5 characters; "1:05:00" has 7 and
		// is read with hours.
		if (mTime.length() < 6) {
			formatter = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
		} else {
			formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
		}

		return formatter;
	}

	public int getRecType() {
		return mRecType;
	}

	public int getTrackPoisNum() {
		return mTrackPoisNum;
	}

	public Date getStarted() {
		return mStarted;
	}

	@Override
	public Long getDate() {
		return mStarted.getTime();
	}

	public String getCombinedText() {
		return getLengthWithUnit() + " " + getTimeWithUnit();
	}

	///Jni calling functions
	public String load() {
		GTMapViewer.getInstance().tripLoad(mFileName);
		mStartPos = GTMapViewer.getInstance().tripGetStartPos();
		mLastPos = GTMapViewer.getInstance().tripGetEndPos();
		mLoaded = true;
		return mName;
	}

	public void unload() {
		GTMapViewer.getInstance().tripClose();
		mLoaded = false;
	}

	public UnitValue getElevationUnitValue() {
		return GTMapViewer.getInstance().getVerticalLengthUnitValue(mElevation);
	}

	/**
	 * Formats the native vertical unit conversion of mElevation as value, a space, then unit.
	 */
	public String getFormatedElevation() {
		UnitValue unitValue = getElevationUnitValue();
		return String.format("%s %s", unitValue.getValue(), unitValue.getUnit());
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/**
	 * A loaded trip is closed before the native delete; afterwards only the text fields and length
	 * are blanked, while counts, dates and flags keep their values.
	 */
	public void delete() {
		if (isLoaded()) {
			unload();
		}
		GTMapViewer.getInstance().tripDelete(mFileName);

		mName = "";
		mFileName = "";
		mDistance = "";
		mDistanceUnit = "";
		mTime = "";
		mTimeUnit = "";
		mLength = 0;
	}

	public boolean getRaceIsPossible() {
		// True only when mTime parses to a positive duration, so "00:00" or unparsable text gives
		// false.
		return getTripTime().getTime() > 0;
	}

	@Override
	public byte[] getCover() {
		byte[] photo = GTMapViewer.getInstance().getPhotoSelectedTrack();
		return photo;
	}

	@Override
	public String getEditTitle() {
		return GTMapViewer.getInstance().getLocalization("tour_edit_title");
	}

	public boolean getRaceFlag() {
		return mhasRaceFlag;
	}

	public LatLon getStartPosition() {
		return mStartPos;
	}

	public String getThumbnailPath() {
		return getThumbnailPath(mFileName);
	}

	/**
	 * Replaces everything after the last dot, so "ride.gpx" becomes "ride.png"; a name with no dot
	 * becomes just "png", because lastIndexOf gives -1.
	 */
	public static String getThumbnailPath(String filename) {
		return filename.substring(0, filename.lastIndexOf('.')+1) + "png";
	}
}
