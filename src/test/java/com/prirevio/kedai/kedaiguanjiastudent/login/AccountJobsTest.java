/*
 * Drives each account flow through its screens: login, stored login at app start, forced logout on
 * a code-2 reply, registration, profile completion with a camera or gallery photo, forgotten and
 * changed password, and the agreement link. Each next screen is opened from the Intent the
 * previous one started, so every chain follows the app's own navigation. Server round trips are
 * awaited with waitUntil polling. Results are then checked in LoginProxy and UserToken, in the
 * RongIM and JPush singletons and in shared preferences, and by logging in again through
 * serverUser to read what the server stored.
 */
package com.prirevio.kedai.kedaiguanjiastudent.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.WebActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.AgrrementActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.CompleteInfomationActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.ForgetPasswordActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.RegistActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.ResetPasswordActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.SettingActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import stubserver.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs (issue 6), each driven from its screen against the backend stand-in. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Logs in through the Retrofit API, blocks on the first emission and returns the first user in
     * the reply, so assertions see the server's record rather than the app's cached copy.
     */
    static UserModel serverUser(String phone, String password) {
        return RetrofitFactory.getInstance().loginData(phone, password).blockingFirst().getUserModelData.get(0);
    }

    /**
     * setText replaces the field's whole content, so typing again overwrites the earlier input
     * instead of appending to it.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void loginStoresTheTrimmedPhoneAndOpensMainOrReturnsResult() {
        // The empty-phone and empty-password checks fire before any request, which is why
        // latestToast is read at once; the wrong password needs a server reply and is awaited
        // instead.
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.login_btn);
        assertEquals("手机号码不能为空", latestToast());
        // The surrounding spaces test trimming: the stored login name asserted below has none.
        type(login, R.id.login_phone_et, " 13800000001 ");
        click(login, R.id.login_btn);
        assertEquals("密码不能为空", latestToast());
        type(login, R.id.login_password_et, "wrong1");
        click(login, R.id.login_btn);
        waitUntil(toastIs("账号或密码错误"));
        assertFalse(login.isFinishing());

        type(login, R.id.login_password_et, "123456");
        click(login, R.id.login_btn);
        waitUntil(login::isFinishing);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The task is cleared, so pressing back from the main screen cannot return to login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals(1, UserToken.getInstance().getUserModel().getId());
        assertEquals(UserToken.getInstance().getUserModel().getToken(), LoginProxy.getInstance().getLoginToken());
        assertEquals("13800000001", LoginProxy.getInstance().getLoginName());
        assertEquals("123456", LoginProxy.getInstance().getLoginPassword());

        // With the finishLogin extra the screen reports RESULT_OK and finishes without starting
        // the main screen, so nextStarted is null.
        LoginActivity forResult = open(LoginActivity.class, new Intent().putExtra("finishLogin", "finishLogin"));
        type(forResult, R.id.login_phone_et, "13800000002");
        type(forResult, R.id.login_password_et, "123456");
        click(forResult, R.id.login_btn);
        waitUntil(forResult::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());
        assertNull(nextStarted(forResult));
        // User id 2 shows that the second login replaced the user stored by the first one.
        assertEquals(2, UserToken.getInstance().getUserModel().getId());
    }

    @Test
    public void storedLoginAtStartConnectsImAndPushOrSendsBackToLogin() {
        // newAccount returns the phone of an account it created with this password, and the stored
        // credentials are set to it before the main screen opens.
        String phone = newAccount("1371", "pw1234");
        LoginProxy.getInstance().setLoginName(phone);
        LoginProxy.getInstance().setLoginPassword("pw1234");
        // A leftover push tag is set beforehand, so the empty-tags condition below proves that the
        // stored login replaced it.
        JPushInterface.setTags(RuntimeEnvironment.getApplication(), 0, Collections.singleton("stale"));
        final MainActivity main = open(MainActivity.class, new Intent());
        final int id = serverUser(phone, "pw1234").getId();
        // Waits until both the IM connection and the push alias carry the user id as a string and
        // the tags have been emptied.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return RongIM.getInstance().getCurrentUserInfo() != null
                        && (id + "").equals(RongIM.getInstance().getCurrentUserInfo().getUserId())
                        && (id + "").equals(JPushInterface.getAlias()) && JPushInterface.getTags().isEmpty();
            }
        });
        assertEquals(id, UserToken.getInstance().getUserModel().getId());
        assertEquals(UserToken.getInstance().getUserModel().getToken(), LoginProxy.getInstance().getLoginToken());
        assertEquals("未设置", RongIM.getInstance().getCurrentUserInfo().getName());
        assertFalse(main.isFinishing());

        // Changing only the stored password makes the next automatic login fail on the server.
        LoginProxy.getInstance().setLoginPassword("changed-elsewhere");
        // Writes a dummy preference so that the check at the end proves the rejected login wiped
        // the appointment file.
        main.getSharedPreferences("appointment", 0).edit().putString("k", "v").commit();
        MainActivity rejected = open(MainActivity.class, new Intent());
        waitUntil(rejected::isFinishing);
        assertTrue(ShadowToast.showedToast("账号或密码错误"));
        Intent login = nextStarted(rejected);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The reLogin extra value tells this rejected stored login apart from the expired-token
        // path, which sends tokenFaild.
        assertEquals("reLogin", login.getStringExtra("reLogin"));
        assertFalse(UserToken.getInstance().isLogin());
        assertEquals("", LoginProxy.getInstance().getLoginToken());
        assertNull(JPushInterface.getAlias());
        assertTrue(main.getSharedPreferences("appointment", 0).getAll().isEmpty());
    }

    @Test
    public void codeTwoFromAnyRequestClearsTheLoginAndOpensLogin() {
        LoginProxy.getInstance().setLoginName("13800000001");
        LoginProxy.getInstance().setLoginPassword("123456");
        // The server never issued this token, so the logout request returns code 2 instead of
        // succeeding.
        LoginProxy.getInstance().setLoginToken("not-issued");
        // An alias and a tag are set first so that clearing them on code 2 can be observed.
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), 1, "1");
        JPushInterface.setTags(RuntimeEnvironment.getApplication(), 0, Collections.singleton("school1"));
        SettingActivity setting = open(SettingActivity.class, new Intent());
        setting.getSharedPreferences("appointment", 0).edit().putString("k", "v").commit();
        click(setting, R.id.logout_btn);
        waitUntil(toastIs("用户信息过期，请重新登录"));
        Intent login = nextStarted(setting);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("tokenFaild", login.getStringExtra("reLogin"));
        assertFalse(UserToken.getInstance().isLogin());
        // On this path the stored password is wiped as well as the token.
        assertEquals("", LoginProxy.getInstance().getLoginPassword());
        assertEquals("", LoginProxy.getInstance().getLoginToken());
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
        assertTrue(setting.getSharedPreferences("appointment", 0).getAll().isEmpty());
    }

    @Test
    public void registerFromLoginCreatesTheAccountAndOpensCompleteInformation() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.regist_btn);
        final ForgetPasswordActivity first = open(ForgetPasswordActivity.class, nextStarted(login));
        assertEquals("注册", text(first, R.id.page_title));
        // A four-digit number fails the local format check and toasts at once, with no request.
        type(first, R.id.phone_et, "1371");
        click(first, R.id.next_btn);
        assertEquals("请输入正确的手机号码", latestToast());
        // An already registered number comes back from the server as the inline error_msg text,
        // not as a toast, so the test waits for that view to become visible.
        type(first, R.id.phone_et, "13800000001");
        click(first, R.id.next_btn);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return first.findViewById(R.id.error_msg).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("该手机号已注册", text(first, R.id.error_msg));

        String phone = freshPhone("1371");
        type(first, R.id.phone_et, phone);
        click(first, R.id.next_btn);
        waitUntil(toastIs("获取验证码成功"));
        assertEquals(View.GONE, first.findViewById(R.id.error_msg).getVisibility());
        Intent next = nextStarted(first);
        assertEquals(phone, next.getStringExtra("phone"));
        RegistActivity regist = open(RegistActivity.class, next);
        String code = BackendStub.lastCode(phone);
        // Picks a code sure to differ from the real one: if the real code is 000000 it types
        // 000001, otherwise 000000.
        type(regist, R.id.code_et, code.equals("000000") ? "000001" : "000000");
        type(regist, R.id.login_passwordet, "secret1");
        // Mismatched passwords are caught locally; the screen toasts and clears the confirmation
        // field, as the next two assertions show.
        type(regist, R.id.password_again_et, "secret2");
        click(regist, R.id.regist_btn);
        assertEquals("两次密码输入不一致", latestToast());
        assertEquals("", text(regist, R.id.password_again_et));
        type(regist, R.id.password_again_et, "secret1");
        click(regist, R.id.regist_btn);
        waitUntil(toastIs("验证码错误"));

        type(regist, R.id.code_et, code);
        click(regist, R.id.regist_btn);
        waitUntil(regist::isFinishing);
        assertEquals("注册成功", latestToast());
        Intent complete = nextStarted(regist);
        assertEquals(CompleteInfomationActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(phone, complete.getStringExtra("phone"));
        // The password travels to the completion screen, which uses it to log in, as the next two
        // tests wait for.
        assertEquals("secret1", complete.getStringExtra("password"));
        assertTrue(serverUser(phone, "secret1").getId() > 0);
    }

    @Test
    public void completeInformationUploadsTheCameraPhotoAndStoresTheProfile() throws Exception {
        final String phone = newAccount("1371", "pw1234");
        final CompleteInfomationActivity info = open(CompleteInfomationActivity.class,
                new Intent().putExtra("phone", phone).putExtra("password", "pw1234"));
        // The completion screen logs in by itself from its extras; the stored login name changing
        // to this phone marks that step as done.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return phone.equals(LoginProxy.getInstance().getLoginName());
            }
        });
        assertEquals(phone, text(info, R.id.phone_tv));
        click(info, R.id.sex_women_tv);
        type(info, R.id.real_name_et, "王芳");
        type(info, R.id.name_et, "芳芳");
        type(info, R.id.weixin_tv, "wx_fang");
        click(info, R.id.choose_icon_ll);
        // Item 0 of the chooser dialog is the camera; the gallery test below picks item 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera app runs here, so the test writes the picture itself at the EXTRA_OUTPUT path
        // before delivering RESULT_OK.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(out.getPath()));
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // A non-empty avatar field marks the end of the upload, so the open button is not pressed
        // before the photo URL exists.
        waitUntil(avatarSet(info));

        click(info, R.id.open_btn);
        // started, an AppTestBase helper, checks that the main screen was launched before the
        // profile is read back from the server.
        started(info, MainActivity.class);
        UserModel user = serverUser(phone, "pw1234");
        // Sex 2 is what the server stored after the women option was tapped.
        assertEquals(2, user.getSex());
        assertEquals("王芳", user.getName());
        assertEquals("芳芳", user.getNickName());
        assertEquals("wx_fang", user.getWechat());
        // The server's avatar must equal the value the screen kept after uploading.
        assertEquals(avatar(info), user.getAvatar());
    }

    @Test
    public void completeInformationTakesAGalleryPhotoAndSkipOpensMain() throws Exception {
        String phone = newAccount("1371", "pw1234");
        CompleteInfomationActivity info = open(CompleteInfomationActivity.class,
                new Intent().putExtra("phone", phone).putExtra("password", "pw1234"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return UserToken.getInstance().isLogin();
            }
        });
        click(info, R.id.choose_icon_ll);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A file in the cache directory stands in for the gallery pick; its Uri is returned as the
        // result's data.
        File picked = new File(info.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil(avatarSet(info));

        // Skipping finishes at once, with no request to wait on, and opens the main screen with
        // the task cleared.
        click(info, R.id.top_submit_btn);
        assertTrue(info.isFinishing());
        Intent main = nextStarted(info);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void forgottenPasswordChangesItOnTheServerAndClosesBothScreens() {
        String phone = newAccount("1371", "oldpw1");
        // The stored password starts at the old value, so the later check shows that the reset
        // overwrote it.
        LoginProxy.getInstance().setLoginPassword("oldpw1");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.forget_password_btn);
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, nextStarted(login));
        assertEquals("忘记密码", text(forget, R.id.page_title));
        // In forgotten-password mode the agreement line is hidden.
        assertEquals(View.GONE, forget.findViewById(R.id.agree_tv).getVisibility());
        type(forget, R.id.phone_et, phone);
        // Going to the next step sends no request here, so the reset screen's Intent is already
        // available.
        click(forget, R.id.next_btn);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, nextStarted(forget));
        click(reset, R.id.send_code_btn);
        waitUntil(toastIs("获取验证码成功"));
        // After a code is sent, the send button stops being clickable.
        assertFalse(reset.findViewById(R.id.send_code_btn).isClickable());
        type(reset, R.id.code_et, BackendStub.lastCode(phone));
        type(reset, R.id.password_et, "newpw1");
        type(reset, R.id.again_password_et, "newpw1");
        click(reset, R.id.sure_btn);
        waitUntil(reset::isFinishing);
        assertEquals("修改密码成功", latestToast());
        assertEquals("newpw1", LoginProxy.getInstance().getLoginPassword());
        // The forgotten-password screen also finishes once the reset succeeds, closing both
        // screens.
        waitUntil(forget::isFinishing);

        // A fresh login with the new password reaching the main screen proves that the server
        // changed the password.
        LoginActivity again = open(LoginActivity.class, new Intent());
        type(again, R.id.login_phone_et, phone);
        type(again, R.id.login_password_et, "newpw1");
        click(again, R.id.login_btn);
        waitUntil(again::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void agreementLinkOpensTheAgreementPageAndAgreementScreenOpens() {
        // The regist type makes the screen show the agreement line with exactly one clickable
        // span.
        ForgetPasswordActivity regist = open(ForgetPasswordActivity.class, new Intent().putExtra("type", "regist"));
        TextView agree = (TextView) regist.findViewById(R.id.agree_tv);
        ClickableSpan[] spans = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // Clicking the span starts a web page carrying the agreement URL as the url extra, and
        // that page then loads the URL into its WebView.
        spans[0].onClick(agree);
        Intent web = nextStarted(regist);
        assertEquals("http://api.app.example/web/register/service2", web.getStringExtra("url"));
        WebActivity page = open(WebActivity.class, web);
        assertEquals("http://api.app.example/web/register/service2",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        AgrrementActivity agreement = open(AgrrementActivity.class, new Intent());
        assertEquals("课袋管家服务协议", text(agreement, R.id.page_title));
    }

    @Test
    public void linkSpanMadeFromTextDrawsInTheLinkColour() {
        android.text.TextPaint paint = new android.text.TextPaint();
        paint.linkColor = android.graphics.Color.BLUE;
        // The span must take its colour from the paint's linkColor, so blue set beforehand should
        // come out as the paint colour.
        new com.prirevio.kedai.kedaiguanjiastudent.utils.MyClickableSpan("《课袋管家用户注册协议》", RuntimeEnvironment.getApplication()).updateDrawState(paint);
        assertEquals(android.graphics.Color.BLUE, paint.getColor());
    }

    @Test
    public void changePasswordInSettingsOpensTheForgottenPasswordPath() {
        login("13800000002", "123456");
        SettingActivity setting = open(SettingActivity.class, new Intent());
        // The settings entry reuses the forgotten-password screen in findPassword mode, and the
        // phone typed there is passed on to the reset screen.
        click(setting, R.id.change_password_ll);
        Intent forget = nextStarted(setting);
        assertEquals(ForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals("findPassword", forget.getStringExtra("type"));
        ForgetPasswordActivity screen = open(ForgetPasswordActivity.class, forget);
        type(screen, R.id.phone_et, "13800000002");
        click(screen, R.id.next_btn);
        Intent reset = nextStarted(screen);
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("13800000002", reset.getStringExtra("phone"));
    }

    /**
     * Wraps the avatar check as a Callable so that waitUntil can poll it.
     */
    private static Callable<Boolean> avatarSet(final CompleteInfomationActivity info) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !avatar(info).isEmpty();
            }
        };
    }

    /**
     * Reads the screen's avatar field by name through the AppTestBase field helper.
     */
    private static String avatar(CompleteInfomationActivity info) {
        return field(info, "avatar");
    }

    private static void writeJpeg(File f) throws Exception {
        // Creates any missing parent directories first, since the camera output path may sit in a
        // directory that does not exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9});
        }
    }
}
