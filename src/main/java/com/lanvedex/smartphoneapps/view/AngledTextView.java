/*
 * Draws the ordinary text rotated 30 degrees counterclockwise about the view's center; save and
 * restore keep the rotation off later drawing.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class AngledTextView extends TextView {
	public AngledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(-30, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
		canvas.restore();
	}

}
