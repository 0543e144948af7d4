/*
 * On every touch of the view it is attached to, plays a "show" animation on each registered view
 * or value-animator pair. After a delay (2000 ms by default) it plays the matching "hide"
 * animations. mStatus records whether the show state is active, so a touch while shown only
 * restarts the hide timer. Posting on a Handler made in the constructor runs the hide on that
 * thread's looper.
 */
package com.lanvedex.smartphoneapps.receiver;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.util.ArrayList;

public class MapButtonAnimatingOnTouchListener implements View.OnTouchListener {
	private Handler							handler;
	/**
	 * 1 after show animations start and 0 once the delayed hide runs.
	 */
	private int									mStatus		= 0;
	private Runnable				 			runnable;
	/**
	 * Milliseconds between the last touch and the hide animations.
	 */
	private int									mAndimDelay	= 2000;
	private ArrayList<MapTouchAnimation>	mAnimations	= new ArrayList<MapButtonAnimatingOnTouchListener.MapTouchAnimation>();

	public MapButtonAnimatingOnTouchListener() {
		handler = new Handler();
	}

	public MapButtonAnimatingOnTouchListener(int delay) {
		this.mAndimDelay = delay;
		handler = new Handler();
	}

	/**
	 * Both resources must inflate to an AnimatorSet or the casts throw. A visibility argument only
	 * has an effect when it is VISIBLE, applied as its animation starts, or GONE, applied as it
	 * ends.
	 */
	public void addViews(final View views, final int touch_animator, final int touch_visibility, final int inverse_animator, final int inverse_visibility) {
		AnimatorSet ntPointerAnimatorTouch = (AnimatorSet) AnimatorInflater.loadAnimator(ApplicationBase.getAppInstance().getApplicationContext(), touch_animator);
		AnimatorSet ntPointerAnimatorInverse = (AnimatorSet) AnimatorInflater.loadAnimator(ApplicationBase.getAppInstance().getApplicationContext(), inverse_animator);
		mAnimations.add(new AnimatedButtons(views, ntPointerAnimatorTouch, touch_visibility, ntPointerAnimatorInverse, inverse_visibility));
	}

	/**
	 * The passed animators are changed in place: both get the shared update listener and a 300 ms
	 * duration, accelerating on show and decelerating on hide.
	 */
	public void addCustomAnimation(ValueAnimator animation, ValueAnimator inverseAnim, ValueAnimator.AnimatorUpdateListener animUpdateListener) {
		animation.addUpdateListener(animUpdateListener);
		inverseAnim.addUpdateListener(animUpdateListener);
		animation.setInterpolator(new AccelerateInterpolator());
		inverseAnim.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(300);
		inverseAnim.setDuration(300);
		mAnimations.add(new CustomAnimation(animation, inverseAnim));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		showButtons(mAnimations);
		// Returning false leaves the touch unconsumed, so the map still handles the gesture.
		return false;
	}

	private void showButtons(final ArrayList<MapTouchAnimation> anims) {
		// Cancelling a running hide set makes its end callback fire, and with GONE that hides the
		// view. Doing this before the show starts lets the show's start callback make the view
		// visible again.
		if (mStatus != 1) {
			for (MapTouchAnimation anim : anims) {
				if (anim != null) anim.cancelAnimation();
			}
		}
		if (mStatus != 1) {
			for (MapTouchAnimation anim : anims) {
				if (anim != null) anim.animateOnTouch();
			}
			mStatus = 1;
		} else {
			// While shown, only the pending hide is dropped and reposted. With touches at 0 and
			// 1500 ms and a 2000 ms delay, the hide runs at 3500 ms.
			if (runnable != null) handler.removeCallbacks(runnable);
		}
		runnable = new Runnable() {
			@Override
			public void run() {
				hideButtons(anims);
			}
		};
		handler.postDelayed(runnable, mAndimDelay);
	}

	private void hideButtons(final ArrayList<MapTouchAnimation> anims) {
		// Resetting first makes the next touch replay the show animations.
		mStatus = 0;
		for (MapTouchAnimation anim : anims) {
			if (anim != null) anim.animateInverse();
		}
	}

	private abstract class MapTouchAnimation {
		public abstract void animateOnTouch();

		public abstract void animateInverse();

		public abstract void cancelAnimation();
	}

	private class CustomAnimation extends MapTouchAnimation {
		private ValueAnimator	mTouchAnimation;
		private ValueAnimator	mInverseAnimation;

		public CustomAnimation(ValueAnimator touchAnimation, ValueAnimator inverseAnimation) {
			mTouchAnimation = touchAnimation;
			mInverseAnimation = inverseAnimation;
		}

		@Override
		public void animateOnTouch() {
			mTouchAnimation.start();
		}

		@Override
		public void animateInverse() {
			mInverseAnimation.start();
		}

		@Override
		public void cancelAnimation() {
			// Stops both directions so a new show does not overlap a hide that is still running.
			mInverseAnimation.cancel();
			mTouchAnimation.cancel();
		}
	}

	private class AnimatedButtons extends MapTouchAnimation {
		private View			mButtons;
		private AnimatorSet	mTouchAnimation;
		private AnimatorSet	mInverseAnimation;

		public AnimatedButtons(View buttons, AnimatorSet touchAnimation, final int touchVisibility, AnimatorSet inverseAnimation, final int inverseVisibility) {
			mButtons = buttons;
			mTouchAnimation = touchAnimation;
			mInverseAnimation = inverseAnimation;
			// Visibility changes at the edges of the animations: a view made VISIBLE appears
			// before it animates in, and a view set GONE disappears only after its animation
			// finishes.
			mTouchAnimation.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (touchVisibility == View.VISIBLE) {
						if (mButtons != null) mButtons.setVisibility(touchVisibility);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (touchVisibility == View.GONE) {
						if (mButtons != null) mButtons.setVisibility(View.GONE);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			mInverseAnimation.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (inverseVisibility == View.VISIBLE) {
						if (mButtons != null) mButtons.setVisibility(inverseVisibility);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (inverseVisibility == View.GONE) {
						mButtons.setVisibility(inverseVisibility);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {}
			});
		}

		@Override
		public void animateOnTouch() {
			if (mButtons != null) {
				// The target is set again on each start, so the inflated set always animates this
				// view.
				mTouchAnimation.setTarget(mButtons);
				mTouchAnimation.start();
			}
		}

		@Override
		public void animateInverse() {
			if (mButtons != null) {
				mInverseAnimation.setTarget(mButtons);
				mInverseAnimation.start();
			}
		}

		@Override
		public void cancelAnimation() {
			// Only the hide set is cancelled here; the show set keeps running if it has already
			// started.
			if (mButtons != null) mButtons.clearAnimation();
			mInverseAnimation.cancel();
		}
	}
}
