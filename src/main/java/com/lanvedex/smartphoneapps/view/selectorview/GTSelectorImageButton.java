/*
 * An AppCompatImageButton that carries an ascending flag (default true) and a changeable flag
 * (default false), with fluent setters for its background and image drawables. This class only
 * stores the flags and reports them through isAscending and isChangeable. setDrawableSelector
 * loads drawables through the context that init saves.
 */
package com.lanvedex.smartphoneapps.view.selectorview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class GTSelectorImageButton extends AppCompatImageButton {
	private boolean 		mAscending = true;
	private boolean 		mChangeable = false;
	private Context 		mContext;
	
	public GTSelectorImageButton(Context context) {
		this(context, null);
	}
	
	public GTSelectorImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GTSelectorImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public GTSelectorImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		// init must run here, before any setDrawableSelector call, because that method reads
		// mContext.
		init(context);
	}

	public GTSelectorImageButton setAscending(boolean ascending) {
		mAscending = ascending;
		return this;
	}
	
	public GTSelectorImageButton setChangeable(boolean changeable) {
		mChangeable = changeable;
		return this;
	}

	public GTSelectorImageButton setBackgroundSelector(int id) {
		setBackgroundResource(id);
		return this;
	}

	public GTSelectorImageButton setDrawableSelector(int id) {
		// Delegates with a null color, so no color value is supplied.
		return setDrawableSelector(id, null);
	}

	protected void init(Context context) {
		mContext = context;
	}
	
	public GTSelectorImageButton setDrawableSelector(int id, Integer color) {
		setImageDrawable(mContext.getResources().getDrawable(id));
		return this;
	}
	
	public boolean isAscending() {
		return mAscending;
	}
	
	public boolean isChangeable() {
		return mChangeable;
	}
}
