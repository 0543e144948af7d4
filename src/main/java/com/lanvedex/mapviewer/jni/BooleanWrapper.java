/*
 * A mutable boolean holder whose value can be read and replaced after construction.
 */
package com.lanvedex.mapviewer.jni;

public class BooleanWrapper {

	private boolean mValue;

	public BooleanWrapper (boolean pValue) {
		mValue = pValue;
	}
	
	public  void setValue (boolean pValue) {
		mValue = pValue;
	}

	public  boolean getValue () {
		return mValue;
	}

}
