/*
 * Shows a list dialog of strings and reports the tapped index to a listener, along with the view
 * that opened it and the same list. Head color, head text and the listener sit in fields. The head
 * settings are read only when startSelectPopupItem builds the dialog, so they must be set before
 * it is shown. The listener is read only when an item is tapped, so it must be set before then.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 选项弹框：列出 items，选中后把触发的控件、位置和列表交给监听。
 */
public class RegisterPopupPicker {
    private Context context;
    private int headColor = 0xff333333;
    private boolean showHead;
    private String headText;
    private OnPopupItemSelectedListener listener;

    public RegisterPopupPicker(Context context) {
        this.context = context;
    }

    public void setHeadColor(int color) {
        headColor = color;
    }

    public void setPopupItemSelectedListener(OnPopupItemSelectedListener listener) {
        this.listener = listener;
    }

    public void showHeadText(boolean show, String text) {
        showHead = show;
        headText = text;
    }

    public void startSelectPopupItem(final View locationView, final List<String> items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (showHead) {
            TextView head = new TextView(context);
            // 12 dp converted to pixels, e.g. 24 px at density 2.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            head.setPadding(pad, pad, pad, pad);
            head.setGravity(Gravity.CENTER);
            head.setTextColor(headColor);
            head.setText(headText);
            builder.setCustomTitle(head);
        }
        // The array keeps list order, so which is a valid index into items.
        builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener, tapping an item only closes the dialog.
                if (listener != null) {
                    listener.onItemSelected(locationView, which, items);
                }
            }
        });
        // A null listener is enough here: the button just dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public interface OnPopupItemSelectedListener {
        void onItemSelected(View locationView, int position, List<String> item);
    }
}
