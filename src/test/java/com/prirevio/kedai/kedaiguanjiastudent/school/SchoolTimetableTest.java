/*
 * Tests the timetable screen and the class style screens against the app's backend, with each test
 * first creating an account in the state it needs. parentWithPaidCourse builds a parent and pays a
 * course for child 104, so the timetable and style lists have data. cells and head read the
 * timetable grid in layout_course: cells collects the clickable course cells and head reads the
 * first row. The timetable tests cover switching child, picking a past week through
 * pickDayLongAgo, the week range under a Monday-first locale, and an account with no children. The
 * style tests cover the empty list, a paid course's pictures and a failed refresh.
 */
package com.prirevio.kedai.kedaiguanjiastudent.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.CourseStyleModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.ChangeChildActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.curriculum.CurriculunActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.CourseStyleActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.CourseStyleDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Timetable (CurriculunActivity) and class style screens. */
public class SchoolTimetableTest extends AppTestBase {

    /** A fresh parent of the children with these codes, who has paid the course for 王小虎 (104). */
    private static UserModel parentWithPaidCourse(String courseId, String... codes) {
        // Every caller passes CODE104 among the codes, matching child 104, for whom the order
        // below is made.
        UserModel u = SchoolChildrenTest.freshParent(codes);
        // Orders the given course for child 104 at 300.0 and keeps the returned order id, which
        // the payment call needs as a number.
        String orderId = RetrofitFactory.getInstance().adfillOrder("104", courseId, "300.0", "", 2, 1, 1)
                .blockingFirst().getFillOrderData.get(0).getOrderId();
        // Confirms the payment directly on the backend and requires code 1, so the test fails
        // here, not later, if paying did not go through.
        assertEquals(1, RetrofitFactory.getJsonRequestInstance().paySecondSure(Long.parseLong(orderId)).blockingFirst().getCode());
        return u;
    }

