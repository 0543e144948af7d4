/*
 * Holds one int that a called method can overwrite with setValue and the caller then reads back
 * with getValue.
 */
package com.lanvedex.mapviewer.jni;

/**
 * Mutable int box for passing a result back through an argument.
 */
public class IntegerWrapper {

	private int mInteger;

	public IntegerWrapper (int val) {
		mInteger = val;
	}

	public void setValue (int val) {
		mInteger = val;
	}

	public  int getValue () {
		return mInteger;
	}

	/**
	 * Compares with a plain int. This overloads rather than overrides Object.equals, so
	 * collections and equals(Object) do not use it.
	 */
	public boolean equals(int value) {
		return mInteger == value;
	}

}
