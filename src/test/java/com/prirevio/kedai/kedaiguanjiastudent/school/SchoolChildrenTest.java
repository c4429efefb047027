/*
 * Exercises the school tab, the add-child flow and both child manager screens against the stub
 * backend, with freshParent as the setup that other test classes also call. freshParent registers
 * a new account and logs in. For each child code it looks up the student id and binds it, then
 * logs in again so the returned user is read after the bindings. The tests build activities with
 * Robolectric, click views, follow started intents and wait for asynchronous replies such as
 * toasts and adapter counts. The last test reuses a row through ChildManagerAdapter.getView to
 * check that stale fields are cleared.
 */
package com.prirevio.kedai.kedaiguanjiastudent.school;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.ChildManagerAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.ClassCenterActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.curriculum.CurriculunActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.AddChildActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.AddChildDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.ChildManagerActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.ChildManagerActivityTest;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.CourseStyleActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** School tab, adding a child, child managers. */
public class SchoolChildrenTest extends AppTestBase {

    /** Registers a fresh parent (phone prefix 1374) through the app's requests and logs in; binds the given child codes. */
    static UserModel freshParent(String... childCodes) {
        // newAccount returns the generated phone, and the same password serves both logins below.
        String phone = newAccount("1374", "123456");
        UserModel u = login(phone, "123456");
        for (String code : childCodes) {
            // Takes the id from the first entry of the lookup reply, because the bind request
            // needs that id rather than the code.
            int sid = RetrofitFactory.getInstance().verificationFindChildInfo(code).blockingFirst().getInfoData.get(0).getId();
            RetrofitFactory.getJsonRequestInstance().addChildInfo(u.getId(), sid).blockingFirst();
        }
        // With no codes, the first login's user is returned as is. Otherwise a second login
        // fetches the user after the new bindings.
        return childCodes.length == 0 ? u : login(phone, "123456");
    }

    @Test
    public void schoolTabOpensAddChildWithoutChildAndTheFourScreensWithOne() {
        freshParent();
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.class_school_tab);
        main.findViewById(R.id.rl_class_center).performClick();
        // Without a child, the class center entry opens a dialog instead of starting a screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.add_child).performClick();
        Intent add = nextStarted(main);
        assertEquals(AddChildActivity.class.getName(), add.getComponent().getClassName());
        // The extra marks this as the first child, because the account has none yet.
        assertTrue(add.getBooleanExtra("isFirstAddChild", false));
        assertFalse(dialog.isShowing());
        // The course evaluation entry only shows a toast saying the feature is not yet open.
        main.findViewById(R.id.rl_courseEvalute).performClick();
        assertEquals("该功能暂未开放，敬请期待", latestToast());

