/*
 * Frame layout that clips all of its children to a rounded rectangle covering its canvas. The
 * constructors read the corner radius from the RoundedLayout styled attribute, 5 dp by default,
 * and switch the view to a software layer. dispatchDraw then saves the canvas, clips it to the
 * rounded path, lets the children draw, and restores the canvas.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class RoundedCornerLayout extends FrameLayout {

    private RectF rect;
    private float cornerRadius;
    final Path path = new Path();

    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null,0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RoundedLayout, defStyle, 0);

        try {
            cornerRadius = a.getDimension(0, ViewHelper.dpToPx(5));
        } finally {
            a.recycle();
        }

        // Drawing goes into a software layer, so the path clip in dispatchDraw is applied by the
        // software renderer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The saved count is restored after the children draw, so the rounded clip applies only to
        // them and not to anything the parent draws afterwards.
        final int save = canvas.save();
        // The shared path is rebuilt each frame, so the clip area follows the current canvas
        // size.
        path.reset();
        // The same radius is used on both axes, which gives circular rather than elliptical
        // corners.
        path.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }


}
