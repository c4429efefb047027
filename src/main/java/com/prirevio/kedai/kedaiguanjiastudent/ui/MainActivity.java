/*
 * Hosts the five main tabs and, at start-up, refreshes the signed-in user and links that user to
 * the push and chat services. onCreate wires the RadioGroup and puts the home and nearby fragments
 * in place, then calls checkLoad. When a login is stored, checkLoad signs in again with the saved
 * name and password and stores the returned user in UserToken. Only after that does it call
 * getToken and startGetJiGuangTag, because both read that user's id. getToken passes the chat
 * token to connectRongServer, and onCheckedChanged swaps fragments, sending logged-out users to
 * LoginActivity for the three protected tabs.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.JiGuangTagModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.TokenModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetJiGuangTagResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetTokenListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.HomeFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.message.MessageFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.MyFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.NearbyFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.schoolpass.SchoolPassFragment;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Must equal the length of the fragments array, since removeAllFragment looks up the tags "0"
     * through FRAGMENT_COUNT - 1.
     */
    private static final int FRAGMENT_COUNT = 5;
    /**
     * Each index is a position in the array built by initFragmentTab and, as a string, the tag its
     * fragment is added under, so home is tagged "0" and me is tagged "4".
     */
    private static final int HOME_FRAGMENT_INDEX = 0;
    private static final int NEARBY_FRAGMENT_INDEX = 1;
    private static final int SCHOOL_PASS_FRAGMENT_INDEX = 2;
    private static final int MESSAGE_FRAGMENT_INDEX = 3;
    private static final int ME_FRAGMENT_INDEX = 4;
    /**
     * Request code passed to requestPermissions in onCreate and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_ADDRESS = 1;
    /**
     * The tab chosen by the latest onCheckedChanged call; currentIndex is the tab whose fragment
     * is showing, and the two differ only while that call runs.
     */
    private int index = 0;
    private int currentIndex = 0;
    private Fragment[] fragments;
    private FragmentManager fragmentManager;
    private RadioGroup rgTab;
    private RadioButton homeRb;
    private RadioButton messageRb;
    private RadioButton classCenterRb;
    private RadioButton meRb;
    /**
     * Counts back presses within the two-second exit window; see onBackPressed.
     */
    private int backPressCount = 0;
    /**
     * JPush reports these sequence numbers back with the result of a tag or alias call. Tag calls
     * use 0 and alias calls use 1, both when setting and when clearing.
     */
    private static final int JPUSH_TAGS_SEQUENCE = 0;
    private static final int JPUSH_ALIAS_SEQUENCE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rgTab = findViewById(R.id.tab_group);
        // initView checks no button, so attaching the listener first fires no tab callback during
        // start-up.
        setListener();
        initView();
        checkLoad();
        // Only coarse location is checked, but coarse and fine are both requested in one dialog;
        // the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
