/*
 * Feeds each touch event to a rotation detector, to a scale detector when zooming is enabled, and
 * to a standard gesture detector. Their inner listeners drive the GestureHandlerInterface and
 * notify the listener lists. The shared fields mIsScaling, mIsQuickZoom and mPointerCount let one
 * gesture hold back another: scrolls, flings and long presses are ignored while scaling, and a
 * double tap does not zoom after a quick zoom. Flings and double-tap zooms run as ValueAnimators,
 * which the next touch cancels.
 */
package com.lanvedex.mapviewer.gesture;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns touches on the map into moves, zooms, rotations and tilts of a GestureHandlerInterface
 * (the 2D or 3D engine handler) and reports taps, long taps, zooms and rotations to listeners.
 * The MapGestureSettings switch each gesture on or off.
 */
public class MapGestureDetector {

    /**
     * Duration of the deceleration after a fling and of the double tap zoom.
     */
    private static final int ANIMATION_DURATION = 300;

    public interface GestureHandlerInterface {
        /**
         * (x1, y1) is the finger position and (dx, dy) how far it moved since the last call.
         */
        void move(int x1, int y1, int dx, int dy);

        /**
         * angle in radians around the screen point (x, y).
         */
        void rotate(double angle, int x, int y);

        /**
         * factor above 1 zooms in around (x, y); false when the map did not zoom.
         */
        boolean zoom(float factor, int x, int y);

        double getZoomLevel();

        void setZoomLevel(double level, int x, int y);

        /**
         * Called when the last finger lifts or the touch is cancelled.
         */
        void cancelTransition();

        float getPitch();

        /**
         * Takes the new absolute pitch, which onScroll computes from getPitch.
         */
        void pitch(float pitch);
    }

    public interface OnZoomListener {
        /**
         * isQuickZoom separates a one-finger double-tap-and-drag zoom from a pinch or double-tap
         * zoom; isFinished is true on the last call of a gesture.
         */
        void onZoom(boolean isQuickZoom, boolean isFinished);
    }

    public interface OnRotateListener {
        void onRotate();
    }

    public interface OnClickListener {
        void onClick(PointF point);
    }

    public interface OnLongTapListener {
        void onLongTap(PointF point);
    }

    private final MapGestureSettings mMapGestureSettings;
    private final GestureHandlerInterface mGestureHandler;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private final RotationGestureDetector mRotationGestureDetector;
    /**
     * Listener lists keep insertion order, and the add methods skip a listener that is already
     * present.
     */
    private final List<OnZoomListener> mOnZoomListeners = new ArrayList<>();
    private final List<OnRotateListener> mOnRotateListeners = new ArrayList<>();
    private final List<OnClickListener> mOnClickListeners = new ArrayList<>();
    private final List<OnLongTapListener> mOnLongTapListeners = new ArrayList<>();
    /**
     * Kept so that cancelAnimators can stop them when a new touch starts.
     */
    private ValueAnimator mFlingAnimator;
    private ValueAnimator mZoomAnimator;
    private boolean mIsScaling = false;
    /**
     * Set when a scale gesture begins with one pointer, that is a double-tap-and-drag; it is
     * cleared on the next ACTION_DOWN and passed on to zoom listeners.
     */
    private boolean mIsQuickZoom = false;
    /**
     * Pointer count of the latest event, read by onScaleBegin to tell a quick zoom from a pinch.
     */
    private int mPointerCount = 0;

    /**
     * The settings object is kept and read on each event, except the quick-scale switch, which is
     * read only once here.
     */
    public MapGestureDetector(Context context, MapGestureSettings mapGestureSettings, GestureHandlerInterface gestureHandler) {
        mMapGestureSettings = mapGestureSettings;
        mGestureHandler = gestureHandler;
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        mScaleGestureDetector.setQuickScaleEnabled(mapGestureSettings.isQuickZoomGesturesEnabled());
        mRotationGestureDetector = new RotationGestureDetector(new RotationListener());
    }

    public MapGestureSettings getMapGestureSettings() {
        return mMapGestureSettings;
    }

