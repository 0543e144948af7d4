package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for the tab screens whose swiping can be locked, e.g. while a page's own content
 * (a map) takes the drags; setCurrentItem from the tabs still works.
 */
public class ViewPagerCanLock extends ViewPager {

    private boolean mLocked;

    public ViewPagerCanLock(Context context) {
        super(context);
    }

    public ViewPagerCanLock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mLocked && super.onTouchEvent(ev);
    }
}
