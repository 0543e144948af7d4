/*
 * Pads its content to fit one half of the triangle, based on side and orientation. Right-side
 * triangles get extra leading padding: half the width and a quarter of the height in portrait, or
 * a quarter of the width and half the height in landscape. Left-side triangles pad only the
 * trailing edge. The parents read here are cached on attach, so this must run after attachment.
 */
package com.lanvedex.smartphoneapps.view.triangle;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class TriangleContentHalfLayout extends TriangleContentLayout {

    private static final String TAG = TriangleContentHalfLayout.class.getSimpleName();

    public TriangleContentHalfLayout(Context context) {
        this(context, null);
    }

    public TriangleContentHalfLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleContentHalfLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public TriangleContentHalfLayout(Context context, AttributeSet attrs, int defStyle, int flags) {
        super(context, attrs, defStyle, flags);
    }

    @Override
    public void setLayoutBoundaries(boolean shown) {
        if (!mParent.isLeftSide()) {
            if (ViewHelper.isPortraitMode(getContext())) {
                // Bottom padding is the part of the triangle below the container. For example,
                // parent y 500, triangle height 800 and container height 1200 give 100.
                setPadding(
                        (int) (mParentConteiner.getTriangleWidth() / 2f),
                        (int) (mParentConteiner.getTriangleHeight() / 4f),
                        0,
                        (int) (mParent.getY() + mParentConteiner.getTriangleHeight() - mParentConteiner.getHeight())
                );
            } else {

                setPadding((int) (mParentConteiner.getTriangleWidth() / 4f),//left
                        0, //top
                        (int) (mParent.getX() + mParentConteiner.getTriangleHeight() - mParentConteiner.getWidth()), //right
                        (int) (mParentConteiner.getTriangleHeight() / 2f) //bottom
                );
            }

        } else {
            if (ViewHelper.isPortraitMode(getContext())) {
                setPadding(0,//left
                        0, //top
                        0,//right
                        (int) (mParent.getY() + mParentConteiner.getTriangleHeight() - mParentConteiner.getHeight()) //bottom
                );
            } else {
                // Landscape uses x and the container width in place of y and height, so the
                // overflow is taken off the right edge.
                setPadding(0,//left
                        0, //top
                        (int) (mParent.getX() + mParentConteiner.getTriangleHeight() - mParentConteiner.getWidth()), //right
                        0//bottom
                );
            }
        }
    }

    @Override
    protected void mutateLayout() {
        //TODO: mutate the label here if necessary!
        return;
    }
}
