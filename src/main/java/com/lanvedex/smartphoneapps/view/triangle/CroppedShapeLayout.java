/*
 * Abstract RelativeLayout that clips all child drawing to a shape that a subclass builds in
 * createPath. Every dispatchDraw rebuilds the path, clips a saved canvas to it, draws the children
 * and restores the canvas, so the shape follows the current size. Orientation is read once at
 * construction, for subclasses to use.
 */
package com.lanvedex.smartphoneapps.view.triangle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvedex.smartphoneapps.helper.ViewHelper;

/**
 * This class can be derived to clip a view into any available {@link Path}.
 * There should be a subclass for each of different shapes we want to have at our disposal.
 *
 */
public abstract class CroppedShapeLayout extends RelativeLayout {

    private static final String TAG = CroppedShapeLayout.class.getSimpleName();
    protected Path mPath = null;
    protected boolean mChanged = false;
    protected boolean mPortrait;

    public CroppedShapeLayout(Context context) {
        this(context, null);
    }

    public CroppedShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CroppedShapeLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CroppedShapeLayout(Context context, AttributeSet attrs, int defStyle, int flags) {
        super(context, attrs, defStyle, flags);
        init();
    }

    private void init() {
        // Drawing goes through a software layer, so the clipPath below is applied on a software
        // canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPortrait = ViewHelper.isPortraitMode(getContext());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so a path given to setPath is replaced on the next
        // frame.
        mPath = createPath();
        int save = canvas.save();
        // With a null path the children are drawn unclipped.
        if (mPath != null)
            canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        // Restoring removes the clip before returning, so later drawing on this canvas is not cut
        // to the shape.
        canvas.restoreToCount(save);
        mChanged = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mChanged = changed;
        super.onLayout(changed, l, t, r, b);
    }

    abstract Path createPath();

    public Path getPath() {
        return mPath;
    }

    public void setPath(Path path) {
        this.mPath = path;
    }
}
