/*
 * Wraps one selector view with its selected, sort-direction and changeable flags. The selected
 * flag is mirrored onto the view's selected state and a descending direction onto its activated
 * state, so state-based drawables can style both.
 */
package com.lanvedex.smartphoneapps.view.selectorview;

import android.view.View;

public class GTSelectorViewContainer<T extends View> {

    private T mView;
    private boolean mAscending = true;
    private boolean mSelected = false;
    private boolean mChangeable = false;

    public GTSelectorViewContainer(T view) {
        mView = view;
    }

    public GTSelectorViewContainer(T view, boolean isChangeable) {
        mView = view;
        mChangeable = isChangeable;
    }

    public T getView() {
        return mView;
    }

    public void setView(T view) {
        mView = view;
    }

    public boolean isAscending() {
        return mAscending;
    }

    public void setAscending(boolean orderAscending) {
        mAscending = orderAscending;
        mView.setActivated(!mAscending);
    }

    public void changeAscending() {
        mAscending = !mAscending;
        mView.setActivated(!mAscending);
    }

    public boolean isChangeable() {
        return mChangeable;
    }

    public void setChangeable(boolean changeable) {
        this.mChangeable = changeable;
    }

    public boolean isSelected() {
        // Re-applies the selected state when the flag is set but the view has lost it; a cleared
        // flag is not pushed to the view here.
        if(mSelected && !mView.isSelected()){
            mView.setSelected(true);
        }
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        mView.setSelected(selected);
    }
}
