/*
 * Base for content placed inside a CroppedTriangleLayout that sits in a TrianglesLayout. On attach
 * it caches those two ancestors. Subclasses read them in setLayoutBoundaries to set padding, and
 * in mutateLayout, which runs after every layout pass.
 */
package com.lanvedex.smartphoneapps.view.triangle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class TriangleContentLayout extends RelativeLayout {

    private static final String TAG = TriangleContentLayout.class.getSimpleName();
    protected TrianglesLayout mParentConteiner = null;
    protected CroppedTriangleLayout mParent = null;

    public TriangleContentLayout(Context context) {
        this(context, null);
    }

    public TriangleContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleContentLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public TriangleContentLayout(Context context, AttributeSet attrs, int defStyle, int flags) {
        super(context, attrs, defStyle, flags);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getParents();
    }

    protected void getParents() {
        if (mParentConteiner == null) {
            // The casts assume exactly this nesting, and any other nesting throws a
            // ClassCastException. The null checks keep the first parents found across
            // reattachment.
            mParentConteiner = (TrianglesLayout) getParent().getParent();
        }
        if (mParent == null) {
            mParent = (CroppedTriangleLayout) getParent();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super so the children are placed and this view's size is current.
        mutateLayout();
    }

    protected void init() {

    }

    /**
     * What shown changes differs by subclass, and some subclasses ignore it.
     */
    public abstract void setLayoutBoundaries(boolean shown);

    protected void mutateLayout() {
        //overridden in subclasses as needed
    }
}
