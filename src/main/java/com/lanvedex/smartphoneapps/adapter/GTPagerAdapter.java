/*
 * Gives subclasses getPageSize, which returns the getPageWidth value, itself the PagerAdapter
 * default.
 */
package com.lanvedex.smartphoneapps.adapter;

import androidx.viewpager.widget.PagerAdapter;

abstract public class GTPagerAdapter extends PagerAdapter {

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    public float getPageSize(int position) {
        return getPageWidth(position);
    }
}
