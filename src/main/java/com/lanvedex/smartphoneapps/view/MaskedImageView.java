/*
 * Draws a bitmap center-cropped into the padded content area over a coloured fill, then cuts it to
 * the shape of a mask bitmap taken from the view's attributes. The result is cached in
 * mMaskedImage and drawn as it is, in greyscale while the view is disabled. The source is either a
 * file path set through setBackground(String) or the bitmap of a BitmapDrawable background. It is
 * rebuilt when the size changes and, for paths, when a new path is set after layout.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class MaskedImageView extends View
{
	/**
	 * Decoded from the first MaskedImageView attribute; when null the composed image is left
	 * unmasked.
	 */
	Bitmap mMask = null;
	
	/**
	 * Full-size composed bitmap; while it is null, draw paints nothing.
	 */
	Bitmap mMaskedImage = null;
	
	Bitmap mBackground;
	
	/**
	 * Content width without padding; it stays 0 until the first non-zero size change.
	 */
	int mWidth = 0;
	
	int mHeight = 0;
	
	Context mContext;

	/**
	 * Takes precedence over mBackground when the image is rebuilt on a size change.
	 */
	String mBackgroundPath = null;
	
	public MaskedImageView(Context context)
	{
		this(context, null);
	}

	public MaskedImageView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MaskedImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		mContext = context;
		
		init(attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Rebuilds only on a real, non-zero size change.
		if ((w != oldw || h != oldh) && (w != 0 && h != 0))
		{
			mWidth = w - getPaddingRight() - getPaddingLeft();
			mHeight = h - getPaddingBottom() - getPaddingTop();
			
			if (mWidth > 0 && mHeight > 0)
			{
				if (mBackgroundPath != null)
				{
					// A path that does not decode leaves the previous masked image in place.
					Bitmap bitmap = BitmapFactory.decodeFile(mBackgroundPath);
					if (bitmap != null)
					{	
						mMaskedImage = recalcMaskedImage(bitmap);
					}
				}
				else if (mBackground != null)
				{
					mMaskedImage = recalcMaskedImage(mBackground);
				}
			}
		}
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void init(final AttributeSet attrs)
	{
		TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.MaskedImageView, 0, 0);

		try
		{
			if (isInEditMode() == false)
			{
				// Index 0 of the styleable; -1 means the attribute is not set.
				int res = a.getResourceId(0, -1);
				
				if (res != -1) 
					mMask = BitmapFactory.decodeResource(mContext.getResources(), res);
			}
		}
		finally
		{
			a.recycle();
		}
		
		// The background must be a BitmapDrawable, or the cast throws.
		if (getBackground() != null)
			mBackground = ((BitmapDrawable) getBackground()).getBitmap();
		
		setDrawingCacheEnabled(true);
		buildDrawingCache();
		
		setWillNotDraw(false);
	}

	@Override
	public void draw(Canvas canvas)
	{
		// super.draw is not called, so only the composed image appears, and the view's own
		// background drawable is never painted.
		if (mMaskedImage != null)
		{
			Paint p = new Paint();
			
			if (isEnabled() == false)
			{
				ColorMatrix cm = new ColorMatrix();
				// Saturation 0 turns the image greyscale while disabled.
				cm.setSaturation(0);
				
				p.setColorFilter(new ColorMatrixColorFilter(cm));
			}
			
			canvas.drawBitmap(mMaskedImage, 0, 0, p);
		}
	}
	
	/**
	 * Method rebuild the bitmap to fit the width and the height of this view
	 * 
	 * @param bitmap Source bitmap
	 * @return the masked bitmap sized to this view
	 */
	private Bitmap recalcMaskedImage(Bitmap bitmap)
	{
		// Covers the whole view, padding included, so draw can place it at 0,0.
		Bitmap resultBitmap = Bitmap.createBitmap(mWidth + getPaddingLeft() + getPaddingRight(), mHeight + getPaddingTop() + getPaddingBottom(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(resultBitmap);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(SkinHelper.getColorByAttr(getContext(), R.attr.color_tahunaGreen_tahunaDarkGreen));
		// The fill shows through wherever the source bitmap is transparent.
		canvas.drawRect(getPaddingLeft(), getPaddingTop(), mWidth + getPaddingLeft(), mHeight + getPaddingTop(), paint);

		// DST_IN keeps what is already drawn only where the mask is opaque, scaled by the mask's
		// alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		Rect newRect = new Rect(getPaddingLeft(), getPaddingTop(), mWidth + getPaddingLeft(), mHeight + getPaddingTop());
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		Rect sourceRect = new Rect();
		
		// Crops the source to the view's aspect ratio, centred. Example: view 200x100 and source
		// 300x300 takes the else branch, f = 100/200*300 = 150, so rows 75 to 225 at full width
		// are used.
		if((float) mWidth / (float) mHeight < (float) w / (float) h)
		{	
			sourceRect.top = 0;
			sourceRect.bottom = h;
			
			float f = ((float) mWidth /(float) mHeight) * h;
			sourceRect.left = (int) (w - f) / 2;
			sourceRect.right = sourceRect.left + (int) f;
		}
		else
		{
			float f = ((float) mHeight /(float) mWidth) * w;
			sourceRect.top = (int) (h - f) / 2;
			sourceRect.bottom = sourceRect.top + (int) f;
			
			sourceRect.left = 0;
			sourceRect.right = w;
		}
		
		canvas.drawBitmap(bitmap, sourceRect, newRect, null);

		if (mMask != null)
		{
			Rect maskRect = new Rect(0, 0, mMask.getWidth(), mMask.getHeight());
			// The whole mask is stretched over the content rectangle.
			canvas.drawBitmap(mMask, maskRect, newRect, paint);
		}
		
		return resultBitmap;
	}
	
	/**
	 * Set the background from the path of a bitmap, that
	 * will be resized
	 * 
	 * @param bitmapPath Path to the picture
	 */
	public void setBackground(String bitmapPath)
	{
		// Kept so onSizeChanged can decode it once the view has a size; before layout nothing is
		// decoded here.
		mBackgroundPath = bitmapPath;
		
		if (mWidth > 0 && mHeight > 0)
		{
			Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
			
			// A file that does not decode leaves the previous image in place and triggers no
			// redraw.
			if (bitmap != null)
			{
				mMaskedImage = recalcMaskedImage(bitmap);
				
				invalidate();
			}
		}
	}
	
	/**
	 * Method set the background bitmap from a BitmapDrawable
	 */
	@Override
	public void setBackground(Drawable background)
	{
		// super is not called, so the drawable is never installed as the real background; only its
		// bitmap is kept. A null argument is ignored, and the cached image is not rebuilt until
		// the next size change.
		if (background != null)
		{
			mBackground = ((BitmapDrawable) background).getBitmap();
		}
	}
}
