/*
 * Adds no behaviour: it binds time-slot strings exactly as CourseTimeAdapter does.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;

import java.util.List;

/**
 * 与 CourseTimeAdapter 相同：课程上课时间列表。
 */
public class CourseSpecificTimeAdapter extends CourseTimeAdapter {

    public CourseSpecificTimeAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
