/*
 * Shows a weekly course timetable for one of the signed-in user's children. Startup loads the
 * child list, takes the first child, then requests that child's courses. setTopData fills
 * dateLabels with the Monday-to-Sunday dates of the current week. startLoad uses dateLabels to
 * drop courses not running on their weekday and to compute each course's grid position before
 * passing mList to CourseTableTestLayout. Picking a week in the calendar dialog, or another child
 * through ChangeChildActivity, rewrites dateLabels, clears mList and calls startLoad again, with
 * isChangeDate deciding which month label stays in the table header.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.curriculum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.CourseModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetChildInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCourseListResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.ChangeChildActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.widget.CourseTableTestLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <h3>CurriculunActivity</h3>
 * 课程表界面
 */
public class CurriculunActivity extends BaseActivity implements View.OnClickListener, OnDateSelectedListener {

    private CourseTableTestLayout mCourseTableTestLayout;
    /**
     * Courses currently handed to the table; startLoad only appends, so every reload path must
     * clear it first or courses would appear twice.
     */
    List<CourseModel> mList;
    private VerificationFindChildModel childModel;
    /**
     * Child whose timetable is requested; set from the first child of the list response or from
     * the ChangeChildActivity result, where it falls back to 0 if the extra is missing.
     */
    private int childId;
    private TextView nameText;
    private TextView timeTv;
    /**
     * Last day touched in the calendar dialog, as "yyyy-MM-dd"; it survives between dialog
     * openings, so confirming without a new pick reuses the earlier choice.
     */
    private String dateString = "";
    /**
     * Shared pattern used both to print the week's dates and to parse dateString, so both must
     * stay in the same "yyyy-MM-dd" shape.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Request code checked in onActivityResult to recognise the return from ChangeChildActivity.
     */
    private static final int CHANGE_CHILD_INTENT = 0;

