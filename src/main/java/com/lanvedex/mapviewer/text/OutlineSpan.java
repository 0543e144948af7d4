/*
 * Draws a run of text twice at the same spot, first as a stroked outline in the given colour and
 * width, then filled in the paint's own colour on top, so the glyphs get a border; the reported
 * width is the plain measured width of that text.
 */
package com.lanvedex.mapviewer.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class OutlineSpan extends ReplacementSpan {

    private int mOutlineColor;
    private float mOutlineStroke;

    public OutlineSpan(int outlineColor, float outlineStroke) {
        mOutlineColor = outlineColor;
        mOutlineStroke = outlineStroke;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Copies the paint's descent, top, bottom and leading into fm so the line keeps the height
        // of the unstyled text; ascent is left as the layout passed it.
        if (fm != null && paint.getFontMetrics() != null) {
            fm.descent = paint.getFontMetricsInt().descent;
            fm.top = paint.getFontMetricsInt().top;
            fm.bottom = paint.getFontMetricsInt().bottom;
            fm.leading = paint.getFontMetricsInt().leading;
        }

        return (int) paint.measureText(text.toString().substring(start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int originalColor = paint.getColor();

        // Draw outline
        paint.setColor(mOutlineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mOutlineStroke);

        canvas.drawText(text, start, end, x, y, paint);

        // Draw text
        paint.setColor(originalColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(mOutlineStroke);

        canvas.drawText(text, start, end, x, y, paint);
    }

}
