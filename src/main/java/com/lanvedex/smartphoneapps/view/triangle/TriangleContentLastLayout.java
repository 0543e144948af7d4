/*
 * Content layout for the final triangle that pads only the edge where the triangle runs past its
 * container: the bottom in portrait, the right in landscape. The padding does not depend on the
 * shown flag or the triangle side, and mutateLayout does nothing.
 */
package com.lanvedex.smartphoneapps.view.triangle;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class TriangleContentLastLayout extends TriangleContentLayout {

    private static final String TAG = TriangleContentLastLayout.class.getSimpleName();

    public TriangleContentLastLayout(Context context) {
        this(context, null);
    }

    public TriangleContentLastLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleContentLastLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public TriangleContentLastLayout(Context context, AttributeSet attrs, int defStyle, int flags) {
        super(context, attrs, defStyle, flags);
    }

    @Override
    public void setLayoutBoundaries(boolean shown) {
        if (ViewHelper.isPortraitMode(getContext())) {
            // For parent y 300, triangle height 700 and container height 900 the bottom padding is
            // 100.
            setPadding(0,//left
                    0, //top
                    0,//right
                    (int) (mParent.getY() + mParentConteiner.getTriangleHeight() - mParentConteiner.getHeight()) //bottom
            );
        } else {
            setPadding(0,//left
                    0, //top
                    (int) (mParent.getX() + mParentConteiner.getTriangleHeight() - mParentConteiner.getWidth()), //right
                    0//bottom
            );
        }
    }

    @Override
    protected void mutateLayout(){
        //TODO: mutate label if needed!
    }
}
