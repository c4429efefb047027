/*
 * Shows one training course's detail screen. It reads the course id and type from the launching
 * Intent, fetches the detail over the network, and fills a banner, text fields, a time list and
 * two tab fragments from the first returned model. Collecting, uncollecting and signing up need a
 * logged-in user; otherwise a login screen is started for a result. On RESULT_OK the detail is
 * fetched again with reLogin set, so only the collection state is refreshed. Tab switching hides
 * and shows fragments from the array built after the first successful load, so the tab listener is
 * attached only at that point.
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

public class StudyTrainingCourseDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Request code for the login screen; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    private static final int TO_LOGIN = 1;
    private ConvenientBanner convenBanner;
    private RadioGroup rgTab;
    private FragmentManager fragmentManager;
    /**
     * Null until the first successful load calls initFragmentTab, and indexed by
     * DETAIL_FRAGMENT_INDEX and EVALUATION_FRAGMENT_INDEX.
     */
    private Fragment[] fragments;

    private static final int DETAIL_FRAGMENT_INDEX = 0;
    private static final int EVALUATION_FRAGMENT_INDEX = 1;
    /**
     * Bounds the tag lookup in removeAllFragment; fragments are tagged with their index as a
     * string, "0" and "1".
     */
    private static final int FRAGMENT_COUNT = 2;
    /**
     * index is the tab just chosen and currentIndex the tab on screen; onCheckedChanged compares
     * them and then makes them equal again.
     */
    private int index = 0;
    private int currentIndex = 0;
    private LinearLayout tabLLOne;
    private NoScrollListView timeListView;
    private CourseTimeAdapter courseTimeAdapter;
    /**
     * The same list instance is handed to courseTimeAdapter, so appending to it and notifying the
     * adapter is how course times reach the list view.
     */
    private List<String> courseDetailTimeModelList;

    private int courseType;
    private int courseId;
    /**
     * Stays null until the first successful response; onClick ignores every click while it is
     * null.
     */
    private StudyTrainingCourseDetailModel model;
    /**
     * Mirrors the server's collection flag: set from each load and flipped only after an add or
     * cancel request succeeds.
     */
    private boolean isCollection;
    private ImageView collectionIv;
    /**
     * Banner image URLs parsed from the course's style photo string; the same list is passed to
     * Pager_PicActivity when a page is tapped.
     */
    private ArrayList<String> networkImages = new ArrayList<>();

    /**
     * Set after a successful login so the next load skips rebuilding views that are already
     * filled.
     */
    private boolean reLogin = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-turning runs only while the activity is resumed; onPause stops it again.
        convenBanner.startTurning(3000);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_training_course_detail);
        Intent intent = getIntent();
        // A missing extra yields 0, and that value is still sent in the detail request.
        courseId = intent.getIntExtra("courseId", 0);
        courseType = intent.getIntExtra("courseType", 0);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("课程详情");
        convenBanner = findViewById(R.id.convenient_banner);
        tabLLOne = findViewById(R.id.tab_line_ll_one);
        this.findViewById(R.id.mechanism_ll).setOnClickListener(this);
        this.findViewById(R.id.sign_up_now_btn).setOnClickListener(this);
        this.findViewById(R.id.collection_ll).setOnClickListener(this);
        collectionIv = findViewById(R.id.collection_iv);
        RelativeLayout viewPagerRl = findViewById(R.id.viewpager_rl);
        // The banner container is sized from the screen width at a 5:3 ratio, e.g. width 1080
        // gives height 1080 * 3 / 5 = 648; the cast requires its parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPagerRl.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        params.width = wm.getDefaultDisplay().getWidth();
        params.height = wm.getDefaultDisplay().getWidth() * 3 / 5;
        convenBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The list is empty before the detail loads, and also when the course has no style
                // photo.
                if (networkImages.size() > 0) {
                    startActivity(new Intent(StudyTrainingCourseDetailActivity.this, Pager_PicActivity.class)
                            .putStringArrayListExtra("list", networkImages)
                            .putExtra("index", position));
                } else {
                    Toast.makeText(StudyTrainingCourseDetailActivity.this, "还未加载网络图片，请重试。", Toast.LENGTH_LONG).show();
                }
            }
        });
        courseDetailTimeModelList = new ArrayList<>();
        timeListView = findViewById(R.id.activity_specific_lv);
        courseTimeAdapter = new CourseTimeAdapter(this, courseDetailTimeModelList);
        timeListView.setAdapter(courseTimeAdapter);
        rgTab = findViewById(R.id.tab_group);
        fragmentManager = getSupportFragmentManager();
        // Clears fragments tagged "0" or "1" that the manager may hold from a restored state, so
        // initFragmentTab does not stack a second detail fragment on top of them.
        removeAllFragment();
        startLoad();
    }

    private void startLoad() {
        // Guests are sent as user 0; the collection flag in the response depends on this id.
        int userId = 0;
        if (UserToken.getInstance().isLogin()) {
            userId = UserToken.getInstance().getUserModel().getId();
        }
        showLoadingView();
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so none
        // of the callbacks below runs against destroyed views.
        RetrofitFactory.getInstance().geStudyTrainingCourseDetailData(courseId, courseType, userId)
                .compose(this.<GetStudyTrainingCourseDetailResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetStudyTrainingCourseDetailResp>io_main(this))
                .subscribe(new RequestCallback<GetStudyTrainingCourseDetailResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetStudyTrainingCourseDetailResp response) {
                        List<StudyTrainingCourseDetailModel> models = response.getStudyTrainingCourseDetailData;
                        // Only the first model in the response is used.
                        model = models.get(0);
                        // After a re-login the banner, texts, times and fragments are already
                        // built; repeating this block would append the times again and add another
                        // detail fragment.
                        if (!reLogin) {
                            String bannerString = model.getStylePhoto();
                            networkImages.clear();
                            if (!TextUtils.isEmpty(bannerString)) {
                                // A comma-separated value becomes one page per entry, e.g.
                                // "a.jpg,b.jpg" gives two pages; a value without a comma becomes a
                                // single page.
                                if (bannerString.contains(",")) {
                                    String[] bannerUrl = bannerString.split(",");
                                    for (int i = 0; i < bannerUrl.length; i++) {
                                        networkImages.add(bannerUrl[i]);
                                    }
                                } else {
                                    networkImages.add(bannerString);
                                }
                                convenBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                    @Override
                                    public NetworkImageHolderView createHolder() {
                                        return new NetworkImageHolderView();
                                    }
                                }, networkImages)
                                        .setPageIndicator(new int[]{R.drawable.circle_white_shape, R.drawable.circle_black_shape});
                            } else {
                                // With no style photo the banner gets no pages, and a default
                                // image is shown instead.
                                findViewById(R.id.view_pager_default_iv).setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(model.getName())) {
                                setText(R.id.name_tv, model.getName());
                            }
                            if (!TextUtils.isEmpty(model.getIntroduction())) {
                                setText(R.id.one_introduction_tv, model.getIntroduction());
                            }
                            if (!TextUtils.isEmpty(model.getTotleFee() + "")) {
                                setText(R.id.total_fee_tv, "¥" + model.getTotleFee());
                            }
                            if (!TextUtils.isEmpty(model.getTotalClassNumber())) {
                                setText(R.id.totalClassNumber_tv, model.getTotalClassNumber() + "节课");
                            }
                            if (!TextUtils.isEmpty(model.getFee1() + "")) {
                                setText(R.id.course_fee_tv, "课时费：¥" + model.getFee1());
                            }
                            if (!TextUtils.isEmpty(model.getFee2() + "")) {
                                setText(R.id.qicai_fee_tv, "器材费：¥" + model.getFee2());
                            }
                            if (!TextUtils.isEmpty(model.getGrades())) {
                                setText(R.id.grades_tv, model.getGrades());
                            }
                            if (!TextUtils.isEmpty(model.getClassAddress())) {
                                setText(R.id.address_class_tv, model.getClassAddress());
                            }
                            // Times are appended to the adapter's shared list, which is why this
                            // runs only on the first load.
                            List<String> timeList = model.getCourseTime();
                            if (timeList != null && timeList.size() > 0) {
                                courseDetailTimeModelList.addAll(timeList);
                                courseTimeAdapter.notifyDataSetChanged();
                            }
                            if (!TextUtils.isEmpty(model.getOrganizationName())) {
                                setText(R.id.organize_name_tv, model.getOrganizationName());
                            }
                            if (!TextUtils.isEmpty(model.getLevelName())) {
                                setText(R.id.jibie_tv, model.getLevelName());
                            }
                            // The listener is attached only after initFragmentTab has filled the
                            // fragments array, which onCheckedChanged indexes.
                            rgTab.setOnCheckedChangeListener(StudyTrainingCourseDetailActivity.this);
                            initFragmentTab();
                        }
                        // Runs on both the first load and the reload after login, because the
                        // collection flag depends on the user id sent.
                        isCollection = model.isSCollect();
                        if (isCollection) {
                            setText(R.id.collection_tv, "已收藏");
                            collectionIv.setImageResource(R.mipmap.collection_yellow);
                        } else {
                            setText(R.id.collection_tv, "收藏");
                            collectionIv.setImageResource(R.mipmap.collection_grey);
                        }
                        dismissLoadingView();
                    }

                    @Override
                    protected void onRequestFailed(GetStudyTrainingCourseDetailResp response) {
                        // The loading view is dismissed on every outcome, so a failed request does
                        // not leave it on screen.
                        dismissLoadingView();
                        StudyTrainingCourseDetailActivity.this.toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        StudyTrainingCourseDetailActivity.this.toastMessage(R.string.error_msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Until the detail has loaded there is no organization, course type or id to act on.
        if (model == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.mechanism_ll:
                Intent intent = new Intent(this, StudyTrainingMechanismActivity.class);
                // The course's organization id is what the mechanism screen receives as
                // "mechanismId".
                intent.putExtra("mechanismId", model.getOrganizationId());
                startActivity(intent);
                break;
            case R.id.collection_ll:
                // The current flag decides whether this click removes or adds the collection; the
                // flag changes only when the request succeeds.
                if (isCollection) {
                    cancelCollection();
                } else {
                    startCollection();
                }
                break;
            case R.id.sign_up_now_btn:
                // Signing up needs a logged-in user; guests are sent to the login screen, and a
                // successful login reloads the detail.
                if (UserToken.getInstance().isLogin()) {
                    Intent signupIntent = new Intent(this, StudyTrainingFillOrderActivity.class);
                    signupIntent.putExtra("courseId", model.getId());
                    signupIntent.putExtra("courseType", model.getCourseType());
                    startActivity(signupIntent);
                } else {
                    toLogin();
                }
                break;
        }
    }

    /**
     * Removes this course from the user's collection using the courseId from the launching Intent,
     * then shows the grey "收藏" state once the server confirms.
     */
    private void cancelCollection() {
        if (UserToken.getInstance().isLogin()) {
            int userId = UserToken.getInstance().getUserModel().getId();
            showLoadingView();
            // The request needs the logged-in user's id, which is why a guest is sent to login
            // instead.
            RetrofitFactory.getJsonRequestInstance().cancelCollection(userId, courseId)
                    .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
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
                            StudyTrainingCourseDetailActivity.this.toastMessage(response.getMessage());
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            dismissLoadingView();
                            StudyTrainingCourseDetailActivity.this.toastMessage(R.string.error_msg);
                        }
                    });
        } else {
            toLogin();
        }
    }

    /**
     * Adds this course to the user's collection, passing the course type from the loaded model and
     * the courseId from the Intent, then shows the yellow "已收藏" state once the server confirms.
     */
    private void startCollection() {
        if (UserToken.getInstance().isLogin()) {
            int userId = UserToken.getInstance().getUserModel().getId();
            showLoadingView();
            // model is non-null here because onClick returns early until the detail has loaded.
            int type = model.getCourseType();
            RetrofitFactory.getJsonRequestInstance().addCollection(type, userId, courseId, 0)
                    .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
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
                            StudyTrainingCourseDetailActivity.this.toastMessage(response.getMessage());
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            dismissLoadingView();
                            StudyTrainingCourseDetailActivity.this.toastMessage(R.string.error_msg);
                        }
                    });
        } else {
            toLogin();
        }
    }

    /**
     * Builds both tab fragments but adds only the detail one, tagged "0"; the evaluation fragment
     * is added with tag "1" the first time its tab is chosen.
     */
    private void initFragmentTab() {
        DetailFragment detailFragment = DetailFragment.newInstance(model.getContent1(), 1);
        EvaluationFragment evaluationFragment = new EvaluationFragment();
        fragments = new Fragment[]{detailFragment, evaluationFragment};
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragments[DETAIL_FRAGMENT_INDEX], "0").show(fragments[DETAIL_FRAGMENT_INDEX]).commit();
    }

    /**
     * Removes any fragment found under the tags "0" to FRAGMENT_COUNT - 1 that is still added; the
     * transaction is committed even when nothing was found.
     */
    private void removeAllFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment;
        for (int i = 0; i < FRAGMENT_COUNT; i++) {
            fragment = fragmentManager.findFragmentByTag("" + i);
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
        // Any unexpected button id falls back to the detail tab.
        switch (checkedId) {
            case R.id.course_introduction_tab:
                index = DETAIL_FRAGMENT_INDEX;
                changeTabLineColor(DETAIL_FRAGMENT_INDEX);
                break;
            case R.id.evalation_tab:
                index = EVALUATION_FRAGMENT_INDEX;
                changeTabLineColor(EVALUATION_FRAGMENT_INDEX);
                break;
            default:
                index = DETAIL_FRAGMENT_INDEX;
                changeTabLineColor(DETAIL_FRAGMENT_INDEX);
                break;
        }
        // Reselecting the tab already shown does nothing beyond recolouring the tab line.
        if (currentIndex != index) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Hides the old fragment instead of removing it, so its state is kept for when its tab
            // is chosen again.
            if (!fragments[currentIndex].isHidden()) {
                transaction.hide(fragments[currentIndex]);
            }
            // A fragment is added on its first showing only, tagged with its index so
            // removeAllFragment can find it later.
            if (!fragments[index].isAdded()) {
                transaction.add(R.id.fragment_container, fragments[index], "" + index);
            }
            transaction.show(fragments[index]).commit();
        }
        currentIndex = index;
    }

    /**
     * Colours the child of tabLLOne at position yellow and all other children white; children are
     * cast to TextView and their order must match the fragment indexes.
     */
    public void changeTabLineColor(int position) {
        TextView view;
        for (int i = 0; i < tabLLOne.getChildCount(); i++) {
            view = (TextView) tabLLOne.getChildAt(i);
            if (position == i) {
                view.setBackgroundColor(getResources().getColor(R.color.base_yellow));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the auto-turning started in onResume while the screen is not in the foreground.
        convenBanner.stopTurning();
    }

    /**
     * Shows a login prompt, then starts the login screen for a result under TO_LOGIN so that
     * onActivityResult can reload after a successful login.
     */
    private void toLogin() {
        toastMessage("请先登录再进行操作");
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("finishLogin", "finishLogin");
        startActivityForResult(loginIntent, TO_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login leaves the screen as it is; only RESULT_OK together with
        // TO_LOGIN triggers a reload.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case TO_LOGIN:
                        // Must be set before startLoad, so the reload sends the new user id and
                        // updates only the collection state.
                        reLogin = true;
                        startLoad();
                        break;
                }
                break;
        }
    }
}
