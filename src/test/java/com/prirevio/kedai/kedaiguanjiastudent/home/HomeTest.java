/*
 * Exercises the main screen's tab bar and home tab, the city picker, and the four list screens
 * that banners and promotions open, under Robolectric against BackendStub. home() builds
 * MainActivity and waits for the list and grid to fill. Tests then tap views, send raw MotionEvent
 * drags, and read the next started intent or the visible row count. Several tests set the located
 * city through the system property baidu.location.city and clear it in finally, so later tests see
 * the default. Endpoints are switched off with down(). clickBannerPage and spinning are also used
 * by HomeDetailTest.
 */
package com.prirevio.kedai.kedaiguanjiastudent.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.GoodTutorListAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.BannerListModel;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.banner.GoodTutorListActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.banner.MechanismListActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.banner.SelectedCourseListActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.banner.SociaPracticeListActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.ClassCenterActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.CityActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.WebActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.ChildManagerActivityTest;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.NearBySearchActivity;
import com.prirevio.kedai.kedaiguanjiastudent.widget.ConvenientBanner;
import com.prirevio.kedai.kedaiguanjiastudent.widget.VpSwipeRefreshLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen and the home tab (issue 7, jobs 1 to 6). */
public class HomeTest extends AppTestBase {

