/*
 * Paints a blurred, semi-transparent black shape along the outline that TrianglesLayout reports
 * through getShadowPath. Each onDraw asks the layout for the path again, so the shadow follows its
 * current triangles.
 */
package com.lanvedex.smartphoneapps.view.triangle;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvedex.smartphoneapps.helper.ViewHelper;

/**
 * Background of a {@link TrianglesLayout} with the SHADOW background: it draws a soft shadow under
 * the area the visible triangles cover, as given by the layout's shadow path.
 */
public class TriangleShadowBackground extends RelativeLayout {

    private static final int SHADOW_COLOR = Color.argb(0x60, 0, 0, 0);
    private static final float SHADOW_RADIUS_DP = 8;

    private final TrianglesLayout mTrianglesLayout;
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mShadowPath = new Path();

    public TriangleShadowBackground(Context context, TrianglesLayout trianglesLayout) {
        super(context);
        mTrianglesLayout = trianglesLayout;
        mShadowPaint.setColor(SHADOW_COLOR);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setMaskFilter(new BlurMaskFilter(ViewHelper.dpToPx(SHADOW_RADIUS_DP), BlurMaskFilter.Blur.NORMAL));
        // The blur mask filter is drawn in software only.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Layouts skip onDraw by default; without this the shadow would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With one child or none, nothing is drawn, so the shadow appears only when the triangles
        // layout has at least two children.
        if (mTrianglesLayout.getChildCount() > 1) {
            // The same path object is reused across frames and is reset before getShadowPath fills
            // it.
            mShadowPath.reset();
            mTrianglesLayout.getShadowPath(mShadowPath);
            canvas.drawPath(mShadowPath, mShadowPaint);
        }
    }
}
