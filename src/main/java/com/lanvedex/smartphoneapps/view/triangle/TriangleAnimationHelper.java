/*
 * Static factories for the view Animations that move triangles in and out. createAnimation pairs a
 * fade with a slide whose distance is ANIM_DELTA times a size. The close-down and open-up variants
 * slide a view by its full height. Each animation lasts ANIM_DURATION ms, a depth argument becomes
 * a start offset in milliseconds, and fill-after keeps the end state, such as zero alpha or an
 * off-screen position, once it finishes.
 */
package com.lanvedex.smartphoneapps.view.triangle;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class TriangleAnimationHelper {

    public static final int ANIM_OFFSET = 50;
	public final static int ANIM_DURATION = 250;
	public static final int BACKGROUND_ANIM_DURATION = 250;
    /**
     * Fraction of a triangle size used as the slide distance.
     */
    public static final float ANIM_DELTA = 0.3f;
	
	public static AnimationSet createAnimation(int mHeight, int mWidth, boolean portrait, boolean in, boolean busStop, int position, boolean isTheCurrentLast, int depth) {

		// Passing false lets each child keep its own interpolator, so the slide keeps its
		// DecelerateInterpolator instead of sharing one set-wide.
		AnimationSet animationSet = new AnimationSet(false);
		Animation fadeAnimation, translateAnimation;
		if (in) {
			fadeAnimation = createFadeAnimationIn();
			translateAnimation = createTranslateAnimationIn(mHeight, mWidth, portrait, isTheCurrentLast, busStop);
		} else {
			fadeAnimation = createFadeAnimationOut();
			translateAnimation = createTranslateAnimationOut(mHeight, mWidth, portrait, isTheCurrentLast, busStop);
		}
		animationSet.addAnimation(fadeAnimation);
		animationSet.addAnimation(translateAnimation);
		// depth delays the whole set; for example 100 starts both the fade and the slide 100 ms
		// late.
		animationSet.setStartOffset(depth);
		animationSet.setFillAfter(true);
		animationSet.setFillEnabled(true);
		return animationSet;
	}

	public static Animation createTranslateAnimationIn(int mHeight, int mWidth, boolean portrait, boolean isTheCurrentLast, boolean busStop) {
		Animation translateAnimation;
		if (portrait) {
			// Portrait offsets x by a share of the height and y by a share of the width. With
			// height 800 and no bus stop the slide starts at x = -240 and ends at rest; busStop
			// flips the start to +240. The y offset is added only for the current last triangle
			// without a bus stop.
			float deltaY = isTheCurrentLast && !busStop ? mWidth * ANIM_DELTA : 0;
			float deltaX = mHeight * ANIM_DELTA;
			translateAnimation = new TranslateAnimation((busStop ? deltaX : deltaX * -1), 0, deltaY, 0);
		} else {
			float deltaX = isTheCurrentLast && !busStop ? mHeight * ANIM_DELTA : 0;
			float deltaY = mWidth * ANIM_DELTA;
			translateAnimation = new TranslateAnimation(deltaX, 0, (busStop ? deltaY * -1 : deltaY), 0);
		}
		translateAnimation.setDuration(ANIM_DURATION);
		translateAnimation.setInterpolator(new DecelerateInterpolator());
		return translateAnimation;
	}

	protected static Animation createTranslateAnimationOut(int mHeight, int mWidth, boolean portrait, boolean isTheCurrentLast, boolean busStop) {
		Animation translateAnimation;
		if (portrait) {
			float deltaX = mHeight * ANIM_DELTA;
			deltaX = busStop ? deltaX : deltaX * -1;
			float deltaY = isTheCurrentLast && !busStop ? mWidth * ANIM_DELTA : 0;
			// Runs from rest to the offset with the same sign rules as the entering slide, so a
			// view leaves in the direction it came from.
			translateAnimation = new TranslateAnimation(0, deltaX, 0, deltaY);
		} else {
			float deltaX = isTheCurrentLast && !busStop ? mWidth * ANIM_DELTA : 0;
			float deltaY = mHeight * ANIM_DELTA;
			deltaY = busStop ? deltaY * -1 : deltaY;
			translateAnimation = new TranslateAnimation(0, deltaX, 0, deltaY);
		}
		translateAnimation.setDuration(ANIM_DURATION);
		translateAnimation.setInterpolator(new DecelerateInterpolator());
		return translateAnimation;
	}

	public static Animation createFadeAnimationIn() {
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(ANIM_DURATION);
		// Fill-before keeps the view at zero alpha before the fade starts, including during a
		// start offset on an enclosing set.
		fadeIn.setFillBefore(true);
		fadeIn.setFillAfter(true);
		fadeIn.setFillEnabled(true);
		return fadeIn;
	}

	public static Animation createFadeAnimationOut() {
		return createFadeAnimationOut(0);
	}

	public static Animation createFadeAnimationOut(int depth) {
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(ANIM_DURATION);
		fadeOut.setStartOffset(depth);
		fadeOut.setFillAfter(true);
		fadeOut.setFillEnabled(true);
		return fadeOut;
	}

	public static Animation createCloseDownAnimation(int mViewHeight, boolean portrait) {
		return createCloseDownAnimation(mViewHeight, portrait, 0);
	}

	public static Animation createCloseDownAnimation(int mViewHeight, boolean portrait, int depth) {
		Animation animation;
		// Portrait slides down by mViewHeight and landscape slides right by the same amount; the
		// open-up factory below runs the reverse path.
		if (portrait)
			animation = new TranslateAnimation(0, 0, 0, mViewHeight);
		else
			animation = new TranslateAnimation(0, mViewHeight, 0, 0);
		animation.setDuration(ANIM_DURATION);
		animation.setInterpolator(new LinearInterpolator());
		animation.setStartOffset(depth);
		animation.setFillBefore(true);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		return animation;
	}

	public static Animation createOpenUpAnimation(int mViewHeight, boolean portrait) {
		return createOpenUpAnimation(mViewHeight, portrait, 0);
	}

	public static Animation createOpenUpAnimation(int mViewHeight, boolean portrait, int depth) {
		Animation animation;
		if (portrait)
			animation = new TranslateAnimation(0, 0, mViewHeight, 0);
		else
			animation = new TranslateAnimation(mViewHeight, 0, 0, 0);
		animation.setDuration(ANIM_DURATION);
		animation.setInterpolator(new LinearInterpolator());
		animation.setStartOffset(depth);
		animation.setFillBefore(true);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		return animation;
	}
}
