/*
 * A ViewPager subclass with only the XML inflation constructor, so it can be created from layouts
 * but not from code.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the tab screens (layout tabs_pager and the screens that find it by id).
 */
public class ViewPagerCanLock extends ViewPager {

    public ViewPagerCanLock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
