/*
 * RelativeLayout base for subclasses that keeps an id and a category in protected fields and
 * offers empty hooks for box colours and title text size.
 */
package com.lanvedex.mapviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TemplateView extends RelativeLayout {

    protected int mComputerId;
    protected int mCompCategory;

    public TemplateView(Context context) {
        super(context);
        // Layouts skip onDraw by default, so every constructor enables drawing for subclasses that
        // paint themselves.
        setWillNotDraw(false);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setComputerId(int computerId) {
        mComputerId = computerId;
    }

    public void setBoxColors(int fillColor, int borderColor) {
        // to be implemented in child!
    }

    public void setTitleTextSize(int textSize) {
        // to be implemented in child!
    }
}
