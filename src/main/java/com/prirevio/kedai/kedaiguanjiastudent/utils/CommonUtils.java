/*
 * Static helpers: formatting epoch milliseconds as text and hiding the soft keyboard.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

    public static String formatTime(long time) {
        // Uses the device's default time zone. For example, 0 formats as "1970-01-01 08:00" on a
        // UTC+8 device. A new formatter per call avoids sharing SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * 收起软键盘；view 为空时用当前获得焦点的控件。
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        // With no view given and nothing focused, the call returns without hiding anything.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