    /**
     * A new touch stops running animations; lifting the last finger ends the transition.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // This reset runs before the detectors see the event, so a new first finger stops a fling
        // or zoom still under way.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelAnimators();
            mIsQuickZoom = false;
        }
        // Stored before the scale detector runs, so onScaleBegin sees this event's pointer count.
        mPointerCount = event.getPointerCount();
        // The rotation detector gets every event; whether it rotates depends on allowRotate.
        mRotationGestureDetector.onTouchEvent(event);
        // With zoom gestures off the scale detector gets no events, so neither a pinch nor a quick
        // zoom can start.
        if (mMapGestureSettings.isZoomGesturesEnabled()) {
            mScaleGestureDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        // ACTION_CANCEL ends the transition just as a lift does, for example when a parent view
        // takes over the gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mGestureHandler.cancelTransition();
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void cancelAnimators() {
        if (mFlingAnimator != null) {
            mFlingAnimator.cancel();
        }
        if (mZoomAnimator != null) {
            mZoomAnimator.cancel();
        }
        mRotationGestureDetector.cancelFling();
    }

    public void addOnZoomListener(OnZoomListener listener) {
        if (!mOnZoomListeners.contains(listener)) {
            mOnZoomListeners.add(listener);
        }
    }

    public void addOnRotateListener(OnRotateListener listener) {
        if (!mOnRotateListeners.contains(listener)) {
            mOnRotateListeners.add(listener);
        }
    }

    public void addOnClickListener(OnClickListener listener) {
        if (!mOnClickListeners.contains(listener)) {
            mOnClickListeners.add(listener);
        }
    }

    public void removeOnClickListener(OnClickListener listener) {
        mOnClickListeners.remove(listener);
    }

    public void addOnLongTapListener(OnLongTapListener listener) {
        if (!mOnLongTapListeners.contains(listener)) {
            mOnLongTapListeners.add(listener);
        }
    }

    public void removeOnLongTapListener(OnLongTapListener listener) {
        mOnLongTapListeners.remove(listener);
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners while it is being notified.
     */
    private void notifyZoom(boolean isFinished) {
        for (OnZoomListener listener : new ArrayList<>(mOnZoomListeners)) {
            listener.onZoom(mIsQuickZoom, isFinished);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here makes GestureDetector go on to report scrolls, flings and taps
            // for this touch.
            return true;
        }

        /**
         * One finger moves the map; two fingers tilt it where tilting is enabled.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll deltas during a scale gesture are dropped, so the map does not move while it
            // zooms.
            if (mIsScaling) {
                return false;
            }
            // Example: two fingers moving 30 px up at a pixel ratio of 3 give distanceY 30 and
            // lower the pitch by 10. With tilting off, the drag is consumed and does nothing.
            if (e2.getPointerCount() > 1) {
                if (mMapGestureSettings.isTiltGesturesEnabled()) {
                    mGestureHandler.pitch(mGestureHandler.getPitch() - distanceY / mMapGestureSettings.getPixelRatio());
                }
                return true;
            }
            if (mMapGestureSettings.isMoveGesturesEnabled()) {
                // GestureDetector's distances are the old position minus the new one, so they are
                // negated to get the movement; the int casts drop fractions of a pixel on each
                // event.
                mGestureHandler.move((int) e2.getX(), (int) e2.getY(), (int) -distanceX, (int) -distanceY);
            }
            return true;
        }

        /**
         * Keeps the map moving after the finger has left, slowing down over ANIMATION_DURATION;
         * the whole glide is a quarter of the velocity in pixels per second.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mIsScaling || !mMapGestureSettings.isMoveGesturesEnabled()) {
                return false;
            }
            final int x = (int) e2.getX();
            final int y = (int) e2.getY();
            // A one-element array lets the lambda keep the previous fraction, so each frame moves
            // only by the fraction gained since the last frame.
            final float[] lastFraction = {0};
            mFlingAnimator = ValueAnimator.ofFloat(0, 1);
            mFlingAnimator.setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator());
            mFlingAnimator.addUpdateListener(animation -> {
                float step = animation.getAnimatedFraction() - lastFraction[0];
                lastFraction[0] = animation.getAnimatedFraction();
                // Example: velocityX 2000 px/s makes the frames add up to at most 500 px, with the
                // interpolator putting the larger steps early and each frame's int cast losing a
                // little.
                mGestureHandler.move(x, y, (int) (velocityX / 4 * step), (int) (velocityY / 4 * step));
            });
            mFlingAnimator.start();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only confirmed single taps reach the listeners, so the first tap of a double tap
            // does not click.
            for (OnClickListener listener : new ArrayList<>(mOnClickListeners)) {
                // Each listener gets its own PointF, so one listener changing it cannot affect the
                // next.
                listener.onClick(new PointF(e.getX(), e.getY()));
            }
            return true;
        }

        /**
         * Zooms in by a factor of 2 around the point tapped twice, unless the second tap became a quick
         * zoom.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Only the ACTION_UP of the second tap starts the zoom; its down and move events are
            // ignored.
            if (e.getActionMasked() != MotionEvent.ACTION_UP || mIsQuickZoom
                    || !mMapGestureSettings.isDoubleTapGesturesEnabled() || !mMapGestureSettings.isZoomGesturesEnabled()) {
                return false;
            }
            final int x = (int) e.getX();
            final int y = (int) e.getY();
            final float[] lastFraction = {0};
            mZoomAnimator = ValueAnimator.ofFloat(0, 1);
            mZoomAnimator.setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator());
            mZoomAnimator.addUpdateListener(animation -> {
                // The steps multiply up to a factor of 2.
                float step = animation.getAnimatedFraction() - lastFraction[0];
                lastFraction[0] = animation.getAnimatedFraction();
                // Example: fractions 0.25, 0.6 and 1 give factors 2^0.25, 2^0.35 and 2^0.4, whose
                // product is 2^1 = 2.
                mGestureHandler.zoom((float) Math.pow(2, step), x, y);
                // Listeners hear every frame, with isFinished true only on the last, and
                // isQuickZoom is always false here because the method returns early when it is
                // set.
                notifyZoom(animation.getAnimatedFraction() == 1);
            });
            mZoomAnimator.start();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mIsScaling) {
                return;
            }
            for (OnLongTapListener listener : new ArrayList<>(mOnLongTapListeners)) {
                listener.onLongTap(new PointF(e.getX(), e.getY()));
            }
        }
    }

    /**
     * Pinch zoom, and with one finger the quick zoom (double tap and drag).
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mIsScaling = true;
            // A one-pointer scale is the quick zoom; mIsScaling stays set until onScaleEnd and
            // holds back scrolls, flings and long presses.
            mIsQuickZoom = mPointerCount == 1;
            return true;
        }

        /**
         * A scale the handler did not apply is kept, so the next one carries it on.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            boolean zoomed = mGestureHandler.zoom(detector.getScaleFactor(), (int) detector.getFocusX(), (int) detector.getFocusY());
            if (zoomed) {
                notifyZoom(false);
            }
            // Example: if the handler refuses a factor of 1.02, returning false keeps the
            // detector's reference span, so the next factor covers both steps, say 1.05.
            return zoomed;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Clearing the flag lets scrolls resume, and listeners always get a finished call,
            // even when no step zoomed.
            mIsScaling = false;
            notifyZoom(true);
        }
    }

    private class RotationListener implements RotationGestureDetector.RotationListener {

        @Override
        public void onRotate(double angle, double delta, PointF center) {
            // delta is taken as degrees and converted to radians for the handler, and the centre
            // is truncated to whole pixels.
            mGestureHandler.rotate(Math.toRadians(delta), (int) center.x, (int) center.y);
            // Rotate listeners receive no values and are called after every applied step.
            for (OnRotateListener listener : new ArrayList<>(mOnRotateListeners)) {
                listener.onRotate();
            }
        }

        @Override
        public boolean allowRotate() {
            // Rotation needs the rotate setting on, and is blocked during a scale gesture only
            // when isDisableRotateWhenScaling is set.
            return mMapGestureSettings.isRotateGesturesEnabled()
                    && !(mIsScaling && mMapGestureSettings.isDisableRotateWhenScaling());
        }

        @Override
        public void onRotateEnd() {
        }
    }
}
