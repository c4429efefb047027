/*
 * A plain TextView subclass with the two standard constructors, used to show text built by
 * Html.fromHtml; it adds no behavior of its own.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils.show_html;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示 Html.fromHtml 结果的 TextView（图片、链接由 MyTagHandler 和 LinkMovementMethod 处理）。
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
