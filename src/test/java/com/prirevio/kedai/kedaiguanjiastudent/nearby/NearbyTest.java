/*
 * Robolectric tests for the nearby tab of MainActivity and the screens reached from it: address
 * change, keyword search and search detail. Each test enters through nearby(), which keeps the
 * main activity and the tab's root view in fields. Helpers read the list as a sequence of
 * NearByModel ids, so order, filters, sorts and paging are all checked by comparing id lists. The
 * tests go through real taps, popups and pull-to-refresh, and use waitUntil because loads finish
 * asynchronously. Failures are produced with down(...) and undone by clearing the kedai.stub.down
 * system property.
 */
package com.prirevio.kedai.kedaiguanjiastudent.nearby;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.NearbyListViewAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.NearByModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.UserAddressModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.SocialPracticeCourseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingCourseDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingMechanismActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.AddressSetActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.ChangeAddressActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.ExaminationDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.NearBySearchActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.NearbySearchDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.RaceDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.TutoringDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby tab, its address change, search and search detail, driven through their screens. */
public class NearbyTest extends AppTestBase {

    /**
     * Set by nearby(); openRow reads started intents from it, so nearby() must run before openRow.
     */
    private MainActivity main;
    private View root;

    /** MainActivity with the nearby tab picked and its first page shown. */
    private View nearby() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.nearby_tab);
        // The nearby fragment is found under tag "1". The wait makes sure the first page has
        // arrived before a test reads or taps rows.
        root = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        waitUntil(() -> ids(list(root)).size() > 0);
        return root;
    }

    private static ListView list(View v) {
        return (ListView) v.findViewById(R.id.fragment_nearby_listView);
    }

    /** The popup that the last tap opened, once it shows. */
    private static PopupWindow shownPopup() {
        // A popup may be created and shown in later steps, so the helper waits first for it to
        // exist and then for it to be showing.
        waitUntil(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pw = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitUntil(pw::isShowing);
        return pw;
    }

    /**
     * Only NearByModel items are collected, so any other adapter items are skipped and the ids
     * line up with the data rows.
     */
    private static List<Integer> ids(ListView lv) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getItemAtPosition(i);
            if (o instanceof NearByModel) ids.add(((NearByModel) o).getId());
        }
        return ids;
    }

    /** Taps a view and waits until the list shows the expected ids. */
    private static void reloadsTo(View tap, ListView lv, Integer... ids) {
        click(tap);
        // The comparison is exact and ordered, so it also checks the sort and rules out leftover
        // or duplicated rows.
        waitUntil(() -> ids(lv).equals(java.util.Arrays.asList(ids)));
    }

    private static void pick(GridView g, int position) {
        // A fresh item view is built for the click, and the position is passed as the id. Idling
        // then runs what the selection posts.
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
        idle();
    }

    private Intent openRow(ListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // Started activities are read from main even when the list lives in a fragment, because
        // the fragment starts them through its host.
        return nextStarted(main);
    }

    @Test
    public void recycledRowsShowTheirOwnTextsAndDistanceAndATeacherMaySpanMoreSubjectsThanChips() {
        View v = nearby();
        // full has every text set, while empty has none. Both carry nine subjects, more than a row
        // can show as chips.
        NearByModel full = new NearByModel(), empty = new NearByModel();
        full.setName("名师堂");
        full.setIntroduction("简介");
        full.setFirstClassTime("周六");
        full.setBaseName("朝阳校区");
        for (NearByModel m : new NearByModel[]{full, empty}) {
            m.setTotleFee("100");
            m.setSubjectName(java.util.Arrays.asList("数学", "物理", "化学", "语文", "英语", "地理", "生物", "历史", "政治"));
        }
        full.setDistance("2.0");
        empty.setDistance("3.5");
        // The adapter is built directly over the two models, which isolates row binding from the
        // screen's loading.
        NearbyListViewAdapter adapter = new NearbyListViewAdapter(main, java.util.Arrays.asList(full, empty));
        int[][] cleared = {{R.id.type1_title_tv, R.id.type1_content},
                {R.id.type2_name_tv, R.id.type2_content, R.id.type2_time, R.id.type2_address}};
        // For types 1 and 2, row 0 (full) is passed as the convertView for row 1 (empty). The
        // empty row must therefore blank every text instead of keeping full's values.
        for (int type = 1; type <= 2; type++) {
            adapter.setType(type);
            View row = adapter.getView(1, adapter.getView(0, null, list(v)), list(v));
            for (int id : cleared[type - 1]) assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
        // Type 5 shows the distance as "距离" + value + "KM". Row 1's 3.5 must replace row 0's 2.0
        // in the recycled view.
        adapter.setType(5);
        View exam = adapter.getView(1, adapter.getView(0, null, list(v)), list(v));
        assertEquals("距离3.5KM", ((TextView) exam.findViewById(R.id.type5_distance)).getText().toString());
        adapter.setType(3);
        // With nine subjects, the type 3 row must still show its subject container.
        assertEquals(View.VISIBLE, adapter.getView(0, null, list(v)).findViewById(R.id.type3_ll).getVisibility());
    }

    @Test
    public void firstLoadShowsLocatedCityTypeOneAndEndsPagingOnShortPage() {
        View v = nearby();
        // The location label is cut to its first characters followed by "...".
        assertEquals("北京市朝...", ((TextView) v.findViewById(R.id.choose_address_btn)).getText().toString());
        assertEquals(java.util.Arrays.asList(11, 12, 13), ids(list(v)));
        PtrFrameLayout ptr = (PtrFrameLayout) v.findViewById(R.id.pcf_container);
        // The first page holds only three rows, fewer than a full page, so paging has to stop at
        // once.
        assertFalse(ptr.hasMore());
        ListView dl = list(v);
        dl.setSelection(0); // the pull starts at the top of the list
        // The pull is only started once any refresh from the first load has ended; otherwise
        // pullToRefresh may not start.
        waitUntil(() -> !ptr.isRefreshing());
        assertTrue(ptr.pullToRefresh());
        // After the refresh the same three rows remain, which shows the list is replaced and not
        // appended.
        waitUntil(() -> !ptr.isRefreshing() && ids(list(v)).size() == 3);
    }

    @Test
    public void typeTabsAndHomeGridSwitchTheListAndPageUntilAShortPage() {
        View v = nearby();
        ListView lv = list(v);
        reloadsTo(v.findViewById(R.id.tutoring_btn), lv, 601, 602);
        reloadsTo(v.findViewById(R.id.race_btn), lv, 701, 702);
        // home grid cell 4 = 考级考段: 9 exams in the city, page size 8
        main.findViewById(R.id.home_tab).performClick();
        GridView grid = (GridView) main.findViewById(R.id.home_fragment_gv);
        // The home grid fills asynchronously and must have at least five cells before cell 4 can
        // be picked.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 4);
        pick(grid, 4);
        // 8 rows is one full page of the 9 exams, so more pages must be reported.
        waitUntil(() -> ids(lv).size() == 8);
        // Picking the home cell switches back to the nearby tab, which is why the nearby view is
        // shown again.
        assertTrue(v.isShown());
        PtrFrameLayout ptr = (PtrFrameLayout) v.findViewById(R.id.pcf_container);
        assertTrue(ptr.hasMore());
        ptr.loadMore();
        waitUntil(() -> ids(lv).size() == 9);
        assertFalse(ptr.hasMore());
        // The set size checks that page two added the ninth exam without repeating any row from
        // page one.
        assertEquals(9, new java.util.HashSet<>(ids(lv)).size());
    }

    @Test
    public void sortsReloadPageOneInTheirOrder() {
        View v = nearby();
        ListView lv = list(v);
        // Each sort reloads page one. By sales the order is 13, 11, 12; by page views 12, 11, 13;
        // the integrated sort restores the default 11, 12, 13.
        reloadsTo(v.findViewById(R.id.sales_rl), lv, 13, 11, 12);
        reloadsTo(v.findViewById(R.id.pageviews_Rl), lv, 12, 11, 13);
        reloadsTo(v.findViewById(R.id.integrated_tv), lv, 11, 12, 13);
    }

    @Test
    public void filterPopupAppliesCourseCategoryAreaAndGradeOnlyOnConfirm() {
        View v = nearby();
        ListView lv = list(v);
        click(v.findViewById(R.id.open_popup_btn));
        PopupWindow pw = shownPopup();
        View p = pw.getContentView();
        GridView course = (GridView) p.findViewById(R.id.popup_course_gv);
        GridView category = (GridView) p.findViewById(R.id.popup_category_gv);
        GridView area = (GridView) p.findViewById(R.id.popup_area_gv);
        GridView grade = (GridView) p.findViewById(R.id.popup_grade_gv);
        assertEquals(4, category.getAdapter().getCount()); // 全部分类 + 3 type-1 categories
        assertEquals(3, area.getAdapter().getCount());     // 全部区域 + 朝阳区, 海淀区
        pick(grade, 9);                                     // 八年级: org 12 (1-9) and 13 (3-9); 11 is -1..9
        pick(area, 1);                                      // 朝阳区: 11, 13
        click(p.findViewById(R.id.popup_sure));
        // Area and grade apply together only on confirm: grade keeps 12 and 13, area keeps 11 and
        // 13. The shown result is 11 and 13, so org 11's range is accepted for that grade.
        waitUntil(() -> ids(lv).equals(java.util.Arrays.asList(11, 13)));
        // course 考级考段 reloads the categories for type 5; grade hides
        click(v.findViewById(R.id.open_popup_btn));
        waitUntil(pw::isShowing);
        // Each reopening picks the course again, because a cancel drops what was staged before it.
        pick(course, 4);
        waitUntil(() -> category.getAdapter().getCount() == 3);
        assertEquals(View.GONE, grade.getVisibility());
        pick(category, 2);                                  // 美术考级 (category 11)
        click(p.findViewById(R.id.popup_cancel));
        assertFalse(pw.isShowing());
        // The list is read without waiting, since a cancel must not start any load.
        assertEquals(java.util.Arrays.asList(11, 13), ids(lv)); // cancel loads nothing
        click(v.findViewById(R.id.open_popup_btn));
        waitUntil(pw::isShowing);
        pick(course, 4);
        waitUntil(() -> category.getAdapter().getCount() == 3);
        pick(category, 2);
        click(p.findViewById(R.id.popup_sure));
        // Confirming course 考级考段 with category 11 replaces the list with that category's exams.
        waitUntil(() -> ids(lv).equals(java.util.Arrays.asList(802, 804, 806, 808)));
    }

    @Test
    public void rowsOpenTheirDetailByType() {
        View v = nearby();
        ListView lv = list(v);
        // A row tap on type 1 opens the institution, passing the row id as "mechanismId".
        Intent i = openRow(lv, 0);
        assertEquals(StudyTrainingMechanismActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(11, i.getIntExtra("mechanismId", 0));
        // The course block inside a row has its own click, which opens a course detail instead of
        // the institution.
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.item_home_list_ll1).performClick();
        i = nextStarted(main);
        assertEquals(StudyTrainingCourseDetailActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getIntExtra("courseId", 0) > 300);
        // Each row holds the type button, the detail activity, the extra key that activity reads,
        // and the expected first id.
        Object[][] types = {{R.id.social_practice_btn, SocialPracticeCourseActivity.class, "courseId", 401},
                {R.id.tutoring_btn, TutoringDetailActivity.class, "id", 601}, {R.id.race_btn, RaceDetailActivity.class, "id", 701},
                {R.id.examination_btn, ExaminationDetailActivity.class, "id", 801}};
        for (Object[] t : types) {
            click(v.findViewById((Integer) t[0]));
            // The first id must match before the tap, because the previous type's rows stay until
            // the reload lands.
            waitUntil(() -> ids(lv).size() > 0 && ids(lv).get(0).equals(t[3]));
            i = openRow(lv, 0);
            assertEquals(((Class<?>) t[1]).getName(), i.getComponent().getClassName());
            assertEquals(t[3], i.getIntExtra((String) t[2], 0));
        }
    }

    /** A fresh user (phone 1373...) with a Shanghai and a Beijing address, none default, logged in. */
    private static UserModel freshUserWithAddresses() {
        UserModel u = register("1373", "123456");
        addAddress(u, "上海市", "浦东新区", "世纪大道100号", "121.5440", "31.2210");
        addAddress(u, "北京市", "海淀区", "中关村大街1号", "116.3160", "39.9830");
        return u;
    }

    private static void addAddress(UserModel u, String city, String district, String address, String lng, String lat) {
        // The address is added through the JSON API and blocks until the response, so it exists
        // before the screen asks for it. The city argument is passed twice.
        RetrofitFactory.getJsonRequestInstance().addAddress(u.getId(), city, city, district, address, lng, lat, "", "0").blockingFirst();
    }

    @Test
    public void changeAddressListsSetsDefaultReloadsNearbyAndRelocates() {
        View v = nearby();
        click(v.findViewById(R.id.choose_address_btn));
        // Without a logged-in user the button only shows the login toast and starts nothing.
        assertEquals("请先登录", latestToast());
        UserModel u = freshUserWithAddresses();
        click(v.findViewById(R.id.choose_address_btn));
        Intent i = nextStarted(main);
        assertEquals(ChangeAddressActivity.class.getName(), i.getComponent().getClassName());
        ChangeAddressActivity c = Robolectric.buildActivity(ChangeAddressActivity.class, i).setup().get();
        ListView al = (ListView) c.findViewById(R.id.change_address_lv);
        waitUntil(() -> al.getAdapter().getCount() == 2);
        // the mark of row 1 makes it the default (set-default request), the list reloads from the server
        al.getAdapter().getView(1, null, al).findViewById(R.id.check_iv).performClick();
        waitUntil(() -> "设置默认地址成功".equals(latestToast()) && al.getAdapter().getCount() == 2);
        assertTrue(((UserAddressModel) al.getAdapter().getItem(1)).isDefaults());
        assertFalse(((UserAddressModel) al.getAdapter().getItem(0)).isDefaults());
        // Setting a default also updates the logged-in user's address to that row's street.
        assertEquals("中关村大街1号", u.getAddress());
        al.getAdapter().getView(1, null, al).findViewById(R.id.check_iv).performClick();
        // A second tap on the row that is already default only shows this toast.
        assertEquals("该地址已经是默认地址", latestToast());
        // address settings; its return broadcasts and the list reloads (a third address added meanwhile)
        click(c.findViewById(R.id.address_set_btn));
        i = nextStarted(c);
        assertEquals(AddressSetActivity.class.getName(), i.getComponent().getClassName());
        // The third address is added before the settings screen returns, so the reload it triggers
        // must show three rows.
        addAddress(u, "北京市", "朝阳区", "望京街9号", "116.4800", "39.9900");
        AddressSetActivity set = Robolectric.buildActivity(AddressSetActivity.class, i).setup().get();
        click(set.findViewById(R.id.return_btn));
        waitUntil(() -> al.getAdapter().getCount() == 3);
        // a tap on the Shanghai row reloads nearby for city 3 (nothing there) with its label
        al.performItemClick(al.getAdapter().getView(0, null, al), 0, 0);
        // Choosing an address ends ChangeAddressActivity and passes the choice back to the nearby
        // list.
        assertTrue(c.isFinishing());
        waitUntil(() -> ids(list(v)).isEmpty());
        // The label becomes the shortened street of the chosen address and not its city.
        assertEquals("世纪大道...", ((TextView) v.findViewById(R.id.choose_address_btn)).getText().toString());
        // locate again
        ChangeAddressActivity c2 = Robolectric.buildActivity(ChangeAddressActivity.class).setup().get();
        click(c2.findViewById(R.id.position_btn));
        waitUntil(() -> ids(list(v)).equals(java.util.Arrays.asList(11, 12, 13)));
        assertEquals("北京市朝...", ((TextView) v.findViewById(R.id.choose_address_btn)).getText().toString());
    }

    @Test
    public void searchByKeywordRefreshesOpensAndOffersCategoriesWhenEmpty() {
        View v = nearby();
        click(v.findViewById(R.id.search_tv));
        Intent i = nextStarted(main);
        NearBySearchActivity s = Robolectric.buildActivity(NearBySearchActivity.class, i).setup().get();
        ListView sl = (ListView) s.findViewById(R.id.nearby_search_lv);
        EditText edt = (EditText) s.findViewById(R.id.search_edt);
        edt.setText("没有这个机构");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> latestToast() != null);
        // A search with no result shows a toast and reveals the category shortcuts.
        assertEquals(View.VISIBLE, s.findViewById(R.id.category_ll).getVisibility());
        edt.setText("星光");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> ids(sl).equals(java.util.Arrays.asList(11)));
        // A search with results hides the shortcuts again.
        assertEquals(View.GONE, s.findViewById(R.id.category_ll).getVisibility());
        PtrFrameLayout ptr = (PtrFrameLayout) s.findViewById(R.id.pcf_container);
        sl.setSelection(0);
        idle();
        assertTrue(ptr.pullToRefresh());
        waitUntil(() -> !ptr.isRefreshing() && ids(sl).equals(java.util.Arrays.asList(11)));
        // The single match is less than a page, so a refresh must both keep exactly that row and
        // report no more pages.
        assertFalse(ptr.hasMore());
        sl.performItemClick(sl.getAdapter().getView(0, null, sl), 0, 0);
        Intent o = nextStarted(s);
        assertEquals(StudyTrainingMechanismActivity.class.getName(), o.getComponent().getClassName());
        assertEquals(11, o.getIntExtra("mechanismId", 0));
        // a category shortcut opens the search detail for that type
        edt.setText("");
        click(s.findViewById(R.id.exanination_tv));
        o = nextStarted(s);
        assertEquals(NearbySearchDetailActivity.class.getName(), o.getComponent().getClassName());
        assertEquals(5, o.getIntExtra("type", 0));
    }

    @Test
    public void searchDetailListsSortsFiltersPagesAndOpens() {
        // The extras are the ones a search detail needs: city, coordinates, keyword and type. Type
        // 5 with an empty keyword gives the 9 exams in pages of 8.
        Intent in = new Intent().putExtra("cityId", "2").putExtra("longTitude", "116.4777").putExtra("latitude", "39.9151")
                .putExtra("searchString", "").putExtra("type", 5);
        NearbySearchDetailActivity d = Robolectric.buildActivity(NearbySearchDetailActivity.class, in).setup().get();
        ListView lv = list(d.getWindow().getDecorView());
        waitUntil(() -> ids(lv).size() == 8);
        PtrFrameLayout ptr = (PtrFrameLayout) d.findViewById(R.id.pcf_container);
        assertTrue(ptr.hasMore());
        ptr.loadMore();
        waitUntil(() -> ids(lv).size() == 9);
        assertFalse(ptr.hasMore());
        click(d.findViewById(R.id.sales_rl));
        // A sort drops the second page and reloads page one, so the list returns to 8 rows.
        waitUntil(() -> ids(lv).size() == 8 && ids(lv).get(0) == 802);   // sales 18 is the highest
        click(d.findViewById(R.id.pageviews_rl));
        waitUntil(() -> ids(lv).size() == 8 && ids(lv).get(0) == 801);   // views 80
        click(d.findViewById(R.id.open_popup_btn));
        PopupWindow pw = shownPopup();
        View p = pw.getContentView();
        pick((GridView) p.findViewById(R.id.popup_course_gv), 2);       // 家教
        // A course change reloads the category grid for that type. The wait keeps the area pick
        // from running before that reload.
        waitUntil(() -> ((GridView) p.findViewById(R.id.popup_category_gv)).getAdapter().getCount() == 3);
        pick((GridView) p.findViewById(R.id.popup_area_gv), 2);         // 海淀区
        click(p.findViewById(R.id.popup_sure));
        // Tutoring filtered to 海淀区 leaves only 602, and tapping it opens its tutoring detail.
        waitUntil(() -> ids(lv).equals(java.util.Arrays.asList(602)));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent o = nextStarted(d);
        assertEquals(TutoringDetailActivity.class.getName(), o.getComponent().getClassName());
        assertEquals(602, o.getIntExtra("id", 0));
    }

    @Test
    public void nearbyAndSearchDetailEndAFailedLoadMoreOrRefresh() {
        View v = nearby();
        ListView lv = list(v);
        click(v.findViewById(R.id.examination_btn));                    // 9 exams, page size 8
        waitUntil(() -> ids(lv).size() == 8);
        // The helper takes the pager, the list and the request name to fail, and checks that a
        // failed load-more and refresh both end.
        failedLoadMoreAndRefreshEnd((PtrFrameLayout) v.findViewById(R.id.pcf_container), lv, "nearbypcdity");
        // The failure is cleared so the search detail's first page can load before its own failure
        // checks.
        System.clearProperty("kedai.stub.down");
        Intent in = new Intent().putExtra("cityId", "2").putExtra("longTitude", "116.4777").putExtra("latitude", "39.9151")
                .putExtra("searchString", "").putExtra("type", 5);
        NearbySearchDetailActivity d = open(NearbySearchDetailActivity.class, in);
        ListView dl = list(d.getWindow().getDecorView());
        waitUntil(() -> ids(dl).size() == 8);
        failedLoadMoreAndRefreshEnd((PtrFrameLayout) d.findViewById(R.id.pcf_container), dl, "nearbypcdity");
    }

    @Test
    public void searchEndsAFailedRefreshAndAFailedSearchShowsNoStaleRows() {
        Intent in = new Intent().putExtra("cityId", "2").putExtra("longTitude", "116.4777").putExtra("latitude", "39.9151");
        NearBySearchActivity s = open(NearBySearchActivity.class, in);
        ListView sl = (ListView) s.findViewById(R.id.nearby_search_lv);
        EditText edt = (EditText) s.findViewById(R.id.search_edt);
        edt.setText("星光");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // rows counts all adapter rows, not just NearByModel ids, so leftover rows of any kind
        // would show up.
        waitUntil(() -> rows(sl) == 1);
        down("nearbypcdity");
        PtrFrameLayout ptr = (PtrFrameLayout) s.findViewById(R.id.pcf_container);
        sl.setSelection(0);
        idle();
        assertTrue(ptr.pullToRefresh());
        waitUntil(() -> !ptr.isRefreshing());
        // A failed refresh must end and leave no rows from before the failure.
        assertEquals(0, rows(sl));
        System.clearProperty("kedai.stub.down");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(sl) == 1);
        down("nearbypcdity");
        // The toast count is taken before the search, so the wait only ends on a new toast from
        // this failed search.
        int toasts = ShadowToast.shownToastCount();
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // A failed keyword search must also clear the previous result.
        assertEquals(0, rows(sl));
    }

    @Test
    public void popupCancelDropsTheStagedCourseSoReopeningShowsTheAppliedType() {
        View v = nearby();
        ListView lv = list(v);
        click(v.findViewById(R.id.open_popup_btn));
        PopupWindow pw = shownPopup();
        View p = pw.getContentView();
        GridView category = (GridView) p.findViewById(R.id.popup_category_gv);
        // Picking 赛事 loads its two categories. The category grid is still hidden, because that
        // type is not filtered by category.
        pick((GridView) p.findViewById(R.id.popup_course_gv), 3);       // 赛事: no category, no grade
        waitUntil(() -> category.getAdapter().getCount() == 3);          // 全部分类 + 2 race categories
        assertEquals(View.GONE, category.getVisibility());
        click(p.findViewById(R.id.popup_cancel));
        click(v.findViewById(R.id.open_popup_btn));
        waitUntil(pw::isShowing);
        // Reopening after cancel shows the applied type-1 state again: its four categories, with
        // the category and grade grids visible.
        assertEquals(4, category.getAdapter().getCount());               // 全部分类 + 3 type-1 categories
        assertEquals(View.VISIBLE, category.getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.popup_grade_gv).getVisibility());
        click(p.findViewById(R.id.popup_sure));
        // Confirming without changes reloads the default type-1 list.
        waitUntil(() -> ids(lv).equals(java.util.Arrays.asList(11, 12, 13)));
    }
}
