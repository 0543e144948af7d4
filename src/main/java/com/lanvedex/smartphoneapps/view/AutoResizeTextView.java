package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Text view that auto adjusts text size to fit within the view by shrinking
 * the text size step by step.
 */
public class AutoResizeTextView extends GTTextView {

	// Height of the view when its size was first set
	private int mOriginalHeight = 0;

	// Flag for text and/or size changes to force a resize
	private boolean mNeedsResize = false;

	// Text size at construction time. This acts as a starting point for
	// resizing
	private float mTextSize = getTextSize();

	// Text's line spacing multiplier
	private float mSpacingMult = 1.0f;

	// Text's line spacing extra
	private float mSpacingAdd = 0.0f;

	// Constructors
	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		// Text changes always reset to the starting size first, so a shorter text can grow again
		// after an earlier shrink.
		mNeedsResize = true;
		// Reset the text size to the starting size
		resetTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			// Only the first non-zero height is kept, so resizeText() without arguments always
			// fits against that height even after the view grows.
			if (mOriginalHeight == 0) {
				mOriginalHeight = h;
			}
			mNeedsResize = true;
		}
	}

	/**
	 * Reset the text size to the starting size and resize with default width
	 * and height
	 */
	public void resetTextSize() {
		// A zero starting size means it was never read, and resizing would loop on nothing useful.
		if (mTextSize > 0) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			resizeText();
		}
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
	}

	/**
	 * Override the set line spacing to update our internal reference values
	 */
	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		mSpacingMult = mult;
		mSpacingAdd = add;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed || mNeedsResize) {
			// Uses compound padding, which includes drawables beside the text, unlike resizeText()
			// without arguments, which uses plain padding.
			resizeText(right - left - getCompoundPaddingLeft()
					- getCompoundPaddingRight(), bottom - top
					- getCompoundPaddingBottom() - getCompoundPaddingTop());
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	public void resizeText() {
		int heightLimit = mOriginalHeight - getPaddingBottom() - getPaddingTop();
		resizeText(getWidth() - getPaddingLeft() - getPaddingRight(),
				heightLimit);
	}

	/**
	 * Resize the text size with specified width and height
	 * 
	 * @param width
	 * @param height
	 */
	public void resizeText(int width, int height) {
		CharSequence text = getText();
		// Do not resize if the view does not have dimensions or there is no
		// text or if mTextSize has not been initialized
		if (text == null || text.length() == 0 || height <= 0 || width <= 0
				|| mTextSize == 0) {
			return;
		}

		// Get the text view's paint object
		TextPaint textPaint = getPaint();

		// Measures the transformed text, such as password dots or all caps, because that is what
		// is actually drawn.
		if (getTransformationMethod() != null)
			text = getTransformationMethod().getTransformation(text, this);

		// Get the required text height
		float targetTextSize = mTextSize;
		// Each probe starts from the construction-time size, not the current one, so repeated
		// calls never shrink further on their own.
		int textHeight = getTextHeight(text, textPaint, width, targetTextSize);

		// Until we either fit within our text view or the text size reaches
		// zero, incrementally try smaller sizes
		while ((textHeight > height) && targetTextSize > 0) {
			// Steps of 2 px; the loop can end at zero or below when even tiny text does not fit,
			// and that size is applied as it stands.
			targetTextSize -= 2;
			textHeight = getTextHeight(text, textPaint, width, targetTextSize);
		}

		// Apply the new text size and reapply the line spacing
		setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
		// Reapplies spacing after the size change so the layout uses the same multiplier and extra
		// that were measured.
		setLineSpacing(mSpacingAdd, mSpacingMult);

		mNeedsResize = false;
	}

	// Set the text size of the text paint object and use a static layout to
	// render text off screen before measuring
	private int getTextHeight(CharSequence source, TextPaint paint, int width,
			float textSize) {
		// Create a paint and set the text size
		TextPaint textPaint = new TextPaint(paint);
		// A copy of the paint is used so probing sizes never changes the paint the view draws
		// with.
		textPaint.setTextSize(textSize);
		// Create a static layout of the text
		StaticLayout sl = new StaticLayout(source, textPaint, width,
				Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);

		// Return the height of the layout
		return sl.getHeight();
	}
}
