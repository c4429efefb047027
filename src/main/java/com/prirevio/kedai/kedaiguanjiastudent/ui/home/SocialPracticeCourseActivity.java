/*
 * Shows one practice course's details, loaded from the server by the course id and type that
 * arrive in the launching intent. onCreate calls initView, which wires the views, clears leftover
 * detail fragments and calls startLoad. A successful load stores the course in model, fills the
 * banner, texts, time list and tags, and builds three detail fragments behind a tab group. Sign-up
 * and the collect toggle need a logged-in user, and otherwise open the login screen. A successful
 * login returns through onActivityResult, which reloads with reLogin set so that only the
 * collected state is refreshed.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lankton.flowlayout.FlowLayout;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.CourseTimeAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.NetworkImageHolderView;
import com.prirevio.kedai.kedaiguanjiastudent.model.StudyTrainingCourseDetailModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetStudyTrainingCourseDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.widget.ConvenientBanner;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollListView;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 校外实践课程详情
 */

public class SocialPracticeCourseActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Request code for the login screen; onActivityResult matches it to know the result came from
     * toLogin.
     */
    private final static int TO_LOGIN = 1;

    private RadioGroup rgTab;
    private FragmentManager fragmentManager;
    /**
     * Positions in the fragments array and the tags ("0", "1", "2") under which those fragments
     * are added to the FragmentManager.
     */
    private static final int DETAIL_FRAGMENT_1 = 0;
    private static final int DETAIL_FRAGMENT_2 = 1;
    private static final int DETAIL_FRAGMENT_3 = 2;
    private static final int FRAGMENT_COUNT = 3;
    /**
     * Position of the fragment now shown; it starts at 0 because initFragmentTab first adds and
     * shows fragments[0].
     */
    private int currentIndex = 0;
    /**
     * Position picked by the latest tab change, compared with currentIndex to decide whether a
     * fragment transaction is needed.
     */
    private int index = 0;
    private LinearLayout tabLLOne;
    private Fragment[] fragments;
    private LinearLayout layout_flag;
    /**
     * Five tag labels from the layout; any tags after the first five are not shown.
     */
    private int[] flagIds = {R.id.tv_flag1, R.id.tv_flag2, R.id.tv_flag3, R.id.tv_flag4, R.id.tv_flag5};
    private TextView[] flags;
    /**
     * Backing list owned by courseTimeAdapter, so it must be changed in place and then notified,
     * not replaced.
     */
    private List<String> courseDetailTimeModelList;
    /**
     * Stays null until the first successful load; sign-up and startCollection check it before use.
     */
    private StudyTrainingCourseDetailModel model;
    private ImageView collectionIv;
    private FlowLayout flowLayout;
    private NoScrollListView timeListView;
    private CourseTimeAdapter courseTimeAdapter;
    /**
     * Defaults to 0 when the launching intent carries no "courseId" extra.
     */
    private int courseId;
    private int courseType;
    /**
     * Mirrors the server's collected flag and changes only when a collect or cancel request
     * succeeds, so it chooses which request the next tap sends.
     */
    private boolean isCollection;
    private ArrayList<String> networkImages = new ArrayList<>();
    private ConvenientBanner convenBanner;

    /**
     * Set after a successful login so the reload skips rebuilding the page and only refreshes the
     * collected state.
     */
    private boolean reLogin = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Page turning is restarted each time the screen comes back to the foreground and stopped
        // in onPause, so the banner turns only while visible.
        convenBanner.startTurning(3000);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_practice_course_detail);
        Intent intent = getIntent();
        // Both ids are read before initView, because initView ends by calling startLoad, which
        // sends them in the request.
        courseId = intent.getIntExtra("courseId", 0);
        courseType = intent.getIntExtra("courseType", 0);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("课程详情");
        layout_flag = findViewById(R.id.layout_flag);
        findViewById(R.id.sign_up_now_btn).setOnClickListener(this);
        findViewById(R.id.collection_ll).setOnClickListener(this);
        convenBanner = findViewById(R.id.convenient_banner);
        collectionIv = findViewById(R.id.collection_iv);
        tabLLOne = findViewById(R.id.tab_line_ll);
        flowLayout = findViewById(R.id.activity_flowlayout);

        // Looks up each tag label once so the load callback can fill them by position.
        flags = new TextView[flagIds.length];
        for (int i = 0; i < flagIds.length; i++) {
            flags[i] = findViewById(flagIds[i]);
        }

        courseDetailTimeModelList = new ArrayList<>();
        timeListView = findViewById(R.id.activity_specific_lv);
        courseTimeAdapter = new CourseTimeAdapter(this, courseDetailTimeModelList);
        timeListView.setAdapter(courseTimeAdapter);


        RelativeLayout viewPagerRl = findViewById(R.id.viewpager_rl);
        // Sizes the banner box to the full screen width with a 5:3 ratio; on a display 1080 wide
        // the height is 1080 * 3 / 5 = 648.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPagerRl.getLayoutParams();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        params.width = wm.getDefaultDisplay().getWidth();
        params.height = wm.getDefaultDisplay().getWidth() * 3 / 5;

        // 点击轮播图查看大图
        convenBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The list stays empty until a load succeeds and finds photos, so a tap before
                // then only shows a message.
                if (networkImages.size() > 0) {
                    startActivity(new Intent(SocialPracticeCourseActivity.this,
                            Pager_PicActivity.class).putStringArrayListExtra("list",
                            networkImages).putExtra("index", position));
                } else {
                    Toast.makeText(SocialPracticeCourseActivity.this, "还未加载网络图片，请重试。", Toast.LENGTH_LONG).show();
                }
            }
        });

        rgTab = findViewById(R.id.tab_group);
        fragmentManager = getSupportFragmentManager();
        // Removes fragments already registered under tags "0" to "2", such as ones the
        // FragmentManager restores on recreation, before initFragmentTab adds new ones.
        removeAllFragment();
        startLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_up_now_btn:
                // Sign-up needs both a logged-in user and a loaded model; the order form receives
                // the model's id and course type plus "social" set to 1.
                if (UserToken.getInstance().isLogin()) {
                    if (model == null) {
                        toastMessage("网络异常，请返回再重新操作");
                        return;
                    }
                    Intent signupIntent = new Intent(this, StudyTrainingFillOrderActivity.class);
                    signupIntent.putExtra("courseId", model.getId());
                    signupIntent.putExtra("social", 1);
                    signupIntent.putExtra("courseType", model.getCourseType());
                    startActivity(signupIntent);
                } else {
                    toLogin();
                }
                break;
            case R.id.collection_ll:
                // isCollection picks between the cancel and the add request.
                if (isCollection) {
                    cancelCollection();
                } else {
                    startCollection();
                }
                break;
        }
    }

    private void startLoad() {
        // Guests send a student id of 0; logged-in users send their own id, so the response's
        // collected flag can match that user.
        int studentId = 0;
        if (UserToken.getInstance().isLogin()) {
            studentId = UserToken.getInstance().getUserModel().getId();
        }
        showLoadingView();
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a late
        // response cannot reach views that are gone.
        RetrofitFactory.getInstance()
                .geStudyTrainingCourseDetailData(courseId, courseType, studentId)
                .compose(this.<GetStudyTrainingCourseDetailResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetStudyTrainingCourseDetailResp>io_main(this))
                .subscribe(new RequestCallback<GetStudyTrainingCourseDetailResp>(this) {
                    @Override
                    protected void onRequestSuccess(final GetStudyTrainingCourseDetailResp resp) {
                        dismissLoadingView();
                        List<StudyTrainingCourseDetailModel> studyTrainingCourseDetailModels = resp.getStudyTrainingCourseDetailData;
                        // Only the first element of the response list is used, so the list is
                        // expected to hold at least one course.
                        model = studyTrainingCourseDetailModels.get(0);
                        // After a relogin the views, time list and fragments already exist;
                        // redoing this block would append the course times a second time and add
                        // another fragment to the container.
                        if (!reLogin) {
                            String bannerString = model.getPhotoAlbum();
                            networkImages.clear();
                            if (!TextUtils.isEmpty(bannerString)) {
                                // The photo album is a comma-separated string of image URLs:
                                // "a,b,c" gives three banner pages, a string with no comma gives
                                // one.
                                if (bannerString.contains(",")) {
                                    String[] bannerUrl = bannerString.split(",");
                                    for (int i = 0; i < bannerUrl.length; i++) {
                                        networkImages.add(bannerUrl[i]);
                                    }
                                } else {
                                    networkImages.add(bannerString);
                                }
                                convenBanner.setPages(
                                        new CBViewHolderCreator<NetworkImageHolderView>() {
                                            @Override
                                            public NetworkImageHolderView createHolder() {
                                                return new NetworkImageHolderView();
                                            }
                                        }, networkImages)
                                        //设置指示器图标
                                        .setPageIndicator(new int[]{R.drawable.circle_white_shape, R.drawable.circle_black_shape});
                            } else {
                                // With no photos the banner stays empty and a default image is
                                // shown in its place.
                                findViewById(R.id.view_pager_default_iv).setVisibility(View.VISIBLE);
                            }

                            if (!TextUtils.isEmpty(model.getName())) {
                                setText(R.id.name_tv, model.getName());
                            }
                            if (!TextUtils.isEmpty(model.getIntroduction())) {
                                setText(R.id.title_tv, model.getIntroduction());
                            }
                            // Fees are joined with an empty string before the check, so the labels
                            // get text whatever value the getters return.
                            if (!TextUtils.isEmpty("" + model.getFee1())) {
                                setText(R.id.couese_price_tv, "课时费: " + model.getFee1());
                            }

                            if (!TextUtils.isEmpty("" + model.getFee1())) {
                                setText(R.id.other_price_tv, "器材费: " + model.getFee2());
                            }
                            if (!TextUtils.isEmpty("" + model.getTotleFee())) {
                                setText(R.id.num_price_tv, "" + model.getTotleFee());
                            }
                            if (!TextUtils.isEmpty(model.getGrades())) {
                                setText(R.id.grade_tv, model.getGrades());
                            }
                            if (!TextUtils.isEmpty(model.getClassAddress())) {
                                setText(R.id.address_tv, model.getClassAddress());
                            }
                            if (!TextUtils.isEmpty(model.getTeacherName())) {
                                setText(R.id.teach_tv, model.getTeacherName());
                            }

                            List<String> timeList = model.getCourseTime();
                            // Times are appended to the adapter's own list and then announced, so
                            // the list view redraws with the new rows.
                            if (timeList != null && timeList.size() > 0) {
                                courseDetailTimeModelList.addAll(timeList);
                                courseTimeAdapter.notifyDataSetChanged();
                            }

                            final List<String> tags = model.getContentTag();
                            // The tag row is hidden only when there are no tags at all.
                            if (tags == null || tags.size() == 0) {
                                layout_flag.setVisibility(View.GONE);
                            } else {
                                layout_flag.setVisibility(View.VISIBLE);
                            }
                            // Fills labels up to the smaller of the tag count and five; labels
                            // past the tag count keep their layout visibility.
                            for (int i = 0; tags != null && i < tags.size() && i < flags.length; i++) {
                                flags[i].setText(tags.get(i));
                                flags[i].setVisibility(View.VISIBLE);
                            }

                            // The tab listener is attached only here, after initFragmentTab is
                            // about to build the fragments array, so onCheckedChanged never
                            // indexes a null array.
                            rgTab.setOnCheckedChangeListener(SocialPracticeCourseActivity.this);

                            initFragmentTab();
                        }


                        // Runs on every successful load, including the reload after login, so the
                        // icon and label match the server state for the current user.
                        isCollection = model.isSCollect();
                        if (isCollection) {
                            setText(R.id.collection_tv, "已收藏");
                            collectionIv.setImageResource(R.mipmap.collection_yellow);
                        } else {
                            setText(R.id.collection_tv, "收藏");
                            collectionIv.setImageResource(R.mipmap.collection_grey);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetStudyTrainingCourseDetailResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    private void initFragmentTab() {
        // Each fragment gets one of the three content fields plus a number from 1 to 3 as its
        // second argument.
        DetailFragment fragment1 = DetailFragment.newInstance(model.getContent1(), 1);
        DetailFragment fragment2 = DetailFragment.newInstance(model.getContent2(), 2);
        DetailFragment fragment3 = DetailFragment.newInstance(model.getContent3(), 3);
        // The array order is content 3, content 1, content 2, so position 0 (the aim tab) shows
        // content 3, position 1 content 1 and position 2 content 2.
        fragments = new Fragment[]{fragment3, fragment1, fragment2};
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only position 0 is added at first, under tag "0"; the other two are added the first time
        // their tab is chosen.
        transaction.add(R.id.fragment_container, fragments[DETAIL_FRAGMENT_1], "" + DETAIL_FRAGMENT_1).show(fragments[DETAIL_FRAGMENT_1]).commit();
    }

    /**
     * 删除所有已经初始化的Fragment
     */
    private void removeAllFragment() {
        // One transaction removes every fragment found under tags "0" to "2"; tags with no
        // fragment, or a fragment not added, are skipped.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < FRAGMENT_COUNT; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag("" + i);
            if (fragment != null) {
                if (fragment.isAdded()) {
                    ft.remove(fragment);
                }
            }
        }
        ft.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps each radio button to a fragment position and moves the yellow bar to that tab; an
        // unknown id falls back to position 0.
        switch (checkedId) {
            case R.id.aim_tab:
                index = DETAIL_FRAGMENT_1;
                changeTabLineColor(DETAIL_FRAGMENT_1);
                break;
            case R.id.special_link_tab:
                index = DETAIL_FRAGMENT_2;
                changeTabLineColor(DETAIL_FRAGMENT_2);
                break;
            case R.id.process_tab:
                index = DETAIL_FRAGMENT_3;
                changeTabLineColor(DETAIL_FRAGMENT_3);
                break;
            default:
                index = DETAIL_FRAGMENT_1;
                changeTabLineColor(DETAIL_FRAGMENT_1);
                break;
        }
        // Checking the tab already shown does nothing, so the same fragment is not hidden and
        // shown again.
        if (currentIndex != index) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The old fragment is hidden rather than removed, so its view and state remain when
            // the user returns to that tab.
            if (!fragments[currentIndex].isHidden()) {
                transaction.hide(fragments[currentIndex]);
            }
            // 该Fragment是否初始化，未初始化，先初始化并且加进Activity
            if (!fragments[index].isAdded()) {
                // Fragments are added lazily on first selection, tagged with their position so
                // removeAllFragment can find them later.
                transaction.add(R.id.fragment_container, fragments[index], "" + index);
            }
            // 显示选中的Fragment
            transaction.show(fragments[index]).commit();
        }
        // Updated after the transaction so the next change knows which fragment to hide.
        currentIndex = index;

    }

    public void changeTabLineColor(int position) {
        // Expects each child of the tab line layout to be a TextView, in the same order as the
        // positions; child i turns yellow when i equals position and white otherwise.
        for (int i = 0; i < tabLLOne.getChildCount(); i++) {
            TextView view = (TextView) tabLLOne.getChildAt(i);
            if (position == i) {
                view.setBackgroundColor(getResources().getColor(R.color.base_yellow));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }

        }

    }

    /**
     * Unlike startCollection this needs no loaded model, because the request takes only the
     * student id and the course id.
     */
    private void cancelCollection() {
        if (UserToken.getInstance().isLogin()) {
            int studentId = UserToken.getInstance().getUserModel().getId();
            showLoadingView();
            RetrofitFactory.getJsonRequestInstance()
                    .cancelCollection(studentId, courseId)
                    .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                    .subscribe(new RequestCallback<JsonBaseResp>(this) {
                        @Override
                        protected void onRequestSuccess(JsonBaseResp resp) {
                            dismissLoadingView();
                            setText(R.id.collection_tv, "收藏");
                            collectionIv.setImageResource(R.mipmap.collection_grey);
                            // The flag flips only on success; a failed or erroring request leaves
                            // the icon, the label and the next tap's action unchanged.
                            isCollection = false;
                        }

                        @Override
                        protected void onRequestFailed(JsonBaseResp resp) {
                            dismissLoadingView();
                            toastMessage(resp.getMessage());
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            dismissLoadingView();
                            toastMessage(R.string.error_msg);
                        }
                    });
        } else {
            toLogin();
        }
    }

    private void startCollection() {
        if (UserToken.getInstance().isLogin()) {
            // The course type for the request comes from the loaded model, so collecting is
            // refused until a load has succeeded.
            if (model == null) {
                toastMessage("网络异常，请返回再重新操作");
                return;
            }
            int studentId = UserToken.getInstance().getUserModel().getId();
            showLoadingView();
            // Sends the model's course type together with the course id from the intent and 0 as
            // the last argument.
            int type = model.getCourseType();
            RetrofitFactory.getJsonRequestInstance()
                    .addCollection(type, studentId, courseId, 0)
                    .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                    .subscribe(new RequestCallback<JsonBaseResp>(this) {
                        @Override
                        protected void onRequestSuccess(JsonBaseResp resp) {
                            dismissLoadingView();
                            setText(R.id.collection_tv, "已收藏");
                            collectionIv.setImageResource(R.mipmap.collection_yellow);
                            // Set only after the server accepts, so the next tap on the same
                            // button sends a cancel request.
                            isCollection = true;
                        }

                        @Override
                        protected void onRequestFailed(JsonBaseResp resp) {
                            dismissLoadingView();
                            toastMessage(resp.getMessage());
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            dismissLoadingView();
                            toastMessage(R.string.error_msg);
                        }
                    });
        } else {

            toLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startTurning in onResume.
        convenBanner.stopTurning();
    }

    /**
     * 去登录
     */
    private void toLogin() {
        // Started for a result so onActivityResult can reload the page for the new user once login
        // succeeds.
        toastMessage("请先登录再进行操作");
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("finishLogin", "finishLogin");
        startActivityForResult(loginIntent, TO_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with the TO_LOGIN request reloads the page; a cancelled login leaves it
        // as it was.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case TO_LOGIN:
                        // Set before startLoad so its success handler skips the rebuild and only
                        // updates the collected state for the logged-in student.
                        reLogin = true;
                        startLoad();
                        break;
                }
                break;
        }
    }
}
