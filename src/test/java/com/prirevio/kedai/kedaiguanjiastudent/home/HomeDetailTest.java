/*
 * Drives the organisation, course-detail, social-practice, fill-order, reservation-info and
 * map-location screens under Robolectric against BackendStub, checking what each screen shows and
 * which screen it starts next. Helpers open a screen and wait for its first data: mechanism,
 * location, evaluationTab and fillOrder. Tests chain screens by taking the next started intent,
 * opening it as a real screen, and handing the child's result back with receiveResult. Tests that
 * act for a user first call register or newAccount, because AppTestBase resets the login
 * singletons before each test. Failure paths switch an endpoint off with down(), and closeScreens
 * clears that after the test.
 */
package com.prirevio.kedai.kedaiguanjiastudent.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.MechanismLocationActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.SocialPracticeCourseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingCourseDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingFillOrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingMechanismActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingReservationInfoActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.MyOrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.OrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.PaySuccessActivity;
import com.prirevio.kedai.kedaiguanjiastudent.widget.ConvenientBanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/** Organisation, course, social-practice, fill-order and reservation screens (issue 7, jobs 7 to 9). */
public class HomeDetailTest extends AppTestBase {

    /**
     * Reads the detail text view of the tab fragment registered under tag ("0", "1" and so on). It
     * throws if no fragment has that tag or its view is not created yet, so callers first wait for
     * the tab, as openTabbed does for "0".
     */
    static String fragmentText(FragmentActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return ((TextView) f.getView().findViewById(R.id.fragment_detail_content_tv)).getText().toString();
    }

