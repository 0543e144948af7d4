/*
 * Describes one user log file that the native viewer tracks by index. Local fields hold its bike
 * type, profile id, distance and start and end times, while state queries and download requests go
 * to GTMapViewer with that index. Start and end text are read as UTC and then presented in the
 * device zone.
 */
package com.lanvedex.mapviewer.jni;

import com.lanvedex.mapviewer.GTMapViewer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class UserLogFile {
	public static final int LOG_FILE_NOT_ON_DEVICE = 0;
	public static final int LOG_FILE_ON_DEVICE = 1;
	public static final int LOG_FILE_DOWNLOAD_IN_PROGRESS = 2;
	
	private int mIdx;
	private String mFileName;
	private int mBikeType;
	private long mProfileUniqueId;
	private double mDistance;
	private Calendar mStart;
	private Calendar mEnd;
	private boolean mIsLocal;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	public Thread mStateListenerThread = null;
	
	public UserLogFile(int idx, int bikeType,  String fileName, long profileUniqueId,
			 double distance,  String start, String end) throws ParseException{
		// Both calendars start at the current time and keep it if parsing fails.
		mStart = Calendar.getInstance(TimeZone.getTimeZone("UTC"));;
		mEnd = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		mIdx = idx;
		mBikeType = bikeType;
		mFileName = fileName;
		mProfileUniqueId = profileUniqueId;
		mDistance = distance;
		// Each time is parsed as UTC, then the calendar zone switches to the device default, so
		// its fields read in local time without moving the instant. If start parses but end fails,
		// only mStart is set. The ParseException is caught here, so this block never raises the
		// declared exception.
		try {
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			mStart.setTime(sdf.parse(start));
			mStart.setTimeZone(TimeZone.getDefault());
			mEnd.setTime(sdf.parse(end));
			mEnd.setTimeZone(TimeZone.getDefault());
		} catch (ParseException e) {
			// unparsable dates keep their current values
		}
	}

	public int getBikeType() {
		return mBikeType;
	}

	public String getFileName() {
		return mFileName;
	}

	public long getProfileUniqueId() {
		return mProfileUniqueId;
	}

	public double getDistance() {
		return mDistance;
	}

	public Calendar getStart() {
		return mStart;
	}

	public Calendar getEnd() {
		return mEnd;
	}

	public boolean getIsLocal() {
		return mIsLocal;
	}

	/**
	 * mIsLocal is false until this is called.
	 */
	public void setIsLocal(boolean local) {
		mIsLocal = local;
	}
	
	public int getState(){
		return GTMapViewer.getInstance().getUserLogFileState(mIdx);
	}
	
	public void downloadFile(){
		GTMapViewer.getInstance().downloadUserLogFile(mIdx);
	}

	public void setBikeType(int bikeType) {
		mBikeType = bikeType;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public void setProfileUniqueId(long profileUniqueId) {
		mProfileUniqueId = profileUniqueId;
	}

	public void setDistance(double distance) {
		mDistance = distance;
	}

	public void setStart(Calendar start) {
		mStart = start;
	}

	public void setEnd(Calendar end) {
		mEnd = end;
	}
	
}
