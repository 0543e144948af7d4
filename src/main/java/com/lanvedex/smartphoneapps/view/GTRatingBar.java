/*
 * A rating bar that paints its own icons instead of the stock stars. The two-argument constructor
 * loads an "on" and an "off" drawable from styled attributes and reads the gap between icons.
 * onSizeChanged derives the icon size and vertical offset from the view size and pre-renders one
 * "on" icon into an offscreen bitmap. onDraw then lays the icons out left to right: full "on"
 * icons for the whole part of the rating, a partly covered icon for the fraction, and "off" icons
 * after that.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class GTRatingBar extends AppCompatRatingBar {
    /**
     * Filled and empty icon drawables; they stay null unless the two-argument constructor ran, and
     * onDraw then draws nothing.
     */
    Drawable mIcon_On, mIcon_Off;
    /**
     * One "on" icon rendered at the origin; onDraw copies a left slice of it to show a fractional
     * rating.
     */
    Bitmap mTempBitmap;

    /**
     * Horizontal gap between icons, in pixels.
     */
    int mIconOffset;

    /**
     * Number of icon slots, taken from getNumStars() in onSizeChanged.
     */
    int mIconNum = 0;
    int mIconSize = 0;
    int mYPos = 0;
    int mXPos = 0;

    // Sets the vertical icon position for the given gravity within the given height
    public void getYPos(int gravity, int height) {
        // Gravity.CENTER combines both center bits, so both must be set to match; with height 40
        // and icon size 30 the result is 5.
        if ((gravity & Gravity.CENTER) == Gravity.CENTER) {
            mYPos = (height - mIconSize) / 2;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            mYPos = height - mIconSize;
        } else {
            mYPos = 0;
        }
    }

    public GTRatingBar(Context context) {
        super(context, null);
    }

    public GTRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GTRatingBar, 0, 0);

        try {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) ||
                    ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                // For these two project types the drawables are used as loaded; otherwise they are
                // tinted with the main colour or its dark variant. A missing attribute gives
                // resource id -1.
                mIcon_On = SkinHelper.getDrawable(getContext(), a.getResourceId(1, -1));
                mIcon_Off =  SkinHelper.getDrawable(getContext(), a.getResourceId(0, -1));
            } else {
                mIcon_On = SkinHelper.getDrawableWithSelectedColor(getContext(), a.getResourceId(1, -1), R.color.color_main, R.color.color_main_dark);
                mIcon_Off =  SkinHelper.getDrawableWithSelectedColor(getContext(), a.getResourceId(0, -1), R.color.color_main, R.color.color_main_dark);
            }
            // The gap defaults to 5 dp when the attribute is not set.
            mIconOffset = (int)(a.hasValue(2) ? a.getDimension(2, 0) : ViewHelper.dpToPx(5));
        } finally {
            a.recycle();
        }
        // Clears the flag that lets the framework skip drawing, so the custom onDraw is called.
        setWillNotDraw(false);
    }

    public GTRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(w!=oldw || h!=oldh){
            if(w != 0 && h != 0){
                // Icons are sized only when there is at least one pixel per star.
                if (w >= getNumStars()) {
                    mIconNum = getNumStars();
                    // Width minus the gaps, split evenly: width 200, 5 stars and a 5 px gap give
                    // (200 - 20) / 5 = 36, then clamped to the height below.
                    mIconSize = Math.round((w - (mIconNum - 1) * mIconOffset) / (float) mIconNum);
                    if (mIconSize > h) {
                        mIconSize = h;
                    }
                    // Rebuilt on every real size change so the slice in onDraw matches the current
                    // icon size.
                    mTempBitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mTempBitmap);
                    if(mIcon_On!=null){
                        mIcon_On.setBounds(0, 0, mIconSize, mIconSize);
                        mIcon_On.draw(canvas);
                        // Always centers vertically, and only when an "on" icon exists.
                        getYPos(Gravity.CENTER, h);
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both icons and a non-zero icon size are needed to draw.
        if(mIcon_On != null && mIcon_Off != null && mIconSize != 0){
            float mRating = getRating();
            int pointNUM = (int)mRating;
            // Rating 2.6 gives pointNUM 2 and partNUM 0.6: two "on" icons, then slot 3 with 60% of
            // an "on" icon over an "off" icon, then "off" icons for the rest.
            float partNUM = (mRating - pointNUM);
            int xPos = 0;
            int yPos = mYPos;
            for (int i = 0; i < pointNUM; ++i) {
                mIcon_On.setBounds(xPos, yPos, xPos+mIconSize, yPos+mIconSize);
                mIcon_On.draw(canvas);
                xPos += mIconSize + mIconOffset;
            }
            mIcon_Off.setBounds(xPos, yPos, xPos+mIconSize, yPos+mIconSize);
            mIcon_Off.draw(canvas);
            if (partNUM != 0) {
                // Width of the left slice of the prerendered icon; with an icon size of 36 and 0.6
                // this is 21 px.
                int pSize=(int)(mIconSize*partNUM);
                canvas.drawBitmap(mTempBitmap, new Rect(0, 0, pSize, mIconSize), new Rect(xPos, yPos, xPos + pSize, yPos+mIconSize), null);
            }
            xPos += mIconSize + mIconOffset;
            // Starts after the partial slot, because that slot was already drawn.
            for (int i = pointNUM + 1; i < mIconNum; ++i) {
                mIcon_Off.setBounds(xPos, yPos, xPos + mIconSize, yPos + mIconSize);
                mIcon_Off.draw(canvas);
                xPos += mIconSize + mIconOffset;
            }
        }
    }
}