        // Setting the flag on the held user model is enough to switch the four entries from the
        // dialog to their screens, without a new login.
        UserToken.getInstance().getUserModel().setHasChild(true);
        int[] entries = {R.id.rl_curriculum, R.id.rl_class_center, R.id.rl_course_style, R.id.rl_child_manage};
        // Runs parallel to entries: screens[i] is the screen that entries[i] must start, e.g.
        // rl_child_manage starts ChildManagerActivityTest.
        Class<?>[] screens = {CurriculunActivity.class, ClassCenterActivity.class, CourseStyleActivity.class, ChildManagerActivityTest.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void addingAChildBindsItAndReloadsTheChildManager() {
        final UserModel u = freshParent();
        // The manager is opened before the add, so the test can check later that it reloads by
        // itself.
        final ChildManagerActivityTest manager = Robolectric.buildActivity(ChildManagerActivityTest.class).setup().get();
        // A new account has no children, so the manager first shows the no-data toast.
        waitUntil(() -> "您还没有相关数据，请去添加".equals(latestToast()));
        final ActivityController<AddChildActivity> addCtl = Robolectric.buildActivity(AddChildActivity.class,
                new Intent().putExtra("isFirstAddChild", true)).setup();
        final AddChildActivity add = addCtl.get();
        ((EditText) add.findViewById(R.id.child_code_et)).setText("NOSUCH");
        // An unknown code keeps the user on this screen with a toast instead of opening the
        // detail.
        click(add, R.id.next_btn);
        waitUntil(() -> "未找到该学生".equals(latestToast()));
        ((EditText) add.findViewById(R.id.child_code_et)).setText("CODE104");
        click(add, R.id.next_btn);
        // The detail is built from the intent the add screen started, which carries the found
        // student.
        final AddChildDetailActivity detail = Robolectric.buildActivity(AddChildDetailActivity.class, started(add, AddChildDetailActivity.class)).setup().get();
        assertEquals("王小虎", text(detail, R.id.name_tv));
        assertEquals("第二中学", text(detail, R.id.school_tv));
        assertEquals("男", text(detail, R.id.sex_tv));
        click(detail, R.id.add_btn);
        waitUntil(detail::isFinishing);
        assertEquals("添加成功", latestToast());
        // The add sets hasChild on the same user object that freshParent returned.
        assertTrue(u.isHasChild());
        // A successful add both starts the manager and finishes the add screen that was opened
        // earlier.
        assertEquals(ChildManagerActivityTest.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertTrue(add.isFinishing());
        final ViewPager pager = (ViewPager) manager.findViewById(R.id.viewPager);
        // The manager opened at the start reloads to one page without being rebuilt.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        // Confirms on the backend that the binding took, independent of the UI.
        assertEquals(1, RetrofitFactory.getInstance().getCourseDetailChildData(u.getId()).blockingFirst().getChildInfoData.size());
    }

    @Test
    public void childManagersShowTheChildrenAndOpenAddChild() {
        login("13800000001", "123456");
        final ChildManagerActivityTest cards = Robolectric.buildActivity(ChildManagerActivityTest.class).setup().get();
        waitUntil(() -> ((ViewPager) cards.findViewById(R.id.viewPager)).getAdapter() != null);
        // The seeded account shows at least two pages.
        assertTrue(((ViewPager) cards.findViewById(R.id.viewPager)).getAdapter().getCount() >= 2);
        click(cards, R.id.top_submit_btn);
        assertEquals(AddChildActivity.class.getName(), nextStarted(cards).getComponent().getClassName());

        // The list-style manager shows the children as rows and also opens the add screen from its
        // top button.
        final ChildManagerActivity list = Robolectric.buildActivity(ChildManagerActivity.class).setup().get();
        waitUntil(() -> ((ListView) list.findViewById(R.id.child_manager_lv)).getAdapter().getCount() >= 2);
        click(list, R.id.top_submit_btn);
        assertEquals(AddChildActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void aRecycledChildRowShowsNoEarlierChildsFields() {
        login("13800000001", "123456");
        // Serves only as context and parent for the adapter; its own list is not checked.
        ChildManagerActivity a = open(ChildManagerActivity.class, new Intent());
        ListView lv = (ListView) a.findViewById(R.id.child_manager_lv);
        Gson gson = new Gson();
        // The second model sets only sex, so any text field that getView fails to reset would keep
        // the first child's value.
        ChildManagerAdapter adapter = new ChildManagerAdapter(a, Arrays.asList(
                gson.fromJson("{name:'张小明',schoolName:'实验小学',sex:1,gradeName:'三年级',clazzName:'2班',number:'S2019101',nationName:'汉族',birthday:'1420041600000'}", VerificationFindChildModel.class),
                gson.fromJson("{sex:2}", VerificationFindChildModel.class)));
        // Row 0 is created fresh, then passed back as convertView for row 1, as ListView does when
        // it recycles a row.
        View row = adapter.getView(1, adapter.getView(0, null, lv), lv);
        for (int id : new int[]{R.id.name_tv, R.id.school_tv, R.id.gride_tv, R.id.class_tv, R.id.number_tv, R.id.nation_tv, R.id.age_tv}) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
    }
}
