// Stand-in for the chanven pull-to-refresh library (no registry serves it): the list footer that shows the
// load-more state; a click on it loads more.
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class DefaultLoadMoreViewFooter {
    private TextView footerView;

    public View createFooter(Context context, View.OnClickListener onClick) {
        if (footerView == null) {
            footerView = new TextView(context);
            footerView.setGravity(Gravity.CENTER);
            footerView.setPadding(0, 30, 0, 30);
            footerView.setOnClickListener(onClick);
            showNormal();
        }
        return footerView;
    }

    public void showNormal() {
        setText("点击加载更多");
    }

    public void showLoading() {
        setText("正在加载中...");
    }

    public void showNomore() {
        setText("已经加载完毕");
    }

    private void setText(String text) {
        if (footerView != null) {
            footerView.setText(text);
        }
    }
}
