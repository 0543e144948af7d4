/*
 * Draws a horizontal bar whose filled part and right-aligned "N %" label follow a percentage read
 * from a GTProgressBarInterface. setProgressListener starts a background thread running
 * ProgressListener, which polls the interface every 500 ms, stores changes in mPercent, and posts
 * invalidate to the UI thread through the context cast to Activity, so the view needs an Activity
 * context. The thread ends by calling onProgressEnd, or onProgressCanceled after cancel(), and
 * both callbacks run on that background thread. onSizeChanged sets text size, bar length and
 * stroke width from the view size, and onDraw then paints the bar followed by the label.
 */
package com.lanvedex.smartphoneapps.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.Locale;

public class GTProgressBar extends View {
    /**
     * Set by cancel() on the caller's thread. The listener thread reads it at each loop check and
     * clears it after reporting the cancel.
     */
    private boolean mCancel;
    int mBarColor;
    /**
     * Bar length in pixels: the view width minus room for the widest label and a 5 dp gap.
     */
    private int mBarWidth;
    Context mContext;
    GTProgressBarInterface mInterface;
    int mProgressColor;
    private ProgressListener mProgressListener;
    private Thread mThread;

    /**
     * getPercent is read as 0 to 100: the fill length divides it by 100 and the label truncates it
     * to an integer.
     */
    public static abstract interface GTProgressBarInterface {
        abstract float getPercent();

        abstract boolean isProgressFinished();

        abstract void onProgressCanceled();

        abstract void onProgressEnd();
    }

    // Polls the interface every 500 ms and redraws when the percentage changes.
    class ProgressListener implements Runnable {
        /**
         * volatile so that stop() called from another thread is seen by the loop on its next
         * check.
         */
        private volatile boolean mRun = true;
        /**
         * Captured when the listener is built, so a later setProgressListener call does not change
         * the target of a listener that is already running.
         */
        private final GTProgressBarInterface mTarget = GTProgressBar.this.mInterface;

        public ProgressListener() {
        }

        @Override
        public void run() {
            // The do-while polls at least once, so even an already finished task has its
            // percentage read before the loop exits.
            do {
                float percent = this.mTarget.getPercent();
                // Redraws only when the value changes. The invalidate is handed to the UI thread
                // because a view must be invalidated from that thread.
                if (GTProgressBar.this.mPercent != percent) {
                    GTProgressBar.this.setPercent(percent);
                    ((Activity) GTProgressBar.this.mContext).runOnUiThread(() -> {
                        GTProgressBar.this.invalidate();
                    });
                }
                // An interrupt is only printed and the loop carries on with its usual checks, so
                // interrupting the thread does not end it.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!this.mTarget.isProgressFinished() && !GTProgressBar.this.mCancel && this.mRun);
            // A stopped listener ends silently, with neither callback.
            if (!this.mRun) {
                return;
            }
            // Cancel takes precedence: if the task has finished and cancel() was also called, only
            // onProgressCanceled runs. The flag is reset so the next listener does not stop at
            // once.
            if (GTProgressBar.this.mCancel) {
                this.mTarget.onProgressCanceled();
                GTProgressBar.this.mCancel = false;
                return;
            }
            // Forces a full bar even if the last poll returned, say, 97.
            GTProgressBar.this.setPercent(100.0f);
            ((Activity) GTProgressBar.this.mContext).runOnUiThread(() -> {
                GTProgressBar.this.invalidate();
            });
            this.mTarget.onProgressEnd();
        }

        public void stop() {
            this.mRun = false;
        }
    }

    public GTProgressBar(Context context) {
        super(context);
        this.mCancel = false;
        this.mNumericValuePaint = new Paint();
        this.mNumericValueBounds = new Rect();
        this.mBarPaint = new Paint();
        this.mPercent = 0.0f;
        this.mContext = context;
        init(null);
    }

    public GTProgressBar(Context context, AttributeSet attr) {
        super(context, attr);
        this.mCancel = false;
        this.mNumericValuePaint = new Paint();
        this.mNumericValueBounds = new Rect();
        this.mBarPaint = new Paint();
        this.mPercent = 0.0f;
        this.mContext = context;
        init(attr);
    }

    public GTProgressBar(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.mCancel = false;
        this.mNumericValuePaint = new Paint();
        this.mNumericValueBounds = new Rect();
        this.mBarPaint = new Paint();
        this.mPercent = 0.0f;
        this.mContext = context;
        init(attr);
    }

