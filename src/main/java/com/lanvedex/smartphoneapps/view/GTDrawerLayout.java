/*
 * DrawerLayout that always measures itself at exactly the size its parent offers. DrawerLayout's
 * own measuring rejects specs that are not EXACTLY outside edit mode, so this lets it sit in
 * parents that pass AT_MOST or UNSPECIFIED.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

public class GTDrawerLayout extends DrawerLayout
{

    public GTDrawerLayout(Context context)
    {
        this(context, null);
    }

    public GTDrawerLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GTDrawerLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {       
        // Under UNSPECIFIED the size is usually 0, so the layout is then measured as 0.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // always measure with the exact size given by the parent
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));      
    }

}
