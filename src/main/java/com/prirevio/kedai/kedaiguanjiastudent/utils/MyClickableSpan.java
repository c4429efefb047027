/*
 * A clickable text span drawn underlined and without shadow, in either the paint's link color or a
 * given color. Clicking it on a TextView sets that view's highlight color to black.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class MyClickableSpan extends ClickableSpan {
    Context context;
    String string;
    int color;

    public MyClickableSpan(String string, Context context) {
        this.string = string;
        this.context = context;
    }//color连接颜色，bgColor背景颜色

    /**
     * Only color is kept; with string left null, updateDrawState uses this color.
     */
    public MyClickableSpan(int color, int bgColor, Context context) {
        this.color = color;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A span made from a string has no color of its own and draws in the paint's link color.
        ds.setColor(string == null ? color : ds.linkColor);
        ds.setUnderlineText(true);
        ds.clearShadowLayer();
    }

    @Override
    public void onClick(View widget) {
        // Other widgets are left unchanged.
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(context.getResources().getColor(android.R.color.black));
        }
    }
}
