package com.prirevio.kedai.kedaiguanjiastudent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in runs, the app's login singletons start afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static int phoneSeq = (int) (Math.abs(System.nanoTime()) % 1000000);

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Before
    public void freshLoginState() throws Exception {
        // LoginProxy and UserToken keep the first test's application; each test has its own.
        Application app = RuntimeEnvironment.getApplication();
        reset(LoginProxy.class, "instance");
        reset(UserToken.class, "instance");
        // Screens of earlier tests are never destroyed: a fresh EventBus keeps their subscribers out of this test.
        reset(EventBus.class, "defaultInstance");
        LoginProxy.init(app);
        UserToken.init(app);
    }

    /** Screens left open would stay on EventBus and get other tests' events (e.g. OrderActivity's refresh). */
    @After
    public void closeScreens() {
        System.clearProperty("kedai.stub.down");
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the screen itself
            }
        }
        opened.clear();
    }

    /** Until the test ends, the backend stand-in answers this endpoint (e.g. "children") with HTTP 503. */
    public static void down(String endpoint) {
        System.setProperty("kedai.stub.down", endpoint);
    }

    /** With the list's endpoint down, a load-more then a pull-to-refresh: each ends (the failed page comes next), no old rows stay. */
    public static void failedLoadMoreAndRefreshEnd(final PtrFrameLayout ptr, final ListView lv, String endpoint) {
        final int firstPage = rows(lv);
        down(endpoint);
        final int toasts = ShadowToast.shownToastCount();
        ptr.loadMore();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        System.clearProperty("kedai.stub.down");
        ptr.loadMore();
        waitUntil(() -> rows(lv) > firstPage);
        down(endpoint);
        lv.setSelection(0);  // back to the top, where a pull refreshes
        idle();
        assertTrue(ptr.pullToRefresh());
        waitUntil(() -> !ptr.isRefreshing());
        assertEquals(0, rows(lv));
    }

    /** Starts the screen up to resumed; it is destroyed after the test. */
    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        return control(c, intent).get();
    }

    public static <T extends Activity> ActivityController<T> control(Class<T> c, Intent intent) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
        opened.add(ctl);
        return ctl;
    }

    /** Opens a screen with detail tabs and waits for its first tab. */
    public static <T extends Activity> T openTabbed(Class<T> c, Intent intent) {
        final T a = open(c, intent);
        waitUntil(() -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("0") != null);
        return a;
    }

    /** A phone number (prefix, then 7 digits) no other call of this run gets; each test area has its own prefix. */
    public static String freshPhone(String prefix) {
        return prefix + String.format("%07d", ++phoneSeq % 10000000);
    }

    /** Registers a fresh account through the app's own requests, as RegistActivity does, and returns its phone. */
    public static String newAccount(String prefix, String pw) {
        while (true) {
            String phone = freshPhone(prefix);
            if (RetrofitFactory.getJsonRequestInstance().registGetCodeData(phone).blockingFirst().getCode() != 1) continue;
            assertEquals(1, RetrofitFactory.getJsonRequestInstance()
                    .registData(phone, pw, BackendStub.lastCode(phone)).blockingFirst().getCode());
            return phone;
        }
    }

    /** A fresh account, logged in. */
    public static UserModel register(String prefix, String pw) {
        return login(newAccount(prefix, pw), pw);
    }

    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Idles the main looper until the condition holds (requests run on Rx's io threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) fail("timed out waiting");
                idle();
                Thread.sleep(10);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        idle();
    }

    /** Logs in through the app's own request and stores the user as LoginActivity does. */
    public static UserModel login(String phone, String password) {
        GetUserModelResp resp = RetrofitFactory.getInstance().loginData(phone, password).blockingFirst();
        UserModel user = resp.getUserModelData.get(0);
        UserToken.getInstance().setUserModel(user);
        LoginProxy.getInstance().setLoginToken(user.getToken());
        LoginProxy.getInstance().setLoginName(phone);
        LoginProxy.getInstance().setLoginPassword(password);
        return user;
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the next started screen (skipping intents without a component, e.g. permission requests), checks its class. */
    public static Intent started(final Activity a, Class<?> c) {
        final Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = nextStarted(a)) != null && i[0].getComponent() != null);
        assertEquals(c.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    public static Callable<Boolean> toastIs(final String s) {
        return () -> s.equals(latestToast());
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Rows of the list without its header and footer rows (the pull-to-refresh stand-in adds a footer row). */
    public static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the field, then the item of the list dialog it opens. */
    public static void pick(Activity a, int id, int item) {
        click(a, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Reads a private field of the object's own class. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }
}
