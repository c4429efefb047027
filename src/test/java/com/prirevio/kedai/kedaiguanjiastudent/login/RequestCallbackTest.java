/*
 * Checks how RequestCallback routes each result to one of its three hooks or to a forced re-login.
 * It subscribes recording callbacks to real app requests and to plain Observables. Each recorder
 * appends a tag per hook to the shared calls list, and the last assertion compares that list with
 * the order of the subscriptions.
 */
package com.prirevio.kedai.kedaiguanjiastudent.login;

import android.app.Activity;
import android.content.Intent;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.AgrrementActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** RequestCallback's split of results: code 1 success, code 2 forced re-login, other codes failure, transport error. */
public class RequestCallbackTest extends AppTestBase {

    /**
     * Shared by every recorder in the test, so its order is the order in which the hooks fired
     * across all the requests.
     */
    private final List<String> calls = new ArrayList<>();

    private <T> RequestCallback<T> recorder(Activity a) {
        return new RequestCallback<T>(a) {
            @Override
            protected void onRequestSuccess(T response) {
                calls.add("success");
            }

            @Override
            protected void onRequestFailed(T response) {
                calls.add("failed");
            }

            @Override
            protected void onRequestError(Throwable e) {
                calls.add("error " + e.getClass().getSimpleName());
            }
        };
    }

    @Test
    public void codesOfBothResponseKindsGoToTheirCallbacks() {
        // Host activity the callbacks are built with; the re-login screen is started from it,
        // which is why nextStarted reads this activity.
        Activity a = Robolectric.buildActivity(AgrrementActivity.class).setup().get();
        String phone = freshPhone("1371");
        // A known login name paired with a token the server won't accept, so the next
        // authenticated request answers with code 2.
        LoginProxy.getInstance().setLoginName("13800000002");
        LoginProxy.getInstance().setLoginToken("forged");
        RetrofitFactory.getInstance().getCourseDetailChildData(2).subscribe(recorder(a));
        // Code 2 called none of the three hooks: the calls list checked below begins with the
        // first login's success.
        Intent login = nextStarted(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("tokenFaild", login.getStringExtra("reLogin"));
        assertFalse(UserToken.getInstance().isLogin());
        assertEquals("用户信息过期，请重新登录", latestToast());

        RetrofitFactory.getInstance().loginData("13800000001", "123456").subscribe(recorder(a));
        RetrofitFactory.getInstance().loginData("13800000001", "nope").subscribe(recorder(a));
        RetrofitFactory.getJsonRequestInstance().registGetCodeData(phone).subscribe(recorder(a));
        RetrofitFactory.getJsonRequestInstance().registGetCodeData("12345").subscribe(recorder(a));
        // A value that is not a response object goes to onRequestFailed, not onRequestError.
        Observable.just("not a response").subscribe(recorder(a));
        Observable.<String>error(new ConnectException("refused")).subscribe(recorder(a));
        // Checked right after subscribing, with no wait, so each hook has already run, and in the
        // order the requests were made.
        assertEquals("[success, failed, success, failed, failed, error ConnectException]", calls.toString());
        // Only the code-2 request opened the login screen; none of the later results started
        // anything.
        assertNull(nextStarted(a));
    }
}
