/*
 * Calls the Retrofit services directly against the stub backend and blocks on the first emission
 * to check the response codes. Code 1 is the success code in every test here. A wrong password
 * gives another code with a message and no user, and a token that login never issued gives code 2
 * until a real login replaces it. The Gson case builds a parser with JsonResultDeserializer to
 * show that a null data field reads back as a null JSON string.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetChildInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;

import org.junit.Test;

import stubserver.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RetrofitFactoryTest extends AppTestBase {

    @Test
    public void loginGivesTheSeededUserOrTheServersMessage() {
        GetUserModelResp ok = RetrofitFactory.getInstance().loginData("13800000001", "123456").blockingFirst();
        assertEquals(1, ok.getCode());
        // getUserModelData is a field, not a call. The seeded account for this phone has id 1.
        UserModel user = ok.getUserModelData.get(0);
        assertEquals(1, user.getId());
        assertFalse(user.getToken().isEmpty());

        GetUserModelResp wrong = RetrofitFactory.getInstance().loginData("13800000001", "bad").blockingFirst();
        assertNotEquals(1, wrong.getCode());
        assertNotNull(wrong.getMessage());
        // A failed login may leave the list either null or empty, and both are accepted.
        assertTrue(wrong.getUserModelData == null || wrong.getUserModelData.isEmpty());
    }

    @Test
    public void jsonInstanceGivesCodeMessageAndIssuesTheCode() {
        JsonBaseResp resp = RetrofitFactory.getJsonRequestInstance().registGetCodeData("13900000009").blockingFirst();
        assertEquals(1, resp.getCode());
        assertNotNull(resp.getMessage());
        // Checks on the stub side that a code was actually issued for this phone, not only that
        // the reply said 1.
        assertNotNull(BackendStub.lastCode("13900000009"));
    }

    @Test
    public void jsonNullDataReadsAsNoData() {
        JsonBaseResp resp = new com.google.gson.GsonBuilder().registerTypeHierarchyAdapter(JsonBaseResp.class, new JsonResultDeserializer())
                .create().fromJson("{\"code\":1,\"msg\":\"ok\",\"data\":null}", JsonBaseResp.class);
        assertEquals(1, resp.getCode());
        assertEquals("ok", resp.getMessage());
        assertNull(resp.getJsonString());
    }

    @Test
    public void tokenThatLoginDidNotIssueGivesCode2() {
        // Overwrites the stored token, so the next request carries one the stub never issued.
        LoginProxy.getInstance().setLoginToken("forged");
        GetChildInfoResp resp = RetrofitFactory.getInstance().getCourseDetailChildData(1).blockingFirst();
        assertEquals(2, resp.getCode());

        // Logging in stores a token the stub issued, so the same request now succeeds.
        login("13800000001", "123456");
        assertEquals(1, RetrofitFactory.getInstance().getCourseDetailChildData(1).blockingFirst().getCode());
    }
}
