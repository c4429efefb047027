/*
 * Shows one course's details loaded from the server and lets a student favorite or unfavorite it,
 * switch between two content tabs, and go on to fill an order. onCreate reads the course and child
 * ids from the launching intent, initView binds the views and clears leftover tagged fragments,
 * and startLoad fetches the detail. On success the callback fills the views, sets the sign-up
 * button state, builds the two tab fragments and adds the first one. Favorite requests, tab
 * switches and the order screen all read the loaded detailModel, and the fragments only exist
 * after a successful load. The result code sent back to the caller is kept in result_code and
 * changes when the order screen returns.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.CourseSpecificTimeAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.CourseDetailModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCourseDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.DetailFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollListView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端：课程详情界面
 */
public class CouserDetailAvtivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Button back_btn;
    /**
     * Read from the intent extra "coueseId" with default 0, and sent with the detail, favorite and
     * order requests.
     */
    private int courseId;

    /**
     * Forwarded to the add-favorite request and to the order screen.
     */
    private int childId;

    private TextView sign_up_now_btn;
    /**
     * Backing list shared with courseSpecificTimeAdapter; it is filled in place and then the
     * adapter is notified.
     */
    private List<String> timeList;
    private NoScrollListView timeListView;

    private CourseSpecificTimeAdapter courseSpecificTimeAdapter;

    private CourseDetailModel detailModel;
    private FlowLayout flowLayout;
    /**
     * Parallel to flagIds, so flags[i] is the view found for flagIds[i]; this gives five tag
     * slots.
     */
    private TextView[] flags;
    private int[] flagIds = {R.id.tv_flag1, R.id.tv_flag2, R.id.tv_flag3, R.id.tv_flag4, R.id.tv_flag5};
    /**
     * Mirrors the server's favorite state: set from the loaded detail and flipped after each
     * successful add or cancel. It decides which request the favorite button sends.
     */
    private boolean isCollection;
    private ImageView collectionIv;

    private RadioGroup rgTab;
    private LinearLayout lineLLtwo;

    private FragmentManager fragmentManager;
    /**
     * Null until the detail loads; slot 0 shows content3 and slot 1 shows content4, and each
     * slot's array index is also its fragment tag.
     */
    private Fragment[] fragments;
    private final static int DETAIL_FRAGMENT_INDEX = 0;
    private final static int DETAIL_FRAGMENT_INDEX1 = 1;
    /**
     * Bounds the tags "0" and "1" that removeAllFragment looks up.
     */
    private final static int FRAGMENT_COUNT = 2;

    /**
     * index is the tab just chosen; currentIndex is the tab on screen. Both start at 0 because the
     * first fragment is shown when loading succeeds.
     */
    private int index = 0;
    private int currentIndex = 0;
    /**
     * Starts at 3, and onActivityResult changes it to 1 or 0. Both exit paths pass it to
     * setResult, and only 0 attaches the type and position bundle.
     */
    private int result_code = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views.
        setContentView(R.layout.activity_course_detail);
        Intent intent = getIntent();
        courseId = intent.getIntExtra("coueseId", 0);
        childId = intent.getIntExtra("childId", 0);
        initView();
    }

    private void initView() {
        back_btn = findViewById(R.id.return_btn);
        back_btn.setOnClickListener(this);
        back_btn.setVisibility(View.VISIBLE);
        setPageTitle("校园通");
        sign_up_now_btn = findViewById(R.id.sign_up_now_btn);
        findViewById(R.id.collection_ll).setOnClickListener(this);
        collectionIv = findViewById(R.id.collection_iv);
        timeListView = findViewById(R.id.activity_specific_lv);
        flowLayout = findViewById(R.id.activity_flowlayout);
        timeList = new ArrayList<>();
        courseSpecificTimeAdapter = new CourseSpecificTimeAdapter(this, timeList);
        timeListView.setAdapter(courseSpecificTimeAdapter);
        flags = new TextView[flagIds.length];
        for (int i = 0; i < flagIds.length; i++) {
            flags[i] = findViewById(flagIds[i]);
        }

        rgTab = findViewById(R.id.tab_group);
        lineLLtwo = findViewById(R.id.tab_line_ll_two);
        sign_up_now_btn.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        // Removes fragments tagged "0" or "1" that the FragmentManager may still hold from an
        // earlier instance, so only the fragments added after loading sit in the container.
        removeAllFragment();
        startLoad();
    }

    private void startLoad() {
        // The current user's id goes with the course id so the server can report this user's
        // favorite state.
        int userId = UserToken.getInstance().getUserModel().getId();
        showLoadingView();
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so the
        // callbacks below do not touch views of a destroyed screen.
        RetrofitFactory.getInstance().classCenterDetail(courseId, userId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCourseDetailResp>io_main(this))
                .subscribe(new RequestCallback<GetCourseDetailResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetCourseDetailResp response) {
                        dismissLoadingView();
                        List<CourseDetailModel> models = response.getCourseDetailData;
                        // Only the first entry is used. An empty list leaves the views unfilled.
                        if (models.isEmpty()) return;
                        detailModel = models.get(0);
                        //判断报名状态显示不同的文字
                        if (getIntent().getIntExtra("orderStatus", 0) == 1 || getIntent().getIntExtra("orderStatus", 0) == 2) {
                            setClikBle("已选课");
                        } else {
                            //报名人数达到最大
                            if (detailModel.getHaveCount() == detailModel.getPeopleNumber()) {
                                setClikBle("人数已满");
                            } else if (detailModel.getCourseStartDate() > System.currentTimeMillis()) {
                                //开课时间未到
                                setClikBle("选课还未开始");
                            } else if (detailModel.getCourseEndDate() < System.currentTimeMillis()) {
                                //选课已结束 此时不可点击
                                setClikBle("选课已结束");
                            }
                        }
                        // The time list is only appended when the server sent at least one entry.
                        if (detailModel.getCourseTime() != null && detailModel.getCourseTime().size() > 0) {
                            List<String> timeModels = detailModel.getCourseTime();
                            if (timeModels.size() != 0) {
                                // Appending to the list the adapter already holds and then
                                // notifying it redraws the rows without a new adapter.
                                timeList.addAll(timeModels);
                                courseSpecificTimeAdapter.notifyDataSetChanged();
                            }
                        }
                        // The title is the name followed directly by the introduction, with no
                        // separator.
                        setText(R.id.title_tv, detailModel.getName() + detailModel.getIntroduction());

                        if (!TextUtils.isEmpty("" + detailModel.getFee1())) {
                            setText(R.id.couese_price_tv, "课时费：¥" + detailModel.getFee1());
                        }
                        if (!TextUtils.isEmpty("" + detailModel.getFee2())) {
                            setText(R.id.other_price_tv, "器材费：¥" + detailModel.getFee2());
                        }
                        if (!TextUtils.isEmpty("" + detailModel.getTotleFee())) {
                            // The total fee is shown as a bare number, with no label or currency
                            // prefix.
                            setText(R.id.num_price_tv, "" + detailModel.getTotleFee());
                        }
                        if (!TextUtils.isEmpty(detailModel.getTotalClassNumber())) {
                            setText(R.id.total_class_number_tv, detailModel.getTotalClassNumber());
                        }
                        if (!TextUtils.isEmpty(detailModel.getClassAddress())) {
                            setText(R.id.address_tv, detailModel.getClassAddress());
                        }
                        if (!TextUtils.isEmpty(detailModel.getGrades())) {
                            setText(R.id.grade_tv, detailModel.getGrades());
                        }
                        if (!TextUtils.isEmpty("" + detailModel.getHaveCount()) & !TextUtils.isEmpty("" + detailModel.getPeopleNumber())) {
                            // Shows enrolled count over capacity, for example 12 enrolled of 30
                            // gives "12/30人".
                            setText(R.id.people_num_tv, detailModel.getHaveCount() + "/" + detailModel.getPeopleNumber() + "人");
                        }
                        if (!TextUtils.isEmpty(detailModel.getSchoolName())) {
                            setText(R.id.school_tv, detailModel.getSchoolName());
                        }
                        if (!TextUtils.isEmpty(detailModel.getTeacherName())) {
                            setText(R.id.teach_tv, detailModel.getTeacherName());
                        }
                        if (!TextUtils.isEmpty(detailModel.getClazzName())) {
                            setText(R.id.class_name_tv, detailModel.getClazzName());
                        }
                        // getTag() must not be null. Only flagIds.length (5) slots exist, so tags
                        // after the fifth are not shown.
                        if (detailModel.getTag().length == 0) {
                            // Hides the whole tag row when there are no tags; otherwise the loop
                            // below shows one slot per tag, and unused slots keep their layout
                            // visibility.
                            findViewById(R.id.course_tag_ll).setVisibility(View.GONE);
                        }
                        for (int i = 0; i < detailModel.getTag().length && i < flags.length; i++) {
                            flags[i].setText(detailModel.getTag()[i]);
                            flags[i].setVisibility(View.VISIBLE);
                        }

                        // Initial favorite state, which the favorite button later toggles.
                        isCollection = detailModel.issCollect();
                        if (isCollection) {
                            setText(R.id.collection_tv, "已收藏");
                            collectionIv.setImageResource(R.mipmap.collection_yellow);
                        } else {
                            setText(R.id.collection_tv, "收藏");
                            collectionIv.setImageResource(R.mipmap.collection_grey);
                        }
                        if (!TextUtils.isEmpty("" + detailModel.getMinPeopleNumber())) {
                            setText(R.id.min_people_num, detailModel.getMinPeopleNumber() + "人");
                        }
                        // The tab listener is only registered here, after the detail has loaded,
                        // so onCheckedChanged never runs while fragments is still null.
                        rgTab.setOnCheckedChangeListener(CouserDetailAvtivity.this);
                        initFragmentTab();
                        // 添加显示第一个fragment
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The tag "0" matches what removeAllFragment and onCheckedChanged use.
                        // commitAllowingStateLoss lets this network callback commit even if the
                        // activity state has already been saved, where a plain commit would throw.
                        transaction.add(R.id.fragment_container, fragments[0], "0")
                                .show(fragments[0])
                                .commitAllowingStateLoss();


                    }

                    @Override
                    protected void onRequestFailed(GetCourseDetailResp response) {
                        dismissLoadingView();
                        // A server-side failure shows the message the server returned; a transport
                        // error below shows a generic string resource.
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    /**
     * Greys the sign-up button, replaces its label and turns off clicking, so the sign-up case in
     * onClick no longer fires.
     */
    private void setClikBle(String content) {
        sign_up_now_btn.setBackgroundColor(Color.parseColor("#999999"));
        sign_up_now_btn.setText(content);
        sign_up_now_btn.setClickable(false);
    }


    /**
     * Looks up the tags "0" and "1" and removes whichever fragments are attached, all in one
     * transaction.
     */
    private void removeAllFragment() {
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        Fragment fragment;
        int i = 0;
        for (; i < FRAGMENT_COUNT; i++) {
            fragment = fragmentManager.findFragmentByTag("" + i);
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * 初始化Fragment起始信息和Tab信息
     */
    private void initFragmentTab() {
        DetailFragment fragment1;
        // Fragments with content get it plus the argument 2 through newInstance; empty content
        // falls back to a fragment built with no arguments.
        if (!TextUtils.isEmpty(detailModel.getContent3())) {
            fragment1 = DetailFragment.newInstance(detailModel.getContent3(), 2);
        } else {
            fragment1 = new DetailFragment();
        }
        DetailFragment fragment2;
        if (!TextUtils.isEmpty(detailModel.getContent4())) {
            fragment2 = DetailFragment.newInstance(detailModel.getContent4(), 2);
        } else {
            fragment2 = new DetailFragment();
        }
        fragments = new Fragment[]{fragment1, fragment2};

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                // result_code is 0 only after the order screen returned 2. In that case the caller
                // gets back the launch intent's type and position inside a bundle, and otherwise
                // it gets only the code.
                if (result_code == 0) {
                    Intent intents = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", getIntent().getIntExtra("type", 0));
                    bundle.putInt("position", getIntent().getIntExtra("position", 0));
                    intents.putExtra("bundle", bundle);
                    setResult(result_code, intents);
                } else {
                    setResult(result_code, null);
                }
                finish();
                break;
            case R.id.collection_ll:
                // The current favorite state picks the request; the flag changes only when that
                // request succeeds.
                if (isCollection) {
                    cancelCollection();
                } else {
                    startCollection();
                }
                break;
            case R.id.sign_up_now_btn:
                // Signing up needs a logged-in user. The order screen gets the loaded detail, both
                // ids and the caller's extras, and its result comes back to onActivityResult under
                // request code 1.
                if (UserToken.getInstance().isLogin()) {
                    Intent intent = new Intent(this, FillOrderActivity.class);
                    intent.putExtra("detailModel", detailModel);
                    intent.putExtra("childId", childId);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("type", getIntent().getIntExtra("type", 1));
                    intent.putExtra("child_info", getIntent().getSerializableExtra("child_info"));
                    intent.putExtra("courseName", getIntent().getStringExtra("courseName"));
                    startActivityForResult(intent, 1);
                } else {
                    toastMessage("请先登录");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    // Unlike the favorite paths, this one also closes the detail screen after
                    // opening login.
                    finish();
                }
                break;
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollection() {
        // The label, icon and flag change only on a successful response, so a failed request
        // leaves the favorite state as it was.
        if (UserToken.getInstance().isLogin()) {
            int userId = UserToken.getInstance().getUserModel().getId();
            showLoadingView();
            RetrofitFactory.getJsonRequestInstance().cancelCollection(userId, courseId)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                    .subscribe(new RequestCallback<JsonBaseResp>(this) {
                        @Override
                        protected void onRequestSuccess(JsonBaseResp response) {
                            dismissLoadingView();
                            setText(R.id.collection_tv, "收藏");
                            collectionIv.setImageResource(R.mipmap.collection_grey);
                            isCollection = false;
                        }

                        @Override
                        protected void onRequestFailed(JsonBaseResp response) {
                            dismissLoadingView();
                            toastMessage(response.getMessage());
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            dismissLoadingView();
                            toastMessage(R.string.error_msg);
                        }
                    });
        } else {
            toastMessage("请先登录再进行操作");
            Intent intent = new Intent(this, LoginActivity.class);
            // Not logged in: shows a prompt and opens login, but leaves this screen open.
            startActivity(intent);
        }
    }

    /**
     * 收藏
     */
    private void startCollection() {
        if (UserToken.getInstance().isLogin()) {
            // The course type comes from the loaded detail, so nothing is sent before it loads.
            if (detailModel == null) return;
            int userId = UserToken.getInstance().getUserModel().getId();
            showLoadingView();
            RetrofitFactory.getJsonRequestInstance()
                    .addCollection(detailModel.getCourseType(), userId, courseId, childId)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                    .subscribe(new RequestCallback<JsonBaseResp>(this) {
                        @Override
                        protected void onRequestSuccess(JsonBaseResp response) {
                            dismissLoadingView();
                            setText(R.id.collection_tv, "已收藏");
                            collectionIv.setImageResource(R.mipmap.collection_yellow);
                            isCollection = true;
                        }

                        @Override
                        protected void onRequestFailed(JsonBaseResp response) {
                            dismissLoadingView();
                            toastMessage(response.getMessage());
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            dismissLoadingView();
                            toastMessage(R.string.error_msg);
                        }
                    });
        } else {
            toastMessage("请先登录再进行操作");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // Same login redirect as in cancelCollection, but with the activity_start enter
            // animation.
            overridePendingTransition(R.anim.activity_start, 0);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any id other than the two tabs falls back to tab 0.
        switch (checkedId) {
            case R.id.activity_name_tab:
                index = 0;
                changeTabLineColor(0);
                break;
            case R.id.couse_outline_tab:
                index = 1;
                changeTabLineColor(1);
                break;
            default:
                index = 0;
                changeTabLineColor(0);
                break;
        }
        // On an actual change: hide the visible fragment, add the target on its first visit with
        // its index as the tag, then show it. For example, the first switch to the outline tab
        // (current 0, target 1) adds fragment 1 under "1"; switching back hides 1 and shows the
        // already added 0.
        if (currentIndex != index) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!fragments[currentIndex].isHidden()) {
                transaction.hide(fragments[currentIndex]);
            }
            if (!fragments[index].isAdded()) {
                transaction.add(R.id.fragment_container, fragments[index], "" + index);
            }
            transaction.show(fragments[index]).commit();

        }
        currentIndex = index;

    }

    /**
     * 改变tab下的横线颜色状态
     */
    public void changeTabLineColor(int position) {
        // Each child of lineLLtwo is cast to TextView, and child i underlines tab i: the chosen
        // one turns red and the rest turn white.
        for (int i = 0; i < lineLLtwo.getChildCount(); i++) {
            TextView view = (TextView) lineLLtwo.getChildAt(i);
            if (position == i) {
                view.setBackgroundColor(getResources().getColor(R.color.tab_selector_red));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from the order screen is passed straight on to this screen's caller, and this
        // screen closes. Result 2 marks the course as chosen and sets result_code to 0 so the
        // later exit returns the bundle.
        if (resultCode == 1) {
            result_code = 1;
            setResult(1, null);
            finish();
        } else if (resultCode == 2) {
            result_code = 0;
            setClikBle("已选课");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the same result as the on-screen return button and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (result_code == 0) {
                Intent intents = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("type", getIntent().getIntExtra("type", 0));
                bundle.putInt("position", getIntent().getIntExtra("position", 0));
                intents.putExtra("bundle", bundle);
                setResult(result_code, intents);
            } else {
                setResult(result_code, null);
            }
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
