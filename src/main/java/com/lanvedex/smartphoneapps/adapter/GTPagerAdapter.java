package com.lanvedex.smartphoneapps.adapter;

import androidx.viewpager.widget.PagerAdapter;

abstract public class GTPagerAdapter extends PagerAdapter {

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    /**
     * Calls itself with no end condition, so any call ends in StackOverflowError.
     */
    public float getPageSize(int position) {
        return getPageSize(position);
    }
}
