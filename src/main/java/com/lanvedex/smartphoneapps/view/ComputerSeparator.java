/*
 * Builds a themed divider by inflating a fixed layout into this LinearLayout, reading alpha, style
 * and orientation from the ComputerView styleable attributes, and coloring the base and its line
 * through SkinHelper. The constructor reads mAlpha before calling setStyle, because setStyle
 * applies that alpha after coloring.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class ComputerSeparator extends LinearLayout {

    private LinearLayout mBase;
    private View mLine;
    /**
     * Opacity from 0 to 1, scaled to 0–255 on the base background; 0.5 gives 127.
     */
    private float mAlpha = 1.0f;

    public ComputerSeparator(Context context) {
        this(context, null);
    }

    public ComputerSeparator(Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComputerSeparator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources.Theme theme = context.getTheme();
        // Uses the ComputerView attribute set, so the same indices hold alpha, style and
        // orientation here.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.ComputerView, 0, 0);

        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.computer_separator, this);

        this.mBase = findViewById(R.id.computer_separator);
        this.mLine = findViewById(R.id.computer_separator_line);

        //ALPHA
        this.mAlpha = a.getFloat(2, 1.0f);
        //STYLE
        int attrStyle = a.getInt(8, 2);
        setStyle(attrStyle);

        if (a.getInt(6, 0) == 1) {
            this.mBase.setOrientation(LinearLayout.HORIZONTAL);

            ViewGroup.MarginLayoutParams lineLP = (ViewGroup.MarginLayoutParams) mLine.getLayoutParams();
            lineLP.setMargins((int) ViewHelper.dpToPx(25), 0, (int) ViewHelper.dpToPx(25), 0);
        }
    }

    /**
     * Each case picks base and line colors between two resources via SkinHelper; styles outside
     * 0–2 change no colors but still apply the alpha.
     */
    public void setStyle(int style) {
        if (!isInEditMode()) {
            SkinHelper.getInstance();
            switch (style) {
                case 0:// style_dark
                    this.mBase.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_black));
                    this.mLine.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_midgrey));
                    break;
                case 1://style_light
                    this.mBase.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey, R.color.color_darkgrey_dark));
                    this.mLine.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_midgrey));
                    break;
                case 2:
                    this.mBase.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_white, R.color.color_grey_dark));
                    this.mLine.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_midgrey));
                    break;
            }

            // Comes after the color calls because setBackgroundColor supplies the drawable this
            // alpha is set on.
            this.mBase.getBackground().setAlpha((int) (this.mAlpha * 255));
        }
    }
}
