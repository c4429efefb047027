/*
 * Thin helpers that format a timestamp through CommonUtils and show a CustomDatePicker whose
 * chosen value is written into a TextView.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.app.Activity;
import android.widget.TextView;


public class TimeUtils {

    public static String timedate(long time) {
        return CommonUtils.formatTime(time);
    }

    /**
     * 选日期（yyyy-MM-dd）写进 textView。传入的选择器为空时新建一个。
     */
    public static void initDatePicker(Activity activity, CustomDatePicker customDatePicker, TextView textView) {
        showPicker(activity, customDatePicker, textView, false);
    }

    /**
     * 选日期和时间（yyyy-MM-dd HH:mm）写进 textView。
     */
    public static void initDatePicker_hour(Activity activity, CustomDatePicker customDatePicker, TextView textView) {
        showPicker(activity, customDatePicker, textView, true);
    }

    private static void showPicker(Activity activity, CustomDatePicker picker, final TextView textView, boolean showTime) {
        // The new picker lives only inside this call; the caller's variable stays null, so each
        // call made with null builds another one.
        if (picker == null) {
            picker = new CustomDatePicker(activity, showTime);
        }
        // The handler runs when the user confirms and replaces the TextView's text with the picked
        // string.
        picker.show(new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                textView.setText(time);
            }
        });
    }
}
