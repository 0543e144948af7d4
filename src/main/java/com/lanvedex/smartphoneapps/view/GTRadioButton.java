/*
 * A RadioButton holding two plain flags: a selected flag, and an ascent flag that starts true. Its
 * isSelected and setSelected replace View's versions without calling super, so they read and write
 * only mIsSelected and leave the view's own selected state untouched.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class GTRadioButton extends RadioButton {
    private boolean mIsAscent;
    private boolean mIsSelected;

    public GTRadioButton(Context context) {
        super(context);
        this.mIsSelected = false;
        this.mIsAscent = true;
    }

    public GTRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mIsSelected = false;
        this.mIsAscent = true;
    }

    public GTRadioButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mIsSelected = false;
        this.mIsAscent = true;
    }

    public boolean isSelected() {
        return this.mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    public boolean isAscent() {
        return this.mIsAscent;
    }

    public void setAscent(boolean isAscent) {
        this.mIsAscent = isAscent;
    }
}
