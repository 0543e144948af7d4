/*
 * Holds one hall-of-fame record: a time, a date parsed from "yyyy-MM-dd HH:mm:ss" text, a record
 * flag, and calories stored as a whole number.
 */
package com.lanvedex.mapviewer.jni;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HallOfFame {
	
	private  int mTime = 0;
	private Date mDate = new Date();
	private boolean mRecordFlag;
	private int mCalories;
    SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public HallOfFame (boolean pRecordFlag, double pCalories, int pTime,String pDate) {
		mTime = pTime;
		try {
			mDate = dfDate.parse(pDate);
		} catch (ParseException e) {
			// When parsing fails, the date falls back to the current time.
			mDate = Calendar.getInstance().getTime();

		}
		mRecordFlag  = pRecordFlag;
		// The cast truncates toward zero, so 123.9 calories become 123.
		mCalories = (int)pCalories;
	}
	
	public int getTime() {
		return mTime;
	}
	
	public int getCalories() {
		return mCalories;
	}

	/**
	 * Returns the date as epoch milliseconds.
	 */
	public Long getDate() {
		
			return mDate.getTime();
	}

	public boolean getRecordFlag() {
		return mRecordFlag;
	}


}