//              检查位置权限
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ADDRESS);
        }
    }

    /**
     * 融云登陆
     *
     * @param token
     */
    private void connectRongServer(String token) {
        // Connects the RongIM chat client with the token fetched by getToken. The failure
        // callbacks only log, so a failed connection leaves the rest of the screen usable.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                //连接成功，说明 token 可用
                UserInfo userInfo;
                // The display name falls back to "未设置" when the nickname is null or empty. The id
                // becomes a string by concatenation, and the avatar path is expanded by
                // StringUtils.buildImageUrl before Uri.parse.
                if (UserToken.getInstance().getUserModel().getNickName() != null && !UserToken.getInstance().getUserModel().getNickName().isEmpty()) {
                    userInfo = new UserInfo(UserToken.getInstance().getUserModel().getId() + "", UserToken.getInstance().getUserModel().getNickName(), Uri.parse(StringUtils.buildImageUrl(UserToken.getInstance().getUserModel().getAvatar())));
                } else {
                    userInfo = new UserInfo(UserToken.getInstance().getUserModel().getId() + "", "未设置", Uri.parse(StringUtils.buildImageUrl(UserToken.getInstance().getUserModel().getAvatar())));
                }
                // Registers this user as the current chat identity, so the chat screens can show
                // their name and avatar.
                RongIM.getInstance().setCurrentUserInfo(userInfo);
                //消息接 下发提醒
                RongIM.getInstance().enableNewComingMessageIcon(true);
                //未读消息显示提醒
                RongIM.getInstance().enableUnreadMessageIcon(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("log.....", "connect failure errorCode is : " + errorCode.getValue());
            }

            @Override
            public void onTokenIncorrect() {
            /*    token 错误，可能是下面两种情况
                1、token 错误
                2、appKey 与 token 不匹配 */
                Log.e("log.....", "token is error ,please check token and app key");

            }
        });
    }


    /**
     * Re-validates a stored login at start-up. Nothing is sent when UserToken reports no login, so
     * logged-out users see the home tab without any request.
     */
    private void checkLoad() {
        boolean isLogin = UserToken.getInstance().isLogin();
        if (isLogin) {
            // The saved name and password from LoginProxy are sent again. io_main runs the request
            // off the main thread and delivers the result on it, and bindUntilEvent drops the
            // result if the activity is destroyed first.
            RetrofitFactory.getInstance()
                    .loginData(LoginProxy.getInstance().getLoginName(), LoginProxy.getInstance().getLoginPassword())
                    .compose(RxSchedulers.<GetUserModelResp>io_main(this))
                    .compose(this.<GetUserModelResp>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new RequestCallback<GetUserModelResp>(this) {
                        @Override
                        protected void onRequestSuccess(GetUserModelResp response) {
                            // Only the first user in the data list is used, and its token replaces
                            // the stored login token.
                            UserModel userModel = response.getUserModelData.get(0);
                            UserToken.getInstance().setUserModel(userModel);
                            LoginProxy.getInstance().setLoginToken(userModel.getToken());
                            // These calls come after setUserModel because getToken and
                            // startGetJiGuangTag read the id from UserToken's user model. The
                            // JPush alias is that id as a string, so id 42 gives the alias "42".
                            getToken();
//                           获取Registration_ID
                            JPushInterface.getRegistrationID(getApplicationContext());
//                            设置别名
                            JPushInterface.setAlias(MainActivity.this, JPUSH_ALIAS_SEQUENCE, userModel.getId() + "");
                        startGetJiGuangTag();

                        }

                        @Override
                        protected void onRequestFailed(GetUserModelResp response) {
                            // A rejected re-login wipes the stored name, password, token, default
                            // child and user model, so isLogin no longer sees the old session.
                            toastMessage(response.getMessage());
                            LoginProxy.getInstance().setLoginPassword("");
                            LoginProxy.getInstance().setLoginName("");
                            LoginProxy.getInstance().setLoginToken("");
                            LoginProxy.getInstance().setDefaultChild("");
                            UserToken.getInstance().setUserModel(null);
//                           删除别名
                            JPushInterface.deleteAlias(getApplicationContext(), JPUSH_ALIAS_SEQUENCE);
//                            删除标签
                            JPushInterface.cleanTags(getApplicationContext(), JPUSH_TAGS_SEQUENCE);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back
                            // from LoginActivity cannot return here; the "reLogin" extra is passed
                            // along for LoginActivity.
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("reLogin", "reLogin");
                            // The "appointment" preferences are cleared with commit, which writes
                            // synchronously before the login screen starts.
                            SharedPreferences sharedPreferences = getSharedPreferences("appointment", Activity.MODE_PRIVATE);
                            sharedPreferences.edit().clear().commit();
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            // A network error keeps the stored login, so the next start tries
                            // again.
                            toastMessage("登陆失败");
                        }
                    });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Needs UserToken to hold a user model, which checkLoad sets before calling this. The server's
     * school and course id lists become JPush tags.
     */
    private void startGetJiGuangTag() {
        RetrofitFactory.getInstance().jiGuangTag(UserToken.getInstance().getUserModel().getId())
                .compose(this.<GetJiGuangTagResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetJiGuangTagResp>io_main(this))
                .subscribe(new RequestCallback<GetJiGuangTagResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetJiGuangTagResp response) {
                        List<JiGuangTagModel> list = response.getTagData;
                        // Only the first tag model in the response is read.
                        JiGuangTagModel model = list.get(0);
                        // LinkedHashSet keeps insertion order and drops repeats. School ids [3, 7]
                        // and course ids [7] give {"school3", "school7", "course7"}; the prefixes
                        // keep a school and a course with the same id apart.
                        Set<String> tags = new LinkedHashSet<>();
                        if (model.getSchoolId().size() > 0) {
                            for (int i = 0; i < model.getSchoolId().size(); i++) {
                                tags.add("school" + model.getSchoolId().get(i));
                            }
                        }
                        if (model.getCourseId().size() > 0) {
                            for (int i = 0; i < model.getCourseId().size(); i++) {
                                tags.add("course" + model.getCourseId().get(i));
                            }
                        }

                        // setTags replaces the device's whole tag set with this one, so ids the
                        // server no longer returns stop being tags.
                        JPushInterface.setTags(MainActivity.this, JPUSH_TAGS_SEQUENCE, tags);
                    }

                    @Override
                    protected void onRequestFailed(GetJiGuangTagResp response) {
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    private void setListener() {
        rgTab.setOnCheckedChangeListener(this);
    }

    /**
     * Fills the radio button fields that are used to undo a refused tab choice, then sets up the
     * fragment container.
     */
    private void initView() {
        homeRb = findViewById(R.id.home_tab);
        messageRb = findViewById(R.id.message_tab);
        classCenterRb = findViewById(R.id.class_school_tab);
        meRb = findViewById(R.id.me_tab);
        fragmentManager = getSupportFragmentManager();
        // Clears fragments that the FragmentManager restored under the tags "0" to "4" after the
        // activity was recreated, so the new instances are not stacked on top of the old ones.
        removeAllFragment();
        initFragmentTab();
        // Only home and nearby are added here, with home shown and nearby hidden. The other three
        // are added on first selection in onCheckedChanged, tagged with their index.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragments[HOME_FRAGMENT_INDEX],
                HOME_FRAGMENT_INDEX + "").add(R.id.fragment_container,
                fragments[NEARBY_FRAGMENT_INDEX], NEARBY_FRAGMENT_INDEX + "")
                .hide(fragments[NEARBY_FRAGMENT_INDEX]).show(fragments[HOME_FRAGMENT_INDEX]).commit();
    }

    /**
     * 初始化fragment
     */
    private void initFragmentTab() {
        HomeFragment homeFragment = new HomeFragment();
        NearbyFragment nearbyFragment = new NearbyFragment();
        SchoolPassFragment schoolPassFragment = new SchoolPassFragment();
        MessageFragment messageFragment = new MessageFragment();
        MyFragment meFragment = new MyFragment();
        // The array order must follow the *_FRAGMENT_INDEX constants, which onCheckedChanged uses
        // to pick entries.
        fragments = new Fragment[]{homeFragment, nearbyFragment,
                schoolPassFragment, messageFragment, meFragment};
    }


    private void removeAllFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < FRAGMENT_COUNT; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(i + "");
            if (fragment != null) {
                if (fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
        }
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // Login state is read on every tap, so a login finished in LoginActivity unlocks these
        // tabs on return without a restart.
        boolean isLogin = UserToken.getInstance().isLogin();
        switch (checkedId) {
            case R.id.home_tab:
                index = HOME_FRAGMENT_INDEX;
                break;
            case R.id.nearby_tab:
                index = NEARBY_FRAGMENT_INDEX;

                break;
            case R.id.class_school_tab:
                // Logged-out users are turned back: this button is unchecked and home is checked,
                // which calls this listener again for the home tab, and LoginActivity is opened.
                if (isLogin) {
                    index = SCHOOL_PASS_FRAGMENT_INDEX;
                } else {
                    classCenterRb.setChecked(false);
                    homeRb.setChecked(true);
                    Toast.makeText(MainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                break;

            case R.id.message_tab:
                // Same refusal as for the school tab.
                if (isLogin) {
                    index = MESSAGE_FRAGMENT_INDEX;
                } else {
                    messageRb.setChecked(false);
                    homeRb.setChecked(true);
                    Toast.makeText(MainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                break;
            case R.id.me_tab:
                // Same refusal as for the school tab.
                if (isLogin) {
                    index = ME_FRAGMENT_INDEX;
                } else {
                    meRb.setChecked(false);
                    homeRb.setChecked(true);
                    Toast.makeText(MainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                break;
            // Any id outside the five tabs falls back to home.
            default:
                index = HOME_FRAGMENT_INDEX;
                break;
        }

        // A transaction runs only when the target differs. On the first move from home to me,
        // fragments[0] is hidden, then fragments[4] is added with tag "4" and shown; later moves
        // to me only hide and show.
        if (currentIndex != index) {
            FragmentTransaction trx = fragmentManager.beginTransaction();
            if (!fragments[currentIndex].isHidden()) {
                trx.hide(fragments[currentIndex]);
            }
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index], index + "");
            }
            trx.show(fragments[index]).commit();
        }
        // Recorded even when nothing switched, so the next change hides the right fragment.
        currentIndex = index;
    }

    /**
     * 切换到附近页面
     */
    public void setNearFragment() {
        // Checking the radio button runs onCheckedChanged, so this switch takes the same path as a
        // tap, including the login check.
        rgTab.check(R.id.nearby_tab);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ADDRESS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity.this, "授权成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(MainActivity.this, "没有地理位置权限。", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                // Other request codes are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Back must be pressed twice to exit. The first press shows a toast and sets backPressCount to 1, and
     * a background thread resets it to 0 after 2000 ms. A press while backPressCount is 1 exits through
     * super.onBackPressed.
     */
    @Override
    public void onBackPressed() {

        if (backPressCount == 0) {
            Toast.makeText(MainActivity.this, "再次点击退出课袋管家", Toast.LENGTH_SHORT).show();
            // Each first press starts a new timer thread, and its reset does not wait for later
            // presses.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        backPressCount = 0;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        if (backPressCount == 1) {
            super.onBackPressed();
        } else {
            backPressCount++;
        }
    }

    /**
     * 获取token
     */
    private void getToken() {
        // Needs the user model set by checkLoad; the user id is sent as a string to fetch a chat
        // token.
        RetrofitFactory.getInstance().getToken(UserToken.getInstance().getUserModel().getId()+"")
                .compose(RxSchedulers.<GetTokenListResp>io_main(this))
                .compose(this.<GetTokenListResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetTokenListResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetTokenListResp response) {
                        List<TokenModel> tokenModels = response.getTokenModelList;
                        // An empty token list skips the chat connection without any message;
                        // otherwise the first token is used.
                        if (tokenModels.size() > 0) {
                            connectRongServer(tokenModels.get(0).getToken());
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetTokenListResp response) {
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage("消息连接失败");
                    }
                });
    }
}
