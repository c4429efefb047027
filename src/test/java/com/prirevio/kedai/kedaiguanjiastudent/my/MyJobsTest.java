/*
 * Walks the me tab and the screens it leads to: profile, addresses with the map picker and search,
 * collections, orders, settings and suggestions. It drives them through clicks, typed text and
 * delivered results. Each test logs in or registers, opens its screen, and polls with waitUntil
 * until asynchronous loads show, usually through rows and count, which leave out the list's header
 * and footer views. Where one screen starts another for a result, the test builds the next screen
 * from the started intent and hands its result back with receiveResult, so the picker flows run
 * end to end. Confirmations go through yes().
 */
package com.prirevio.kedai.kedaiguanjiastudent.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.MyCollectionAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.model.UserAddressModel;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.CouserDetailAvtivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.OrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.SocialPracticeCourseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingCourseDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.AddAddressActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.AddressSetActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.BaiDuMapActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.BaiDuMapSearchActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.MyCollectionActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.MyOrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.OrderDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.SettingActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.SuggestActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.UserInfoActivity;
import com.prirevio.kedai.kedaiguanjiastudent.model.MyCollectionModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.OrderModel;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chanven.lib.cptr.PtrFrameLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and every job reached from it, driven through the screens against the stand-ins. */
public class MyJobsTest extends AppTestBase {

