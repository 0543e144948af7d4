/*
 * A plain AppCompatButton subclass with the three standard view constructors, so it can be
 * inflated from layouts or created in code; it adds no behaviour of its own.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button of the app's layouts (the dashboard record controls); its text is set by the screen
 * from the engine's localization.
 */
public class GTButton extends AppCompatButton {

    public GTButton(Context context) {
        super(context);
    }

    public GTButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GTButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
