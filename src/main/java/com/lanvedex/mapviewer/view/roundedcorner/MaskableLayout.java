/*
 * Masks the children with a drawable resource by drawing a pre-rendered mask bitmap over them with
 * a Porter-Duff mode. Subclasses choose the mask resource, fill type, mask type and biases in
 * parseAttributes. The bitmap is rendered at view size on each size change, so the mask must be
 * set before the view is sized. dispatchDraw composites it after the children when masking is on.
 */
package com.lanvedex.mapviewer.view.roundedcorner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class MaskableLayout extends ConstraintLayout {

	/**
	 * calculateMaskPos tells apart only KEEP_SIZE; for any other fill type the drawable is
	 * stretched over the whole view.
	 */
	protected static final int MASK_FILL_TYPE_STRETCH = 0;//不考虑蒙版图的尺寸
	protected static final int MASK_FILL_TYPE_KEEP_SIZE = 1;//按蒙版图原图尺寸放置
	protected static final int MASK_FILL_TYPE_KEEP_RATIO = 2;//保持蒙版图原图纵横比


	protected static final int MASK_TYPE_OVERLAP = 0;
	protected static final int MASK_TYPE_INSIDE = 1;//只显示蒙版图部分的内容
	protected static final int MASK_TYPE_INVERSE = 2;//蒙版图部分的内容不显示


	/**
	 * Drawable resource id; -1 means no mask, so no bitmap is ever built.
	 */
	private int mDrawableMask = -1;
	private Bitmap mBitmapMask = null;

	private boolean mApplyMask = true;

	protected int mMaskFillType = 0;
	protected int mMaskType = 0;
	protected float mMaskHorizontalBias = 0.5f;
	protected float mMaskVerticalBias = 0.5f;
	private Paint mPaint;


	public MaskableLayout(Context context) {
		super(context);
		init();
		parseAttributes(null);
	}

	public MaskableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		parseAttributes(attrs);
	}

	public MaskableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		parseAttributes(attrs);
	}

	private void init(){
		// A software layer gives the view its own pixel buffer for the Porter-Duff drawing in
		// dispatchDraw to combine with.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public void setApplyMask(boolean applyMask) {
		mApplyMask = applyMask;
		invalidate();
	}

	protected void setMask(int drawableMask) {
		// Only stores the id; the bitmap is built at the next size change.
		mDrawableMask = drawableMask;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initBitmapMask();
	}

	private void initBitmapMask() {
		// Skipped with no mask or before the view has a positive size, since a bitmap cannot be
		// created with zero width or height.
		if (mDrawableMask != -1 && getWidth() > 0 && getHeight() > 0) {
			mBitmapMask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(mBitmapMask);
			Drawable drawable = getContext().getDrawable(mDrawableMask);
			drawable.setBounds(calculateMaskPos(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));//蒙版图在当前尺寸下要画的区域
			drawable.draw(tempCanvas);
		}
	}

	private Rect calculateMaskPos(int drawableWidth, int drawableHeight){
		if(mMaskFillType != MASK_FILL_TYPE_KEEP_SIZE){
			return new Rect(0, 0, getWidth(), getHeight());
		}else{
			Rect maskPos = new Rect();
			// Bias spreads the free space: view width 300, drawable width 100 and bias 0.5 give
			// left 100 and right 200. A drawable larger than the view gives a negative left, so it
			// is cropped on both sides.
			maskPos.left = (int)((getWidth() - drawableWidth)*mMaskHorizontalBias);
			maskPos.top = (int)((getHeight() - drawableHeight)*mMaskVerticalBias);
			maskPos.right = maskPos.left + drawableWidth;
			maskPos.bottom = maskPos.top + drawableHeight;
			return maskPos;
		}
	}

	protected abstract void parseAttributes(AttributeSet attrs);


	private void setXfermode(){
		// DST_IN keeps content only where the mask is opaque, DST_OUT removes it there, and
		// DST_ATOP keeps content inside the mask and shows the mask where content is transparent.
		// Any other value leaves the previous mode on the paint.
		switch (mMaskType) {
			case MASK_TYPE_INSIDE:
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				break;
			case MASK_TYPE_OVERLAP:
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
				break;
			case MASK_TYPE_INVERSE:
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				break;
			default:
				break;
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after super.dispatchDraw so the mask combines with the children's pixels;
		// setApplyMask(false) skips it and redraws.
		if((mApplyMask) && (mBitmapMask != null) && (mPaint != null)) {
			setXfermode();
			canvas.drawBitmap(mBitmapMask, 0, 0, mPaint);
		}
	}
}
