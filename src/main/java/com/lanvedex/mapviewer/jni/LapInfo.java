/*
 * Holds one lap's length and its preformatted time text.
 */
package com.lanvedex.mapviewer.jni;

import com.lanvedex.mapviewer.GTMapViewer;

public class LapInfo {
	double mLength;
	
	public LapInfo(double pLength, String pTime) {
		this.mLength = pLength;
		this.mTime = pTime;
	}
	String mTime;
	
	public double getLength() {
		return mLength;
	}
	
	/**
	 * Converts the length through getLengthUnitValue, then joins the value and the unit with a
	 * space.
	 */
	public String getFormattedLengthWithUnit() {
		UnitValue uv=GTMapViewer.getInstance().getLengthUnitValue(mLength, false);
		String value = String.format("%s %s", uv.getValue(),uv.getUnit());
		return value;
	}
	
	public String getTime() {
		return mTime;
	}
	
}
