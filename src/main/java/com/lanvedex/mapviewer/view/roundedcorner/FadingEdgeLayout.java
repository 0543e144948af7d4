/*
 * Fades chosen edges of the children to transparent by drawing a full-size rectangle over them in
 * DST_OUT mode with a gradient shader. Subclasses fill the edge bitmask and per-edge lengths in
 * parseAttribute; the shader is rebuilt on every size change because the right and bottom
 * gradients depend on the current width and height. The fade is applied in dispatchDraw after the
 * children have drawn.
 */
package com.lanvedex.mapviewer.view.roundedcorner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class FadingEdgeLayout extends ConstraintLayout {

	/**
	 * Bit flags OR-ed into mFadingEdges; a value of 5 fades top and left.
	 */
	private static final int FADE_EDGE_TOP = 1;
	private static final int FADE_EDGE_BOTTOM = 2;
	private static final int FADE_EDGE_LEFT = 4;
	private static final int FADE_EDGE_RIGHT = 8;

	protected int mFadingEdges;
	protected float mFadingEdgeLengthBottom;
	protected float mFadingEdgeLengthRight;
	protected float mFadingEdgeLengthLeft;
	protected float mFadingEdgeLengthTop;
	/**
	 * Created in each constructor; its shader and transfer mode are set in setPaint.
	 */
	private Paint mPaint;

	public FadingEdgeLayout(Context context) {
		super(context);
		mPaint = new Paint();
	}

	public FadingEdgeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		parseAttribute(attrs);
	}

	public FadingEdgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint = new Paint();
		parseAttribute(attrs);
	}

	protected abstract void parseAttribute(AttributeSet attrs);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setPaint();
	}

	private void setPaint(){
		// Each gradient runs from transparent at the fade length to opaque white at the edge, and
		// CLAMP keeps everything past the length transparent. With a left length of 20, content at
		// x=0 is fully cleared, about half remains at x=10, and from x=20 it is untouched.
		mPaint.setAntiAlias(true);
		Shader shader = null;
		if(edgeFaded(FADE_EDGE_LEFT)){
			shader = combineShader(shader, new LinearGradient(mFadingEdgeLengthLeft, 0, 0, 0, 0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP));
		}
		if(edgeFaded(FADE_EDGE_TOP)){
			shader = combineShader(shader, new LinearGradient(0, mFadingEdgeLengthTop, 0, 0, 0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP));
		}
		if(edgeFaded(FADE_EDGE_RIGHT)){
			shader = combineShader(shader,new LinearGradient(getWidth() - mFadingEdgeLengthRight, 0, getWidth(), 0, 0x00ffffff, 0xffffffff,Shader.TileMode.CLAMP));
		}
		if(edgeFaded(FADE_EDGE_BOTTOM)){
			shader = combineShader(shader,new LinearGradient(0,getHeight() - mFadingEdgeLengthBottom,0, getHeight(), 0x00ffffff, 0xffffffff,Shader.TileMode.CLAMP));
		}

		mPaint.setShader(shader);
		// Drawn with DST_OUT, so the opaque parts of the gradient clear the content beneath and the
		// transparent parts leave it.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	private Shader combineShader(Shader shader1, Shader shader2){
		// The first enabled edge's gradient is used as is; each later one is wrapped with the
		// shader so far in a ComposeShader using DARKEN.
		if(shader1 == null){
			return shader2;
		}else{
			return new ComposeShader(shader1, shader2, PorterDuff.Mode.DARKEN);
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after super.dispatchDraw so it erases from what the children have already drawn.
		canvas.drawRect(new RectF(0 ,0 ,getWidth() ,getHeight()) ,mPaint);
	}

	private boolean edgeFaded(int edge){
		// Tests one flag bit against the bitmask.
		return (edge & mFadingEdges) != 0;
	}
}
