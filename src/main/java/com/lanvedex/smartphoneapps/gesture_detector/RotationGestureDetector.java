/*
 * Turns a two-finger twist into rotation angles for a RotationListener and continues the turn with
 * a decelerating fling after the fingers lift. The positions of both pointers at POINTER_DOWN form
 * a baseline line, and each MOVE measures the angle of the current line against it. Nothing is
 * reported until the summed rotation passes 12 degrees. After that, every move calls onRotate with
 * the total angle, the change since the last move and the fixed midpoint. On lift, handleFling
 * either starts a FlingAnimator or ends the rotation. A new ACTION_DOWN stops any running fling.
 */
package com.lanvedex.smartphoneapps.gesture_detector;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;

public class RotationGestureDetector {

    /**
     * Degrees of summed rotation needed before any onRotate call.
     */
    private static final double ROTATE_TRASHOLD = 12d;
    private static final int INVALID_POINTER_ID = -1;
    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;
    private double mLastAngle;
    private double mAngle;
    private PointF mCenter;
    private VelocityTracker mVelocityTracker;
    /**
     * With 1000, computeCurrentVelocity yields pixels per second, capped at MAX_VELOCITY.
     */
    private static final int VELOCITY_UNIT = 1000;
    private static final int MAX_VELOCITY = 2000;
    /**
     * Grows only while under the threshold; once past it, it is no longer updated, so it stays
     * above it until a lift or cancel resets it.
     */
    private double mSumRotation = 0;
    private RotationListener mRotationListener;
    private int ptrID1 = INVALID_POINTER_ID;
    private int ptrID2 = INVALID_POINTER_ID;
    private FlingAnimator mFlingAnimator;

    public RotationGestureDetector(RotationListener nRotationListener) {
        mRotationListener = nRotationListener;
    }

