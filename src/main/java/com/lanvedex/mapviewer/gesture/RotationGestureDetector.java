/*
 * Recognises a two-finger rotation from the stream of MotionEvents and reports it to a
 * RotationListener, optionally continuing it afterwards with a decelerating fling. When the second
 * finger goes down, the line between the two fingers and its midpoint are captured; each later
 * move measures the angle of the current finger line against that start line. Nothing is reported
 * until the accumulated change exceeds ROTATE_TRASHOLD. When a finger lifts, the tracked velocity
 * drives a FlingAnimator, or the gesture ends at once. Every touch event must be fed to
 * onTouchEvent in order for the pointer IDs to stay valid.
 */
package com.lanvedex.mapviewer.gesture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;

public class RotationGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    /**
     * Measured in degrees, since angleBetweenLines returns degrees.
     */
    private static final double ROTATE_TRASHOLD = 12;

    /**
     * Start-line endpoints taken at ACTION_POINTER_DOWN: fX,fY belong to the second pointer and
     * sX,sY to the first.
     */
    private float fX, fY, sX, sY;

    private PointF mCenter;
    private int ptrID1 = INVALID_POINTER_ID;
    private int ptrID2 = INVALID_POINTER_ID;
    private double mAngle, mLastAngle;
    /**
     * Sums the per-move angle changes only until it exceeds the threshold, then stops growing, so
     * rotation stays latched on until a reset.
     */
    private double mSumRotation = 0.0;

    private RotationListener mRotationListener;
    private VelocityTracker mVelocityTracker;
    private static final int VELOCITY_UNIT = 1000;
    private static final int MAX_VELOCITY = 2000;
    private FlingAnimator mFlingAnimator;

    public RotationGestureDetector(RotationListener rotationListener) {
        mRotationListener = rotationListener;
    }

    public void onTouchEvent(MotionEvent event) {
        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops any running fling.
                    ptrID1 = event.getPointerId(event.getActionIndex());

                    if (mFlingAnimator != null)
                        mFlingAnimator.stop();

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // If the primary finger lifts, the remaining one becomes primary; handleFling
                    // reads mSumRotation and mAngle, so the resets must come after it.
                    if (event.getPointerId(event.getActionIndex()) == ptrID1)
                        ptrID1 = ptrID2;
                    ptrID2 = INVALID_POINTER_ID;
                    handleFling();
                    mAngle = 0.0;
                    mLastAngle = 0.0;
                    mSumRotation = 0.0;
                    break;
                case MotionEvent.ACTION_UP:
                    ptrID1 = INVALID_POINTER_ID;
                    handleFling();
                    mAngle = 0.0;
                    mLastAngle = 0.0;
                    mSumRotation = 0.0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ptrID1 = INVALID_POINTER_ID;
                    ptrID2 = INVALID_POINTER_ID;
                    mAngle = 0.0;
                    mLastAngle = 0.0;
                    mSumRotation = 0.0;
                    mRotationListener.onRotateEnd();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    ptrID2 = event.getPointerId(event.getActionIndex());
                    // A third finger also lands here, replacing the second pointer and the start
                    // line.
                    if (ptrID1 != INVALID_POINTER_ID) {
                        sX = event.getX(event.findPointerIndex(ptrID1));
                        sY = event.getY(event.findPointerIndex(ptrID1));
                        fX = event.getX(event.findPointerIndex(ptrID2));
                        fY = event.getY(event.findPointerIndex(ptrID2));
                        mCenter = new PointF((fX + sX) / 2, (fY + sY) / 2);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID && mRotationListener.allowRotate()) {
                        float nfX = event.getX(event.findPointerIndex(ptrID1));
                        float nfY = event.getY(event.findPointerIndex(ptrID1));
                        float nsX = event.getX(event.findPointerIndex(ptrID2));
                        float nsY = event.getY(event.findPointerIndex(ptrID2));

                        // The nf locals hold the first pointer and the ns locals the second; they
                        // are passed in swapped slots so both lines run from the first pointer to
                        // the second.
                        mAngle = angleBetweenLines(fX, fY, sX, sY, nsX, nsY, nfX, nfY);

                        // Once past the threshold, the tracker is cleared before each add, so it
                        // holds only the latest move; onRotate gets the total angle and the change
                        // since the previous move.
                        if (Math.abs(mSumRotation) > ROTATE_TRASHOLD) {
                            if (mVelocityTracker == null) {
                                mVelocityTracker = VelocityTracker.obtain();
                            } else {
                                mVelocityTracker.clear();
                            }
                            mVelocityTracker.addMovement(event);
                            mRotationListener.onRotate(mAngle, mAngle - mLastAngle, mCenter);
                        } else {
                            // Example: angles of 5, 9 and 14 on three moves give sums of 5, 9 and
                            // 14 with no report; a fourth move at 16 reports onRotate(16, 2,
                            // center).
                            mSumRotation += mAngle - mLastAngle;
                        }
                        mLastAngle = mAngle;
                    } else {
                        // Losing a pointer or being refused by allowRotate resets the sum, so the
                        // threshold must be crossed again.
                        mSumRotation = 0.0;
                    }
                    break;
            }
        } catch (IllegalArgumentException e) {
            // Illegal argument exception gets thrown when wrong pointer IDs are used,
            // so we can safely ignore this exception
            e.getStackTrace();
        }
    }

    private void handleFling() {
        // A fling needs a tracker and a passed threshold; otherwise the gesture ends immediately.
        if (mVelocityTracker != null && Math.abs(mSumRotation) > ROTATE_TRASHOLD) {
            // Kick the animation
            mVelocityTracker.computeCurrentVelocity(VELOCITY_UNIT, MAX_VELOCITY);
            int initialXVelocity = (int) mVelocityTracker.getXVelocity();
            int initialYVelocity = (int) mVelocityTracker.getYVelocity();
            // The fling radius is the distance from the midpoint to the second pointer's start,
            // which is half the starting finger spacing.
            float c = mCenter.x - fX;
            float d = mCenter.y - fY;
            double radius = Math.sqrt(c * c + d * d);
            mFlingAnimator = new FlingAnimator(initialXVelocity, initialYVelocity, radius, mAngle);
            mFlingAnimator.start();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        } else {
            mRotationListener.onRotateEnd();
        }
    }

    private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
        float angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));

        // The result is the start angle minus the current angle, folded into -180..180: going from
        // 170 degrees to -170 gives 340, which becomes -20.
        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }

    public void cancelFling() {
        if (mFlingAnimator != null)
            mFlingAnimator.stop();
    }

    public interface RotationListener {
        void onRotate(double angle, double delta, PointF center);

        boolean allowRotate();

        void onRotateEnd();
    }

    private class FlingAnimator {
        private ValueAnimator mValueAnimator;
        private double last = 0;
        private double mLength;
        private double mRadius;
        private double mAnimAngle;

        FlingAnimator(float xVel, float yVel, double startRadius, double startAngle) {
            Log.d("ROTATE", String.format("velocityX  :%f        velocityY  : %f", xVel, yVel));
            // Speed is in pixels per second, with each axis capped by MAX_VELOCITY; it has no
            // sign, so the direction comes from the sign of the last angle.
            mLength = Math.sqrt(xVel * xVel + yVel * yVel);
            mRadius = startRadius;
            mAnimAngle = startAngle;
            if(startAngle < 0){
                mLength = - mLength;
            }
            mValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            mValueAnimator.setInterpolator(new DecelerateInterpolator());
            mValueAnimator.setDuration(1000L);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    // Each frame turns the fraction step into arc length and divides it by the
                    // radius to get radians: a length of 1000, a radius of 100 and a step of 0.01
                    // give 0.1 rad, about 5.73 degrees, and the whole fling adds length/radius
                    // radians.
                    double d = animation.getAnimatedFraction();
                    d = d - last;
                    last = animation.getAnimatedFraction();
                    d *= mLength;

                    double deltaAngle = d / mRadius;
                    deltaAngle = Math.toDegrees(deltaAngle);
                    mAnimAngle += deltaAngle;
                    mRotationListener.onRotate(mAnimAngle, deltaAngle, mCenter);
                }
            });

            mValueAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mRotationListener.onRotateEnd();

                }

                // Cancelling an animator also ends it, so stop() reaches onRotateEnd here and
                // again through onAnimationEnd.
                @Override
                public void onAnimationCancel(Animator animation) {
                    mRotationListener.onRotateEnd();
                }
            });
        }

        public void start() {
            mValueAnimator.start();
        }

        public void stop() {
            mValueAnimator.cancel();
        }
    }

}