    /**
     * Grants storage write permission to the application first. It then opens the organisation
     * screen for mechanismId id through openTabbed, which returns once tab "0" is attached.
     */
    static Activity mechanism(int id) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return openTabbed(StudyTrainingMechanismActivity.class, new Intent().putExtra("mechanismId", id));
    }

    @Test
    public void organisationShowsDetailCoursesTabsAddressPhoneAndPictures() {
        final Activity a = mechanism(11);
        assertEquals("星光艺术培训中心", text(a, R.id.mechanism_name_tv));
        final LinearLayout courses = (LinearLayout) a.findViewById(R.id.layout_courseList);
        // Organisation 11 has ten courses here: eight show at first, and tapping look_other_rl
        // loads the other two and hides the button.
        assertEquals(8, courses.getChildCount());
        assertTrue(fragmentText((FragmentActivity) a, "0").contains("成立于2010年"));
        click(a, R.id.look_other_rl);
        waitUntil(() -> courses.getChildCount() == 10);
        assertEquals(android.view.View.GONE, a.findViewById(R.id.look_other_rl).getVisibility());
        // The first course row starts the course-detail screen with that course's id, which is 301
        // for this data.
        courses.getChildAt(0).performClick();
        assertEquals(301, nextStarted(a).getIntExtra("courseId", 0));

        // Switching tabs hides tab "0" instead of removing it, so both fragments stay findable by
        // tag.
        click(a, R.id.course_tab);
        FragmentActivity fa = (FragmentActivity) a;
        assertTrue(fa.getSupportFragmentManager().findFragmentByTag("0").isHidden());
        assertTrue(fragmentText(fa, "1").contains("钢琴、素描"));

        // The address opens the location screen with both coordinates as strings. The longitude
        // uses the extra key spelt longtitude, the same key location() passes below.
        click(a, R.id.address_tv);
        Intent loc = nextStarted(a);
        assertEquals(MechanismLocationActivity.class.getName(), loc.getComponent().getClassName());
        assertEquals("39.9090", loc.getStringExtra("latitude"));
        assertEquals("116.4605", loc.getStringExtra("longtitude"));

        // Robolectric shows no permission dialog, so the test grants CALL_PHONE and replays the
        // callback with request code 1 by hand. Only after that does it expect an ACTION_CALL
        // intent to the organisation's number.
        click(a, R.id.phone_iv);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01088886666", call.getDataString());

        // Banner page index 1 opens the picture pager. Its counter is 1-based, so the pager starts
        // at "2/2" and reads "1/2" after moving to item 0.
        HomeTest.clickBannerPage((ConvenientBanner) a.findViewById(R.id.convenient_banner), 1);
        Intent pics = nextStarted(a);
        assertEquals(Pager_PicActivity.class.getName(), pics.getComponent().getClassName());
        Activity p = open(Pager_PicActivity.class, pics);
        assertEquals("2/2", text(p, R.id.tv_pager));
        ((ViewPager) p.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertEquals("1/2", text(p, R.id.tv_pager));
    }

    @Test
    public void detailTabsDecodeEveryHtmlEntity() {
        Activity a = mechanism(31);
        // The tab text is compared after trim, so leading or trailing whitespace around the
        // rendered detail does not fail the check.
        assertEquals("Tom's 英语—小班", fragmentText((FragmentActivity) a, "0").trim());
    }

    @Test
    public void detailScreensWhoseLoadFailedIgnoreTheirControls() {
        // A user is logged in and CALL_PHONE is granted, so neither a login screen nor a
        // permission request can explain a missing start. A null nextStarted then shows the
        // controls themselves did nothing.
        register("1372", "123456");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        down("details");
        Activity m = open(StudyTrainingMechanismActivity.class, new Intent().putExtra("mechanismId", 11));
        // spinning() turns false once no dialog is showing, which is the sign that the failed
        // detail request has ended.
        waitUntil(() -> !HomeTest.spinning());
        click(m, R.id.phone_iv);
        assertNull(nextStarted(m));

        // The reset makes the toastIs wait below match only a toast shown by the course screen,
        // not one left from the organisation screen.
        ShadowToast.reset();
        down("detailsinfo");
        Activity c = open(StudyTrainingCourseDetailActivity.class, new Intent().putExtra("courseId", 302).putExtra("courseType", 3));
        waitUntil(toastIs("网络连接失败，请稍后重试"));
        // All three taps, on organisation, collect and sign-up, must start nothing while the
        // course detail is missing.
        click(c, R.id.mechanism_ll);
        click(c, R.id.collection_ll);
        click(c, R.id.sign_up_now_btn);
        assertNull(nextStarted(c));
    }

    static Activity location() {
        // The extra idle lets work posted during start-up run before the test taps anything.
        Activity a = open(MechanismLocationActivity.class, new Intent().putExtra("latitude", "39.9090").putExtra("longtitude", "116.4605"));
        idle();
        return a;
    }

    @Test
    public void withoutAMapAppNavigationOffersTheMarket() {
        Activity a = location();
        // No map app's data directory exists here, so the tap toasts and sends the user to one map
        // app's market page.
        click(a, R.id.tv_start);
        assertEquals("您尚未安装百度地图", latestToast());
        assertEquals("market://details?id=com.baidu.BaiduMap", nextStarted(a).getDataString());
    }

    /** MapUtil looks for the map apps' data directories: made here for the test, if this machine lets it. */
    @Test
    public void navigationRunsFromHereToTheOrganisationInEitherMapApp() {
        // made holds only directories this test created, parents before children. The finally
        // block deletes them in reverse, children first, and leaves directories that already
        // existed alone.
        List<File> made = new ArrayList<>();
        try {
            // assumeTrue turns an uncreatable directory into a skipped test instead of a failure.
            // With only the first app's directory present, the tap starts that app's route.
            assumeTrue(mkdirs(new File("/data/data/com.autonavi.minimap"), made));
            Activity a = location();
            click(a, R.id.tv_start);
            // The start point is the located position 39.9151,116.4777, as the second app's query
            // below shows, and the end point is the organisation. Only leading digits are
            // compared, so small differences in the converted digits do not matter.
            android.net.Uri gaode = nextStarted(a).getData();
            // bd09 -> gcj02 moves about 0.006 south and west
            assertTrue(gaode.getQueryParameter("slat").startsWith("39.90"));
            assertTrue(gaode.getQueryParameter("slon").startsWith("116.47"));
            assertTrue(gaode.getQueryParameter("dlat").startsWith("39.90"));
            assertTrue(gaode.getQueryParameter("dlon").startsWith("116.45"));

            // With the second app's directory present too, the same tap starts that app. Its query
            // carries both points unconverted, origin first.
            assumeTrue(mkdirs(new File("/data/data/com.baidu.BaiduMap"), made));
            click(a, R.id.tv_start);
            android.net.Uri baidu = nextStarted(a).getData();
            assertEquals("39.9151,116.4777", baidu.getQueryParameter("origin"));
            assertEquals("39.9090,116.4605", baidu.getQueryParameter("destination"));
        } finally {
            for (int i = made.size() - 1; i >= 0; i--) made.get(i).delete();
        }
    }

    /**
     * Creates dir and any missing parents one level at a time, recursing towards the root first,
     * and appends each directory it creates to made. For /data/data/x with only /data existing,
     * made ends as [/data/data, /data/data/x]. It returns false at the first level that cannot be
     * created, and levels already made stay in made for the caller to delete.
     */
    static boolean mkdirs(File dir, List<File> made) {
        if (dir.isDirectory()) return true;
        if (dir.getParentFile() != null && !mkdirs(dir.getParentFile(), made)) return false;
        if (!dir.mkdir()) return false;
        made.add(dir);
        return true;
    }

    @Test
    public void courseDetailCollectsAfterLoginAndSignsUp() {
        // The account exists but is not logged in, so the first collect tap must redirect to the
        // login screen.
        String phone = newAccount("1372", "123456");
        final Activity a = open(StudyTrainingCourseDetailActivity.class, new Intent().putExtra("courseId", 302).putExtra("courseType", 3));
        waitUntil(() -> text(a, R.id.name_tv).equals("创意素描"));
        assertEquals("课时费：¥800.0", text(a, R.id.course_fee_tv));
        assertEquals(2, ((ListView) a.findViewById(R.id.activity_specific_lv)).getCount());
        click(a, R.id.collection_ll);
        assertEquals("请先登录再进行操作", latestToast());
        Intent toLogin = nextStarted(a);
        final Activity login = open(LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
        click(login, R.id.login_btn);
        waitUntil(login::isFinishing);
        // Robolectric does not pass a finished screen's result to the screen that started it, so
        // the login screen's result code and intent are handed back by hand.
        shadowOf(a).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The label showing its not-collected form means the course screen has taken in the login
        // result for this fresh account.
        waitUntil(() -> text(a, R.id.collection_tv).equals("收藏"));

        click(a, R.id.collection_ll);
        waitUntil(() -> text(a, R.id.collection_tv).equals("已收藏"));
        // A second screen for the same course shows it as collected, and un-collecting there flips
        // the label back. This shows the collected state comes from the backend, not from the
        // first screen.
        final Activity again = open(StudyTrainingCourseDetailActivity.class, new Intent().putExtra("courseId", 302).putExtra("courseType", 3));
        waitUntil(() -> text(again, R.id.collection_tv).equals("已收藏"));
        click(again, R.id.collection_ll);
        waitUntil(() -> text(again, R.id.collection_tv).equals("收藏"));

        // After the evaluation tab is shown, sign-up forwards both the course id and the course
        // type to the fill-order screen.
        click(a, R.id.evalation_tab);
        assertFalse(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("1").isHidden());
        click(a, R.id.sign_up_now_btn);
        Intent sign = nextStarted(a);
        assertEquals(StudyTrainingFillOrderActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(302, sign.getIntExtra("courseId", 0));
        assertEquals(3, sign.getIntExtra("courseType", 0));
    }

    /**
     * Opens course courseId with type 3, waits for the name to fill in as the sign the detail
     * loaded, then shows the evaluation tab. Evaluations arrive after that, so callers wait again.
     */
    static Activity evaluationTab(int courseId) {
        final Activity a = open(StudyTrainingCourseDetailActivity.class, new Intent().putExtra("courseId", courseId).putExtra("courseType", 3));
        waitUntil(() -> !text(a, R.id.name_tv).isEmpty());
        click(a, R.id.evalation_tab);
        return a;
    }

    @Test
    public void courseDetailOpensItsOrganisationAndListsItsOwnEvaluations() {
        Activity a = evaluationTab(302);
        final LinearLayout list = (LinearLayout) a.findViewById(R.id.evaluation_ll);
        // Child 0 is the empty-state view, kept but hidden, and evaluation rows follow from index
        // 1. So 4 children mean three evaluations, and a single child means none.
        waitUntil(() -> list.getChildCount() == 4);
        assertEquals(android.view.View.GONE, list.findViewById(R.id.empty_tv).getVisibility());
        android.view.View first = list.getChildAt(1);
        assertEquals("乐乐爸爸", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(4f, ((android.widget.RatingBar) first.findViewById(R.id.rating_bar)).getRating(), 0f);
        assertEquals("小班教学，进步明显", ((TextView) first.findViewById(R.id.content_tv)).getText().toString());

        click(a, R.id.mechanism_ll);
        // The organisation link carries mechanismId, and opening it through mechanism() shows the
        // same organisation name as the first test.
        assertEquals("星光艺术培训中心", text(mechanism(nextStarted(a).getIntExtra("mechanismId", 0)), R.id.mechanism_name_tv));

        final Activity none = evaluationTab(303);
        waitUntil(() -> none.findViewById(R.id.empty_tv).getVisibility() == android.view.View.VISIBLE);
        assertEquals(1, ((LinearLayout) none.findViewById(R.id.evaluation_ll)).getChildCount());
    }

    @Test
    public void socialPracticeCollectsAndSignsUpWithItsCourseType() {
        register("1372", "123456");
        // Social practice uses courseType 2. Its sign-up forwards that type and also adds
        // social=1.
        final Activity a = open(SocialPracticeCourseActivity.class, new Intent().putExtra("courseId", 401).putExtra("courseType", 2));
        waitUntil(() -> text(a, R.id.collection_tv).equals("收藏"));
        click(a, R.id.collection_ll);
        waitUntil(() -> text(a, R.id.collection_tv).equals("已收藏"));
        click(a, R.id.sign_up_now_btn);
        Intent sign = nextStarted(a);
        assertEquals(StudyTrainingFillOrderActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(401, sign.getIntExtra("courseId", 0));
        assertEquals(1, sign.getIntExtra("social", 0));
        assertEquals(2, sign.getIntExtra("courseType", 0));
    }

    static Activity fillOrder(int courseId) {
        // Waits for at least one row in the time list, taken as the sign that the course has
        // loaded.
        final Activity a = open(StudyTrainingFillOrderActivity.class, new Intent().putExtra("courseId", courseId).putExtra("courseType", 3));
        waitUntil(() -> ((ListView) a.findViewById(R.id.time_lv)).getCount() > 0);
        return a;
    }

    @Test
    public void reservationInfoValidatesAndTheOrderIsCommitted() {
        register("1372", "123456");
        Activity a = fillOrder(302);
        assertEquals("课时费：¥800.0", text(a, R.id.coures_fee_tv));
        // This shown total, 980.0, is what the committed order carries as totalFee further down.
        assertEquals("¥980.0", text(a, R.id.price_tv));
        click(a, R.id.commit_order_btn);
        assertEquals("请先填写预约信息", latestToast());

        click(a, R.id.fill_signup_info_ll);
        Intent ask = nextStarted(a);
        Activity r = open(StudyTrainingReservationInfoActivity.class, ask);
        // Each row fills parent name, phone and child name, and each row fixes the field the
        // previous toast named. So toasts[i] is the first check still failing: empty parent name,
        // a three-digit phone, empty child name, then the sex not yet picked.
        String[][] steps = {{"", "", ""}, {"王芳", "123", ""}, {"王芳", "13712345678", ""}, {"王芳", "13712345678", "小明"}};
        String[] toasts = {"请填写父母姓名", "请填写正确的手机号", "请填写学员姓名", "请选择性别"};
        for (int i = 0; i < steps.length; i++) {
            ((EditText) r.findViewById(R.id.parent_name_et)).setText(steps[i][0]);
            ((EditText) r.findViewById(R.id.phone_et)).setText(steps[i][1]);
            ((EditText) r.findViewById(R.id.child_name_tv)).setText(steps[i][2]);
            click(r, R.id.info_commit_tv);
            assertEquals(toasts[i], latestToast());
        }
        // pick taps the field, then item 0 of its dialog. Sex is chosen first, so the next commit
        // fails on the grade alone.
        pick(r, R.id.sex_tv, 0);
        click(r, R.id.info_commit_tv);
        assertEquals("请选择年级", latestToast());
        pick(r, R.id.grade_tv, 3);
        assertEquals("三年级", text(r, R.id.grade_tv));
        click(r, R.id.info_commit_tv);
        // A valid form finishes the reservation screen. Its result is handed back by hand, and the
        // fill-order screen then shows the child name and phone.
        assertTrue(r.isFinishing());
        shadowOf(a).receiveResult(ask, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals("小明 13712345678", text(a, R.id.info_tv));
        // kept for the next booking
        Activity r2 = open(StudyTrainingReservationInfoActivity.class, new Intent());
        // A new reservation screen with an empty intent is prefilled from the saved values. The
        // grade comes back with a digit, not in the picker's wording.
        assertEquals("3年级", text(r2, R.id.grade_tv));
        assertEquals("男", text(r2, R.id.sex_tv));

        click(a, R.id.commit_order_btn);
        // Commit finishes the fill-order screen and starts OrderActivity with the total and a
        // positive numeric order id, both as strings.
        waitUntil(a::isFinishing);
        Intent order = nextStarted(a);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("980.0", order.getStringExtra("totalFee"));
        assertTrue(Long.parseLong(order.getStringExtra("orderId")) > 0);
    }

    @Test
    public void feesFollowPeopleGroupPricesAndEquipmentAndCommitAnswers502And507() {
        register("1372", "123456");
        // Writes the reservation fields straight into the "appointment" preferences, which the
        // reservation screen was prefilled from above. This lets commit succeed without going
        // through that screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("appointment", 0).edit().putString("parentName", "王芳")
                .putString("phone", "13712345678").putString("childName", "小明").putInt("grade", 3).putInt("sex", 1).commit();
        // course 301: fee1 1000, fee2 200; groups from 2 people 900/150, from 5 people 800/100
        Activity a = fillOrder(301);
        // One person pays fee1 plus fee2: 1000 + 200 = 1200.
        assertEquals("¥1200.0", text(a, R.id.price_tv));
        // Each row is the button, the expected total and the expected discount. The total is
        // people × (group fee1 + fee2), and the discount is people × 1200 minus the total. With 2
        // people: 2×1050 = 2100, and 2400−2100 = 300. At 5 people the second group applies: 5×900
        // = 4500, and 6000−4500 = 1500. At 4 people the equipment tap drops fee2: 4×900 = 3600,
        // and 4000−3600 = 400.
        String[][] steps = {{"up", "2100.0", "¥300.0"}, {"up", "3150.0", "¥450.0"}, {"up", "4200.0", "¥600.0"},
                {"up", "4500.0", "¥1500.0"}, {"down", "4200.0", "¥600.0"}, {"equipment", "3600.0", "¥400.0"}};
        for (String[] s : steps) {
            click(a, s[0].equals("up") ? R.id.person_num_up_btn : s[0].equals("down") ? R.id.person_num_down_btn : R.id.equipment_ll);
            // The step name is the assertion message, so a failure shows which tap went wrong.
            assertEquals(s[0], s[1], text(a, R.id.num_price_tv));
            assertEquals(s[0], s[2], text(a, R.id.youhui_money_tv));
        }
        // At 4 people the course fee label shows the group's 900, not the base 1000.
        assertEquals("课时费：¥900.0", text(a, R.id.coures_fee_tv));
        click(a, R.id.commit_order_btn);
        waitUntil(a::isFinishing);
        Intent order = nextStarted(a);
        assertEquals("3600.0", order.getStringExtra("totalFee"));

        // A second order for course 301 by the same user gets a dialog instead of a new order. The
        // wait also requires to_order_tv, so an older dialog cannot satisfy it.
        final Activity b = fillOrder(301);
        click(b, R.id.commit_order_btn);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.to_order_tv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.to_order_tv).performClick();
        started(b, MyOrderActivity.class);

        // Course 313's order totals 0, and commit goes straight to the paid screen with totalFee
        // "0".
        final Activity free = fillOrder(313);
        click(free, R.id.commit_order_btn);
        waitUntil(free::isFinishing);
        Intent paid = nextStarted(free);
        assertEquals(PaySuccessActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("0", paid.getStringExtra("totalFee"));
    }
}