    public void onTouchEvent(MotionEvent event) {
        try{
            int pointerIndex;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    ptrID1 = event.getPointerId(event.getActionIndex());
                    if (mFlingAnimator != null) {
                        mFlingAnimator.stop();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    ptrID2 = event.getPointerId(event.getActionIndex());
                    // first* holds the second finger's baseline and second* the first finger's.
                    // mCenter is their midpoint and stays the pivot for the whole gesture and its
                    // fling.
                    if (ptrID1 != INVALID_POINTER_ID) {
                        pointerIndex = event.findPointerIndex(ptrID1);
                        secondX = event.getX(pointerIndex);
                        secondY = event.getY(pointerIndex);
                        pointerIndex = event.findPointerIndex(ptrID2);
                        firstX = event.getX(pointerIndex);
                        firstY = event.getY(pointerIndex);
                        mCenter = new PointF((firstX + secondX) / 2, (firstY + secondY) / 2);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // If the first finger lifts, the remaining one takes its id. Either way ptrID2
                    // is cleared, so later moves stop rotating.
                    if (event.getPointerId(event.getActionIndex()) == ptrID1)
                        ptrID1 = ptrID2;
                    ptrID2 = INVALID_POINTER_ID;
                    // handleFling must run before the resets below, because it reads mSumRotation,
                    // mAngle and the tracker.
                    handleFling();
                    mAngle = 0;
                    mLastAngle = 0;
                    mSumRotation = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    ptrID1 = INVALID_POINTER_ID;
                    // After a POINTER_UP has already reset the sum, this call takes the else
                    // branch and only calls onRotateEnd.
                    handleFling();
                    mAngle = 0;
                    mLastAngle = 0;
                    mSumRotation = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ptrID1 = INVALID_POINTER_ID;
                    ptrID2 = INVALID_POINTER_ID;
                    mAngle = 0;
                    mLastAngle = 0;
                    mSumRotation = 0;
                    mRotationListener.onRotateEnd();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If either pointer is missing or the listener refuses, the sum is reset, so
                    // the threshold must be crossed again.
                    if (ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID && mRotationListener.allowRotate()) {
                        float nfirstX, nfirstY, nsecondX, nsecondY;
                        pointerIndex = event.findPointerIndex(ptrID1);
                        nsecondX = event.getX(pointerIndex);
                        nsecondY = event.getY(pointerIndex);
                        pointerIndex = event.findPointerIndex(ptrID2);
                        nfirstX = event.getX(pointerIndex);
                        nfirstY = event.getY(pointerIndex);
                        // Measured from the baseline, not from the last move, so mAngle is the
                        // total angle and mAngle - mLastAngle is the step.
                        mAngle = angleBetweenLines(firstX, firstY, secondX, secondY, nfirstX, nfirstY, nsecondX, nsecondY);
                        // Example: moves at 5, 10 and 14 degrees raise the sum to 5, 10 and 14;
                        // the next move at 16 calls onRotate(16, 2, center).
                        if (Math.abs(mSumRotation) > ROTATE_TRASHOLD) {
                            if (mVelocityTracker == null) {
                                mVelocityTracker = VelocityTracker.obtain();
                            } else {
                                // Cleared before each add, so the velocity comes only from the
                                // latest move event.
                                mVelocityTracker.clear();
                            }
                            mVelocityTracker.addMovement(event);
                            mRotationListener.onRotate(mAngle, mAngle - mLastAngle, mCenter);

                        } else {
                            mSumRotation += mAngle - mLastAngle;
                        }
                        mLastAngle = mAngle;
                    } else {
                        mSumRotation = 0;
                    }
                    break;
            }
        }catch (IllegalArgumentException e){
            // An IllegalArgumentException while reading pointer data ends this event; fields
            // already changed keep their new values.
            e.getStackTrace();
        }

    }


    private void handleFling() {
        // Flings only after the threshold was crossed and a move fed the tracker. The radius is
        // the distance from the pivot to the second finger's baseline point.
        if (mVelocityTracker != null && Math.abs(mSumRotation) > ROTATE_TRASHOLD) {
            mVelocityTracker.computeCurrentVelocity(VELOCITY_UNIT, MAX_VELOCITY);
            int velocityX = (int) mVelocityTracker.getXVelocity();
            int velocityY = (int) mVelocityTracker.getYVelocity();
            float distX = mCenter.x - firstX;
            float distY = mCenter.y - firstY;
            double distance = Math.sqrt(distX * distX + distY * distY);
            mFlingAnimator = new FlingAnimator(velocityX, velocityY, distance, mAngle);
            mFlingAnimator.start();
            // Recycled and nulled so the next gesture obtains a fresh tracker.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        } else {
            mRotationListener.onRotateEnd();
        }
    }

    private float angleBetweenLines(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float angle1 = (float) Math.atan2(y1 - y2, x1 - x2);
        float angle2 = (float) Math.atan2(y3 - y4, x3 - x4);
        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        if (angle < -180.f) {
            angle += 360.0f;
        }
        if (angle > 180.f) {
            angle -= 360.0f;
        }
        return angle;
    }

    // Cancels a running fling animation
    public void cancelFling() {
        if (mFlingAnimator != null) {
            mFlingAnimator.stop();
        }
    }

    private class FlingAnimator {
        private ValueAnimator mValueAnimator;
        private double mLength;
        private double mRadius;
        private double mAnimAngle;
        private double last = 0;

        FlingAnimator(float nVelocityX, float nVelocityY, double nRadius, double nAnimAngle) {
            Log.d("ROTATE", String.format("velocityX  :%f        velocityY  : %f", nVelocityX, nVelocityY));
            mLength = Math.sqrt(nVelocityX * nVelocityX + nVelocityY * nVelocityY);
            mRadius = nRadius;
            mAnimAngle = nAnimAngle;
            // The speed is a nonnegative magnitude, so its sign follows the direction of the last
            // angle.
            if(mAnimAngle < 0){mLength = -mLength;}
            mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            mValueAnimator.setInterpolator(new DecelerateInterpolator());
            mValueAnimator.setDuration(1000);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The steps of fraction add up to 1, so the whole fling adds toDegrees(mLength
                    // / mRadius). Example: 1000 px/s at radius 200 gives 5 rad, about 286 degrees,
                    // over 1000 ms.
                    double step = (animation.getAnimatedFraction() - last);
                    last = animation.getAnimatedFraction();
                    double deltaAngle = Math.toDegrees(mLength * step / mRadius);
                    mAnimAngle += deltaAngle;
                    // Continues from the gesture's final angle, with the same pivot.
                    mRotationListener.onRotate(mAnimAngle,deltaAngle, mCenter);
                }
            });
            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mRotationListener.onRotateEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mRotationListener.onRotateEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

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

    /**
     * allowRotate is checked on every move; onRotate gets the total angle, the step and the pivot.
     */
    public interface RotationListener {
        boolean allowRotate();

        void onRotate(double angle, double deltaAngle, PointF center);

        void onRotateEnd();
    }
}
