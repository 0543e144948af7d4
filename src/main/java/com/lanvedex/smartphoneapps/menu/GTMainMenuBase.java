/*
 * Base of a main menu shown in a grid: subclasses fill the GridView from a start index and track
 * which fragment class is selected. setActivity lets the holder point the menu at another
 * activity.
 */
package com.lanvedex.smartphoneapps.menu;

import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the main menu: each item opens a fragment class, which replaces the activity's content.
 */
public abstract class GTMainMenuBase {

    private AppCompatActivity mActivity;

    public GTMainMenuBase(AppCompatActivity activity) {
        mActivity = activity;
    }

    public AppCompatActivity getActivity() {
        return mActivity;
    }

    public void setActivity(AppCompatActivity activity) {
        mActivity = activity;
    }

    protected abstract void init(GridView gridView, int startIdx);

    public abstract Class<? extends Fragment> getSelectedItem();

    public abstract GTMenuItem getActiveMenu();

    public abstract GridView getGridView();

    /**
     * Opens the item's fragment on its default tab.
     */
    public void selectMenuItem(Class<? extends Fragment> iClass) {
        // A null tab name lets the subclass choose its default tab.
        selectMenuItem(iClass, null);
    }

    public abstract void selectMenuItem(Class<? extends Fragment> iClass, String startTabName);
}