    /**
     * Condition for waitUntil: true once the adapter is set and holds at least n app rows; "at
     * least", because later loads may add more.
     */
    private static Callable<Boolean> rows(final ListView lv, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && count(lv) >= n;
            }
        };
    }

    /** Rows of the app's own adapter (the pull-to-refresh stand-in adds a footer row; the ListView's own count can lag). */
    private static int count(ListView lv) {
        // For example, an adapter count of 9 with no header and one footer gives 8 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Text of the load-more footer, the list's last row. */
    private static String footer(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // Renders the last adapter row and reads its text, so it relies on the footer being a
        // TextView.
        return ((TextView) a.getView(a.getCount() - 1, null, lv)).getText().toString();
    }

    private static void yes() {
        // The latest dialog is the confirmation just opened; idle() then runs whatever its yes
        // button starts.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.yes_tv).performClick();
        idle();
    }

    @Test
    public void meTabShowsTheUserOpensEntriesAndTakesProfileUpdates() {
        UserModel user = login("13800000001", "123456");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.me_tab).performClick();
        // The me tab's views are created on the click, so the name field may not exist yet.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.my_name_tv) != null;
            }
        });
        assertEquals(user.getNickName(), text(main, R.id.my_name_tv));
        int[] entries = {R.id.my_user_info_tv, R.id.my_order_tv, R.id.my_collection_tv, R.id.my_address_tv,
                R.id.my_suggest_tv, R.id.my_setting_tv};
        Class<?>[] screens = {UserInfoActivity.class, MyOrderActivity.class, MyCollectionActivity.class,
                AddressSetActivity.class, SuggestActivity.class, SettingActivity.class};
        // Drops the activity starts from opening MainActivity, so each nextStarted below returns
        // the start caused by its own click.
        shadowOf(main).clearNextStartedActivities();
        // entries and screens are parallel arrays: the i-th button must open the i-th screen.
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
        // The name extra of the profile broadcast replaces the shown name.
        main.sendBroadcast(new Intent("UPADTE_USERINFO").putExtra("avatar", "a.png").putExtra("name", "新昵称"));
        idle();
        assertEquals("新昵称", text(main, R.id.my_name_tv));
    }

    @Test
    public void userInfoUploadsAvatarPicksSexAndSaves() throws Exception {
        final UserModel user = register("1375", "123456");
        final UserInfoActivity a = open(UserInfoActivity.class, new Intent());
        // Waits for the loaded profile, which shows when the phone field displays the registered
        // phone.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return user.getPhone() != null && user.getPhone().equals(text(a, R.id.phone_tv));
            }
        });
        // Option 1 of the sex chooser shows the female text, and it is saved as sex 2, as checked
        // after saving.
        pick(a, R.id.sex_ll, 1);
        assertEquals("女", text(a, R.id.sex_tv));
        // Option 1 of the avatar chooser starts a gallery pick.
        pick(a, R.id.icon_ll, 1);
        Intent pick = nextStarted(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        // A tiny file is written as the picked image; the upload is later checked through the
        // stored avatar name, not the image content.
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The pick result has to be handed back by hand, and that starts the upload.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        final String[] uploaded = new String[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The screen's avatar field becomes non-empty once the upload returns its stored
                // name.
                uploaded[0] = field(a, "avatar");
                return !uploaded[0].isEmpty();
            }
        });
        ((EditText) a.findViewById(R.id.name_tv)).setText("乐乐妈");
        click(a, R.id.save_btn);
        waitUntil(toastIs("修改信息成功"));
        // Reads the saved profile straight from the server to check what the save sent.
        UserModel saved = RetrofitFactory.getInstance().getCourseDetailParentData(user.getId()).blockingFirst().getuserInfoData.get(0);
        assertEquals(2, saved.getSex());
        assertEquals("乐乐妈", saved.getNickName());
        // The saved avatar is the name the upload returned.
        assertEquals(uploaded[0], saved.getAvatar());
        // Saving also updates the IM's current user name and portrait.
        assertEquals("乐乐妈", RongIM.getInstance().getCurrentUserInfo().getName());
        assertTrue(RongIM.getInstance().getCurrentUserInfo().getPortraitUri().toString().endsWith(uploaded[0]));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
                Intent last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
                // The newest broadcast must be the profile update carrying the new name, the same
                // action the me tab reacts to.
                return last != null && "UPADTE_USERINFO".equals(last.getAction()) && "乐乐妈".equals(String.valueOf(last.getCharSequenceExtra("name")));
            }
        });
    }

    /** Adds an address through the form and the map picker; returns the address list screen. */
    private static void addViaPicker(AddressSetActivity list, int before, boolean asDefault, final String district) {
        click(list, R.id.add_address_btn);
        // The form is built from the intent the list screen started.
        AddAddressActivity add = open(AddAddressActivity.class, started(list, AddAddressActivity.class));
        // The default box is left alone for the default address and clicked once otherwise; the
        // test then expects the first address to be default and the second not.
        if (!asDefault) click(add, R.id.default_Address_cb);
        click(add, R.id.address_tv);
        Intent toMap = nextStarted(add);
        BaiDuMapActivity map = open(BaiDuMapActivity.class, toMap);
        final ListView poi = (ListView) map.findViewById(R.id.activity_map_lv);
        // Waits for the nearby places around the map's starting point.
        waitUntil(rows(poi, 1));
        if (district.equals("海淀区")) {  // drag the map there: the list follows the map's centre
            BaiduMap bm = ((MapView) map.findViewById(R.id.mapview)).getMap();
            bm.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9834, 116.3160)));
        }
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the first place's area is the wanted district, which also waits out
                // the reload after the drag.
                return count(poi) > 0 && district.equals(((PoiInfo) poi.getItemAtPosition(0)).area);
            }
        });
        poi.performItemClick(null, 0, 0);
        // Picking a place finishes the map at once, with the result intent set.
        assertTrue(map.isFinishing());
        Intent picked = shadowOf(map).getResultIntent();
        assertEquals(district, picked.getStringExtra("district"));
        // Results are not delivered on their own, so the map's result goes to the form under the
        // intent that started the map.
        shadowOf(add).receiveResult(toMap, Activity.RESULT_OK, picked);
        // The form shows province, city and district joined by spaces, and the picked address
        // fills the detail field.
        assertEquals("北京市 北京市 " + district, text(add, R.id.address_tv));
        assertEquals(picked.getStringExtra("address"), text(add, R.id.address_detail_et));
        click(add, R.id.commit_btn);
        waitUntil(add::isFinishing);
        // before is the row count before this add, so the list must grow by exactly one.
        waitUntil(rows((ListView) list.findViewById(R.id.activity_address_set_lv), before + 1));
    }

    @Test
    public void addressesAddEditDeleteAndDefault() {
        final UserModel user = register("1375", "123456");
        // Opened with the fromMyFragment extra; this is the case in which the test checks the
        // broadcast sent on return.
        Intent in = new Intent().putExtra("fromMyFragment", "fromMyFragment");
        AddressSetActivity list = open(AddressSetActivity.class, in);
        // The first address is added as default, the second not.
        addViaPicker(list, 0, true, "朝阳区");
        addViaPicker(list, 1, false, "海淀区");
        final ListView lv = (ListView) list.findViewById(R.id.activity_address_set_lv);
        assertTrue(((UserAddressModel) lv.getAdapter().getItem(0)).isDefaults());
        assertFalse(((UserAddressModel) lv.getAdapter().getItem(1)).isDefaults());

        // edit the second: prefilled, new detail saved
        click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.edit_tv));
        // The edit button opens the same form with the address filled in.
        AddAddressActivity edit = open(AddAddressActivity.class, started(list, AddAddressActivity.class));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The form is prefilled asynchronously, so the test waits for the place text.
                return !text(edit, R.id.address_tv).isEmpty();
            }
        });
        assertEquals("北京市 北京市 海淀区", text(edit, R.id.address_tv));
        ((EditText) edit.findViewById(R.id.address_detail_et)).setText("光华路15号3单元");
        click(edit, R.id.commit_btn);
        waitUntil(edit::isFinishing);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The edited address keeps position 1, and the list still has two rows.
                return lv.getAdapter().getCount() == 2 && "光华路15号3单元".equals(((UserAddressModel) lv.getAdapter().getItem(1)).getAddress());
            }
        });

        // the check mark makes the second the default and updates the user's place
        click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.check_icon));
        waitUntil(toastIs("设置默认地址成功"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() == 2 && ((UserAddressModel) lv.getAdapter().getItem(1)).isDefaults();
            }
        });
        // Making it default also copies the address into the logged-in user's model.
        assertEquals("光华路15号3单元", UserToken.getInstance().getUserModel().getAddress());
        assertEquals(2, UserToken.getInstance().getUserModel().getCityId());

        // delete: the default one is refused, the other goes after the question
        click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.delete_tv));
        // The default address can't be deleted: only a toast follows, and no dialog.
        assertEquals("默认地址不能被删除", latestToast());
        // Row 0 is no longer the default, so deleting it asks for confirmation first.
        click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.delete_tv));
        yes();
        waitUntil(toastIs("删除成功"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() == 1;
            }
        });
        // The server agrees that one address is left.
        assertEquals(1, RetrofitFactory.getInstance().getAddressData(user.getId() + "").blockingFirst().getUserAddressData.size());

        click(list, R.id.return_btn);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Returning sends the list-changed broadcast and finishes the screen.
        assertEquals("UPDATE_CHANGE_ADDRESS_LIST", sent.get(sent.size() - 1).getAction());
        assertTrue(list.isFinishing());
    }

    @Test
    public void addressFormWithoutPlaceOrDetailIsRefused() {
        register("1375", "123456");
        AddAddressActivity add = open(AddAddressActivity.class, new Intent().putExtra("state", "add"));
        ((EditText) add.findViewById(R.id.address_detail_et)).setText("建国路1号");
        // With only the detail filled, the place check fails first.
        click(add, R.id.commit_btn);
        assertEquals("所在地址不能为空", latestToast());
        ((TextView) add.findViewById(R.id.address_tv)).setText("北京市 北京市 朝阳区");
        ((EditText) add.findViewById(R.id.address_detail_et)).setText("");
        click(add, R.id.commit_btn);
        // With the place set but the detail emptied, the detail check fails, and the form stays
        // open.
        assertEquals("详细地址不能为空", latestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void mapSearchFindsByKeywordNearThePoint() {
        // The search is centred on the point passed in the intent.
        Intent in = new Intent().putExtra("latitude", 39.9151).putExtra("longitude", 116.4777);
        BaiDuMapSearchActivity s = open(BaiDuMapSearchActivity.class, in);
        EditText et = (EditText) s.findViewById(R.id.search_edt);
        // An empty keyword only shows a toast.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("请输入搜索关键字", latestToast());
        et.setText("小学");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView lv = (ListView) s.findViewById(R.id.baidu_search_lv);
        waitUntil(rows(lv, 1));
        // Exactly one match lies near that point.
        assertEquals(1, count(lv));
        lv.performItemClick(null, 0, 0);
        // Choosing it returns its name as the address and finishes the screen.
        assertEquals("朝阳实验小学分校", shadowOf(s).getResultIntent().getStringExtra("address"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void mapSearchEndsLoadMoreAfterTheLastPageAndEmptiesTheListForANewKeyword() {
        Intent in = new Intent().putExtra("latitude", 39.9151).putExtra("longitude", 116.4777);
        BaiDuMapSearchActivity s = open(BaiDuMapSearchActivity.class, in);
        EditText et = (EditText) s.findViewById(R.id.search_edt);
        ListView lv = (ListView) s.findViewById(R.id.baidu_search_lv);
        et.setText("路");  // exactly 10 places: one full page, the next is empty
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(rows(lv, 10));
        ((PtrFrameLayout) s.findViewById(R.id.pcf_container)).loadMore();
        idle();
        assertEquals("已经加载完毕", footer(lv));
        // A keyword with no match must also empty what the previous search listed.
        et.setText("无此地");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(0, rows(lv));
    }

    @Test
    public void mapPickerEmptiesTheListWhereNothingIsNear() {
        // Opened with no coordinates, so the map starts at its default point.
        BaiDuMapActivity map = open(BaiDuMapActivity.class, new Intent());
        ListView poi = (ListView) map.findViewById(R.id.activity_map_lv);
        waitUntil(rows(poi, 1));
        ((MapView) map.findViewById(R.id.mapview)).getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(40.5, 117.0)));
        idle();
        assertEquals(0, rows(poi));
    }

    @Test
    public void collectionsListPageOpenByTypeAndDropRemovedOnReturn() {
        final UserModel user = register("1375", "123456");
        // Nine collections, so with eight per page a second page is needed.
        int[] courses = {301, 302, 303, 304, 305, 306, 307, 401, 501};
        for (int c : courses) RetrofitFactory.getJsonRequestInstance().addCollection(0, user.getId(), c, 0).blockingFirst();
        ActivityController<MyCollectionActivity> ctl = control(MyCollectionActivity.class, new Intent());
        MyCollectionActivity a = ctl.get();
        final ListView lv = (ListView) a.findViewById(R.id.my_collection_lv);
        // The first page holds eight rows.
        waitUntil(rows(lv, 8));
        assertEquals(8, count(lv));
        com.chanven.lib.cptr.PtrFrameLayout ptr = (com.chanven.lib.cptr.PtrFrameLayout) a.findViewById(R.id.pcf_container);
        ptr.loadMore();
        waitUntil(rows(lv, 9));
        // The second page brings the ninth row and reports no more pages.
        assertFalse(ptr.hasMore());
        // newest first: a school course (type 4), a social practice (2), a training course (3)
        Class<?>[] screens = {CouserDetailAvtivity.class, SocialPracticeCourseActivity.class, StudyTrainingCourseDetailActivity.class};
        // ids line up with screens by index: each click must start that screen with that id.
        int[] ids = {501, 401, 307};
        for (int i = 0; i < 3; i++) {
            lv.performItemClick(null, i, i);
            Intent open = nextStarted(a);
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            // The school course screen takes its id under a differently spelt key than the other
            // two screens.
            assertEquals(ids[i], open.getIntExtra(i == 0 ? "coueseId" : "courseId", 0));
        }
        // The collection is removed on the server, not in the list, so only the reload on resume
        // can drop it.
        RetrofitFactory.getJsonRequestInstance().cancelCollection(user.getId(), 307).blockingFirst();
        // Pausing and then resuming acts as returning from the course screen.
        ctl.pause().resume();
        waitUntil(rows(lv, 8));
        for (int i = 0; i < count(lv); i++) {
            assertFalse(307 == ((MyCollectionModel) lv.getItemAtPosition(i)).getId());
        }
    }

    @Test
    public void collectionsRefreshAndLoadMoreEndWhenTheRequestFails() {
        final UserModel user = register("1375", "123456");
        // The same nine collections, so a second page exists for the load-more step.
        for (int c : new int[]{301, 302, 303, 304, 305, 306, 307, 401, 501}) RetrofitFactory.getJsonRequestInstance().addCollection(0, user.getId(), c, 0).blockingFirst();
        MyCollectionActivity a = open(MyCollectionActivity.class, new Intent());
        final ListView lv = (ListView) a.findViewById(R.id.my_collection_lv);
        waitUntil(rows(lv, 8));
        failedLoadMoreAndRefreshEnd((PtrFrameLayout) a.findViewById(R.id.pcf_container), lv, "collection");
    }

    @Test
    public void aRecycledCollectionRowShowsNoEarlierCollectionsTexts() {
        login("13800000001", "123456");
        MyCollectionActivity a = open(MyCollectionActivity.class, new Intent());
        ListView lv = (ListView) a.findViewById(R.id.my_collection_lv);
        Gson gson = new Gson();
        // The adapter is built directly over two models: a full one, and one with only its type
        // set.
        MyCollectionAdapter adapter = new MyCollectionAdapter(a, java.util.Arrays.asList(
                gson.fromJson("{name:'围棋社',introduction:'简介',totleFee:'100',bisName:'实验小学',courseType:2,type:'1'}", MyCollectionModel.class),
                gson.fromJson("{type:'0'}", MyCollectionModel.class)));
        // Row 0's view is passed as convertView for row 1, the way a ListView recycles rows.
        View row = adapter.getView(1, adapter.getView(0, null, lv), lv);
        for (int id : new int[]{R.id.name_tv, R.id.content_tv, R.id.price_tv, R.id.school_tv, R.id.title_tv}) {
            // Every text in the recycled row must be blank, with nothing left over from row 0.
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
    }

    private static ListView orderList(MyOrderActivity a, int tab) {
        // Fragments are taken in manager order; the tests use 0 as the all-orders tab and 1 as the
        // unpaid tab.
        Fragment f = a.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) f.getView().findViewById(R.id.fragment_child_order_listview);
    }

    private static int rowOf(ListView lv, int orderId) {
        // Returns -1 when the order isn't listed; orderRow and statusOf then have no valid
        // position.
        for (int i = 0; i < count(lv); i++) if (((OrderModel) lv.getItemAtPosition(i)).getId() == orderId) return i;
        return -1;
    }

    private static View orderRow(ListView lv, int orderId) {
        return lv.getAdapter().getView(rowOf(lv, orderId), null, lv);
    }

    private static String statusOf(final ListView lv, final int orderId) {
        OrderModel m = (OrderModel) lv.getItemAtPosition(rowOf(lv, orderId));
        return m.getOrderStatus();
    }

    private static Callable<Boolean> status(final ListView lv, final int orderId, final String st) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True once the order is listed and has status st; checking rowOf first keeps
                // statusOf from reading position -1.
                return rowOf(lv, orderId) >= 0 && st.equals(statusOf(lv, orderId));
            }
        };
    }

    // Seed user 1501 (this area's own): 9501 and 9504 unpaid, 9502 paid (course running), 9503 paid (course ended).
    @Test
    public void ordersOpenDetailPayCancelAndRefund() {
        login("13750000001", "123456");
        MyOrderActivity a = open(MyOrderActivity.class, new Intent());
        final ListView all = orderList(a, 0), toPay = orderList(a, 1);
        // All four orders are listed, and at least one is unpaid.
        waitUntil(rows(all, 4));
        waitUntil(rows(toPay, 1));

        // The click position is the row of order 9502.
        all.performItemClick(null, rowOf(all, 9502), 0);
        final OrderDetailActivity detail = open(OrderDetailActivity.class, started(a, OrderDetailActivity.class));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "周末托管班".equals(text(detail, R.id.course_tv));
            }
        });

        // Unpaid order 9504 offers pay now on its right button.
        View unpaid = orderRow(all, 9504);
        assertEquals("立即付款", ((TextView) unpaid.findViewById(R.id.status_right)).getText().toString());
        click(unpaid.findViewById(R.id.status_right));
        Intent pay = nextStarted(a);
        assertEquals(OrderActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the order id as a string and the classCenter source.
        assertEquals("9504", pay.getStringExtra("orderId"));
        assertEquals("classCenter", pay.getStringExtra("source"));

        // The left button of an unpaid order cancels it after confirmation.
        click(orderRow(all, 9501).findViewById(R.id.status_left));
        yes();
        waitUntil(toastIs("取消订单成功"));
        // A cancelled order shows status 4, and it leaves the unpaid tab while 9504 stays.
        waitUntil(status(all, 9501, "4"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowOf(toPay, 9504) >= 0 && rowOf(toPay, 9501) < 0;
            }
        });

        View running = orderRow(all, 9502);
        // A paid order whose course is still running offers a direct refund.
        assertEquals("退款", ((TextView) running.findViewById(R.id.status_left)).getText().toString());
        click(running.findViewById(R.id.status_left));
        yes();
        waitUntil(toastIs("退款成功"));
        // The refund leaves status 3.
        waitUntil(status(all, 9502, "3"));

        View ended = orderRow(all, 9503);
        // A paid order whose course has ended asks for a refund with a reason.
        assertEquals("申请退款", ((TextView) ended.findViewById(R.id.status_left)).getText().toString());
        click(ended.findViewById(R.id.status_left));
        // Kept so the test can type into the dialog after the first yes.
        Dialog reason = ShadowDialog.getLatestDialog();
        yes();
        // yes with an empty reason shows a toast and leaves the dialog showing.
        assertEquals("请输入退款理由。", latestToast());
        assertTrue(reason.isShowing());
        ((EditText) reason.findViewById(R.id.reson_et)).setText("孩子转学");
        yes();
        waitUntil(toastIs("申请成功"));
        // The application also leaves status 3.
        waitUntil(status(all, 9503, "3"));
    }

    @Test
    public void eachOrderStatusOffersItsActions() {
        login("13800000001", "123456");
        MyOrderActivity a = open(MyOrderActivity.class, new Intent());
        ListView all = orderList(a, 0);
        // Eight orders on the first page, then loadMore for ten in all.
        waitUntil(rows(all, 8));
        ((com.chanven.lib.cptr.PtrFrameLayout) a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.pcf_container)).loadMore();
        waitUntil(rows(all, 10));
        // Indexed by status minus 3: status 3 gives 待退款, 4 gives 已取消 and 5 gives 已退款; for example,
        // "4" gives index 1.
        String[] closed = {"待退款", "已取消", "已退款"};
        for (int i = 0; i < count(all); i++) {
            OrderModel m = (OrderModel) all.getItemAtPosition(i);
            View row = all.getAdapter().getView(i, null, all);
            TextView left = (TextView) row.findViewById(R.id.status_left), right = (TextView) row.findViewById(R.id.status_right);
            String st = m.getOrderStatus();
            if (st.equals("1")) {
                assertEquals(View.VISIBLE, left.getVisibility());
                assertEquals("取消订单", left.getText().toString());
                // For an unpaid order, the right text depends on createDate against now: not yet
                // past means pay now, otherwise expired.
                assertEquals(m.getCreateDate() >= System.currentTimeMillis() ? "立即付款" : "已过期", right.getText().toString());
            } else if (st.equals("2")) {
                assertEquals("已付款", right.getText().toString());
                // For a paid order, the left button is hidden when classType is 0, and its text
                // switches to the application text once the course end date has passed.
                assertEquals(m.getClassType() == 0 ? View.GONE : View.VISIBLE, left.getVisibility());
                assertEquals(m.getCourseEndDate() <= System.currentTimeMillis() ? "申请退款" : "退款", left.getText().toString());
            } else {
                assertEquals(View.INVISIBLE, left.getVisibility());
                assertEquals(closed[Integer.parseInt(st) - 3], right.getText().toString());
            }
        }
    }

    @Test
    public void orderListRefreshAndLoadMoreEndWhenTheRequestFails() {
        login("13800000001", "123456");
        MyOrderActivity a = open(MyOrderActivity.class, new Intent());
        final ListView all = orderList(a, 0);
        waitUntil(rows(all, 8));
        failedLoadMoreAndRefreshEnd((PtrFrameLayout) a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.pcf_container), all, "courseorder");
    }

    @Test
    public void logoutClearsEverythingAndOpensLogin() {
        UserModel user = register("1375", "123456");
        String token = user.getToken();
        // Alias, tags, the IM user and the appointment preferences are all set first, so the
        // logout can be seen clearing each one.
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), 1, "u" + user.getId());
        JPushInterface.setTags(RuntimeEnvironment.getApplication(), 0, new java.util.HashSet<>(java.util.Arrays.asList("school1")));
        RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo(user.getId() + "", "x", null));
        RuntimeEnvironment.getApplication().getSharedPreferences("appointment", 0).edit().putString("k", "v").commit();
        SettingActivity s = open(SettingActivity.class, new Intent());
        click(s, R.id.logout_btn);
        // Logout finishes the settings screen and starts the login screen.
        waitUntil(s::isFinishing);
        Intent next = nextStarted(s);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", LoginProxy.getInstance().getLoginName());
        assertEquals("", LoginProxy.getInstance().getLoginToken());
        assertEquals(0, UserToken.getInstance().getUserModel().getId());
        assertTrue(JPushInterface.getAlias() == null || JPushInterface.getAlias().isEmpty());
        assertTrue(JPushInterface.getTags() == null || JPushInterface.getTags().isEmpty());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("appointment", 0).getAll().isEmpty());
        assertNull(RongIM.getInstance().getCurrentUserInfo());
        // The old token, put back, is refused with code 2, the code RequestCallback treats as a
        // forced re-login, so logout also ended the session on the server.
        LoginProxy.getInstance().setLoginToken(token);
        assertEquals(2, RetrofitFactory.getInstance().getCourseDetailParentData(user.getId()).blockingFirst().getCode());
    }

    @Test
    public void suggestionNeedsTextAndPhoneThenIsSent() {
        login("13800000002", "123456");
        SuggestActivity s = open(SuggestActivity.class, new Intent());
        // An empty suggestion is refused first.
        click(s, R.id.commit_btn);
        assertEquals("建议内容不为空", latestToast());
        ((EditText) s.findViewById(R.id.suggest_et)).setText("希望增加周末课程");
        ((EditText) s.findViewById(R.id.phone_et)).setText("12345");
        click(s, R.id.commit_btn);
        // A five-digit phone fails the format check.
        assertEquals("请输入正确的手机格式", latestToast());
        ((EditText) s.findViewById(R.id.phone_et)).setText("13912345678");
        click(s, R.id.commit_btn);
        waitUntil(toastIs("您已成功提交建议"));
        // With a valid phone the suggestion is sent, and the screen finishes.
        assertTrue(s.isFinishing());
    }
}
