/*
 * EditText that handles Back while its keyboard is up: onKeyPreIme hides the soft input,
 * optionally calls an OnKeyboardHidden listener, and consumes the key so Back goes no further.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class GTEditTextWithBackListener extends EditText {

	public interface OnKeyboardHidden {
		void onKeyboardHidden();
	}

	/**
	 * When false, Back still hides the keyboard but the listener is not called.
	 */
	private boolean mCallOnBack = true;

	OnKeyboardHidden mOnKeyboardHidden;

	public GTEditTextWithBackListener(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public GTEditTextWithBackListener(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public GTEditTextWithBackListener(Context context) {
		super(context);

		init();
	}

	private void init() {
	}

	public void setCallOnBack(boolean callOnBack) {
		mCallOnBack = callOnBack;
	}

	public void setOnKeyboardHidden(OnKeyboardHidden oKbH) {
		mOnKeyboardHidden = oKbH;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Runs before the input method sees the key; there is no check on the event action, so
		// both the down and the up event of one press reach this branch.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);

			if (mCallOnBack && mOnKeyboardHidden != null) {
				mOnKeyboardHidden.onKeyboardHidden();
			}
		}

		// Back counts as handled; other keys go on to the input method.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyPreIme(keyCode, event);
	}
}