    /**
     * Seven "yyyy-MM-dd" strings, Monday first, for the displayed week; CourseModel.getDay() is
     * used directly as an index, so it must lie in 0 to 6.
     */
    private String[] dateLabels = new String[7];
    /**
     * Header month label for a week chosen in the calendar, built from that week's Monday.
     */
    private String changeMonth = "";
    /**
     * True only after a week was picked in the calendar; tells startLoad to put changeMonth in the
     * header.
     */
    private boolean isChangeDate = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculun);
        initView();
        setListener();
        setTopData();

    }

    /**
     * Resets the header and dateLabels to the current week, so it must run before any course
     * response is handled, because getDateMill reads dateLabels.
     */
    private void setTopData() {
        // A Chinese calendar's week starts on Sunday, whatever the device locale.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        boolean isFirstSunday = (cal.getFirstDayOfWeek() == Calendar.SUNDAY);
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7; after the shift below Monday becomes 1 and
        // Sunday becomes 7, e.g. Wednesday 4 becomes 3.
        int nowDay = cal.get(Calendar.DAY_OF_WEEK);
        if (isFirstSunday) {//是否一周第一天是星期天
            nowDay = nowDay - 1;
            if (nowDay == 0) {
                nowDay = 7;//第一天是星期天并且今天是星期天的话获取上一周
            }
        }
        if (nowDay != 1) {//如果不是星期一，获得本周周一
            // Goes back nowDay-1 days, e.g. Wednesday (3) moves back 2 days; Sunday (7) moves back
            // 6 to the Monday before it.
            cal.add(Calendar.DATE, 1 - nowDay);//将日历控件移动到星期一
        }

        String[] dayLabels = new String[7];//23日
        for (int i = 0; i < dayLabels.length; i++) {
            String dayString =  sdf.format(cal.getTime());
            // Keeps the last two characters of the date, the day of month, so a date ending in
            // "-05" labels its column "05日".
            dayLabels[i] = dayString.substring(dayString.length()-2)+"日";
            dateLabels[i] = dayString;
            cal.add(Calendar.DATE, 1);
        }
        // The table header goes back to this week's days and month too, after a week was picked.
        mCourseTableTestLayout.setTimeData(dayLabels);//更新表头日期
        // MONTH is zero-based, hence +1; unlike changeMonth this gives no leading zero, e.g. "5月".
        mCourseTableTestLayout.setFirstTextView((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");

        timeTv.setText(dateLabels[0]+"至"+dateLabels[6]);

    }

    private void initView() {
        mCourseTableTestLayout = findViewById(R.id.layout_course);
        findViewById(R.id.choose_time_ll).setOnClickListener(this);
        findViewById(R.id.return_btn).setOnClickListener(this);
        nameText = findViewById(R.id.page_title);
        timeTv = findViewById(R.id.time_tv);

        findViewById(R.id.change_child_icon).setOnClickListener(this);
        nameText.setOnClickListener(this);

        mList = new ArrayList<>();
        startLoadChildData();
    }

    /**
     * Turns a weekday index into that day's local midnight in milliseconds: dataOne yields the
     * seconds as a ten-character string and appending "000" restores milliseconds.
     */
    private long getDateMill(int weekDay) {
        String timeString = dateLabels[weekDay];
        String time = CurriculunActivity.dataOne(timeString)+"000";
        return Long.parseLong(time);
    }

    /**
     * Fetches the selected child's courses, keeps those running on their weekday of the shown
     * week, and appends them to mList. Callers set isChangeDate and clear mList beforehand.
     */
    private void startLoad() {
        showLoadingView();
        // Ties the request to the activity lifecycle so the callbacks below are not delivered
        // after the activity is destroyed.
        RetrofitFactory.getInstance().curriculumData(childId, UserToken.getInstance().getUserModel().getId())
                .compose(this.<GetCourseListResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCourseListResp>io_main(this))
                .subscribe(new RequestCallback<GetCourseListResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetCourseListResp response) {
                        dismissLoadingView();
                        List<CourseModel> list = response.getCourseModelData;
                        // Iterates over a copy because matching entries are removed from list
                        // inside the loop; removing from the list being indexed would shift
                        // entries and skip some.
                        List<CourseModel> listCopy = new ArrayList<>();
                        listCopy.addAll(list);
                        for (int i=0;i<listCopy.size();i++){
                            CourseModel courseModel = listCopy.get(i);
                            long time = getDateMill(courseModel.getDay());
                            // Keeps a course if the day's midnight is no earlier than
                            // firstClassTime and no more than 2000 ms after endClassTime.
                            if (time-2000<=courseModel.getEndClassTime()
                                    &&time>= courseModel.getFirstClassTime()){
                                courseModel.setWeek(courseModel.getDay());
                                String startDate = courseModel.getStartDate();
                                String endDate = courseModel.getEndDate();
                                String[] startString = startDate.split(":");
                                String[] endString = endDate.split(":");
                                // startDate and endDate must be "HH:mm" with numeric parts. The
                                // sum counts quarter hours between them: 14:00 to 15:30 gives 1*4
                                // + 30/15 + 2 = 8.
                                int step = (Integer.valueOf(endString[0])-Integer.valueOf(startString[0]))*4
                                        +(Integer.valueOf(endString[1])-Integer.valueOf(startString[1]))/15+2;
                                // For 14:00 to 15:00 the sum is 4 + 0 + 2 = 5, and this branch
                                // lowers it to 4.
                                if (endString[1].equals("00")){
                                    step--;
                                }
                                courseModel.setStep(step);
                                // Counts quarter hours from 12:00 and adds 1 to 4 by the quarter
                                // the start minute falls in: 14:20 gives 2*4 + 2 = 10, and 12:00
                                // gives 1.
                                int start = (Integer.valueOf(startString[0])-12)*4;
                                if (Integer.valueOf(startString[1])< 15){
                                    start++;
                                }else if (Integer.valueOf(startString[1]) < 30){
                                    start += 2;
                                }else if (Integer.valueOf(startString[1]) < 45){
                                    start += 3;
                                }else if (Integer.valueOf(startString[1]) < 60){
                                    start += 4;
                                }

                                courseModel.setStart(start);
                            }else {
                                // Removed from the response list only, so mList never receives it.
                                list.remove(courseModel);
                            }
                        }

                        // mList was cleared by the caller, or is still the empty list from
                        // initView on the first load.
                        mList.addAll(list);
                        mCourseTableTestLayout.setData(mList);//从服务器拿去数据设置到控件
                        // The month label is replaced only after a week was picked in the calendar
                        // dialog. Loads for the current week leave the current month that setTopData shows.
                        if (isChangeDate){
                            mCourseTableTestLayout.setFirstTextView(changeMonth);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetCourseListResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    private void setListener() {
        // Tapping a course in the table opens a non-cancelable detail dialog that closes only
        // through its OK button.
        mCourseTableTestLayout.setOnClickCourseListener(new CourseTableTestLayout.OnClickCourseListener() {

            @Override
            public void onClickCourse(TextView textView, CourseModel course, int dataPosition, int dayPosition, int timePosition) {
                View view = View.inflate(CurriculunActivity.this, R.layout.course_dialog, null);
                final Dialog dialog = new Dialog(CurriculunActivity.this, R.style.CustomDialog);
                dialog.setContentView(view);
                dialog.setCancelable(false);
                view.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView courseIntroductTv = view.findViewById(R.id.course_introduction_tv);
                TextView courseNameTv = view.findViewById(R.id.course_name_tv);
                TextView courseClassTv = view.findViewById(R.id.course_class_tv);
                TextView courseTeachTv = view.findViewById(R.id.course_teach_tv);
                TextView courseTimeTv = view.findViewById(R.id.course_time_tv);
                // String concatenation turns each value into text; a null value is shown as
                // "null".
                courseIntroductTv.setText("" + course.getIntroduction());
                courseNameTv.setText("" + course.getName());
                courseClassTv.setText("" + course.getDetailedAddress());
                courseTeachTv.setText("" + course.getTeacherName());
                courseTimeTv.setText(course.getStartDate() + " - " + course.getEndDate());
                Window dialogWindow = dialog.getWindow();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                // Dialog width is 70% of the screen width; the height keeps the layout's own
                // value.
                params.width = (int) (display.getWidth() * 0.7);
                dialogWindow.setAttributes(params);
                dialog.show();

            }
        });
    }

    /**
     * Runs from initView during onCreate; its success callback uses dateLabels through startLoad,
     * so it relies on the response arriving after onCreate has run setTopData.
     */
    private void startLoadChildData() {

        showLoadingView();
        int userId = UserToken.getInstance().getUserModel().getId();
        RetrofitFactory.getInstance().getCourseDetailChildData(userId)
                .compose(this.<GetChildInfoResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetChildInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetChildInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetChildInfoResp response) {
                        dismissLoadingView();
                        List<VerificationFindChildModel> list = response.getChildInfoData;
                        // With no children the timetable is never requested and the table stays
                        // empty.
                        if (list.isEmpty()) {
                            toastMessage("您还没有相关数据，请去添加");
                            return;
                        }
                        // The first child is the default.
                        childModel = list.get(0);
                        childId = childModel.getId();
                        setPageTitle(childModel.getName());
                        isChangeDate = false;
                        // isChangeDate is false here, so the header keeps the current month set by
                        // setTopData.
                        startLoad();
                    }

                    @Override
                    protected void onRequestFailed(GetChildInfoResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn://返回
                finish();
                break;
            // The chosen child comes back in onActivityResult with request code
            // CHANGE_CHILD_INTENT.
            case R.id.change_child_icon://转换孩子，跳转到转换孩子页面
                Intent intent = new Intent(this, ChangeChildActivity.class);
                startActivityForResult(intent, CHANGE_CHILD_INTENT);
                break;
            case R.id.choose_time_ll://选择时间
                showCalenda();
                break;
        }
    }

    /**
     * Opens a non-cancelable calendar dialog; each pick is stored in dateString by onDateSelected,
     * and Sure rebuilds the week around that date.
     */
    private void showCalenda() {
        View view = View.inflate(this, R.layout.dialog_calenda_choose, null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);

        dialog.setCancelable(false);
        MaterialCalendarView widget = view.findViewById(R.id.calendarView);

        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        view.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no day has been picked yet, dateString is empty, parsing throws, and the
                    // catch leaves the table unchanged while the dialog still closes.
                    Date date = sdf.parse(dateString);
                    Calendar cal=Calendar.getInstance(Locale.CHINA);
                    cal.setTime(date);
                    boolean isFirstSunday = (cal.getFirstDayOfWeek() == Calendar.SUNDAY);
                    int nowDay = cal.get(Calendar.DAY_OF_WEEK);
                    if (isFirstSunday) {//是否一周第一天是星期天
                        nowDay = nowDay - 1;
                        if (nowDay == 0) {
                            nowDay = 7;//第一天是星期天并且今天是星期天的话获取上一周
                        }
                    }
                    if (nowDay != 1) {//如果不是星期一，获得本周周一
                        cal.add(Calendar.DATE, 1 - nowDay);//将日历控件移动到星期一
                    }
                    String[] dayLabels = new String[7];//23日
                    for (int i = 0; i < dayLabels.length; i++) {
                        String dayString =  sdf.format(cal.getTime());
                        dayLabels[i] = dayString.substring(dayString.length()-2)+"日";
                        dateLabels[i] = dayString;
                        cal.add(Calendar.DATE, 1);
                    }
                    mCourseTableTestLayout.setTimeData(dayLabels);//更新表头日期
                    // The month comes from the week's Monday, so a week spanning two months shows
                    // the first one; the "MM" part keeps its leading zero, e.g. "05月".
                    String[] dateParts = dateLabels[0].split("-");
                    changeMonth = dateParts[1]+"月";
                    timeTv.setText(dateLabels[0]+"至"+dateLabels[6]);
                    // Clears the old week's courses before startLoad appends the new ones.
                    mList.clear();
                    isChangeDate = true;
                    startLoad();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Runs whether or not parsing succeeded.
                dialog.dismiss();
            }
        });

        // The activity itself receives the calendar's date events and records them in dateString.
        widget.setOnDateChangedListener(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(params);
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns fall through and leave the timetable unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case CHANGE_CHILD_INTENT: //从转换孩子页面返回的信息
                        // On RESULT_OK the returned data is read without a null check.
                        setText(R.id.page_title, data.getStringExtra("childName"));
                        childId = data.getIntExtra("childId", 0);
                        // Goes back to the current week and its month label before loading the new
                        // child.
                        setTopData();
                        mList.clear();
                        isChangeDate = false;
                        startLoad();
                        break;
                    default:
                        break;
                }

        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        String monthString;
        if (date.getMonth()>=9){
            monthString = ""+(date.getMonth()+1);
        }else {
            monthString = "0"+(date.getMonth()+1);
        }
        String dayString;
        if (date.getDay()>=10){
            dayString = ""+date.getDay();
        }else {
            dayString = "0"+date.getDay();
        }
        CurriculunActivity.this.dateString = date.getYear()+ "-" + monthString + "-" + dayString;
    }

    /**
     * Parses a "yyyy-MM-dd" date as local midnight and returns the first ten digits of its
     * millisecond value, which are the whole seconds for present-day dates.
     */
    public static String dataOne(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        String times = time;
        Date date;

        try {
            date = sdr.parse(time);
            // Cutting to ten characters drops the last three digits, which are the milliseconds;
            // midnight has none, so nothing is lost.
            times = String.valueOf(date.getTime()).substring(0,10);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // On a parse failure the input string is returned unchanged.
        return times;

    }
}
