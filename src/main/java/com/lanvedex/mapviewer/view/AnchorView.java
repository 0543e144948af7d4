/*
 * Keeps a child container pinned over a geographic position on the map. Setting a position
 * activates the view, and every map update turns that position into screen coordinates and moves
 * the container there plus a fixed offset. Closing deactivates the view, hides the container and
 * resets the cached screen point. Subclasses must name the container with setAnchoredViewContainer
 * before any update, close or frame query, since those read it directly.
 */
package com.lanvedex.mapviewer.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.mapviewer.jni.LatLon;

public abstract class AnchorView extends ConstraintLayout implements MapFrameBase.MapViewUpdateListener {
    public final static String TAG = AnchorView.class.getSimpleName();

    private Rect mFrameRect = new Rect();
    private PointF mAnchoredScreenPos = new PointF(0, 0);
    private PointF mContainerOffset = new PointF(0, 0);
    private View mAnchoredViewContainer;
    private LatLon mAnchoredPos;

    protected float mAnchorPosScreenOffsetX = 0;
    protected float mAnchorPosScreenOffsetY = 0;


    public AnchorView(Context context) {
        this(context, null);
    }

    public AnchorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void setContainerOffset(PointF offset) {
        mContainerOffset = offset;
    }

    protected void closeView() {
        setActivated(false);
        mAnchoredViewContainer.setVisibility(GONE);
        mAnchoredScreenPos = new PointF(0, 0);
    }

    public void setAnchoredPos(LatLon anchoredPos) {
        mAnchoredPos = anchoredPos;
        setActivated(true);
    }

    /**
     * Fills and returns one shared Rect, so a caller that keeps it will see later calls overwrite
     * it.
     */
    protected Rect getContentFrameRect() {
        mAnchoredViewContainer.getHitRect(mFrameRect);
        return mFrameRect;
    }

    protected void setAnchoredViewContainer(int viewID) {
        mAnchoredViewContainer = findViewById(viewID);
    }

    void updateInnerView(MapFrameBase mapFrame) {
        // Inactive views are skipped, so a closed view stays hidden until setAnchoredPos activates
        // it again.
        if (!isActivated()) {
            return;
        }
        mAnchoredViewContainer.setVisibility(VISIBLE);
        mAnchoredScreenPos = mapFrame.getScreenPosFromLatLon(mAnchoredPos);
        mAnchoredViewContainer.setTranslationX(mAnchoredScreenPos.x + mContainerOffset.x);
        mAnchoredViewContainer.setTranslationY(mAnchoredScreenPos.y + mContainerOffset.y);
    }

    protected PointF getAnchoredScreenPos() {
        return mAnchoredScreenPos;
    }

    public float getAnchorPosScreenOffsetX() {
        return mAnchorPosScreenOffsetX;
    }

    public float getAnchorPosScreenOffsetY() {
        return mAnchorPosScreenOffsetY;
    }

    protected LatLon getAnchoredPos() {
        return mAnchoredPos;
    }

    @Override
    public void onMapViewUpdated(MapFrameBase mapFrame) {
        updateInnerView(mapFrame);
    }
}
