/*
 * Concrete progress circle that adds no behaviour to ProgressCircleViewBase; each of its
 * constructors ends in the three-argument form, which runs the base setup.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressCircleView extends ProgressCircleViewBase {



    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
