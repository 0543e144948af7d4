/*
 * Records a finger stroke as a list of points and draws it as a red polyline 5 dp wide with round
 * joins and caps. Every touch event except ACTION_UP appends its position. ACTION_UP hands the
 * list to the drawing listener when it holds at least two points and clears it otherwise. onDraw
 * rebuilds the path from all points on every call.
 */
package com.lanvedex.mapviewer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.GTUtils;

import java.util.ArrayList;

public class SketchCanvas extends View {
    Paint mPaint = new Paint();
    Path mPath = new Path();
    private ArrayList<PointF> mDrawnLine = new ArrayList<>();
    private SketchDrawingInterface mSketchDrawingInterface = null;

    public SketchCanvas(Context context) {
        this(context, null);
    }

    public SketchCanvas(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SketchCanvas(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(GTUtils.dpToPx(getContext(), 5.0f));
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a listener the points stay, so the next stroke continues the same line; with a
        // listener, a lone tap is discarded.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mSketchDrawingInterface != null) {
                if (mDrawnLine.size() > 1) {
                    // The listener receives the live list, the same one returned by getDrawnLine
                    // and emptied by clearLine.
                    mSketchDrawingInterface.drawFinished(mDrawnLine);
                } else {
                    clearLine();
                }
            }
        } else {
            mDrawnLine.add(new PointF(event.getX(), event.getY()));
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawnLine.size() > 0) {
            // rewind clears the path but keeps its storage, since the path is rebuilt from all
            // points each frame.
            mPath.rewind();
            mPath.moveTo(mDrawnLine.get(0).x, mDrawnLine.get(0).y);
            for (int i = 1; i < mDrawnLine.size(); i++) {
                mPath.lineTo(mDrawnLine.get(i).x, mDrawnLine.get(i).y);
            }
            canvas.drawPath(mPath, mPaint);
        }
        super.onDraw(canvas);
    }

    public void setSketchDrawingInterface(SketchDrawingInterface sketchDrawingInterface) {
        mSketchDrawingInterface = sketchDrawingInterface;
    }

    public ArrayList<PointF> getDrawnLine() {
        return mDrawnLine;
    }

    public void clearLine() {
        mDrawnLine.clear();
        invalidate();
    }


    public interface SketchDrawingInterface {
        void drawFinished(ArrayList<PointF> drawnLine);
    }


}
