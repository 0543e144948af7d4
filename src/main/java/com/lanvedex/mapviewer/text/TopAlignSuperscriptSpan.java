/*
 * Shrinks text by a factor and raises it so its top stays level with the full-size text around it;
 * measuring applies the same change as drawing, so layout and painting agree.
 */
package com.lanvedex.mapviewer.text;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TopAlignSuperscriptSpan extends MetricAffectingSpan {
    protected float mShiftPercentage = 0;
    private boolean mOnlyNumbers = false;

    public TopAlignSuperscriptSpan() {
    }

    public TopAlignSuperscriptSpan(float shiftPercentege) {
        // Factors outside the open range 0 to 1 are ignored, which leaves the factor at 0.
        if (shiftPercentege > 0 && shiftPercentege < 1) {
            mShiftPercentage = shiftPercentege;
        }
    }

    public TopAlignSuperscriptSpan(float shiftPercentage, boolean onlyNumbers) {
        this(shiftPercentage);
        mOnlyNumbers = onlyNumbers;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        float topBefore = tp.ascent();
        float bottomBefore = tp.descent();
        tp.setTextSize(tp.getTextSize() * mShiftPercentage);  // make text smaller
        float topAfter = tp.getFontMetrics().ascent;
        float bottomAfter = tp.getFontMetrics().descent;
        // Example at size 20 with ascent -20, descent 5 and factor 0.5, if the metrics halve: the
        // shift is -20+10 plus 5-2.5, so -7.5, or -10 with onlyNumbers; a negative shift draws
        // higher.
        tp.baselineShift += topBefore - topAfter + (mOnlyNumbers ? 0 : (bottomBefore - bottomAfter)); // shift up
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        updateDrawState(p);
    }

}
