package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
Using this view ensures that top and bottom or left and right sides of image
are cropped evenly.
 */
public class AdjustedImageView extends ImageView {

	float mImageRatio;

	public AdjustedImageView(Context context) {

		super(context);
	}

	public AdjustedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdjustedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Height over width, so 200x100 gives 0.5; setFrame reads this to decide which sides to
		// trim. A drawable with zero intrinsic width yields infinity or NaN.
		mImageRatio = drawable == null ? 0 : (float) drawable.getIntrinsicHeight()
				/ drawable.getIntrinsicWidth();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {

		// Compared against mImageRatio; a frame of 400x300 gives 0.75, and an image ratio of 1.0
		// then trims left and right.
		float viewRatio = (float) (b - t) / (r - l);
		if (mImageRatio == 0) {
			return super.setFrame(l, t, r, b);
		}
		if (viewRatio < mImageRatio) {
			// the view is shorter than requested by the aspect ratio;
			// let's cut some from left and right, so that the center
			// part of the picture appears, still occupying all
			// vertical space
			int barsWidth = (int) (0.5f * ((r - l) - (int) ((b - t) / mImageRatio)));
			// Half the excess goes to each side so the crop stays centred: 400 wide, 300 high,
			// ratio 1.0 gives bars of 50 each.
			l = l + barsWidth;
			r = r - barsWidth;
		} else {
			// the view is taller than requested by the aspect ratio;
			// let's cut some of the top and bottom, so that the
			// center part of the picture appears, trying to occupy
			// all available horizontal space
			int barsHeight = (int) (0.5f * ((b - t) - (int) ((r - l) * (mImageRatio))));
			t = t + barsHeight;
			b = b - barsHeight;
		}
		// The trimmed bounds are what the parent stores, so the view itself shrinks rather than
		// the image being clipped.
		return super.setFrame(l, t, r, b);
	}
}