    /**
     * Builds MainActivity through resume directly with Robolectric. It then waits until the home
     * list's adapter holds more than one item and the grid has at least one cell, taken as the
     * sign that the home data has arrived.
     */
    static MainActivity home() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.fragment_home_listview);
        final GridView grid = (GridView) a.findViewById(R.id.home_fragment_gv);
        waitUntil(() -> list.getAdapter().getCount() > 1 && grid.getCount() > 0);
        return a;
    }

    /**
     * Counts home list rows without header and footer views, using AppTestBase.rows on
     * fragment_home_listview.
     */
    static int rows(Activity a) {
        return rows((ListView) a.findViewById(R.id.fragment_home_listview));
    }

    /**
     * Sends one touch event at x 100 and the given y, with both times set to now and no meta
     * state. The event is recycled afterwards because obtain takes it from a pool.
     */
    static void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger drag on the view from y1 to y2 in ten steps. */
    static void drag(View v, float y1, float y2) {
        // Moves in ten equal steps. For a drag from 20 to 700 the moves are at 88, 156 and so on
        // up to 700.
        touch(v, MotionEvent.ACTION_DOWN, y1);
        for (int i = 1; i <= 10; i++) touch(v, MotionEvent.ACTION_MOVE, y1 + (y2 - y1) * i / 10);
        touch(v, MotionEvent.ACTION_UP, y2);
        // Advancing the main looper's clock by two seconds lets delayed callbacks posted by the
        // gesture run before the caller checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** Shows banner page pos and taps it. */
    static void clickBannerPage(ConvenientBanner banner, int pos) {
        // Child 0 of the banner is taken as its ViewPager. After jumping without animation and
        // idling, the page on screen is the child whose left edge equals the pager's scroll
        // offset, and that child is tapped.
        ViewPager vp = (ViewPager) banner.getChildAt(0);
        vp.setCurrentItem(pos, false);
        idle();
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
                vp.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no laid-out child lines up with the scroll offset; the error names pos.
        throw new AssertionError("no page " + pos);
    }

    /** True while a loading view of the screen shows. */
    static boolean spinning() {
        // Any dialog still showing counts as a loading view, so any other open dialog also reads
        // as spinning.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return true;
        return false;
    }

    /** Opens the city picker and hands back 天河区 of 广州市 (city 4, district 41). */
    static void pickTianhe(MainActivity a) {
        // Waits for the city picker to start, then delivers its result directly without running
        // CityActivity. The ids are strings, in the same form pickingACityReloadsTheHomeList reads
        // from the real picker.
        Intent pick = started(a, CityActivity.class);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cityId", "4")
                .putExtra("childCityid", "41").putExtra("childCityName", "天河区"));
    }

    static Fragment tab(MainActivity a, int index) {
        // Main-screen tabs are added under their index as tag, so a tab not yet added gives null.
        return a.getSupportFragmentManager().findFragmentByTag(index + "");
    }

    @Test
    public void tabBarSwitchesTabsGuardsLoginAndNeedsTwoBacks() {
        MainActivity a = home();
        // Starting the main screen first asks for coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        click(a, R.id.nearby_tab);
        assertTrue(tab(a, 0).isHidden());
        assertFalse(tab(a, 1).isHidden());
        click(a, R.id.me_tab);
        // The me tab, tapped while logged out, starts login. The home tab stays checked and shown,
        // and tab 4 is never added.
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.home_tab)).isChecked());
        assertFalse(tab(a, 0).isHidden());
        assertNull(tab(a, 4));

        // After login the same tap adds tab 4 and hides the home tab.
        login("13800000001", "123456");
        click(a, R.id.me_tab);
        assertTrue(tab(a, 4).isAdded());
        assertTrue(tab(a, 0).isHidden());

        // The first back press only shows a toast; the second one finishes the activity.
        a.onBackPressed();
        assertEquals("再次点击退出课袋管家", latestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeShowsTheLocatedCityAndRefreshes() {
        MainActivity a = home();
        // Without baidu.location.city set, the located city is Beijing, with 3 list rows, 8 grid
        // cells and 3 banner pages.
        assertEquals("北京市", text(a, R.id.city_tv));
        assertEquals(3, rows(a));
        assertEquals(8, ((GridView) a.findViewById(R.id.home_fragment_gv)).getCount());
        ConvenientBanner banner = (ConvenientBanner) a.findViewById(R.id.convenient_banner);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hot_rl).getVisibility());

        final VpSwipeRefreshLayout swipe = (VpSwipeRefreshLayout) a.findViewById(R.id.pcf_container);
        // A downward drag from 20 to 700 on the refresh layout starts refreshing.
        drag(swipe, 20, 700);
        assertTrue(swipe.isRefreshing());
        // Robolectric draws nothing, so the spinner animation whose end calls the listener never ends: call it as it would.
        try {
            // mListener is SwipeRefreshLayout's private listener field, and reading it gives the
            // listener the home tab set.
            java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitUntil(() -> !swipe.isRefreshing());
        // After the refresh the list has the same 3 rows, not 6, so the reload replaced the rows
        // rather than appending to them.
        assertEquals(3, rows(a));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilAShortOne() {
        // With Guangzhou as the located city, page one holds 8 rows. Page two holds one row, fewer
        // than a full page, so a further load-more adds nothing.
        System.setProperty("baidu.location.city", "广州市");
        try {
            final MainActivity a = home();
            assertEquals(8, rows(a));
            ListView list = (ListView) a.findViewById(R.id.fragment_home_listview);
            list.setSelection(list.getCount() - 1);
            idle();
            // Selecting the last item puts the list at its end, and an upward drag from 300 to 100
            // asks for the next page.
            drag(a.findViewById(R.id.pcf_container), 300, 100);
            waitUntil(() -> rows(a) == 9);
            list.setSelection(list.getCount() - 1);
            drag(a.findViewById(R.id.pcf_container), 300, 100);
            // No wait is needed here, because drag already idled for two seconds of looper time.
            assertEquals(9, rows(a));
        } finally {
            System.clearProperty("baidu.location.city");
        }
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        System.setProperty("baidu.location.city", "广州市");
        try {
            final MainActivity a = home();
            ListView list = (ListView) a.findViewById(R.id.fragment_home_listview);
            // The failed extension request must only toast. The repeated gesture then brings page
            // two, reaching 9 rows just as a first successful load-more does.
            down("extension");
            list.setSelection(list.getCount() - 1);
            idle();
            drag(a.findViewById(R.id.pcf_container), 300, 100);
            waitUntil(toastIs("网络连接失败，请稍后重试"));
            // The down flag is cleared here, mid-test, so the retry reaches the backend.
            System.clearProperty("kedai.stub.down");
            list.setSelection(list.getCount() - 1);
            idle();
            drag(a.findViewById(R.id.pcf_container), 300, 100);
            waitUntil(() -> rows(a) == 9);
        } finally {
            System.clearProperty("baidu.location.city");
        }
    }

    @Test
    public void aFailedCityLookupEndsTheLoadingViewAndACityCanStillBePicked() {
        // With the city lookup down the loading view must still close. A city picked by hand
        // afterwards then loads its 8 rows.
        down("cityinformation");
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !spinning());
        System.clearProperty("kedai.stub.down");
        click(a, R.id.city_tv);
        pickTianhe(a);
        waitUntil(() -> rows(a) == 8);
    }

    @Test
    public void aFixWithoutACityEndsTheLoadingView() {
        // An empty city name from the location result must also end the loading view.
        System.setProperty("baidu.location.city", "");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> !spinning());
        } finally {
            System.clearProperty("baidu.location.city");
        }
    }

    @Test
    public void aPromotionTappedWhileTheHeaderReloadsDoesNothing() {
        final MainActivity a = home();
        click(a, R.id.city_tv);
        pickTianhe(a);
        // The promotion is tapped right after the pick, before the reload's rows arrive. The test
        // checks only that the reload still completes with 8 rows.
        click(a, R.id.fragment_home_iv_six);
        waitUntil(() -> rows(a) == 8);
    }

    @Test
    public void bannersAndPromotionsOpenByTheirTemplate() {
        MainActivity a = home();
        ConvenientBanner banner = (ConvenientBanner) a.findViewById(R.id.convenient_banner);
        // seed data1: templates 1, 2, 0
        clickBannerPage(banner, 0);
        // Template 1 opens the organisation list with the advert's id, type 1 and the located
        // latitude as a string.
        Intent i = nextStarted(a);
        assertEquals(MechanismListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("id"));
        assertEquals(1, i.getIntExtra("type", 0));
        assertEquals("39.9151", i.getStringExtra("latitude"));
        clickBannerPage(banner, 1);
        assertEquals(SelectedCourseListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Template 0 opens the web screen at the advert's url.
        clickBannerPage(banner, 2);
        i = nextStarted(a);
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://api.school-app.example/web/advert/3", i.getStringExtra("url"));

        // seed data3: templates 1, 3, 4, 5, 6, 2
        int[] promos = {R.id.fragment_home_iv_one, R.id.fragment_home_iv_two, R.id.fragment_home_iv_three,
                R.id.fragment_home_iv_fore, R.id.fragment_home_iv_five, R.id.fragment_home_iv_six};
        // Templates 5, 6 and 2 all open the selected-course list. The promotions carry ids 4 to 9
        // in slot order, hence k + 4.
        Class<?>[] expected = {MechanismListActivity.class, GoodTutorListActivity.class, SociaPracticeListActivity.class,
                SelectedCourseListActivity.class, SelectedCourseListActivity.class, SelectedCourseListActivity.class};
        for (int k = 0; k < promos.length; k++) {
            click(a, promos[k]);
            i = nextStarted(a);
            assertEquals(expected[k].getName(), i.getComponent().getClassName());
            assertEquals(String.valueOf(k + 4), i.getStringExtra("id"));
        }
    }

    @Test
    public void gridCellsOpenNearbyClassCenterOrNotice() {
        MainActivity a = home();
        GridView grid = (GridView) a.findViewById(R.id.home_fragment_gv);
        // Cell 3 switches to the nearby tab, hides the home tab and turns race_btn's text white.
        grid.performItemClick(null, 3, 3);
        idle();
        assertFalse(tab(a, 1).isHidden());
        assertTrue(tab(a, 0).isHidden());
        assertEquals(a.getResources().getColor(R.color.white), ((TextView) a.findViewById(R.id.race_btn)).getCurrentTextColor());

        // Cell 6 only toasts; cell 5 sends a logged-out user to login.
        grid.performItemClick(null, 6, 6);
        assertEquals("暂未开通,敬请期待", latestToast());
        grid.performItemClick(null, 5, 5);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // A fresh account gets a dialog whose add_child button starts ChildManagerActivityTest.
        // The account 13800000001 instead goes straight to ClassCenterActivity.
        register("1372", "123456");
        grid.performItemClick(null, 5, 5);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.add_child).performClick();
        assertEquals(ChildManagerActivityTest.class.getName(), nextStarted(a).getComponent().getClassName());
        login("13800000001", "123456");
        grid.performItemClick(null, 5, 5);
        assertEquals(ClassCenterActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void pickingACityReloadsTheHomeList() {
        final MainActivity a = home();
        click(a, R.id.city_tv);
        Intent pick = nextStarted(a);
        assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
        // The picker receives the current city's name as the "city" extra.
        assertEquals("北京市", pick.getStringExtra("city"));
        CityActivity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        final ListView cities = (ListView) city.findViewById(R.id.city_lv);
        waitUntil(() -> cities.getAdapter().getCount() == 3);
        // Row 2 of the city list is Guangzhou, and its inner grid holds 2 districts. Tapping
        // district 0 finishes the picker with cityId "4" and childCityid "41".
        View guangzhou = cities.getAdapter().getView(2, null, cities);
        GridView areas = (GridView) guangzhou.findViewById(R.id.item_city_gv);
        assertEquals(2, areas.getCount());
        areas.performItemClick(null, 0, 0);
        assertTrue(city.isFinishing());
        Intent result = shadowOf(city).getResultIntent();
        assertEquals("4", result.getStringExtra("cityId"));
        assertEquals("41", result.getStringExtra("childCityid"));

        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
        waitUntil(() -> rows(a) == 8);
        assertEquals("天河区", text(a, R.id.city_tv));
        ListView list = (ListView) a.findViewById(R.id.fragment_home_listview);
        // Position 1 of the reloaded list opens organisation 31.
        list.performItemClick(null, 1, 1);
        assertEquals(31, nextStarted(a).getIntExtra("mechanismId", 0));
    }

    @Test
    public void searchOpensNearbySearchWithTheLocation() {
        MainActivity a = home();
        click(a, R.id.search_tv);
        Intent i = nextStarted(a);
        assertEquals(NearBySearchActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("39.9151", i.getStringExtra("latitude"));
        // The longitude extra here is keyed longTitude, unlike the location screen's longtitude.
        assertEquals("116.4777", i.getStringExtra("longTitude"));
        assertEquals("2", i.getStringExtra("cityId"));
    }

    @Test
    public void theFourBannerListsLoadPageRefreshAndOpenRows() {
        // MechanismListActivity for a grid advert without its own items lists every organisation: 8, then the rest
        Intent in = new Intent().putExtra("id", "c1").putExtra("type", 1).putExtra("latitude", "39.9151").putExtra("longitude", "116.4777");
        final MechanismListActivity m = Robolectric.buildActivity(MechanismListActivity.class, in).setup().get();
        final ListView list = (ListView) m.findViewById(R.id.list_lv);
        // Advert c1 of type 1 lists every organisation: 8 on page one, then the rest on page two.
        // After that hasMore is false, and a refresh brings back page one alone.
        waitUntil(() -> rows(list) == 8);
        final com.chanven.lib.cptr.PtrFrameLayout ptr = (com.chanven.lib.cptr.PtrFrameLayout) m.findViewById(R.id.pcf_container);
        ptr.loadMore();
        waitUntil(() -> rows(list) > 8);
        assertFalse(ptr.hasMore());
        ptr.autoRefresh();
        waitUntil(() -> !ptr.isRefreshing() && rows(list) == 8);
        list.performItemClick(null, 1, 1);
        assertEquals(11, nextStarted(m).getIntExtra("mechanismId", 0));

        // Each row gives the list class, advert id, type, the extra key a row tap sends, and the
        // expected value for row 1. Each list holds 2 rows.
        Object[][] lists = {{GoodTutorListActivity.class, "5", 3, "id", 601},
                {SociaPracticeListActivity.class, "6", 4, "courseId", 401},
                {SelectedCourseListActivity.class, "9", 2, "courseId", 307}};
        for (Object[] l : lists) {
            in = new Intent().putExtra("id", (String) l[1]).putExtra("type", (int) l[2]);
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) l[0], in).setup().get();
            final ListView lv = (ListView) a.findViewById(R.id.list_lv);
            waitUntil(() -> rows(lv) == 2);
            lv.performItemClick(null, 1, 1);
            assertEquals((int) l[4], nextStarted(a).getIntExtra((String) l[3], 0));
        }
    }

    @Test
    public void aTutorWithMoreSubjectsThanChipsIsShown() {
        GoodTutorListActivity a = open(GoodTutorListActivity.class, new Intent().putExtra("id", "5").putExtra("type", 3));
        ListView lv = (ListView) a.findViewById(R.id.list_lv);
        // The adapter is built directly from one parsed model with nine subjects. getView must
        // return the row with the tutor's name and not throw on the long subject list.
        GoodTutorListAdapter adapter = new GoodTutorListAdapter(a, java.util.Collections.singletonList(new Gson().fromJson(
                "{teacherName:'刘老师',sex:2,subjectName:['数学','物理','化学','语文','英语','地理','生物','历史','政治']}", BannerListModel.class)));
        assertEquals("刘老师", ((TextView) adapter.getView(0, null, lv).findViewById(R.id.type3_name)).getText().toString());
    }

    @Test
    public void bannerListsEndAFailedRefreshOrLoadMoreAndShowNoStaleRows() {
        // c1 lists 8 organisations, then the rest: a failed load-more frees the footer and page 2 comes next
        MechanismListActivity m = open(MechanismListActivity.class, new Intent().putExtra("id", "c1").putExtra("type", 1));
        final ListView ml = (ListView) m.findViewById(R.id.list_lv);
        waitUntil(() -> rows(ml) == 8);
        // Runs the shared helper: a failed load-more, a successful retry, then a failed
        // pull-to-refresh that must empty the list.
        failedLoadMoreAndRefreshEnd((com.chanven.lib.cptr.PtrFrameLayout) m.findViewById(R.id.pcf_container), ml, "recommendationidchoice");
        // on the other lists too, a failed refresh ends, and the emptied list shows no old rows
        Object[][] lists = {{GoodTutorListActivity.class, "5", 3}, {SociaPracticeListActivity.class, "6", 4},
                {SelectedCourseListActivity.class, "9", 2}};
        for (Object[] l : lists) {
            // Clears the previous round's down flag so this list's first load succeeds before its
            // endpoint goes down again.
            System.clearProperty("kedai.stub.down");
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) l[0], new Intent().putExtra("id", (String) l[1]).putExtra("type", (int) l[2]));
            final ListView lv = (ListView) a.findViewById(R.id.list_lv);
            waitUntil(() -> rows(lv) > 0);
            final com.chanven.lib.cptr.PtrFrameLayout ptr = (com.chanven.lib.cptr.PtrFrameLayout) a.findViewById(R.id.pcf_container);
            down("recommendationidchoice");
            // pullToRefresh must start, and the failed refresh must end with no rows left from the
            // first load.
            assertTrue(ptr.pullToRefresh());
            waitUntil(() -> !ptr.isRefreshing());
            assertEquals(0, rows(lv));
        }
    }
}
