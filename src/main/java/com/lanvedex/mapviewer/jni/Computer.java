/*
 * Describes one displayed computer, meaning a value with its unit, together with its long and
 * short display names. The constructor takes the names from a custom tag that starts with "#", or
 * looks them up through localization keys built from the tag. It then stores the value and unit
 * through setters that record whether each differs from the previous one, so isComputerChanged
 * reports whether the latest set calls changed anything.
 */
package com.lanvedex.mapviewer.jni;

import com.lanvedex.mapviewer.GTMapViewer;

import java.io.Serializable;

public class Computer implements Serializable {
	private GTMapViewer		mGTMap;
	/**
	 * Value of invalid computer
	 * 
	 */
	public final static String 		INVALID_VALUE = "--";

	public GTMapViewer getGTMap() {
		return mGTMap;
	}

	private int			mId;
	private int			mCategory;
	private String		mIconString;
	private String 		mNameTag;
	private	String		mNameLong;
	private String		mNameShort;
	private String		mValue = "";
	private String		mUnit = "";
	private boolean		mValueChanged;
	private boolean		mUnitChanged;

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	
	public int getCategory() {
		return mCategory;
	}

	public void setCategory(int mCategory) {
		this.mCategory = mCategory;
	}

	public String getIconString() {
		return mIconString;
	}

	public void setIconString(String mIconString) {
		this.mIconString = mIconString;
	}

	public String getNameLong() {
		return mNameLong;
	}

	public String getNameShort() {
		return mNameShort;
	}

	
	
	public Computer(int id, int category, String pIconString, String pTag, String pValue, String pUnit) {
		// Stored first because the non-custom branch below needs it for localization.
		mGTMap = GTMapViewer.getInstance();
		
		setId(id);
		setCategory(category);
		mIconString = pIconString;
		if (pTag.startsWith("#")) {
			// custom computer
			String mNameShort;
			// A local variable that shadows the field. Tags longer than 16 characters drop the "#"
			// and keep the next 12 characters plus "...", so a 20-character tag gives 12
			// characters and the ellipsis. Shorter tags only drop the "#".
			if (pTag.length()>16)
				mNameShort = pTag.substring(1, 13) + "...";
			else
				mNameShort = pTag.substring(1,pTag.length());
			setName(pTag,mNameShort);
		}
		else {
			// For a tag such as "speed", the long and short names come from the keys
			// "computer_speed" and "computer_speed_short".
			setName(mGTMap.getLocalization("computer_" + pTag), mGTMap.getLocalization("computer_" + pTag + "_short"));			
		}
		setValue(pValue);
		setUnit(pUnit);
		mNameTag = pTag;
	}

	public void setName(String pNameLong, String pNameShort) {
		mNameLong = pNameLong;
		mNameShort = pNameShort;
	}

	public String getValue() {
		return mValue;
	}

	/**
	 * Compares with the previous value before overwriting it. Because mValue starts as "", the
	 * constructor marks any non-empty value as changed.
	 */
	public void setValue(String pValue) {
		mValueChanged = !mValue.equals(pValue);
		mValue = pValue;
	}

	public String getUnit() {
		return mUnit;
	}
	
	public void setUnit(String pValue) {
		mUnitChanged = !mUnit.equals(pValue);
		mUnit = pValue;
	}


	public String getNameTag() {
		return mNameTag;
	}
	
	/**
	 * True when the latest setValue or setUnit call changed its field.
	 */
	public boolean isComputerChanged () {
		return mUnitChanged || mValueChanged;
	}
	
	/**
	 * Passes the unit first and the value second.
	 */
	public UnitValue getUnitValue () {
		return new UnitValue(mUnit, mValue);
	}

	/**
	 * The empty tag takes the localization branch, which looks up "computer_" and
	 * "computer__short".
	 */
	public static Computer getEmpty() {
		return new Computer(0,0,"","","","");
	}
}
