/*
 * Sets its own layout height from the item count while drawing, so the list takes the height of
 * all its rows instead of scrolling.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {

    private int mOldCount = 0;
    private int mCount = 0;
    private ViewGroup.LayoutParams mParams;

    public ExpandedListView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
    }

    @Override 
    protected void onDraw(Canvas canvas) {

        if (getCount() == 0) {

            mCount = 0;

        }

        if (mOldCount == 0 ) {

            mCount = getCount(); 

        }

        // Height is recomputed only when the count differs from the last one seen.
        if (getCount() != mOldCount) {

            mOldCount = getCount();

            // Height is count × (first child's height + 1); for 5 items and a 40 px row that gives
            // 205 px. An empty list gets height 1, not 0.
            if(mOldCount > 0){ 

                View v = getChildAt(0);
                int h =  v.getHeight()+1;
                mParams = getLayoutParams();
                mParams.height = mOldCount * h;
                setLayoutParams(mParams);

            } else {

                mParams = getLayoutParams();
                mParams.height = 1;
                setLayoutParams(mParams);

            } 

        }
        super.onDraw(canvas); 

    }
}
