/*
 * Draws one drawable, scaled to the view's padded height with its intrinsic aspect ratio kept, and
 * shifted sideways by a fraction of its own width set through setStartPos. When that shift leaves
 * a gap at the left edge, a second copy is drawn directly left of the first to fill it. The
 * constructors load the drawable and its aspect ratio once in init. setStartPos only stores the
 * offset and invalidates, and onDraw recomputes both sets of bounds on each frame.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class PanoramaImageView extends View {
    Drawable mImage;
    float mAspect;
    int mHeight, mWidth;
    Context mContext;
    float startPos;

    public void setStartPos(float startPos) {
        this.startPos = startPos;
        invalidate();
    }

    public PanoramaImageView(Context context) {
        this(context, null);
    }

    public PanoramaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanoramaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        startPos = 0.f;
        TypedArray arr = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.PanoramaImageView, 0, 0);
        try {
            if (!isInEditMode()) {
                // Outside the layout editor the drawable comes from the first styled attribute,
                // tinted through SkinHelper. In the editor a themed splash drawable is used
                // instead.
                mImage = SkinHelper.getDrawableWithSelectedColor(getContext(), arr.getResourceId(0, -1), R.color.color_text,R.color.color_lightgrey_dark);
            } else {
                mImage = SkinHelper.getDrawableByAttribute(getContext(), R.attr.drawable_conti_splash_background);
            }
        } finally {
            arr.recycle();
        }

        // The aspect ratio is fixed here from the drawable's intrinsic size, for example 2000 by
        // 500 gives 4.0, and onDraw reuses it on every frame.
        mAspect = (float) mImage.getIntrinsicWidth() / mImage.getIntrinsicHeight();

        setDrawingCacheEnabled(true);
        buildDrawingCache();
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int pwidth = getWidth();
        // Only the height is reduced by padding, because the image is fitted to the vertical space
        // while it may run past both horizontal edges.
        int pheight = getHeight() - getPaddingTop() - getPaddingBottom();
        Drawable d = mImage;

        if (d == null || pwidth == 0 || pheight == 0)
            return;

        // The drawn width follows from the padded height, for example a height of 200 with aspect
        // 4.0 gives 800.
        int ivwidth = (int) (pheight * mAspect);

        // The image is right-aligned to the view and then moved by startPos image widths. With a
        // view width of 400 and an image width of 800, startPos 0 gives 400 and -400, while 0.5
        // gives 800 and 0.
        int imageRight = (int)(pwidth + ivwidth * startPos);
        int imageLeft = imageRight - ivwidth;

        d.setBounds(imageLeft, 0 + getPaddingTop(), imageRight, getHeight() - getPaddingBottom());
        d.draw(canvas);
        // A positive left edge means empty space on the left. For example, startPos 0.75 gives
        // edges 200 and 1000, so the copy spans -600 to 200.
        if (imageLeft > 0) {
            d.setBounds(imageRight - (2 * ivwidth), 0 + getPaddingTop(), imageLeft, getHeight() - getPaddingBottom());
            d.draw(canvas);
        }

    }
}
