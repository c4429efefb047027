/*
 * Shows a titled choice popup anchored to a view. showPop fills a fixed option list for the known
 * kinds, "sex", "grade" and "photo", and hands it to showPop_list, which configures the picker and
 * starts it. An unknown kind produces an empty list that is still shown.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 常用选项弹框：sex 男/女，grade 幼儿级、一至九年级，photo 拍照/相册。
 */
public class ChoosePop {

    public static void showPop(Activity activity, String kind, String title, View anchor,
                               RegisterPopupPicker picker, RegisterPopupPicker.OnPopupItemSelectedListener listener) {
        List<String> items = new ArrayList<>();
        if ("sex".equals(kind)) {
            items.addAll(Arrays.asList("男", "女"));
        } else if ("grade".equals(kind)) {
            items.addAll(Arrays.asList("幼儿级", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"));
        } else if ("photo".equals(kind)) {
            items.addAll(Arrays.asList("拍照", "相册"));
        }
        showPop_list(activity, kind, title, anchor, picker, listener, items);
    }

    public static void showPop_list(Activity activity, String kind, String title, View anchor, RegisterPopupPicker picker,
                                    RegisterPopupPicker.OnPopupItemSelectedListener listener, List<String> items) {
        // When the caller passes no picker, a new one is created for this call only and is not
        // returned, so it cannot be reused.
        if (picker == null) {
            picker = new RegisterPopupPicker(activity);
        }
        picker.setPopupItemSelectedListener(listener);
        picker.showHeadText(true, title);
        // The listener and the head text must be set before the popup starts.
        picker.startSelectPopupItem(anchor, items);
    }
}
