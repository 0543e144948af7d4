/*
 * Content layout that centers itself in the triangle, turns by the negative of the container's
 * triangle angle and shifts by fractions of the triangle size. The base class runs mutateLayout
 * after every layout pass, so rotation and translation are reapplied to the current size.
 */
package com.lanvedex.smartphoneapps.view.triangle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class TriangleContentAngledLayout extends TriangleContentLayout {

    private static final String TAG = TriangleContentAngledLayout.class.getSimpleName();
    private final float TRANSLATION_Y_PERCENTAGE = 0.25f;
    private final float TRANSLATION_X_PERCENTAGE = 0.08f;

    public TriangleContentAngledLayout(Context context) {
        this(context, null);
    }

    public TriangleContentAngledLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleContentAngledLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public TriangleContentAngledLayout(Context context, AttributeSet attrs, int defStyle, int flags) {
        super(context, attrs, defStyle, flags);
    }

    @Override
    public void setLayoutBoundaries(boolean shown) {
        // The shown flag is ignored here; setLayoutParams makes the CENTER_IN_PARENT rule take
        // effect on the next layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
    }

    /**
     * We need to rotate the image component and translate (relocate) it so it fits within the bounds nicely.
     */
    @Override
    protected void mutateLayout() {
        setRotation(((float) mParentConteiner.getTriangleAngle() * -1));
        if (ViewHelper.isPortraitMode(getContext())) {
            // With triangle height 800 and view height 200 the y shift is -200 + 100 = -100, and a
            // triangle width of 400 gives an x shift of 32. Landscape swaps the axes and moves y
            // the other way.
            setTranslationY((mParentConteiner.getTriangleHeight() * TRANSLATION_Y_PERCENTAGE) * -1 + (getHeight() / 2));
            setTranslationX(mParentConteiner.getTriangleWidth() * TRANSLATION_X_PERCENTAGE);
        } else {
            setTranslationX((mParentConteiner.getTriangleHeight() * TRANSLATION_Y_PERCENTAGE) * -1 + (getWidth() / 2));
            setTranslationY((mParentConteiner.getTriangleWidth() * TRANSLATION_X_PERCENTAGE) * -1);
        }
    }
}
