/*
 * Covers the class center tabs, course detail, order filling and payment against the stub backend.
 * Helpers chain the screens: openCourse waits for a loaded tab, clicks the named row and builds
 * the detail from the started intent, and fillOrder signs up from that detail. Tabs are
 * CommunityFragment instances told apart by their "type" argument. Their lists carry a load-more
 * footer, so row access goes through wrapped. Results between screens are passed by hand with
 * receiveResult, and down makes a named endpoint fail so tests can check the toast, the loading
 * dialog and that taps before data arrive do nothing.
 */
package com.prirevio.kedai.kedaiguanjiastudent.school;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.CommunityAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.ChooseCourseModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.ChangeChildActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.ClassCenterActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.CommunityFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.CouserDetailAvtivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.FillOrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.OrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.MyOrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.PaySuccessActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import com.chanven.lib.cptr.PtrClassicFrameLayout;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class center, course detail, fill order, order payment (Alipay answering unpaid), expired orders. */
public class SchoolCourseTest extends AppTestBase {

    /**
     * Returns the list of the tab whose fragment has the given type, or null while no such
     * fragment has a view yet. Callers poll it until it appears.
     */
    static ListView tab(ClassCenterActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The getView check skips fragments not yet laid out, so the lookup below never runs
            // on a null view.
            if (f instanceof CommunityFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.fragment_community_listview);
            }
        }
        return null;
    }

    /** The tab's rows (the list also carries the load-more footer). */
    static ListAdapter wrapped(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // Unwraps only when the list added a header or footer, so counts and item positions cover
        // rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static ListView loadedTab(final ClassCenterActivity a, final int type) {
        // Waits until the tab exists and holds at least one row. tab() is called again on return
        // because it may only now be non-null.
        waitUntil(() -> tab(a, type) != null && wrapped(tab(a, type)).getCount() > 0);
        return tab(a, type);
    }

    static String name(ListView lv, int i) {
        // Indexes the wrapped adapter, so i counts rows and skips the footer.
        return ((ChooseCourseModel) wrapped(lv).getItem(i)).getName();
    }

    /** Opens the course row with the given name in a class center tab and returns the detail screen, loaded. */
    static CouserDetailAvtivity openCourse(ClassCenterActivity center, int type, String course) {
        ListView lv = loadedTab(center, type);
        for (int i = 0; i < wrapped(lv).getCount(); i++) {
            // Clicks every row whose name matches instead of stopping at the first. The detail is
            // then built from the intent the center started.
            if (name(lv, i).equals(course)) lv.performItemClick(null, i, 0);
        }
        final CouserDetailAvtivity d = Robolectric.buildActivity(CouserDetailAvtivity.class, started(center, CouserDetailAvtivity.class)).setup().get();
        // The title is filled only after the detail reply arrives, so an empty title means the
        // detail is not loaded yet.
        waitUntil(() -> !text(d, R.id.title_tv).isEmpty());
        return d;
    }

    static FillOrderActivity fillOrder(CouserDetailAvtivity d) {
        click(d, R.id.sign_up_now_btn);
        final FillOrderActivity f = Robolectric.buildActivity(FillOrderActivity.class, started(d, FillOrderActivity.class)).setup().get();
        // Waits for both the price and the child info, so callers can read either one at once.
        waitUntil(() -> !text(f, R.id.num_price_tv).isEmpty() && !text(f, R.id.info_tv).isEmpty());
        return f;
    }

    @Test
    public void classCenterShowsTheChildsTabsAndChangesChild() {
        login("13800000001", "123456");
        ActivityController<ClassCenterActivity> ctl = Robolectric.buildActivity(ClassCenterActivity.class).setup();
        final ClassCenterActivity center = ctl.get();
        // For the seeded first child, tab type 1 holds two rows.
        ListView clubs = loadedTab(center, 1);
        assertEquals("张小明", text(center, R.id.child_name_tv));
        assertEquals("实验小学", text(center, R.id.school_name_tv));
        assertTrue(text(center, R.id.start_time_tv).startsWith("开始：20"));
        final int n = wrapped(clubs).getCount();
        assertEquals(2, n);
        assertTrue(wrapped(loadedTab(center, 2)).getCount() > 0 && wrapped(loadedTab(center, 3)).getCount() > 0);
        // Each tab has its own pull-to-refresh container, so it is found through this list's
        // parent.
        final PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) ((android.view.View) clubs.getParent()).findViewById(R.id.pcf_container);
        ptr.pullToRefresh();
        waitUntil(() -> !ptr.isRefreshing());
        assertEquals(n, wrapped(tab(center, 1)).getCount());
        // A refresh reloads the same count and offers no further page.
        assertFalse(ptr.hasMore());

        click(center, R.id.change_child_iv);
        final ChangeChildActivity change = Robolectric.buildActivity(ChangeChildActivity.class, started(center, ChangeChildActivity.class)).setup().get();
        final ListView kids = (ListView) change.findViewById(R.id.activity_change_child_lv);
        waitUntil(() -> kids.getAdapter().getCount() >= 2);
        // Picking the second row stores child 102 as the default and finishes the picker.
        kids.performItemClick(null, 1, 0);
        assertTrue(change.isFinishing());
        assertEquals("102", LoginProxy.getInstance().getDefaultChild());
        // The picker's result is fed back by hand, so the center reloads for the new child.
        shadowOf(center).receiveResult(new Intent(center, ChangeChildActivity.class), Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("张小红", text(center, R.id.child_name_tv));
        // 机器人社 is for grade 3 and up
        waitUntil(() -> wrapped(tab(center, 1)).getCount() == 1 && wrapped(tab(center, 2)).getCount() > 0 && wrapped(tab(center, 3)).getCount() > 0);
        // Destroying and rebuilding the center shows that the chosen child persists through the
        // stored default.
        ctl.destroy();
        ClassCenterActivity again = Robolectric.buildActivity(ClassCenterActivity.class).setup().get();
        loadedTab(again, 1);
        assertEquals("张小红", text(again, R.id.child_name_tv));
    }

    @Test
    public void courseDetailCollectsAndSignsUpIntoAnOrderThenRefusesASecond() {
        // A new parent with the CODE104 child, whose name the fill-order screen shows.
        freshParentWith104();
        ClassCenterActivity center = open(ClassCenterActivity.class, new Intent());
        final CouserDetailAvtivity d = openCourse(center, 1, "篮球社");
        assertEquals("立即报名", text(d, R.id.sign_up_now_btn));
        // The people count reads as enrolled over capacity, here 10/30.
        assertEquals("10/30人", text(d, R.id.people_num_tv));
        assertEquals("篮球馆", text(d, R.id.address_tv));
        assertEquals("何老师", text(d, R.id.teach_tv));
        click(d, R.id.couse_outline_tab);
        // The tabs swap fragments by tag: the outline tab adds fragment "1" and hides fragment
        // "0".
        assertTrue(d.getSupportFragmentManager().findFragmentByTag("1").isAdded());
        assertTrue(d.getSupportFragmentManager().findFragmentByTag("0").isHidden());
        // Collecting is a toggle: each click flips the label once the request returns.
        click(d, R.id.collection_ll);
        waitUntil(() -> text(d, R.id.collection_tv).equals("已收藏"));
        click(d, R.id.collection_ll);
        waitUntil(() -> text(d, R.id.collection_tv).equals("收藏"));

        FillOrderActivity f = fillOrder(d);
        assertEquals("王小虎", text(f, R.id.info_tv));
        assertEquals("300.0", text(f, R.id.num_price_tv));
        // The equipment option takes 50 off the price, 300.0 to 250.0 and back again. The third
        // click leaves it at 250.0 for the order.
        click(f, R.id.equipment_ll);
        assertEquals("250.0", text(f, R.id.num_price_tv));
        click(f, R.id.equipment_ll);
        assertEquals("300.0", text(f, R.id.num_price_tv));
        click(f, R.id.equipment_ll);
        click(f, R.id.commit_order_btn);
        Intent order = started(f, OrderActivity.class);
        // The order intent carries the reduced fee and the course name as string extras.
        assertEquals("250.0", order.getStringExtra("totalFee"));
        assertEquals("篮球社", order.getStringExtra("content"));

        OrderActivity o = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
        assertEquals("250.0", text(o, R.id.fee_tv));
        click(o, R.id.return_btn);
        // Result code 2 is passed up the chain by hand: fill order finishes on it, then hands its
        // own code to the detail, which relabels its button to chosen.
        assertEquals(2, shadowOf(o).getResultCode());
        shadowOf(f).receiveResult(order, 2, null);
        assertTrue(f.isFinishing());
        shadowOf(d).receiveResult(new Intent(d, FillOrderActivity.class), shadowOf(f).getResultCode(), null);
        assertEquals("已选课", text(d, R.id.sign_up_now_btn));
        click(d, R.id.return_btn); // the class center marks the row as chosen
        // The detail's result goes to the center, which updates the row at the detail intent's
        // "position" extra.
        shadowOf(center).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        ListView clubs = tab(center, 1);
        // The position default of -1 would fail the lookup, so this also checks that the detail
        // intent carries a position; orderStatus 1 marks the row as chosen.
        assertEquals(1, ((ChooseCourseModel) wrapped(clubs).getItem(d.getIntent().getIntExtra("position", -1))).getOrderStatus());

        // Opens a second fill for the same course. courseId is copied from the detail's "coueseId"
        // extra because the two screens use different key names.
        final FillOrderActivity again = Robolectric.buildActivity(FillOrderActivity.class, new Intent(d.getIntent())
                .putExtra("courseId", d.getIntent().getIntExtra("coueseId", 0))).setup().get();
        waitUntil(() -> !text(again, R.id.num_price_tv).isEmpty());
        click(again, R.id.commit_order_btn);
        // Waiting for to_order_tv makes sure the latest dialog is the refusal prompt rather than
        // the loading dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.to_order_tv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.to_order_tv).performClick();
        assertEquals(MyOrderActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void signUpButtonFollowsTheCourseState() {
        freshParentWith104();
        ClassCenterActivity center = open(ClassCenterActivity.class, new Intent());
        // A different seeded course sets each state: full, not yet open and ended.
        assertEquals("人数已满", text(openCourse(center, 1, "足球社"), R.id.sign_up_now_btn));
        assertEquals("选课还未开始", text(openCourse(center, 2, "航模课"), R.id.sign_up_now_btn));
        CouserDetailAvtivity ended = openCourse(center, 2, "书法课");
        assertEquals("选课已结束", text(ended, R.id.sign_up_now_btn));
        // An ended course also makes the button unclickable, not only relabelled.
        assertFalse(ended.findViewById(R.id.sign_up_now_btn).isClickable());
        assertEquals("周四", text(ended, R.id.tv_flag5)); // six tags, five shown, and the rest filled in
        assertEquals("10人", text(ended, R.id.min_people_num));
        // An orderStatus extra of 1 takes precedence over the ended state and shows chosen.
        final CouserDetailAvtivity chosen = Robolectric.buildActivity(CouserDetailAvtivity.class,
                new Intent(ended.getIntent()).putExtra("orderStatus", 1)).setup().get();
        waitUntil(() -> !text(chosen, R.id.title_tv).isEmpty());
        assertEquals("已选课", text(chosen, R.id.sign_up_now_btn));
    }

    @Test
    public void aFreeCourseNeedsNoPaymentAndOpensPaySuccess() {
        freshParentWith104();
        ClassCenterActivity center = open(ClassCenterActivity.class, new Intent());
        // The free course comes from tab type 3.
        FillOrderActivity f = fillOrder(openCourse(center, 3, "公益看护班"));
        click(f, R.id.commit_order_btn);
        Intent success = started(f, PaySuccessActivity.class);
        // A free course skips OrderActivity, starts PaySuccessActivity with total fee "0" and
        // finishes the form.
        assertEquals("0", success.getStringExtra("totalFee"));
        assertTrue(f.isFinishing());
    }

    @Test
    public void alipayAnsweringUnpaidLeavesTheOrderUnpaidAndFailuresCloseTheLoadingView() {
        UserModel u = freshParentWith104();
        ClassCenterActivity center = open(ClassCenterActivity.class, new Intent());
        FillOrderActivity f = fillOrder(openCourse(center, 1, "围棋社"));
        click(f, R.id.commit_order_btn);
        Intent order = started(f, OrderActivity.class);
        final OrderActivity o = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
        // The stubbed Alipay answers unpaid, so the screen toasts a failure and stays open.
        click(o, R.id.sure_btn);
        waitUntil(() -> latestToast() != null && latestToast().startsWith("支付失败"));
        assertFalse(o.isFinishing());
        // The order list reports status "1", as a string, for the new order, which stays unpaid.
        assertEquals("1", RetrofitFactory.getInstance().getOrderData(u.getId(), "1", "1").blockingFirst().getOrderListData.get(0).getOrderStatus());

        // gaps-core S8: a refused coursepay closes the loading view and says why
        final OrderActivity gone = Robolectric.buildActivity(OrderActivity.class,
                new Intent(order).putExtra("orderId", "987654")).setup().get();
        click(gone, R.id.sure_btn);
        waitUntil(() -> "订单不存在".equals(latestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Makes coursepay fail, so the second tap takes the network-error path.
        down("coursepay");
        click(gone, R.id.sure_btn);
        waitUntil(toastIs("网络连接失败，请稍后重试"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The creation time is already a second old. Idling the main looper for two seconds lets
        // the screen's timer pass it.
        OrderActivity expired = Robolectric.buildActivity(OrderActivity.class,
                new Intent(order).putExtra("time", System.currentTimeMillis() - 1000)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("该订单已过期", text(expired, R.id.sure_btn));
        assertFalse(expired.findViewById(R.id.sure_btn).isClickable());
    }

    @Test
    public void courseRowsKeepTheirOwnButtonColourAndNoEarlierCoursesText() {
        login("13800000001", "123456");
        ClassCenterActivity center = open(ClassCenterActivity.class, new Intent());
        ListView lv = loadedTab(center, 1);
        Gson gson = new Gson();
        CommunityAdapter adapter = new CommunityAdapter(center, Arrays.asList(
                gson.fromJson("{name:'围棋社',level:'初级',grades:'3-6年级',firstClassTime:'周一',orderStatus:2}", ChooseCourseModel.class),
                gson.fromJson("{orderStatus:0}", ChooseCourseModel.class)));
        // orderStatus 2 paints the choose button grey, and its colour is read from the
        // GradientDrawable background.
        View chosen = adapter.getView(0, null, lv);
        adapter.getView(1, null, lv);
        assertEquals(ContextCompat.getColor(center, R.color.regist_text_grey),
                ((GradientDrawable) chosen.findViewById(R.id.choose_course).getBackground()).getColor().getDefaultColor());
        // Reusing the grey row for a model with only orderStatus set checks that the earlier
        // course's text is cleared.
        View recycled = adapter.getView(1, chosen, lv);
        for (int id : new int[]{R.id.course_tv, R.id.level_tv, R.id.grade_tv, R.id.time_tv}) {
            assertEquals("", ((TextView) recycled.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void classCenterOfAnAccountWithoutChildrenSaysSo() {
        // An account that has no children.
        SchoolChildrenTest.freshParent();
        open(ClassCenterActivity.class, new Intent());
        waitUntil(toastIs("您还没有相关数据，请去添加"));
    }

    @Test
    public void aFailedRefreshEndsAndEmptiesTheList() {
        login("13800000001", "123456");
        ClassCenterActivity center = open(ClassCenterActivity.class, new Intent());
        ListView clubs = loadedTab(center, 1);
        final PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) ((android.view.View) clubs.getParent()).findViewById(R.id.pcf_container);
        // The next load of the clubs tab fails.
        down("choosecourse");
        ptr.pullToRefresh();
        waitUntil(toastIs("网络连接失败，请稍后重试"));
        assertFalse(ptr.isRefreshing());
        // ListView keeps its own item count until it is notified. Matching the adapter's count
        // shows the emptied adapter was reported to the list.
        assertEquals(clubs.getAdapter().getCount(), clubs.getCount());
    }

    @Test
    public void tapsBeforeTheDetailLoadedDoNothing() {
        login("13800000001", "123456");
        // The detail request fails, so the screen never receives course data.
        down("detailscenter");
        CouserDetailAvtivity d = open(CouserDetailAvtivity.class, new Intent().putExtra("coueseId", 511));
        waitUntil(toastIs("网络连接失败，请稍后重试"));
        // Collecting before the detail has loaded must leave the label unchanged.
        click(d, R.id.collection_ll);
        assertEquals("收藏", text(d, R.id.collection_tv));

        // Clears the earlier toast, so the next wait sees only a new one.
        ShadowToast.reset();
        down("fillinorder");
        FillOrderActivity f = open(FillOrderActivity.class, new Intent().putExtra("courseId", 511));
        waitUntil(toastIs("网络连接失败，请稍后重试"));
        click(f, R.id.equipment_ll);
        click(f, R.id.commit_order_btn);
        // A form with no loaded data starts no order screen.
        assertNull(nextStarted(f));
    }

    @Test
    public void theDetailArrivingAfterTheScreenWasSavedStillShows() {
        login("13800000001", "123456");
        // The screen is stopped with its state saved before the detail reply lands. Fragment "0"
        // must still appear, although a plain fragment commit after state is saved throws
        // IllegalStateException.
        ActivityController<CouserDetailAvtivity> ctl = Robolectric.buildActivity(CouserDetailAvtivity.class,
                new Intent().putExtra("coueseId", 511)).create().start().saveInstanceState(new android.os.Bundle()).stop();
        final CouserDetailAvtivity d = ctl.get();
        waitUntil(() -> d.getSupportFragmentManager().findFragmentByTag("0") != null);
        // Destroyed explicitly once the late fragment has been seen.
        ctl.destroy();
    }

    /**
     * Gives each ordering test a new parent bound to the CODE104 child.
     */
    static UserModel freshParentWith104() {
        return SchoolChildrenTest.freshParent("CODE104");
    }
}
