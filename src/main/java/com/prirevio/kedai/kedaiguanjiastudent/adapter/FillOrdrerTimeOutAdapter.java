/*
 * Adds nothing to FillOrdrerTimeAdapter, so rows bind time-slot strings exactly as
 * CourseTimeAdapter does.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;

import java.util.List;

/**
 * 与 FillOrdrerTimeAdapter 相同：填写订单页的上课时间列表。
 */
public class FillOrdrerTimeOutAdapter extends FillOrdrerTimeAdapter {

    public FillOrdrerTimeOutAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