    private float mPercent;
    private Paint mNumericValuePaint;
    private Rect mNumericValueBounds;
    private Paint mBarPaint;

    private void setPercent(float percent) {
        this.mPercent = percent;
    }

    public void cancel() {
        this.mCancel = true;
    }

    public void setProgressListener(GTProgressBarInterface gtProgressBarInterface) {
        this.mInterface = gtProgressBarInterface;
        // A previous listener that is still alive is told to stop. It exits after its current
        // sleep, up to 500 ms later, without callbacks, while the new thread starts right away.
        if (this.mThread != null && this.mThread.isAlive()) {
            this.mProgressListener.stop();
        }
        this.mProgressListener = new ProgressListener();
        this.mThread = new Thread(this.mProgressListener);
        this.mThread.start();
    }

    private void init(AttributeSet attributeSet) {
        // Attribute indices 0, 1 and 2 give the bar, progress and text colors, defaulting to
        // color_dark, color_main and color_midgrey.
        TypedArray attributes = this.mContext.getTheme().obtainStyledAttributes(attributeSet, R.styleable.GTProgressBar, 0, 0);
        int enableColor = this.mContext.getResources().getColor(R.color.color_midgrey);
        try {
            this.mBarColor = attributes.getColor(0, this.mContext.getResources().getColor(R.color.color_dark));
            this.mProgressColor = attributes.getColor(1, this.mContext.getResources().getColor(R.color.color_main));
            enableColor = attributes.getColor(2, enableColor);
            Typeface typeface = TypeFaceHelper.getInstance().getTypeface("fonts/Roboto-Light.ttf", Typeface.SANS_SERIF);
            this.mNumericValuePaint.setColor(enableColor);
            // Right alignment lets drawValue anchor the label's right edge at the view's right
            // edge.
            this.mNumericValuePaint.setTextAlign(Paint.Align.RIGHT);
            this.mNumericValuePaint.setTypeface(typeface);
            this.mNumericValuePaint.setAntiAlias(true);
            this.mBarPaint.setAntiAlias(true);
        } finally {
            attributes.recycle();
        }
    }

    protected void onSizeChanged(int newWidht, int newHeight, int oldWidht, int oldHeight) {
        super.onSizeChanged(newWidht, newHeight, oldWidht, oldHeight);
        if (newWidht != oldWidht || newHeight != oldHeight) {
            Rect textRectSample = new Rect();
            // The text size equals the view height, and "100 %" is measured to reserve room for
            // the widest label.
            this.mNumericValuePaint.setTextSize((float)newHeight);
            this.mNumericValuePaint.getTextBounds("100 %", 0, 5, textRectSample);
            this.mBarWidth = newWidht - (textRectSample.width() + (int) ViewHelper.dpToPx(5.0f));
            // The stroke is the height minus 12 dp for the TRANZX project and minus 8 dp
            // otherwise. With a height of 60 px and dpToPx(8) giving 16, the stroke is 44 px.
            int progressBarWidthOffset = ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? 12 : 8;
            this.mBarPaint.setStrokeWidth((float)(newHeight - (int) ViewHelper.dpToPx(progressBarWidthOffset)));
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgressBar(canvas);
        drawValue(canvas);
    }

    private void drawValue(Canvas canvas) {
        // The cast truncates, so 42.9 shows as "42 %"; %% prints a literal percent sign.
        String str = String.format(Locale.getDefault(), "%d %%", (int) this.mPercent);
        this.mNumericValuePaint.getTextBounds(str, 0, str.length(), this.mNumericValueBounds);
        // Adding half the text height to the vertical center puts the baseline where the glyphs
        // sit roughly centered.
        canvas.drawText(str, (float)getWidth(), (float)((getHeight() / 2) + (this.mNumericValueBounds.height() / 2)), this.mNumericValuePaint);
    }

    private void drawProgressBar(Canvas canvas) {
        this.mBarPaint.setColor(this.mBarColor);
        // The full track is drawn first, then the progress segment over it. With mBarWidth 200 and
        // mPercent 25, the segment ends at x 50.
        canvas.drawLine(0.0f, (float)(getHeight() / 2), (float)this.mBarWidth, (float)(getHeight() / 2), this.mBarPaint);
        this.mBarPaint.setColor(this.mProgressColor);
        canvas.drawLine(0.0f, (float)(getHeight() / 2), (float) this.mBarWidth * (this.mPercent / 100.0f), (float)(getHeight() / 2), this.mBarPaint);
    }
}
