package com.lanvedex.mapviewer.jni;

/**
 * Mutable int box, starting at 0.
 */
public class IntWrapper {

	private int mInteger;

	public void setInt (int val) {
		mInteger = val;
	}

	public  int getInt () {
		return mInteger;
	}
	

}
