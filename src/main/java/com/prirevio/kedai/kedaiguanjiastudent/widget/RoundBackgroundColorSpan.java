/*
 * Replaces the normal rendering of a text range with a filled rounded pill drawn in its own text
 * color. getSize reserves the text width plus 60 px. draw paints a pill with a 15 px corner radius
 * that is the text width plus 40 px wide, and offsets the text by 20 px. For a 100 px word, the
 * span takes 160 px: the pill runs from x to x+140, the text starts at x+20, and a 20 px gap
 * follows.
 */
package com.prirevio.kedai.kedaiguanjiastudent.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor;

    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start,
                       @IntRange(from = 0) int end,
                       @Nullable Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end) + 60;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start,
                     @IntRange(from = 0) int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the rest of the line, so its color is saved here and restored
        // after drawing.
        int color = paint.getColor();
        paint.setColor(bgColor);
        RectF rect = new RectF(x, top + 1, (int) paint.measureText(text, start, end) + 40 + x, bottom - 1);
        canvas.drawRoundRect(rect, 15, 15, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 20, y, paint);
        paint.setColor(color);
    }


}
