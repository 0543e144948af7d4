/*
 * Pads content to the middle band of a triangle. Portrait uses the container's height-overlap
 * share of the triangle height as top padding. It uses the same amount as bottom padding unless
 * shown, in which case the bottom takes the overflow past the container. Landscape puts a band of
 * triangle width times (overlap - 0.2) at the top for left-side triangles and at the bottom
 * otherwise.
 */
package com.lanvedex.smartphoneapps.view.triangle;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class TriangleContentMidLayout extends TriangleContentLayout {

    private static final String TAG = TriangleContentMidLayout.class.getSimpleName();

    public TriangleContentMidLayout(Context context) {
        this(context, null);
    }

    public TriangleContentMidLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleContentMidLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public TriangleContentMidLayout(Context context, AttributeSet attrs, int defStyle, int flags) {
        super(context, attrs, defStyle, flags);
    }

    @Override
    public void setLayoutBoundaries(boolean shown) {
        if (ViewHelper.isPortraitMode(getContext())) {
            // For example, triangle height 800 and overlap 0.25 give a top padding of 200, and a
            // bottom padding of 200 when not shown.
            float deltaY = shown ? (float) (mParent.getY() + mParentConteiner.getTriangleHeight() - mParentConteiner.getHeight())
                    : (float) ((float) mParentConteiner.getTriangleHeight() * mParentConteiner.getHeightOverlap());
            setPadding(0,//left,
                    (int) (mParentConteiner.getTriangleHeight() * mParentConteiner.getHeightOverlap()), //top,
                    0, //right
                    (int) (deltaY) //bottom
            );
        } else {
            // The cast truncates, so a width of 600 with overlap 0.5 gives about 180 pixels. Right
            // padding is the overflow when shown and 0 otherwise.
            int height = (int) (mParentConteiner.getTriangleWidth() * (mParentConteiner.getHeightOverlap() - 0.2f));
            float width = shown ? (float) (mParent.getX() + mParentConteiner.getTriangleHeight() - mParentConteiner.getWidth()) : 0;
            if (mParent.isLeftSide()) {
                setPadding(0,//left
                        height, //top
                        (int) (width), //right
                        0//bottom
                );
            } else {
                setPadding(0,//left
                        0, //top
                        (int)(width), //right
                        height//bottom
                );
            }
        }
    }
    @Override
    protected void mutateLayout(){
        //TODO: mutate label nicely if needed!
    }
}
