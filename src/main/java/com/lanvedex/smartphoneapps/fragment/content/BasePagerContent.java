/*
 * Plain object, not a Fragment, holding what one pager page needs: the context it was built with,
 * a parent fragment set later, a cached view and a title. Every lifecycle and pager hook is an
 * empty default, so subclasses override only the hooks they use. getView returns the cached mView
 * unless a subclass builds its view there, and destroyView drops that reference.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * One page of a tab pager. The hosting fragment forwards its lifecycle, back presses and action
 * bar changes; the pager reports when the page is shown, changed or detached.
 */
public class BasePagerContent {

    protected Context mContext;
    protected View mView;
    /**
     * Set through setParent after construction and null until then.
     */
    protected Fragment mParent;
    private String mTitle;

    public BasePagerContent(Context context, String title) {
        mContext = context;
        mTitle = title;
    }

    /**
     * Subclasses build their view here.
     */
    public View getView() {
        return mView;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setParent(Fragment parent) {
        mParent = parent;
    }

    public Fragment getParent() {
        return mParent;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The activity the page was created with, or null when its context is none.
     */
    public FragmentActivity getActivity() {
        // A page built with an application context or another non-activity context gets null here,
        // so callers must check the result.
        return mContext instanceof FragmentActivity ? (FragmentActivity) mContext : null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onAddListeners() {
    }

    public void onRemoveListeners() {
    }

    public void loadInstanceState(Bundle savedInstanceState) {
    }

    public void saveInstanceState(Bundle outState) {
    }

    public void destroyView() {
        // Dropping the reference lets the old view be garbage collected once the pager has removed
        // it.
        mView = null;
    }

    /**
     * True when the page handled the back press.
     */
    public boolean onBackPressed() {
        // By default the page never consumes the back press.
        return false;
    }

    public void actionBarStatusChanged(boolean hasItemsSelected) {
    }

    public void onPageDisplayed() {
    }

    public void onPageChanged(boolean currentPage) {
    }

    public void onDetachedFromPage() {
    }
}
