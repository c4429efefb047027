/*
 * Adds nothing to CourseTimeAdapter: each row shows one time-slot string, and a null list counts
 * as empty.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;

import java.util.List;

/**
 * 填写订单页的上课时间列表：与 CourseTimeAdapter 相同，每行一个时间段文字。
 */
public class FillOrdrerTimeAdapter extends CourseTimeAdapter {

    public FillOrdrerTimeAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