    /**
     * Walks the view tree depth first and adds matching views to out in tree order; out is
     * returned so the recursive calls and the caller share one list.
     */
    private static List<TextView> cells(View v, List<TextView> out) {
        // Only TextViews with a click listener count as cells, so plain text inside the grid is
        // skipped.
        if (v instanceof TextView && v.hasOnClickListeners()) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cells(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static List<TextView> cells(Activity a) {
        // The walk starts at layout_course, the grid the timetable draws into.
        return cells(a.findViewById(R.id.layout_course), new ArrayList<TextView>());
    }

    @Test
    public void timetableShowsAChildsWeekChangesChildAndWeek() {
        parentWithPaidCourse("518", "CODE103", "CODE104"); // 科学社, Fridays 15:00-16:00; 李华 (103) comes first
        final CurriculunActivity t = Robolectric.buildActivity(CurriculunActivity.class).setup().get();
        // The title shows the selected child's name once the children have loaded, so it is the
        // readiness signal.
        waitUntil(() -> "李华".equals(text(t, R.id.page_title)));
        // The course was paid for 104 only, so 李华's week has no clickable cells.
        assertTrue(cells(t).isEmpty());

        click(t, R.id.change_child_icon);
        final ChangeChildActivity change = Robolectric.buildActivity(ChangeChildActivity.class, started(t, ChangeChildActivity.class)).setup().get();
        final ListView kids = (ListView) change.findViewById(R.id.activity_change_child_lv);
        // The fresh parent has exactly the two children added from the codes.
        waitUntil(() -> kids.getAdapter().getCount() == 2);
        // Position 1 is the second child, 王小虎.
        kids.performItemClick(null, 1, 0);
        // The picker's own result intent is handed back, so the extras it actually set are what
        // the timetable receives.
        shadowOf(t).receiveResult(new Intent(t, ChangeChildActivity.class), Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("王小虎", text(t, R.id.page_title));
        // A one-element array lets the lambda store the found cell, because the locals a lambda
        // captures must be effectively final.
        final TextView[] cell = new TextView[1];
        waitUntil(() -> { // other tests may have paid other courses for 王小虎
            for (TextView c : cells(t)) if (c.getText().toString().equals("科学社")) cell[0] = c;
            return cell[0] != null;
        });
        cell[0].performClick();
        // Clicking a cell opens a details dialog, and that is the latest dialog.
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("科学社", ((TextView) details.findViewById(R.id.course_name_tv)).getText().toString());
        assertEquals("15:00 - 16:00", ((TextView) details.findViewById(R.id.course_time_tv)).getText().toString());
        details.findViewById(R.id.ok_tv).performClick();
        // The ok button must close the dialog.
        assertFalse(details.isShowing());

        // a week long before the course starts (60 days ago) shows no cells
        String thisWeek = text(t, R.id.time_tv);
        // Picking another week must change the range text; the grid then reloads for that week,
        // which lies before the course starts and so has no cells.
        pickDayLongAgo(t);
        assertFalse(thisWeek.equals(text(t, R.id.time_tv)));
        waitUntil(() -> cells(t).isEmpty());
    }

    /** Picks, in the calendar dialog, a day 100 days ago (long before the courses start) and confirms. */
    private static void pickDayLongAgo(CurriculunActivity t) {
        // Opens the calendar dialog from the date row.
        click(t, R.id.choose_time_ll);
        Dialog calendar = ShadowDialog.getLatestDialog();
        Calendar past = Calendar.getInstance();
        // 100 days back is always at least three calendar months earlier, for example from the
        // 31st of May to the 20th of February, so both the week and its month differ from the
        // current ones.
        past.add(Calendar.DATE, -100);
        // The pick is fed to the activity's own onDateSelected with the dialog's calendar view, as
        // a tap on the calendar would; sure_tv then confirms it.
        t.onDateSelected((MaterialCalendarView) calendar.findViewById(R.id.calendarView), CalendarDay.from(past), true);
        calendar.findViewById(R.id.sure_tv).performClick();
    }

    /** The table's header row: the month and the seven day labels. */
    private static String head(Activity a) {
        // Row 0 of layout_course is the header. Each label is followed by '|', so callers split on
        // '|' and take index 0 for the month label.
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layout_course)).getChildAt(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) sb.append(((TextView) row.getChildAt(i)).getText()).append('|');
        return sb.toString();
    }

    @Test
    public void changingChildAfterPickingAWeekShowsThisWeekInTheHeaderAgain() {
        login("13800000001", "123456");
        final CurriculunActivity t = open(CurriculunActivity.class, new Intent());
        waitUntil(() -> "张小明".equals(text(t, R.id.page_title)));
        // The range text and the whole header are both captured for the current week before any
        // pick.
        final String thisWeek = text(t, R.id.time_tv), head = head(t);
        pickDayLongAgo(t);
        // Waits until the header's first cell, the month, changes, which shows that the picked
        // week has been drawn.
        waitUntil(() -> !head.split("\\|")[0].equals(head(t).split("\\|")[0])); // the picked week's month
        click(t, R.id.change_child_icon);
        // The picker's result is built by hand with childName and childId extras, here for 张小红
        // (102).
        shadowOf(t).receiveResult(new Intent(t, ChangeChildActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("childName", "张小红").putExtra("childId", 102));
        // Changing child must reset both the range text and the header to the current week.
        assertEquals(thisWeek, text(t, R.id.time_tv));
        assertEquals(head, head(t));
    }

    @Test
    @Config(qualifiers = "en-rGB") // a locale whose week starts on Monday
    public void theWeekShownRunsFromMondayToSundayInAnyLocale() {
        login("13800000001", "123456");
        CurriculunActivity t = open(CurriculunActivity.class, new Intent());
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // Steps back to this week's Monday whatever the locale's first day is. On a Wednesday (4)
        // it adds MONDAY - 4 = -2 days; on a Sunday it goes back 6 days, because Sunday ends the
        // week here instead of starting it.
        cal.add(Calendar.DATE, day == Calendar.SUNDAY ? -6 : Calendar.MONDAY - day);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String monday = f.format(cal.getTime());
        // Six days after Monday is Sunday, the end of the range.
        cal.add(Calendar.DATE, 6);
        // The expected text is the two yyyy-MM-dd dates joined by 至.
        assertEquals(monday + "至" + f.format(cal.getTime()), text(t, R.id.time_tv));
    }

    @Test
    public void timetableOfAnAccountWithoutChildrenSaysSo() {
        // No codes are given, so the parent has no children and the timetable has nothing to show.
        SchoolChildrenTest.freshParent();
        open(CurriculunActivity.class, new Intent());
        waitUntil(toastIs("您还没有相关数据，请去添加"));
    }

    @Test
    public void classStyleListsPaidCoursesAndShowsTheirPictures() {
        SchoolChildrenTest.freshParent("CODE104");
        final CourseStyleActivity empty = Robolectric.buildActivity(CourseStyleActivity.class).setup().get();
        // Waits for the loading dialog to close, so the list below is read after the request has
        // finished.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading view
        // No course has been paid for this parent's child yet, so the list is empty.
        assertEquals(0, SchoolCourseTest.wrapped((ListView) empty.findViewById(R.id.activity_style_lv)).getCount());

        // A second fresh parent, this time with course 519 paid for child 104, so the style list
        // has exactly one entry.
        parentWithPaidCourse("519", "CODE104");
        final CourseStyleActivity styles = Robolectric.buildActivity(CourseStyleActivity.class).setup().get();
        final ListView lv = (ListView) styles.findViewById(R.id.activity_style_lv);
        waitUntil(() -> SchoolCourseTest.wrapped(lv).getCount() == 1);
        assertEquals("手工班", ((CourseStyleModel) SchoolCourseTest.wrapped(lv).getItem(0)).getName());
        // Clicking the entry must open the detail screen with the course id in the "id" extra.
        lv.performItemClick(null, 0, 0);
        Intent open = started(styles, CourseStyleDetailActivity.class);
        assertEquals(519, open.getIntExtra("id", 0));
        final CourseStyleDetailActivity detail = Robolectric.buildActivity(CourseStyleDetailActivity.class, open).setup().get();
        final GridView grid = (GridView) detail.findViewById(R.id.activity_course_style_gv);
        // Waits for this course's two pictures to load.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        // a cell keeps its layout's 100dp height
        assertEquals(Math.round(100 * detail.getResources().getDisplayMetrics().density), grid.getAdapter().getView(0, null, grid).getLayoutParams().height);
        // Clicking the second picture must open the pager with the full list of two and index 1,
        // so the pager starts on the clicked picture.
        grid.performItemClick(null, 1, 1);
        Intent pics = started(detail, Pager_PicActivity.class);
        assertEquals(2, pics.getStringArrayListExtra("list").size());
        assertEquals(1, pics.getIntExtra("index", 0));
    }

    @Test
    public void classStyleRefreshEndsWhenTheRequestFails() {
        SchoolChildrenTest.freshParent("CODE104");
        CourseStyleActivity styles = open(CourseStyleActivity.class, new Intent());
        // Waits for the initial load to end before the refresh is pulled.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading view
        PtrFrameLayout ptr = (PtrFrameLayout) styles.findViewById(R.id.pcf_container);
        // After down("style"), the refresh request is expected to fail, which the network toast
        // below shows.
        down("style");
        // The pull must start a refresh for the failure path to run.
        assertTrue(ptr.pullToRefresh());
        waitUntil(() -> "请检查网络连接".equals(latestToast()));
        // After the failure the refresh must have ended instead of staying active.
        assertFalse(ptr.isRefreshing());
    }
}
