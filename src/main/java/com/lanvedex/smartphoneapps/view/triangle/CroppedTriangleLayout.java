/*
 * Clips its children to a triangle and lets only touches inside that triangle reach them. Each
 * draw calls createPath, which reads the current size, gets side and peak margins from
 * TrianglesLayout, and stores three vertices in mPoints chosen by orientation and mLeftSide. The
 * same vertices drive the hit test in dispatchTouchEvent. mTouchInView marks a gesture still
 * running inside the triangle, so one that leaves can be ended with a cancel.
 */
package com.lanvedex.smartphoneapps.view.triangle;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * This class represents a triangle which is extension of a custom layout.
 * With an addition of a cropped path,
 * the extension of the {@link RelativeLayout} has been clipped into a shape of triangle.
 * <p/>
 * One of its children will be a {@link TriangleContentLayout};
 * the triangle itself is a part of a {@link TrianglesLayout} - multiple
 * triangle view.
 *
 */
public class CroppedTriangleLayout extends CroppedShapeLayout {

    private static final String TAG = CroppedTriangleLayout.class.getSimpleName();

    private int mHeight = 0;
    private int mWidth = 0;
    private boolean mLeftSide;
    private PointF[] mPoints;
    private boolean mTouchInView = false;

    public CroppedTriangleLayout(Context context) {
        this(context, null);
    }

    public CroppedTriangleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CroppedTriangleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPoints = new PointF[3];
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Vertices exist only after the first draw, so until then every touch is declined and left
        // to other views.
        if (mPoints[0] == null || mPoints[1] == null || mPoints[2] == null)
            return false;

        PointF p = new PointF(event.getX(), event.getY());
        if (isPointInTriangle(p, mPoints[0], mPoints[1], mPoints[2])) {
            // A finished gesture ends here, so the next touch outside is not taken as leaving it.
            mTouchInView = event.getActionMasked() != MotionEvent.ACTION_UP
                    && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
            return super.dispatchTouchEvent(event);
        } else if (mTouchInView) {
            mTouchInView = false;
            event.setAction(MotionEvent.ACTION_CANCEL);
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Each event seen here is also given to this layout's own onTouchEvent, whose result is
        // ignored; RelativeLayout decides interception.
        onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Cross product of p - p3 and p2 - p3: its sign tells which side of the line through p2 and p3
     * the point p lies on, and zero means on the line.
     */
    float sign(PointF p, PointF p2, PointF p3) {
        return (p.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p.y - p3.y);
    }

    /**
     * For triangle (0,0), (10,0), (0,10) and p = (2,2) the values are 20, 60, 20, all positive, so
     * p is inside. For p = (20,0) they are 0, -100, 200, so p is outside. Either vertex winding
     * works.
     */
    boolean isPointInTriangle(PointF p, PointF p0, PointF p1, PointF p2) {
        float d1, d2, d3;

        d1 = sign(p, p0, p1);
        d2 = sign(p, p1, p2);
        d3 = sign(p, p2, p0);

        // inside (or on an edge) when the signs never disagree
        boolean hasNegative = (d1 < 0.0f) || (d2 < 0.0f) || (d3 < 0.0f);
        boolean hasPositive = (d1 > 0.0f) || (d2 > 0.0f) || (d3 > 0.0f);

        return !hasNegative || !hasPositive;
    }

    @Override
    protected Path createPath() {
        initSizes();

        float calcSide = TrianglesLayout.calculateSideMargin(mWidth, mHeight, mPortrait);
        float calcPeak = TrianglesLayout.calculatePeakMargin(mWidth, mHeight, mPortrait);

        return createTrianglePath(calcSide, calcPeak);
    }

    private void initSizes() {
        initWidth();
        initHeight();
    }

    private void initWidth() {
        mWidth = getWidth();
    }

    private void initHeight() {
        mHeight = getHeight();
    }

    /**
     * Portrait puts the base on the left edge for a left-side triangle and on the right edge
     * otherwise. Landscape puts it on the bottom edge for a left-side triangle and on the top edge
     * otherwise. The apex sits at the middle of the other axis.
     */
    private Path createTrianglePath(float side, float peak) {

        if (mPortrait)
            if (mLeftSide)
                return createPathLeft(side, peak);
            else
                return createPathRight(side, peak);
        else if (mLeftSide)
            return createPathBottom(side, peak);
        else
            return createPathTop(side, peak);
    }

    private Path createPathLeft(float side, float peak) {
        // With width 300, height 600, side 50 and peak 20 the vertices are (0,50), (280,300),
        // (0,550). mHeight / 2 is integer division, so an odd height rounds the apex down.
        mPoints[0] = new PointF(0, side);
        mPoints[1] = new PointF(mWidth - peak, mHeight / 2);
        mPoints[2] = new PointF(0, mHeight - side);

        return getPathFromPoints();
    }

    private Path createPathRight(float side, float peak) {
        mPoints[0] = new PointF(mWidth, side);
        mPoints[1] = new PointF(peak, mHeight / 2);
        mPoints[2] = new PointF(mWidth, mHeight - side);
        return getPathFromPoints();
    }

    private Path createPathTop(float side, float peak) {
        mPoints[0] = new PointF(side, 0);
        mPoints[1] = new PointF(mWidth / 2, mHeight - peak);
        mPoints[2] = new PointF(mWidth - side, 0);
        return getPathFromPoints();
    }

    private Path createPathBottom(float side, float peak) {
        mPoints[0] = new PointF(side, mHeight);
        mPoints[1] = new PointF(mWidth / 2, peak);
        mPoints[2] = new PointF(mWidth - side, mHeight);
        return getPathFromPoints();
    }

    private Path getPathFromPoints() {
        Path path = new Path();
        path.moveTo(mPoints[0].x, mPoints[0].y);
        path.lineTo(mPoints[1].x, mPoints[1].y);
        path.lineTo(mPoints[2].x, mPoints[2].y);
        path.close();
        return path;
    }

    public int getTriangleHeight() {
        return mHeight;
    }

    /**
     * The next createPath overwrites width and height from getWidth and getHeight, so these
     * setters only hold until the next draw.
     */
    public void setTriangleHeight(int height) {
        this.mHeight = height;
    }

    public int getTriangleWidth() {
        return mWidth;
    }

    public void setTriangleWidth(int width) {
        this.mWidth = width;
    }

    public boolean isLeftSide() {
        return mLeftSide;
    }

    public void setLeftSide(boolean leftSide) {
        this.mLeftSide = leftSide;
    }
}
