/*
 * Builds a week timetable entirely in code. A header row holds the month cell and seven day
 * labels; below it are an hour column and seven FrameLayout day columns of 48 rows each. The
 * constructor fills the day labels with the dates of the current Monday-to-Sunday week. setData
 * clears every column and places each course as a colored TextView whose top and height follow
 * from its start row and step count. A tap reports the course and its list index to the listener.
 */
package com.prirevio.kedai.kedaiguanjiastudent.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.model.CourseModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 周课表：表头为月份和周一至周日的日期，左侧为 12:00 起的时间，每行 15 分钟。
 * 课程按 CourseModel 的 week（0 = 周一）、start（从 1 起的行号）、step（行数）放入格子，点击回调 OnClickCourseListener。
 */
public class CourseTableTestLayout extends LinearLayout {
    /**
     * 48 rows of 15 minutes cover twelve hours, from 12:00 to 24:00.
     */
    private static final int ROWS = 48;
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Colors cycle by list index, so the sixth course reuses the first color.
     */
    private static final int[] COLORS = {0xff5db9f7, 0xfff8a15b, 0xff8bc34a, 0xffe57373, 0xffba68c8};
    private int rowHeight;
    private int firstWidth;
    private TextView firstTextView;
    private TextView[] dayViews = new TextView[7];
    private FrameLayout[] dayColumns = new FrameLayout[7];
    private OnClickCourseListener onClickCourseListener;

    public CourseTableTestLayout(Context context) {
        this(context, null);
    }

    public CourseTableTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Each row is 15 dp tall; four rows make one hour.
        rowHeight = (int) (15 * density);
        firstWidth = (int) (40 * density);

        LinearLayout head = new LinearLayout(context);
        firstTextView = cell(context, (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        head.addView(firstTextView, new LayoutParams(firstWidth, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 7; i++) {
            dayViews[i] = cell(context, "");
            head.addView(dayViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(context);
        LinearLayout times = new LinearLayout(context);
        times.setOrientation(VERTICAL);
        // ROWS / 4 = 12 labels, 12:00 through 23:00, each four rows tall so it lines up with the
        // day columns.
        for (int h = 0; h < ROWS / 4; h++) {
            TextView time = cell(context, (12 + h) + ":00");
            time.setGravity(Gravity.CENTER_HORIZONTAL);
            times.addView(time, new LayoutParams(firstWidth, rowHeight * 4));
        }
        body.addView(times);
        for (int i = 0; i < 7; i++) {
            dayColumns[i] = new FrameLayout(context);
            // Weight 1 splits the width left after the hour column equally among the seven days.
            body.addView(dayColumns[i], new LayoutParams(0, rowHeight * ROWS, 1));
        }
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        String[] labels = new String[7];
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // Moves back to Monday. DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so Wednesday (4)
        // adds 2 - 4 = -2 and Sunday adds -6.
        cal.add(Calendar.DATE, day == Calendar.SUNDAY ? -6 : Calendar.MONDAY - day);
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        for (int i = 0; i < 7; i++) {
            labels[i] = sdf.format(cal.getTime()) + "日";
            cal.add(Calendar.DATE, 1);
        }
        setTimeData(labels);
    }

    private TextView cell(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12);
        tv.setTextColor(0xff666666);
        tv.setText(text);
        return tv;
    }

    public void setFirstTextView(String text) {
        firstTextView.setText(text);
    }

    /**
     * @param dayLabels 周一到周日的日期文字，如 "23日"
     */
    public void setTimeData(String[] dayLabels) {
        // A shorter array updates only the first days; extra entries are ignored.
        for (int i = 0; i < 7 && i < dayLabels.length; i++) {
            dayViews[i].setText(WEEK[i] + "\n" + dayLabels[i]);
        }
    }

    public void setData(final List<CourseModel> list) {
        for (FrameLayout column : dayColumns) {
            column.removeAllViews();
        }
        // i stays the index in the full list even when skipped courses leave gaps, so dataPosition
        // and the color match the caller's list.
        for (int i = 0; i < list.size(); i++) {
            final CourseModel course = list.get(i);
            // Courses outside Monday (0) to Sunday (6) are dropped rather than indexing past
            // dayColumns.
            if (course.getWeek() < 0 || course.getWeek() > 6) {
                continue;
            }
            final TextView tv = new TextView(getContext());
            tv.setText(course.getName());
            tv.setTextSize(11);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(COLORS[i % COLORS.length]);
            // At density 2 a row is 30 px. Start 5 and step 4 give a top of 4 * 30 + 1 = 121 and a
            // height of 4 * 30 - 2 = 118, which is the 13:00 to 14:00 hour with a 1 px gap at each
            // edge.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, course.getStep() * rowHeight - 2);
            lp.topMargin = (course.getStart() - 1) * rowHeight + 1;
            lp.leftMargin = 1;
            lp.rightMargin = 1;
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickCourseListener != null) {
                        onClickCourseListener.onClickCourse(tv, course, position, course.getWeek(), course.getStart());
                    }
                }
            });
            dayColumns[course.getWeek()].addView(tv, lp);
        }
    }

    public void setOnClickCourseListener(OnClickCourseListener listener) {
        onClickCourseListener = listener;
    }

    public interface OnClickCourseListener {
        void onClickCourse(TextView textView, CourseModel course, int dataPosition, int dayPosition, int timePosition);
    }
}
