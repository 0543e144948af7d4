/*
 * Holds one cut segment: start and end times parsed from text, a length kept as the given string,
 * and start and end indices. Each instance has its own formatter for the pattern "yyyy-MM-dd
 * HH:mm:ss" in the default locale.
 */
package com.lanvedex.mapviewer.jni;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CutData {

    Calendar mStartTime;
    Calendar mEndTime;
    String mLength;
    int mStartIdx, mEndIdx;
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    
    /**
     * Both calendars start at the current time, so a time that fails to parse keeps the creation
     * time. If the start time fails, parsing stops there and the end time also stays at the
     * creation time.
     */
    public CutData (String pStartTime,String pEndTime,String pLength, int pStartIdx, int pEndIdx) {
    	this.mStartTime = Calendar.getInstance();
    	this.mEndTime = Calendar.getInstance();
        try {
        	this.mStartTime.setTime(sdf1.parse(pStartTime));
        	this.mEndTime.setTime(sdf1.parse(pEndTime));
		} catch (ParseException e) {
		}
        this.mLength = pLength;
        this.mStartIdx = pStartIdx;
        this.mEndIdx = pEndIdx;
    }
    
	public Calendar getStartTime() {
		return mStartTime;
	}

	public void setStartTime(Calendar pStartTime) {
		this.mStartTime = pStartTime;
	}

	public Calendar getEndTime() {
		return mEndTime;
	}

	public void setEndTime(Calendar pEndTime) {
		this.mEndTime = pEndTime;
	}

	public String getLength() {
		return mLength;
	}

	public void setLength(String pLength) {
		this.mLength = pLength;
	}

	public int getStartIdx() {
		return mStartIdx;
	}

	public void setStartIdx(int pStartIdx) {
		this.mStartIdx = pStartIdx;
	}

	public int getEndIdx() {
		return mEndIdx;
	}

	public void setEndIdx(int pEndIdx) {
		this.mEndIdx = pEndIdx;
	}

}
