/*
 * Builds a selector layout whose items are centered GTTextView labels. The constructor reads
 * styled attributes (texts, text size, text color, top divider, background array) into fields, and
 * addChildViewsToList then creates one label per selector slot from those fields. changeTextsWith
 * later swaps the label strings on the existing views without rebuilding them.
 */
package com.lanvedex.smartphoneapps.view.selectorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.view.GTTextView;

public class GTSelectorGTTextLayout extends GTSelectorLayout<View> {
	 protected CharSequence[] mTexts;
	 protected float mTextSize;
	 protected Integer mTextColor;
	
	public  GTSelectorGTTextLayout(Context context) {
		this(context, null);
	}
	
	public  GTSelectorGTTextLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public  GTSelectorGTTextLayout(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}
	
	public  GTSelectorGTTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init(context);
		parseAttributeSet(attrs);
		setWillNotDraw(false);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	public void changeTextsWith(int arrayId) {
		// The array must hold at least mSelectorMaxNumber entries, and the views must already be
		// in mSelectors, or the loop indexes out of range.
		mTexts = mContext.getResources().getTextArray(arrayId);
		for (int i = 0; i < mSelectorMaxNumber; i++) {
			((GTTextView) mSelectors.get(i).getView()).setLocalizedText(mTexts[i].toString());
		}
	}
	
	@Override
	protected void parseAttributeSet(AttributeSet attrs) {
		super.parseAttributeSet(attrs);
		if (attrs != null) {
			TypedArray attr = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.GTSelectorLayout_GTText, 0, 0);
			try {
				// styleable indices: 0 text color, 1 text size, 2 texts, 3 top divider line
				mTexts = mContext.getResources().getTextArray(attr.getResourceId(2, -1));
				// -1 marks an unset size or color; addChildViewsToList skips those settings.
				mTextSize = attr.getDimension(1, -1);
				mTextColor = attr.getResourceId(0, -1);
				mUseTopDivider = attr.getBoolean(3, false);
				parseAttributeSelectorBGArray(attrs);
			} finally {
				attr.recycle();
			}
		}
	}
	
	@Override
	protected void addChildViewsToList() {
		for (int i = 0; i < mSelectorMaxNumber; i++) {
			GTTextView textView = new GTTextView(mContext);
			textView.setLocalizedText(mTexts[i].toString());
			textView.setGravity(Gravity.CENTER);
			
			if (mTextSize != -1) {
				// getDimension returns pixels, so the value is converted through ViewHelper.pxToDp
				// before it is passed to setTextSize.
				textView.setTextSize(ViewHelper.pxToDp(mContext, mTextSize));
			}
			
			if (mTextColor != -1) {
				textView.setTextColor(mContext.getResources().getColorStateList(mTextColor));
			}
			
			// A per-item background array wins over the single background; with an array, a -1
			// entry leaves that item's background untouched.
			if (mSelectorBG != -1 && mSelectorBGArray == null) {
				textView.setBackgroundResource(mSelectorBG);
			}
			
			if (mSelectorBGArray != null && mSelectorBGArray[i] != -1) {
				textView.setBackgroundResource(mSelectorBGArray[i]);
			}
			
			// Passes false for the second argument, where the image layout passes its changeable
			// attribute.
			addSelector(textView, false);
		}
	}
	
	/**
	 * Left empty because backgrounds are applied to each label in addChildViewsToList.
	 */
	@Override
	protected void setBackgroundSelector(View view) {
	}
	
	/**
	 * Only replaces the array, so it affects labels only if called before the children are built;
	 * changeTextsWith updates existing views.
	 */
	public GTSelectorGTTextLayout setTexts(CharSequence[] texts) {
		mTexts = texts;
		return this;
	}
}
