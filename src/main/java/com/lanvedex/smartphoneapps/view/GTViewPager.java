/*
 * ViewPager whose internal scroller is swapped by reflection for one that can stretch every smooth
 * scroll to a fixed duration. setSlowScroll sets a flag that the replacement scroller reads each
 * time a scroll starts. The flag must be on when a page change begins, and it stays in force for
 * every later scroll until it is turned off.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.lanvedex.smartphoneapps.adapter.GTPagerAdapter;

import java.lang.reflect.Field;

/**
 * ViewPager over a {@link GTPagerAdapter} whose page changes can be slowed down, e.g. for the
 * animated return to the first header page.
 */
public class GTViewPager extends ViewPager {

    private static final int SLOW_SCROLL_DURATION = 1500;

    private boolean mSlowScroll;

    public GTViewPager(Context context) {
        super(context);
        initScroller();
    }

    public GTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    @Override
    public GTPagerAdapter getAdapter() {
        // Assumes the adapter is a GTPagerAdapter; with any other adapter set, this call throws
        // ClassCastException.
        return (GTPagerAdapter) super.getAdapter();
    }

    public void setSlowScroll(boolean slowScroll) {
        mSlowScroll = slowScroll;
    }

    /**
     * ViewPager has no public hook for its scroll duration, so its scroller is replaced by one
     * that stretches smooth scrolls while slow scrolling is on.
     */
    private void initScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Because the flag is read on every scroll, toggling it affects the next page
                    // change without rebuilding the scroller. While it is on, the duration passed
                    // in is ignored.
                    super.startScroll(startX, startY, dx, dy, mSlowScroll ? SLOW_SCROLL_DURATION : duration);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Keeps the normal scroller: pages still change, only not slowly.
        }
    }
}
