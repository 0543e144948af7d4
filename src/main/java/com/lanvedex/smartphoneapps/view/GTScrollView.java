/*
 * A ScrollView that passes every scroll position change to one optional listener. The listener is
 * called after the framework has handled the change and receives the new and old horizontal and
 * vertical offsets together with this view.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GTScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(GTScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops notifications.
     */
    private ScrollViewListener scrollViewListener;

    public GTScrollView(Context context) {
        super(context);
    }

    public GTScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GTScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GTScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The framework handles the change first, so the listener sees it already applied.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

}
