/*
 * A mutable double holder that can be read, replaced and compared.
 */
package com.lanvedex.mapviewer.jni;

public class DoubleWrapper {

	private double mValue;

	public DoubleWrapper (double value) {
		mValue = value;
	}
	
	public  void setValue (double value) {
		mValue = value;
	}

	public  double getValue () {
		return mValue;
	}

	/**
	 * This overloads Object.equals rather than overriding it. It compares with ==, so a NaN value
	 * never matches.
	 */
	public boolean equals(double value) {
		if (mValue == value) {
			return true;
		}
		return false;
	}
}
