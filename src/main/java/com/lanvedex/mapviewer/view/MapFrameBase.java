/*
 * Hosts one map rendering child, a Map3DView when GTMapViewer reports 3D support and a MapView
 * otherwise, and wraps the GTMapViewer singleton with coordinates in this view's pixels. Every
 * conversion multiplies view pixels by the child's resize factor before calling the native map, or
 * divides native results by it. Location, compass and gesture events only trigger redraws, and the
 * overridden invalidate also asks the child to draw a frame. Over the child it draws an optional
 * scale bar and turns an optional compass view, animates moves and rotation to north with
 * ValueAnimator, and turns map taps into POITapInterface callbacks. Constructors run init before
 * parseAttributes, so subclasses can use the map child while reading attributes.
 */
package com.lanvedex.mapviewer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.helper.CompassHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.CompassListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccuracyListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationTypeChangeListener;
import com.lanvedex.mapviewer.gesture.MapGestureDetector;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.POI;

import java.util.ArrayList;

/**
 * Public methods take view pixels; native map calls get them multiplied by
 * mMapFrameInterface.getResizeFator(), truncated to int where the native call needs it.
 */
abstract public class MapFrameBase extends FrameLayout implements
        LocationChangeListener,
        LocationAccuracyListener,
        LocationTypeChangeListener,
        CompassListener,
        MapGestureDetector.OnZoomListener,
        MapGestureDetector.OnRotateListener,
        MapGestureDetector.OnClickListener {
    /**
     * Set only by init(), which every constructor calls.
     */
    private MapFrameInterface mMapFrameInterface;
    /**
     * Null means no scale bar, so dispatchDraw draws nothing extra; set by setScaleBar and cleared
     * by removeScaleBar.
     */
    private ScalebarDrawer mScaleBarDrawer = null;
    /**
     * Scale bar styles accepted by setScaleBar; any other value leaves the current drawer as it
     * is.
     */
    protected static final int SCALEBARTYPE_DOUBLE_RECT = 0;
    protected static final int SCALEBARTYPE_LINE_TICKS_UP = 1;
    /**
     * Id of a sibling view in the parent that gives the scale bar's bounds; while it is -1,
     * initScaleBarPos never sets a position.
     */
    protected int mScalebarContainer = -1;
    /**
     * Id of a sibling compass view in the parent; -1 means no compass, otherwise it is looked up
     * on each attach to the window.
     */
    protected int mCompassId = -1;
    /**
     * When true, every size change starts a rotate-to-north animation.
     */
    private boolean mDoRotateMapToNorth = false;
    private View mCompass;
    private POITapInterface mPOITapInterface = null;
    /**
     * Screen insets in view pixels that route zooming keeps clear; all zero by default, and scaled
     * by the getters below.
     */
    protected RectF mOverlapedArea = new RectF(0,0,0,0);
    /**
     * Zoom level that zooming moves and getLatlonWidthScreenOffset use as their target.
     */
    private static final double ANIMATION_BASE_ZOOM_LEVEL = 12D;
    /**
     * The setMapCenter mode the app's other callers (EditLocationContent, SelectMapPointFragment)
     * pass.
     */
    private static final int MAP_CENTER_MODE = 10000000;

    /**
     * onClick makes at most one of these calls per tap, chosen by how many POIs were hit and by
     * the category of a single hit.
     */
    public interface POITapInterface {
        void onGroupPoiClicked(int poiIndex, int POICount);

        void onOfflinePoiClicked(int index, POI poi);

        void onFavouritePoiClicked(Favorite fav);

        void onTrackPoiClicked(POI selectedPOI);

        void onPhotoPoiClicked(byte[] photoPOI);
    }

    /**
     * Passed on to the map child by setMapViewUpdateListener.
     */
    public interface MapViewUpdateListener{
        void onMapViewUpdated(MapFrameBase view);
    }

    /**
     * Implemented by the map child created in init, which is also cast to View and added as this
     * frame's first child; getResizeFator gives the ratio from view pixels to native map pixels.
     */
    public interface MapFrameInterface {
        void onResumeCalled();

        void onPauseCalled();

        void setMapLifeCycleInterface(MapLifecycleInterface mapLifecycleInterface);

        void setUpdateEnable(boolean doUpdate);

        void setMapUpdateInterface(MapViewUpdateListener mapViewUpdateListener);

        void drawFrame();

        MapGestureDetector getMapGestureDetector();

        float getResizeFator();
    }

    /**
     * Passed on to the map child by setMapLifeCycleInterface.
     */
    public interface MapLifecycleInterface {
        void onDrawFinished();

        void mapResized();
    }

    /**
     * Puts the listener on the map child at index 0 from init, not on the frame itself.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.getChildAt(0).setOnTouchListener(l);
    }

    /**
     * Accuracy, location type, location and direction updates only schedule a redraw, which
     * through the overridden invalidate also redraws the map child.
     */
    @Override
    public void onAccuracyChanged(int accuracy) {
        invalidate();
    }

    @Override
    public void onLocationTypeChanged(int locationType) {
        invalidate();
    }

    /**
     * Compass calibration events are ignored.
     */
    @Override
    public void calibrationNeeded() {
    }

    @Override
    public void calibrationFinished() {
    }

    @Override
    public void onLocationChanged(int type, Location location) {
        invalidate();
    }

    @Override
    public void onDirectionChanged(float direction) {
        invalidate();
    }

    /**
     * Calls super.invalidate, so only this frame (scale bar, compass) redraws, without the extra
     * drawFrame call the overridden invalidate makes.
     */
    @Override
    public void onZoom(boolean isQuickZoom, boolean isFinished) {
        super.invalidate();
    }

    @Override
    public void onRotate() {
        super.invalidate();
    }

    /**
     * No attributes here, so parseAttributes is not called.
     */
    public MapFrameBase(Context context) {
        super(context);
        init();
    }

    /**
     * init must come first, since parseAttributes may use the map child and gesture detector it
     * creates.
     */
    public MapFrameBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        parseAttributes(attrs);
    }

    public MapFrameBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        parseAttributes(attrs);
    }

    /**
     * Reads subclass attributes from XML; called after init, so mMapFrameInterface is set.
     */
    protected abstract void parseAttributes(AttributeSet attrs);

    public void setUpdateEnable(boolean doUpdate) {
        mMapFrameInterface.setUpdateEnable(doUpdate);
    }

    /**
     * Overlap insets in native pixels, truncated; for example top 50 with resize factor 1.5 gives
     * 75.
     */
    protected int getOverlapedAreaTop(){
        return (int) (mOverlapedArea.top * mMapFrameInterface.getResizeFator());
    }

    protected int getOverlapedAreaBottom(){
        return (int) (mOverlapedArea.bottom * mMapFrameInterface.getResizeFator());
    }

    protected int getOverlapedAreaLeft(){
        return (int) (mOverlapedArea.left * mMapFrameInterface.getResizeFator());
    }

    protected int getOverlapedAreaRight(){
        return (int) (mOverlapedArea.right * mMapFrameInterface.getResizeFator());
    }

    /**
     * Chooses the child by 3D support, adds it as child 0, and subscribes to zoom and rotate
     * gestures. setWillNotDraw(false) is needed because FrameLayout skips onDraw by default, and
     * onDraw turns the compass.
     */
    protected void init() {
        if(GTMapViewer.getInstance().has3DMapSupport()) {
            mMapFrameInterface = new Map3DView(getContext());
            addView((View) mMapFrameInterface);
        } else {
            mMapFrameInterface = new MapView(getContext());
            addView((View) mMapFrameInterface);
        }
        mMapFrameInterface.getMapGestureDetector().addOnZoomListener(this);
        mMapFrameInterface.getMapGestureDetector().addOnRotateListener(this);
        setWillNotDraw(false);
    }

    /**
     * A non-null interface turns on click handling through onClick; null unregisters it, so taps
     * produce no POI lookup.
     */
    public void setPOITapInterface(POITapInterface POITapInterface) {
        this.mPOITapInterface = POITapInterface;
        if(POITapInterface != null) {
            mMapFrameInterface.getMapGestureDetector().addOnClickListener(this);
        }else{
            mMapFrameInterface.getMapGestureDetector().removeOnClickListener(this);
        }
    }

    public void setDoRotateMapToNorth(boolean doRotate){
        mDoRotateMapToNorth = doRotate;
    }

    /**
     * Gesture settings get the size in view pixels, not native pixels.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setMapViewWidth(w);
        mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setMapViewHeight(h);
        if(mDoRotateMapToNorth){
            rotateMapToNorth();
        }
    }

    public void setScaleBar(int containerID) {
        setScaleBar(containerID, SCALEBARTYPE_DOUBLE_RECT);
    }

    /**
     * The drawer takes the resize factor current at this call; a drawer made earlier keeps its own
     * value.
     */
    public void setScaleBar(int containerID, int scaleBarType) {
        switch (scaleBarType) {
            case SCALEBARTYPE_DOUBLE_RECT: {
                mScaleBarDrawer = new ScalebarDoubleRect(containerID, mMapFrameInterface.getResizeFator());
                break;
            }
            case SCALEBARTYPE_LINE_TICKS_UP: {
                mScaleBarDrawer = new ScalebarLineTicksUp(containerID, mMapFrameInterface.getResizeFator());
                break;
            }
        }
    }

    public void removeScaleBar() {
        mScaleBarDrawer = null;
    }

    /**
     * Clearing the position makes the next dispatchDraw compute it again through initScaleBarPos,
     * for example after the container has moved. A scale bar must have been set first.
     */
    public void invalidateScaleBar() {
        mScaleBarDrawer.setScaleBarPos(null);
        invalidate();
    }

    /**
     * Edit mode is skipped so layout previews never touch the location and compass singletons. The
     * compass is looked up here because it is found through the parent.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            LocationHandler.getInstance().addLocationChangeListener(this);
            LocationHandler.getInstance().addLocationAccuracyListener(this);
            LocationHandler.getInstance().addLocationTypeChangeListener(this);
            CompassHelper.getInstance().setCompassListener(this);
            if (mCompassId != -1){
                setCompass(mCompassId);
            }
        }
    }

    /**
     * Unregisters from the singletons so they stop sending updates to a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        LocationHandler.getInstance().removeLocationChangeListener(this);
        LocationHandler.getInstance().removeLocationAccuracyListener(this);
        LocationHandler.getInstance().removeLocationTypeChangeListener(this);
        CompassHelper.getInstance().removeCompassListener(this);

        super.onDetachedFromWindow();
    }


    /**
     * These toggles only change the gesture settings of the child's detector.
     */
    protected void setRotateEnabled(boolean enabled) {
        mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setRotateGesturesEnabled(enabled);
    }

    protected void setZoomEnabled(boolean enabled) {
        mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setZoomGesturesEnabled(enabled);
    }

    protected void setMoveEnabled(boolean enabled) {
        mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setMoveGesturesEnabled(enabled);
    }

    protected void setTiltEnabled(boolean enabled) {
        mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setTiltGesturesEnabled(enabled);
    }

    /**
     * Runs once until the position is cleared: turns the container's bounds from parent
     * coordinates into this view's by subtracting this view's left and top. For example, container
     * at x 20, y 400, size 100 by 30, with this view at left 0, top 100, gives the rect 20, 300,
     * 120, 330.
     */
    private void initScaleBarPos() {
        if (!mScaleBarDrawer.scaleBarPosInited()) {
            if (mScalebarContainer != -1) {

                final View scaleBarContainerView = ((View) this.getParent()).findViewById(mScalebarContainer);
                if (scaleBarContainerView != null) {
                    this.mScaleBarDrawer.setScaleBarPos(
                            new RectF(
                                    scaleBarContainerView.getX() - this.getLeft(),
                                    scaleBarContainerView.getY() - this.getTop(),
                                    scaleBarContainerView.getX() + scaleBarContainerView.getWidth() - this.getLeft(),
                                    scaleBarContainerView.getY() + scaleBarContainerView.getHeight() - this.getTop()));
                }
            }
        }
    }

    /**
     * Every invalidate also has the map child draw a frame, so callers here refresh both the
     * overlay and the map.
     */
    @Override
    public void invalidate()  {
        super.invalidate();
        mMapFrameInterface.drawFrame();
    }

    /**
     * The compass must be a sibling found through the parent, which is cast to View.
     */
    protected void setCompass(int compassId) {
        this.setCompass(((View) this.getParent()).findViewById(compassId));
    }

    private void setCompass(View compass) {
        this.mCompass = compass;
        setCompassClickListener();
    }

    /**
     * Draws the scale bar after the children, so it lies on top of the map.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScaleBarDrawer != null) {
            initScaleBarPos();
            this.mScaleBarDrawer.onDraw(canvas);
        }
    }

    /**
     * The compass angle is refreshed on every draw of this frame.
     */
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        setCompassRotation();
    }

    private void setCompassRotation() {
        if (mCompass != null) {
            // Turns the map rotation from radians into the opposite angle in degrees; for example,
            // pi/2 gives 360 - 90 = 270, and 0 gives 360 % 360 = 0.
            float rotation = (360f - (float) Math.toDegrees(GTMapViewer.getInstance().getMapRotation())) % 360f;
            mCompass.setRotation(rotation);
        }
    }


    public void onResume() {
        mMapFrameInterface.onResumeCalled();
    }

    public void onPause() {
        mMapFrameInterface.onPauseCalled();
    }

    /**
     * Animates when asked or when the target is close to the current center; otherwise jumps. For
     * example, a lat delta of 0.003 and a lon delta of 0.5 count as close, because one axis is
     * enough.
     */
    public void moveToPosition(double lat, double lon, boolean zoom, boolean animated) {
        LatLon mapCenter = getMapCenter();
        LatLon centerToPositionDelta = new LatLon(0, 0);
        centerToPositionDelta.setLat(lat - mapCenter.getLat());
        centerToPositionDelta.setLon(lon - mapCenter.getLon());
        if (animated || isPositionInScrollRange(centerToPositionDelta)) {
            animateToPosition(mapCenter, centerToPositionDelta, zoom);
        } else {
            moveToPositionWithoutAnim(lat, lon, zoom);
        }
    }

    /**
     * Takes the point in view pixels and passes it scaled to the route creator, then redraws.
     */
    public void addPlanPoint(PointF point) {
        GTMapViewer.getInstance().customRouteCreatorAddPoint(
                (int) (point.x * mMapFrameInterface.getResizeFator()),
                (int) (point.y * mMapFrameInterface.getResizeFator()));
        invalidate();
    }

    /**
     * Returns x and y interleaved in native pixels; for example [(10, 20)] with factor 2 gives
     * [20, 40], and an empty list gives an empty array.
     */
    public int[] getDrawAndPlanPoints(ArrayList<PointF> points) {
        int[] pointsScreenPos = new int[points.size() * 2];
        for (int pointIndex = 0; pointIndex < points.size(); ++pointIndex) {
            pointsScreenPos[pointIndex * 2] = (int) (points.get(pointIndex).x * mMapFrameInterface.getResizeFator());
            pointsScreenPos[pointIndex * 2 + 1] = (int) (points.get(pointIndex).y * mMapFrameInterface.getResizeFator());
        }

        return pointsScreenPos;
    }

    /**
     * Thresholds are in degrees, checked per axis; a delta within either one counts.
     */
    private boolean isPositionInScrollRange(LatLon centerToPointDelta) {
        return Math.abs(centerToPointDelta.getLat()) <= 0.005
                || Math.abs(centerToPointDelta.getLon()) <= 0.002;
    }

    /**
     * Jumps at once, and with zoom set moves straight to the base zoom level.
     */
    private void moveToPositionWithoutAnim(double lat, double lon, boolean zoom) {
        GTMapViewer.getInstance().setMapCenter(lat, lon, MAP_CENTER_MODE);
        if (zoom) {
            GTMapViewer.getInstance().setZoomLevel(ANIMATION_BASE_ZOOM_LEVEL);
        }
        invalidate();
    }

    /**
     * Start center, delta and start zoom are captured once, and each frame sets absolute values
     * for the decelerated 0..1 fraction over 500 ms. For example, from zoom 8 to 12 at fraction
     * 0.5 sets zoom 10; a start zoom above 12 zooms out.
     */
    private void animateToPosition(LatLon centerLatLon, LatLon centerToPointDelta, boolean zoom) {
        double mCurrentZoomLevel = GTMapViewer.getInstance().getZoomLevel();
        double zoomDelta = ANIMATION_BASE_ZOOM_LEVEL - mCurrentZoomLevel;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500).setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float val = (float) animation.getAnimatedValue();
            GTMapViewer.getInstance().setMapCenter(
                    centerLatLon.getLat() + centerToPointDelta.getLat() * val,
                    centerLatLon.getLon() + centerToPointDelta.getLon() * val, MAP_CENTER_MODE);
            if (zoom) {
                GTMapViewer.getInstance().setZoomLevel((mCurrentZoomLevel + zoomDelta * val));
            }
            invalidate();
        });
        animator.start();
    }

    /**
     * With zoom set, projects at the base zoom level and restores the old level afterwards;
     * offsetY is a fraction of view height. For example, 0.25 on an 800-pixel-high view returns
     * the position 200 pixels below the point.
     */
    public LatLon getLatlonWidthScreenOffset(LatLon latLon, float offsetY, boolean zoom) {
        double oldZoomLevel = 0;
        if (zoom) {
            oldZoomLevel = GTMapViewer.getInstance().getZoomLevel();
            GTMapViewer.getInstance().setZoomLevel(ANIMATION_BASE_ZOOM_LEVEL);
        }
        PointF screenPosFromLatLon = getScreenPosFromLatLon(latLon);

        LatLon latLonFromScreenPos = getLatLonFromScreenPos(screenPosFromLatLon.x, screenPosFromLatLon.y, offsetY);
        if (zoom) {
            GTMapViewer.getInstance().setZoomLevel(oldZoomLevel);
        }

        return latLonFromScreenPos;
    }

    /**
     * The native call fills the out wrappers in native pixels; dividing by the resize factor
     * returns view pixels, the reverse of getLatLonFromScreenPos.
     */
    public PointF getScreenPosFromLatLon(LatLon latLon){
        DoubleWrapper outScreenPosLon = new DoubleWrapper(0);
        DoubleWrapper outScreenPosLat = new DoubleWrapper(0);
        GTMapViewer.getInstance().getScreenPos(latLon.getLat(), latLon.getLon(), outScreenPosLon, outScreenPosLat);
        return new PointF((float) outScreenPosLon.getValue() / mMapFrameInterface.getResizeFator(), (float) outScreenPosLat.getValue() / mMapFrameInterface.getResizeFator());
    }

    /**
     * Adds heightFactor times the view height to offsetY before converting.
     */
    public LatLon getLatLonFromScreenPos(float offsetX, float offsetY, float heightFactor) {
        return getLatLonFromScreenPos(offsetX, offsetY + getHeight() * heightFactor);
    }

    /**
     * Adds the given fractions of the view's width and height to the offsets before converting.
     */
    public LatLon getLatLonFromScreenPos(float offsetX, float offsetY, float widthFactor, float heightFactor) {
        return getLatLonFromScreenPos(offsetX + getWidth() * widthFactor, offsetY + getHeight() * heightFactor);
    }

    /**
     * Base conversion: view pixels scaled to native pixels and passed to getEarthPos.
     */
    public LatLon getLatLonFromScreenPos(float offsetX, float offsetY) {
        return GTMapViewer.getInstance().getEarthPos(offsetX * mMapFrameInterface.getResizeFator(), offsetY * mMapFrameInterface.getResizeFator());
    }

    public MapGestureDetector getMapGestureDetector() {
        return mMapFrameInterface.getMapGestureDetector();
    }

    /**
     * Tapping the compass starts the rotate-to-north animation.
     */
    private void setCompassClickListener() {
        if (this.mCompass != null) {
            mCompass.setOnClickListener(v -> rotateMapToNorth());
        }
    }

    /**
     * Does nothing when no scale bar is set; only this frame is redrawn.
     */
    public void setScaleBarAlpha(int alpha) {
        if (this.mScaleBarDrawer != null) {
            this.mScaleBarDrawer.setAlpha(alpha);
            super.invalidate();
        }
    }

    /**
     * Fits the planned route inside the view minus the overlap insets, scaled to native pixels.
     */
    public void zoomToPlannedRoute() {
        GTMapViewer.getInstance().zoomingToPlannedRoute(getOverlapedAreaLeft(), getOverlapedAreaTop(), getOverlapedAreaRight(), getOverlapedAreaBottom());
        invalidate();
    }

    public void zoomToTempRoute(int trackIndex) {
        GTMapViewer.getInstance().zoomToSelectedTrack(getOverlapedAreaLeft(), getOverlapedAreaTop(),
                getOverlapedAreaRight(),
                getOverlapedAreaBottom(),
                trackIndex
                );
        invalidate();
    }

    /**
     * Same as above, but takes insets in view pixels directly instead of mOverlapedArea.
     */
    public void zoomToTempRoute(int trackIndex, int left, int top, int right, int bottom) {
        GTMapViewer.getInstance().zoomToSelectedTrack((int) (left * mMapFrameInterface.getResizeFator()),
                (int) (top * mMapFrameInterface.getResizeFator()),
                (int) (right * mMapFrameInterface.getResizeFator()),
                (int) (bottom * mMapFrameInterface.getResizeFator()),
                trackIndex
        );
        invalidate();
    }

    /**
     * Stops any gesture animators before switching the native map to follow mode.
     */
    public void setFollowMode() {
        mMapFrameInterface.getMapGestureDetector().cancelAnimators();
        GTMapViewer.getInstance().setFollowMode();
        invalidate();
    }

    /**
     * For example, width 1080, resize factor 1 and offsetX 0.1 give 108 native pixels.
     */
    public void setMapScreenOffset(float offsetX, float offsetY){
        // Each offset is a fraction of the view size on its axis.
        GTMapViewer.getInstance().setMapScreenOffset((int) (getWidth() * mMapFrameInterface.getResizeFator() * offsetX), (int) (getHeight() * mMapFrameInterface.getResizeFator() * offsetY));
    }

    /**
     * Runs the fraction from 1 down to 0 over 1000 ms; the listener captures its start state when
     * it is created, before start.
     */
    public void rotateMapToNorth() {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000);
        animator.addUpdateListener(new RotateToNorthAnimation());
        animator.start();
    }

    /**
     * Field initializers read the map state once, at construction: start rotation, follow mode and
     * the view center in native pixels.
     */
    private class RotateToNorthAnimation implements ValueAnimator.AnimatorUpdateListener {
        boolean mFromFollowMode = GTMapViewer.getInstance().isInFollowMode();
        float mStartRotation = (float) GTUtils.normalizeAngleRadian(GTMapViewer.getInstance().getMapRotation());
        int mFocusPointX = (int) (getWidth() * mMapFrameInterface.getResizeFator() / 2.0f);
        int mFocusPointY = (int) (getHeight() * mMapFrameInterface.getResizeFator() / 2.0f);
        int mStartFocusPointX;
        int mStartFocusPointY;
        LatLon mCurrentPosition;

        /**
         * The start focus point is the view center plus the map's screen offset; the GPS position
         * is stored to recenter on in follow mode.
         */
        RotateToNorthAnimation() {
            mCurrentPosition = GTMapViewer.getInstance().getGPSPos();
            mStartFocusPointY = mFocusPointY + GTMapViewer.getInstance().getMapOffsetY();
            mStartFocusPointX = mFocusPointX + GTMapViewer.getInstance().getMapOffsetX();
            if (mFromFollowMode) {
                GTMapViewer.getInstance().move(0, 0);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame rotates by the gap between the target fraction of the start angle and the
            // current rotation, so frames set an absolute angle. For example, start 0.8 rad,
            // fraction 0.5 gives target 0.4; with 0.6 current it rotates by -0.2. In follow mode
            // the pivot slides from the offset focus to the center and the map is recentered on
            // the stored position.
            int x = mFocusPointX;
            int y = mFocusPointY;
            float analogFactor = (float) animation.getAnimatedValue();
            double anglePart = analogFactor * mStartRotation;
            if (anglePart - GTMapViewer.getInstance().getMapRotation() != 0) {
                if (mFromFollowMode) {
                    y = (int) (mFocusPointY + (mStartFocusPointY - mFocusPointY) * analogFactor);
                    x = (int) (mFocusPointX + (mStartFocusPointX - mFocusPointX) * analogFactor);
                }
                GTMapViewer.getInstance().rotateMap(anglePart - GTMapViewer.getInstance().getMapRotation(), x, y);
                if (mFromFollowMode) {
                    GTMapViewer.getInstance().setMapCenter(mCurrentPosition.getLat(), mCurrentPosition.getLon(), MAP_CENTER_MODE);
                }
                GTMapViewer.getInstance().rotateFinish();
                invalidate();
            }
        }
    }

    /**
     * Passed straight to the map child.
     */
    public void setMapLifeCycleInterface(MapLifecycleInterface mli){
        mMapFrameInterface.setMapLifeCycleInterface(mli);
    }

    public void setMapViewUpdateListener(MapViewUpdateListener mapViewUpdateListener){
        mMapFrameInterface.setMapUpdateInterface(mapViewUpdateListener);
    }

    /**
     * Integer division first: width 1081 gives 540 before scaling to native pixels.
     */
    public LatLon getMapCenter(){
        return GTMapViewer.getInstance().getEarthPos((float) (getWidth() / 2) * mMapFrameInterface.getResizeFator(), (float) (getHeight() / 2) * mMapFrameInterface.getResizeFator());
    }

    /**
     * Insets are in view pixels and are scaled here.
     */
    public void zoomToPlannedRoute(float overlapedAreaLeft, float overlapedAreaTop, float overlapedAreaRight, float overlapedAreaBottom) {
        GTMapViewer.getInstance().zoomingToPlannedRoute(
                (int) (overlapedAreaLeft * mMapFrameInterface.getResizeFator()),
                (int) (overlapedAreaTop * mMapFrameInterface.getResizeFator()),
                (int) (overlapedAreaRight * mMapFrameInterface.getResizeFator()),
                (int) (overlapedAreaBottom * mMapFrameInterface.getResizeFator()));
    }

    /**
     * Does nothing without a tap interface. The native call returns the hit count and writes the
     * first index; several hits call the group callback. A single hit goes by category: 1 or 3
     * offline, 2 favorite, and 4 photo or track, where only three project types read photo bytes
     * and an empty result falls back to the track callback. Any other category gives no callback.
     */
    @Override
    public void onClick(PointF pointF) {
        if (mPOITapInterface != null) {
            IntegerWrapper outIndexFirstPoi = new IntegerWrapper(-1);
            int countPois = GTMapViewer.getInstance().isClickOnPOI((int) (pointF.x * mMapFrameInterface.getResizeFator()), (int) (pointF.y * mMapFrameInterface.getResizeFator()), outIndexFirstPoi);
            if (countPois > 0) {
                if (countPois > 1) {
                    mPOITapInterface.onGroupPoiClicked(outIndexFirstPoi.getValue(), countPois);
                } else {
                    POI clickedOnePOI = GTMapViewer.getInstance().POIDisplayGetData(outIndexFirstPoi.getValue(), 0);
                    if (clickedOnePOI.getCategory() == 1 || clickedOnePOI.getCategory() == 3) {
                        mPOITapInterface.onOfflinePoiClicked(outIndexFirstPoi.getValue(), clickedOnePOI);
                    } else if (clickedOnePOI.getCategory() == 2) {
                        int favoritIndex = GTMapViewer.getInstance().getFavoritIdFromDisplay(outIndexFirstPoi.getValue(), 0);
                        Favorite favoritePOI = GTMapViewer.getInstance().favoriteGet(favoritIndex);
                        mPOITapInterface.onFavouritePoiClicked(favoritePOI);
                    } else if (clickedOnePOI.getCategory() == 4) {
                        if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)
                                || ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)
                                || ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                            byte[] photoPOI = GTMapViewer.getInstance().getPhotoSelectedPOI(0);
                            if (photoPOI != null && photoPOI.length > 0) {
                                mPOITapInterface.onPhotoPoiClicked(photoPOI);
                            } else {
                                mPOITapInterface.onTrackPoiClicked(clickedOnePOI);
                            }
                        } else {
                            mPOITapInterface.onTrackPoiClicked(clickedOnePOI);
                        }
                    }
                }
            }
        }
    }
}
