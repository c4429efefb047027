/*
 * Robolectric tests for the race, tutoring and examination detail screens and the screens that
 * fill in a reservation. Each detail test opens its activity with an "id" extra. It checks the
 * texts loaded for that id, the picture banner and the tab fragments, and ends with the sign-up
 * flow, which asks for CALL_PHONE first and dials once the permission is granted. The reservation
 * test follows each fill-order screen to its reservation screen and checks that every list or date
 * picker writes its choice into its field. The last test opens each detail with its load made to
 * fail and checks that signing up then starts nothing.
 */
package com.prirevio.kedai.kedaiguanjiastudent.nearby;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.ExaminationDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.ExaminationFillOederActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.ExaminationReservationActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.PicaFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.RaceDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.RaceFillOrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.RaceReservationActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.TutoringDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.TutoringReservationInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Race, tutoring and exam details; the reservation and fill-order screens. */
public class NearbyDetailTest extends AppTestBase {

    /** Sign up: asks CALL_PHONE first; once granted, the tap calls the number. */
    private static void signUpCalls(Activity a, String tel) {
        // The first tap happens while CALL_PHONE is not granted, so the screen must request it;
        // Robolectric records the request and starts the request-permissions intent, which the
        // next assertion consumes.
        click(a, R.id.sign_up_now_btn);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(a).getAction());
        // The grant is made on the application shadow, so the activity's permission check passes
        // on the second tap and the call branch runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.sign_up_now_btn);
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + tel, call.getDataString());
    }

    /**
     * Tabs show their fragment under the tab index as a string tag. The visibility assertion fails
     * fast when a tap shows the wrong fragment, and an unknown tag gives null here.
     */
    private static Fragment tab(FragmentActivity a, int tabId, String tag) {
        click(a, tabId);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(f.isVisible());
        return f;
    }

    private static int pictures(Fragment f) {
        // The count comes from the grid's adapter, not its child views, so it holds even when the
        // grid has not been laid out.
        return ((GridView) f.getView().findViewById(R.id.fragment_teach_style_gv)).getAdapter().getCount();
    }

    private static void bannerOpensPictures(Activity a, int count) {
        ViewGroup banner = (ViewGroup) a.findViewById(R.id.convenient_banner);
        ViewPager pager = null;
        // The banner only wraps the pager among its children, so the loop searches for it; if
        // there are several ViewPagers, the last one wins.
        for (int i = 0; i < banner.getChildCount(); i++) if (banner.getChildAt(i) instanceof ViewPager) pager = (ViewPager) banner.getChildAt(i);
        final ViewPager vp = pager;
        // Banner pages are added after the detail loads, so the test waits for a first page before
        // tapping it. The started intent must carry every banner image in "list".
        waitUntil(() -> vp.getChildCount() > 0);
        vp.getChildAt(0).performClick();
        Intent i = nextStarted(a);
        assertEquals(Pager_PicActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(count, i.getStringArrayListExtra("list").size());
    }

    @Test
    public void raceDetailShowsTextsBannerTabsAndSignsUpByCall() {
        // The expected texts, price, address and phone below are the ones served for race id 701.
        RaceDetailActivity a = openTabbed(RaceDetailActivity.class, new Intent().putExtra("id", 701));
        assertEquals("全国青少年数学竞赛", text(a, R.id.title_tv));
        assertEquals("面向3-9年级的数学竞赛", text(a, R.id.one_introduction_tv));
        // Only the leading amount is checked, so any text that follows it in the field does not
        // matter.
        assertTrue(text(a, R.id.money_tv).startsWith("¥100"));
        assertEquals("赛事地址：海淀区学院路30号", text(a, R.id.address_tv));
        bannerOpensPictures(a, 2);
        // Each pair is a tab view id and the tag of the fragment it shows. The course introduction
        // tab comes last, which checks that tag 0 can be reached again after other tabs.
        for (int[] t : new int[][]{{R.id.aims_tab, 1}, {R.id.up_tab, 2}, {R.id.teach_style_tab, 3}, {R.id.course_introduction_tab, 0}}) {
            tab(a, t[0], "" + t[1]);
        }
        signUpCalls(a, "01066668888");
    }

    @Test
    public void tutoringDetailShowsTeacherTagsTimesCertificatesAndSignsUp() {
        TutoringDetailActivity a = openTabbed(TutoringDetailActivity.class, new Intent().putExtra("id", 601));
        assertEquals("刘老师", text(a, R.id.teach_name_tv));
        assertEquals("8年", text(a, R.id.teach_age_tv));
        assertEquals("北京师范大学", text(a, R.id.school_tv));
        assertEquals("硕士", text(a, R.id.education_tv));
        assertEquals("数学", text(a, R.id.profession_tv));
        // Subject chips are added to course_LL as TextView children in the order of the teacher's
        // subjects.
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.course_LL);
        assertEquals("数学", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("物理", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals(2, ((ListView) a.findViewById(R.id.activity_specific_lv)).getAdapter().getCount());
        bannerOpensPictures(a, 2);
        // On this screen tag "1" holds a PicaFragment whose grid lists the teacher's certificate
        // pictures.
        Fragment certs = tab(a, R.id.certificate_tab, "1");
        assertTrue(certs instanceof PicaFragment);
        assertEquals(2, pictures(certs));
        signUpCalls(a, "13900000001");
    }

    @Test
    public void examinationDetailShowsCertLevelSamplesAndSignsUp() {
        ExaminationDetailActivity a = openTabbed(ExaminationDetailActivity.class, new Intent().putExtra("id", 801));
        assertEquals("钢琴考级", text(a, R.id.title_tv));
        assertEquals("考试等级：三级", text(a, R.id.level_tv));
        assertTrue(text(a, R.id.money_tv).startsWith("¥300"));
        // The examination detail is checked through its default image rather than the banner
        // pager; tapping it must also open Pager_PicActivity.
        click(a, R.id.view_pager_default_iv);
        assertEquals(Pager_PicActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        tab(a, R.id.notice_tab, "1");
        assertEquals(2, pictures(tab(a, R.id.preview_tab, "2")));
        signUpCalls(a, "01055557777");
    }

    /**
     * pick selects the list item at that index for the field. The assertion checks that the chosen
     * label is written back into the same view that opened the list.
     */
    private static void chooseItem(Activity a, int field, int item, String expected) {
        pick(a, field, item);
        assertEquals(expected, text(a, field));
    }

    private static void chooseDate(Activity a, int field, boolean withTime, String expected) {
        click(a, field);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so (2015, 4, 6) is 6 May 2015 and the field reads
        // "2015-05-06".
        d.updateDate(2015, 4, 6);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the date confirm run, including opening the time dialog
        // when the field also takes a time.
        idle();
        if (withTime) {
            // A 9:30 pick is expected to be appended as "09:30", giving "2015-05-06 09:30".
            Dialog t = ShadowDialog.getLatestDialog();
            ((TimePickerDialog) t).updateTime(9, 30);
            ((TimePickerDialog) t).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals(expected, text(a, field));
    }

    @Test
    public void fillOrderOpensReservationWhosePickersFillTheirFields() {
        // The fill-order screens are built without extras. Each reservation screen is then built
        // from the intent its fill-order screen started, so it gets exactly what that screen
        // passed.
        RaceFillOrderActivity rf = Robolectric.buildActivity(RaceFillOrderActivity.class).setup().get();
        click(rf, R.id.fill_signup_info_ll);
        Intent i = nextStarted(rf);
        assertEquals(RaceReservationActivity.class.getName(), i.getComponent().getClassName());
        RaceReservationActivity r = Robolectric.buildActivity(RaceReservationActivity.class, i).setup().get();
        chooseItem(r, R.id.sex_tv, 1, "女");
        chooseItem(r, R.id.raceGrade_tv, 3, "三年级");
        chooseItem(r, R.id.raceChoose_tv, 1, "数学");

        ExaminationFillOederActivity ef = Robolectric.buildActivity(ExaminationFillOederActivity.class).setup().get();
        click(ef, R.id.fill_signup_info_ll);
        i = nextStarted(ef);
        assertEquals(ExaminationReservationActivity.class.getName(), i.getComponent().getClassName());
        ExaminationReservationActivity e = Robolectric.buildActivity(ExaminationReservationActivity.class, i).setup().get();
        chooseItem(e, R.id.sex_tv, 0, "男");
        chooseItem(e, R.id.examinationGrade_tv, 0, "幼儿级");
        chooseDate(e, R.id.birthday_tv, false, "2015-05-06");

        TutoringReservationInfoActivity t = Robolectric.buildActivity(TutoringReservationInfoActivity.class).setup().get();
        chooseItem(t, R.id.sex_tv, 0, "男");
        chooseItem(t, R.id.grade_tv, 9, "九年级");
        chooseItem(t, R.id.course_tv, 2, "英语");
        chooseDate(t, R.id.time_tv, true, "2015-05-06 09:30");
    }

    @Test
    public void signUpBeforeTheDetailLoadedCallsNobody() {
        // The permission is granted up front, so the sign-up tap goes straight to the call branch;
        // any missing call can then only come from the unloaded detail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Each row holds the detail activity, the name of the request made to fail, and the id to
        // open.
        Object[][] details = {{RaceDetailActivity.class, "nearmatchinfo", 701}, {TutoringDetailActivity.class, "neartutorinfo", 601},
                {ExaminationDetailActivity.class, "nearcertifyinfo", 801}};
        for (Object[] d : details) {
            down((String) d[1]);
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) d[0], new Intent().putExtra("id", (int) d[2]));
            // Waiting for the error toast makes sure the failed load has finished before the tap.
            waitUntil(toastIs(a.getString(R.string.error_msg)));
            click(a, R.id.sign_up_now_btn);
            // The permission result is delivered directly with request code 1. This drives the
            // path that would dial after a grant, and with no loaded phone number no intent may
            // start.
            a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertNull(nextStarted(a));
            // Resetting toasts keeps the next iteration's wait from matching the error toast shown
            // for the previous detail.
            ShadowToast.reset();
        }
    }
}
