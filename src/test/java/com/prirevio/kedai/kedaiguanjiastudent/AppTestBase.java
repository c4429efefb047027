package com.prirevio.kedai.kedaiguanjiastudent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.BackendStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in runs, the app's login singletons start afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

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
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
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

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
