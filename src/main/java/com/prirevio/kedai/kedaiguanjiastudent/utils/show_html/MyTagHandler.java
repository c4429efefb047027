/*
 * Html.fromHtml passes tags it does not know to handleTag. On the closing html tag, this handler
 * collects the source of every ImageSpan into one list and puts a ClickableSpan over each image. A
 * tap then opens Pager_PicActivity with the whole list and that image's index.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils.show_html;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.prirevio.kedai.kedaiguanjiastudent.ui.Pager_PicActivity;

import org.xml.sax.XMLReader;

import java.util.ArrayList;

/**
 * 在整段 html 解析完时（html 结束标签）让其中的图片可点击，点击后用大图浏览页打开全部图片。
 */
public class MyTagHandler implements Html.TagHandler {
    private Context context;

    public MyTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the closing html tag matters; by then every image span is already in output.
        if (opening || !"html".equalsIgnoreCase(tag)) {
            return;
        }
        ImageSpan[] images = output.getSpans(0, output.length(), ImageSpan.class);
        final ArrayList<String> urls = new ArrayList<>();
        for (ImageSpan image : images) {
            urls.add(image.getSource());
        }
        for (int i = 0; i < images.length; i++) {
            // index matches the image's slot in urls, so the second image opens the viewer at
            // index 1.
            final int index = i;
            // The clickable span covers exactly the image's range; taps only register if the
            // TextView has a LinkMovementMethod.
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context, Pager_PicActivity.class)
                            .putStringArrayListExtra("list", urls).putExtra("index", index));
                }
            }, output.getSpanStart(images[i]), output.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
