/*
 * ConstraintLayout that, on API level 21 and later, clips its children to its outline, which
 * follows the background drawable's shape; earlier versions skip the clipping.
 */
package com.lanvedex.mapviewer.view.roundedcorner;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class RoundedLayout extends ConstraintLayout {

	public RoundedLayout(Context context) {
		this(context, null, 0);
	}

	public RoundedLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setClipToOutline(true);
		}
	}
}
