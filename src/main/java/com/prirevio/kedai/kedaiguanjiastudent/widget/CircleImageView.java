/*
 * Adds nothing to RoundImageview: both constructors pass straight through, so it also draws its
 * image clipped to a circle.
 */
package com.prirevio.kedai.kedaiguanjiastudent.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，与 RoundImageview 相同。
 */
public class CircleImageView extends RoundImageview {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
