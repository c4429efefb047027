/*
 * Exercises the HTTP layer in two ways. JsonApi subclasses HttpAPI so each test supplies its own
 * body and query maps and an identity parser. The test then fires asyncPost or asyncGet and blocks
 * in Answer.await until the listener records an outcome. Successful calls are checked by reading
 * the JSON back through lastResult. The failure test also feeds raw response bodies straight into
 * HttpFacade.StringRequestCallback.onSuccess, with no network involved, to see which status and
 * message reach onRequestFailed.
 */
package com.prirevio.kedai.kedaiguanjiastudent.http;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpApiTest extends AppTestBase {
    // A full URL: HttpFacade.buildUrl keeps it, so the fixed base IPs of Url are never called.
    private static final Map<String, String> NONE = Collections.emptyMap();
    private static final String API = "http://api.school-app.example/api/webSite/app/homepage/";

    /** An HttpAPI as the stack expects one: its tag, its parameters, its parser. */
    private static class JsonApi extends HttpAPI<JSONObject> {
        /**
         * Copied into the request form by replenishBodyParams; the GET test passes NONE here.
         */
        private final Map<String, String> body;
        /**
         * Copied into the URL parameters by replenishUrlParams; the POST test passes NONE here.
         */
        private final Map<String, String> query;

        JsonApi(String url, Map<String, String> body, Map<String, String> query) {
            super(url);
            this.body = body;
            this.query = query;
        }

        @Override
        protected void replenishBodyParams(Map<String, Object> params) {
            params.putAll(body);
        }

        @Override
        protected void replenishUrlParams(Map<String, String> urlParams) {
            urlParams.putAll(query);
        }

        @Override
        protected JSONObject parseJson(JSONObject data) {
            // Identity parse, so the lastResult checks below walk the server's own JSON, starting
            // from its data array.
            return data;
        }
    }

    /** Records the one answer the listener gets. */
    private static class Answer implements HttpAPI.OnRequestListener {
        /**
         * A Boolean rather than a boolean, so that null can mean no callback has fired yet, which
         * is the condition await polls on.
         */
        Boolean success;
        Exception error;
        String message;

        @Override
        public void onRequestSuccess(HttpAPI<?> api) {
            success = true;
        }

        @Override
        public void onRequestFailed(HttpAPI<?> api, Exception e, String errorMsg) {
            success = false;
            error = e;
            message = errorMsg;
        }

        /**
         * Polls through AppTestBase.waitUntil until either callback has set success, then returns
         * this so the call chains straight into an assertion.
         */
        Answer await() {
            waitUntil(() -> success != null);
            return this;
        }
    }

    @Test
    public void postAndGetReachTheServerAndComeBackParsed() throws Exception {
        Map<String, String> login = new HashMap<>();
        login.put("account", "13800000001");
        login.put("password", "123456");
        JsonApi post = new JsonApi("http://api.school-app.example/api/webSite/login", login, NONE);
        Answer a = new Answer();
        post.asyncPost(a);
        assertTrue(a.await().success);
        // The login response carries a data array whose first user must echo back the phone that
        // was posted.
        assertEquals("13800000001", post.lastResult().getJSONArray("data").getJSONObject(0).getString("phone"));

        JsonApi get = new JsonApi(API + "cityinformation", NONE, Collections.singletonMap("city", "北京市"));
        Answer g = new Answer();
        get.asyncGet(g);
        assertTrue(g.await().success);
        assertEquals("朝阳区", get.lastResult().getJSONArray("data").getJSONObject(0).getString("name"));
    }

    @Test
    public void unansweredRequestsAndErrorStatusesReachOnRequestFailed() {
        Answer a = new Answer();
        new JsonApi("http://api.school-app.example/none", NONE, NONE).asyncGet(a);
        assertEquals(false, a.await().success);
        // The 404 does not arrive directly: onRequestFailed gets an exception whose cause is the
        // xutils HttpException, and that holds the HTTP code.
        assertEquals(404, ((HttpException) a.error.getCause()).getCode());
        assertEquals("Not Found", a.message);

        // The server's status picks the message: errorMap, or the server's own for -100 or with data.
        final String[] got = new String[3];
        String[] bodies = {"{\"status\":-5}", "{\"status\":-100,\"msg\":\"请稍后再试\"}", "{\"status\":-4,\"msg\":\"余额不足\",\"data\":\"\"}"};
        for (int i = 0; i < bodies.length; i++) {
            // The anonymous callback can only capture an effectively final local, so i is copied
            // into n before it is used as the slot in got.
            final int n = i;
            // onSuccess is handed a 200 body directly; a non-zero status in that body must still
            // end in onRequestFailed with a KDGJHttpException carrying the status.
            new HttpFacade.StringRequestCallback(new HttpFacade.HttpRequestCallback() {
                @Override
                public void onRequestSuccess(JSONObject jsonObject) {
                }

                @Override
                public void onRequestFailed(Exception e, String errorMsg) {
                    got[n] = ((KDGJHttpException) e).getStatus() + " " + errorMsg;
                }
            }).onSuccess(bodies[i]);
        }
        assertEquals("-5 用户名不存在", got[0]);
        assertEquals("-100 请稍后再试", got[1]);
        assertEquals("-4 余额不足", got[2]);
    }
}
