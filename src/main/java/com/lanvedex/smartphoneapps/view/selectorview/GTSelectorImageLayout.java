/*
 * Builds a selector layout whose items are RelativeLayout cells, each holding a centered
 * ImageView, with optional tinting from a color state list and optional dimming of unselected
 * items. The constructor parses attributes and addChildViewsToList builds one cell per slot. When
 * a tab title is set, the selected index and each item's ascending flag are saved to and restored
 * from GTSharedPreferences under "ViewIndex", with keys built from the title. onItemClick dims the
 * previously selected image, delegates the selection, then restores full opacity on the new one.
 */
package com.lanvedex.smartphoneapps.view.selectorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class GTSelectorImageLayout extends GTSelectorLayout<View> {
	/**
	 * Key suffixes appended to the tab title; for title "Home", the keys are "Home_selected" and
	 * "Home_ascent0", "Home_ascent1" and so on.
	 */
	final protected static String SELECTED = "_selected";
	final protected static String ASCENT = "_ascent";
    /**
     * Alpha for unselected images when mUseAlpha is on; 255 is fully opaque.
     */
    final protected static int DIM_ALPHA = 130;
    final protected static int MAX_ALPHA = 255;
	
	protected int[] mDrawables = null;
	
	protected boolean mChangeable = false;
	protected float mDrawableHeight;
	protected float mDrawableWidth;
	protected int mImageColor;
	protected boolean mUseAlpha = false;
	
	protected String mTabTitle = null;
	
	public  GTSelectorImageLayout(Context context) {
		this(context, null);
	}
	
	public  GTSelectorImageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public  GTSelectorImageLayout(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}
	
	public  GTSelectorImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init(context);
		parseAttributeSet(attrs);
		setWillNotDraw(false);
	}

	@Override
	protected void setupAscendingStatus() {
    	// Runs only for changeable layouts with a title; items with no stored value default to
    	// ascending.
    	if (mChangeable && mTabTitle != null) {
			for (int i = 0; i < mSelectorMaxNumber; i++) {
				mSelectors.get(i).setAscending(
						GTSharedPreferences.getInstance().getBoolean("ViewIndex", mTabTitle + ASCENT + i, true));
			}
		}
	}

	@Override
	protected void makeDefaultSelection() {
		if (mTabTitle != null) {
			// Restores the stored index (default 0) through onItemClick so the alpha handling also
			// runs; the stored index must be a valid position in mSelectors.
			onItemClick(mSelectors.get(GTSharedPreferences.getInstance().getInteger("ViewIndex", mTabTitle + SELECTED, 0)).getView());
		} else {
			super.makeDefaultSelection();
		}
	}

	@Override
	protected void saveAscendingStatus() {
		if (mChangeable && mTabTitle != null) {
			for (int i = 0; i < mSelectorMaxNumber; i++) {
				GTSharedPreferences.getInstance()
						.putBoolean("ViewIndex", mTabTitle + ASCENT + i, mSelectors.get(i).isAscending());
			}
		}
	}

	@Override
	protected void saveSelectedStatus() {
		if (mTabTitle != null) {
			GTSharedPreferences.getInstance().putInteger("ViewIndex", mTabTitle + SELECTED, getSelectedPosition());
		}
	}

	public String getTabTitle() {
		return mTabTitle;
	}
	
	/**
	 * A null title turns off all saving and restoring in this class.
	 */
	public void setTabTitle(String tabTitle) {
		mTabTitle = tabTitle;
	}
	
	@Override
	protected void parseAttributeSet(AttributeSet attrs) {
		super.parseAttributeSet(attrs);
		if (attrs != null) {
			TypedArray attr = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.GTSelectorLayout_Image, 0, 0);
			try {
				// styleable indices: 0 changeable, 1 drawable height, 2 drawable width, 3 drawables, 4 image color, 5 use alpha
				mDrawables = new int[mSelectorMaxNumber];
				// Resource id 0 means the drawables attribute is absent; the entries then stay 0.
				int drawablesId = attr.getResourceId(3, 0);
				if (drawablesId != 0) {
					TypedArray ids = mContext.getResources().obtainTypedArray(drawablesId);
					for (int i = 0; i < mSelectorMaxNumber; i++) {
						// Slots past the end of the typed array get 0.
						mDrawables[i] = ids.getResourceId(i, 0);
					}
					ids.recycle();
				}
				mChangeable = attr.getBoolean(0, false);
				mDrawableHeight = attr.getDimension(1, -1);
				mDrawableWidth = attr.getDimension(2, -1);
				mUseAlpha = attr.getBoolean(5, false);
				// A color resource id; -1 means images are shown untinted.
				mImageColor = attr.getResourceId(4, -1);
				parseAttributeSelectorBGArray(attrs);
			} finally {
				attr.recycle();
			}
		}
	}
	
	@Override
	protected void addChildViewsToList() {
		for (int i = 0; i < mSelectorMaxNumber; i++) {
			RelativeLayout relativeLayout = new RelativeLayout(mContext);
			
			if (mSelectorBG != -1 && mSelectorBGArray == null) {
				relativeLayout.setBackgroundResource(mSelectorBG);
			}
			if (mSelectorBGArray != null && mSelectorBGArray[i] != -1) {
				relativeLayout.setBackgroundResource(mSelectorBGArray[i]);
			}
			
			ImageView resourceImageView = new ImageView(mContext);
			resourceImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			if (mImageColor == -1) {
				resourceImageView.setImageResource(mDrawables[i]);
			} else {
				setImageDrawableWithDefaultColor(resourceImageView, i);
			}

			resourceImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (mUseAlpha) {
				// Every image starts dimmed; onItemClick raises the selected one to MAX_ALPHA.
				resourceImageView.setImageAlpha(DIM_ALPHA);
			}
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
			relativeLayout.addView(resourceImageView, relativeLayoutParams);
			// These checks come after addView because the layout params exist only once the image
			// is added; the pixel sizes are truncated, so 48.7 becomes 48.
			if (mDrawableHeight != -1) {
				resourceImageView.getLayoutParams().height = (int) mDrawableHeight;
			}
			if (mDrawableWidth != -1) {
				resourceImageView.getLayoutParams().width = (int) mDrawableWidth;
			}
			((RelativeLayout.LayoutParams) resourceImageView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			// Passes the changeable attribute along with each cell.
			addSelector(relativeLayout, mChangeable);
		}
	}
	
	public GTSelectorImageLayout setDrawables(int[] ids) {
		mDrawables = ids;
		return this;
	}
	
	@Override
	protected void onItemClick(View view) {
		// getSelectedPosition returns the old item before the super call and the new item after
		// it; setImageAlpha ignores -1, where nothing is selected.
		setImageAlpha(getSelectedPosition(), DIM_ALPHA);
		super.onItemClick(view);
		setImageAlpha(getSelectedPosition(), MAX_ALPHA);
	}
	
	private void setImageAlpha(int index, int alpha) {
		if (mUseAlpha) {
			if (index != -1) {
				RelativeLayout parent = (RelativeLayout) mSelectors.get(index).getView();
				ImageView origin = (ImageView) parent.getChildAt(0);
				origin.setImageAlpha(alpha);
			}
		}
	}
	
	@Override
	protected void setImageDrawableWithDefaultColor(int index) {
		// Does nothing when no tint color was configured.
		if (mImageColor == -1) return;
		RelativeLayout parent = (RelativeLayout) mSelectors.get(index).getView();
		ImageView resourceImageView = (ImageView) parent.getChildAt(0);
		setImageDrawableWithDefaultColor(resourceImageView, index);
	}

	/**
	 * Tints with the color state list's default color, which is used for unselected items.
	 */
	protected void setImageDrawableWithDefaultColor(ImageView resourceImageView, int index) {
		resourceImageView.setImageDrawable(SkinHelper.getColoredDrawableFormColor(mContext,
			mContext.getResources().getDrawable(mDrawables[index]),
			mContext.getResources().getColorStateList(mImageColor).getDefaultColor()));
	}

	@Override
	protected void setImageDrawableWithSelectedColor(int index) {
		if (mImageColor == -1) {
			return;
		}
		RelativeLayout parent = (RelativeLayout) mSelectors.get(index).getView();
		ImageView resourceImageView = (ImageView) parent.getChildAt(0);
		// Uses the color the state list gives for the selected state, or white when it has no
		// match.
		resourceImageView.setImageDrawable(SkinHelper.getColoredDrawableFormColor(mContext,
			mContext.getResources().getDrawable(mDrawables[index]),
			mContext.getResources().getColorStateList(mImageColor).getColorForState(SELECTED_STATE_SET, Color.WHITE)));
	}
	
	/**
	 * Left empty because backgrounds are set on the RelativeLayout cells in addChildViewsToList.
	 */
	@Override
	protected void setBackgroundSelector(View view) {
	}
}
