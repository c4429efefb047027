/*
 * Shows the detail page of one training institution whose id arrives as the "mechanismId" intent
 * extra. onCreate wires the views, then startLoad fetches the detail once and fills the photo
 * banner, name, introduction, certification badge, address and an inline course list. Only after
 * that does it build four DetailFragment pages behind the radio-group tabs. The shared field model
 * stays null until that load succeeds, so the address and phone handlers check it first.
 * loadMoreCourse appends further courses to the same list and then hides its own trigger row,
 * while banner auto-paging runs between onResume and onPause.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.NetworkImageHolderView;
import com.prirevio.kedai.kedaiguanjiastudent.model.HomeFragmentCourseModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.StudyTrainingMechanismDetailModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetMoreCourseResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetStudyTrainingMechanismDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiastudent.widget.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Acts as its own click listener for the phone, address and more-courses views and as the tab
 * group's checked-change listener; both callbacks dispatch on the view id.
 */
public class StudyTrainingMechanismActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private ConvenientBanner convenBanner;
    /**
     * Holds the first element of the detail response and stays null until startLoad succeeds,
     * which onClick checks before using it.
     */
    private StudyTrainingMechanismDetailModel model;
    private LinearLayout tabLLOne;
    private LinearLayout layout_courseList;
    private TextView famousOrgTv;


    @Override
    protected void onResume() {
        super.onResume();
        //开始自动翻页
        convenBanner.startTurning(3000);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_training_mechanism);
        // Read before initView because initView ends by calling startLoad, which sends this id; a
        // missing extra yields 0.
        mechanismId = getIntent().getIntExtra("mechanismId",0);
        initView();
    }

    private void initView(){
        backActivity();
        setPageTitle("机构详情");
        convenBanner = findViewById(R.id.convenient_banner);
        layout_courseList = findViewById(R.id.layout_courseList);
        famousOrgTv = findViewById(R.id.famousOrg_tv);
        tabLLOne = findViewById(R.id.tab_line_ll_one);

        findViewById(R.id.phone_iv).setOnClickListener(this);
        findViewById(R.id.address_iv).setOnClickListener(this);
        findViewById(R.id.look_other_rl).setOnClickListener(this);
        findViewById(R.id.address_tv).setOnClickListener(this);

        // Created before startLoad because both response handlers add to it.
        courseList = new ArrayList<>();

        RelativeLayout viewPagerRl = findViewById(R.id.viewpager_rl);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewPagerRl.getLayoutParams();
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        params.width = wm.getDefaultDisplay().getWidth();
        // Sizes the banner container to the screen width at a 5:3 ratio; e.g. a 1080 px wide
        // display gives a height of 1080 * 3 / 5 = 648 px.
        params.height = wm.getDefaultDisplay().getWidth() * 3 / 5;

        convenBanner.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // networkImages is filled only by startLoad's success handler, so before
                        // then a tap shows a retry toast instead of opening the picture viewer at
                        // the tapped position.
                        if (networkImages.size() > 0) {
                            startActivity(new Intent(StudyTrainingMechanismActivity.this,
                                    Pager_PicActivity.class)
                                    .putStringArrayListExtra("list", networkImages)
                                    .putExtra("index", position));
                        } else {
                            Toast.makeText
                                    (StudyTrainingMechanismActivity.this, "还未加载网络图片，请重试。", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        rgTab = findViewById(R.id.tab_group);
        // Must be assigned before removeAllFragment, which reads it.
        fragmentManager = getSupportFragmentManager();

        // Runs before startLoad so any stale page tagged "0" to "3" is gone before initFragmentTab
        // adds page "0" again.
        removeAllFragment();

        // Called last, so every view the success handler touches has already been looked up.
        startLoad();
    }

    /**
     * Shows the loading view, requests the detail for mechanismId and dismisses the loading view
     * on success, failure or error; the subscription is bound to the DESTROY event so it ends with
     * the activity.
     */
    private void startLoad() {
        showLoadingView();
        RetrofitFactory.getInstance()
                .geStudyTrainingMechanismDetailData(mechanismId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetStudyTrainingMechanismDetailResp>io_main(this))
                .subscribe(new RequestCallback<GetStudyTrainingMechanismDetailResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetStudyTrainingMechanismDetailResp response) {
                        List<StudyTrainingMechanismDetailModel> models = response.getStudyTrainingMechanismDetailData;
                        // Only the first entry of the returned list is used.
                        model = models.get(0);
                        /**
                         * 设置顶部广告图
                         */
                        String bannerString = model.getDetailPicture();
                        // Cleared before refilling so the banner and the picture viewer see only
                        // this response's URLs.
                        networkImages.clear();
                        if (!TextUtils.isEmpty(bannerString)) {
                            // The picture field is a comma-separated list: "a,b" yields two banner
                            // pages, while a value with no comma becomes a single page.
                            if (bannerString.contains(",")) {
                                String[] bannerUrl = bannerString.split(",");
                                for (int i = 0; i < bannerUrl.length; i++) {
                                    networkImages.add(bannerUrl[i]);
                                }
                            } else {
                                networkImages.add(bannerString);
                            }

                            //网络加载例子
                            convenBanner.setPages(
                                    new CBViewHolderCreator<NetworkImageHolderView>() {
                                        @Override
                                        public NetworkImageHolderView createHolder() {
                                            return new NetworkImageHolderView();
                                        }
                                    }, networkImages)
                                    .setPageIndicator(new int[]{R.drawable.circle_white_shape, R.drawable.circle_black_shape});
                        } else {
                            // With no pictures the banner gets no pages and a default image is
                            // made visible instead.
                            findViewById(R.id.view_pager_default_iv).setVisibility(View.VISIBLE);
                        }
                        /**
                         * 获取机构名称
                         */
                        if(!TextUtils.isEmpty(model.getName())){
                            setText(R.id.mechanism_name_tv,model.getName());
                        }
                        /**
                         * 设置机构介绍
                         */
                        if(!TextUtils.isEmpty(model.getIntroduction())){
                            setText(R.id.introduction_tv,model.getIntroduction());
                        }
                        /**
                         * 是否知名机构
                         */
                        if(model.isFamousOrg()){
                            // The badge text is set in both branches, but the badge is visible
                            // only for certified institutions.
                            famousOrgTv.setText("认证");
                            famousOrgTv.setVisibility(View.VISIBLE);
                        }else{
                            famousOrgTv.setText("未认证");
                            famousOrgTv.setVisibility(View.GONE);
                        }
                        /**
                         * 地址
                         */
                        if(!TextUtils.isEmpty(model.getAddress())){
                            setText(R.id.address_tv,model.getAddress());
                        }
                        /**
                         * 机构课程
                         */
                        List<HomeFragmentCourseModel> courseModels = model.getCourses();
                        // startLoad runs once from initView, so courseList is empty before this
                        // addAll and the loop below renders exactly this batch.
                        courseList.addAll(courseModels);
                        for(int i=0 ;i<courseList.size() ;i++){
                            addCourseView(courseList.get(i));
                        }

                        // The more-courses row stays only when the first batch has at least 8
                        // courses; e.g. 5 courses hide it, 8 keep it.
                        if(courseModels.size()<8){
                            findViewById(R.id.look_other_rl).setVisibility(View.GONE);
                        }
                        /*
                         * 设置下部分Fragment--Tab显示
                         */
                        initFragmentTab();
                        dismissLoadingView();
                    }

                    @Override
                    protected void onRequestFailed(GetStudyTrainingMechanismDetailResp response) {
                        // On failure model stays null and the page keeps its layout defaults.
                        dismissLoadingView();
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                    }
                });
    }

    /**
     * Request code that onRequestPermissionsResult matches in order to place the call once
     * CALL_PHONE is granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL = 1;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.address_tv:
            case R.id.address_iv:
                /**
                 * 定位机构地址
                 */
                Intent addressIntent = new Intent(this, MechanismLocationActivity.class);
                // Without a loaded detail the location screen still opens, just without
                // coordinates.
                if(model != null){
                    addressIntent.putExtra("latitude",model.getLatitude());
                    addressIntent.putExtra("longtitude",model.getLongitude());
                }
                startActivity(addressIntent);

                break;
           case R.id.phone_iv:
               /**
                * 电话
                */
               // The number comes with the detail, so before it has loaded the icon does nothing.
               if(model == null){
                   return;
               }
               if (ContextCompat.checkSelfPermission(this,
                       android.Manifest.permission.CALL_PHONE)
                       != PackageManager.PERMISSION_GRANTED) {
                   // When permission is missing no call is placed here; onRequestPermissionsResult
                   // places it after the user answers.
                   ActivityCompat.requestPermissions(this,
                           new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.CALL_PHONE},
                           MY_PERMISSIONS_REQUEST_CALL);
               } else {
                   Intent intent = new Intent();
                   intent.setAction(Intent.ACTION_CALL);
                   // ACTION_CALL dials directly instead of opening the dialer, which is why
                   // CALL_PHONE is checked first.
                   intent.setData(Uri.parse("tel:" + model.getContactTell()));
                   startActivity(intent);
               }
               break;
            case R.id.look_other_rl:
                /**
                 *  查看更多课程
                 */
                loadMoreCourse();
                break;
        }
    }

    /**
     * Fetches further courses for this institution, renders only the newly returned ones below the
     * existing rows and hides the more-courses row after a successful load.
     */
    private void loadMoreCourse() {
        showLoadingView();
        RetrofitFactory.getInstance()
                .lookMoreCourse("2",mechanismId+"")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetMoreCourseResp>io_main(this))
                .subscribe(new RequestCallback<GetMoreCourseResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetMoreCourseResp response) {
                        dismissLoadingView();
                        List<HomeFragmentCourseModel> courseModels = response.getCourseMoreData;
                        courseList.addAll(courseModels);
                        for(int i=0 ;i<courseModels.size() ;i++){
                            addCourseView(courseModels.get(i));
                        }

                        // Hidden only on success; on failure or error the row stays, so the user
                        // can tap it again.
                        findViewById(R.id.look_other_rl).setVisibility(View.GONE);

                    }

                    @Override
                    protected void onRequestFailed(GetMoreCourseResp response) {
                        dismissLoadingView();
                        // Failures show the server's message, transport errors a fixed string
                        // resource.
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    private RadioGroup rgTab;
    /**
     * index is the tab just chosen and currentIndex the page on screen; onCheckedChanged compares
     * them to skip the transaction when nothing changes.
     */
    private int index = 0;                                              //当前选中tab
    private int currentIndex = 0;
    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    /**
     * Must match the length of the fragments array and the tags "0" to "3" that removeAllFragment
     * looks up.
     */
    private static final int FRAGMENT_COUNT = 4;
    /**
     * These values are positions both in fragments and in the tab underline row, so the array
     * order in initFragmentTab must follow them.
     */
    private final static int DETAIL_MECHANISM_INDEX = 0;
    private final static int DETAIL_COURES_INDEX = 1;
    private final static int DETAIL_TEACHER_INDEX = 2;
    private final static int HISTORY_INDEX = 3;

    /**
     * Banner URLs, also passed whole to the picture viewer; declared as ArrayList because
     * putStringArrayListExtra needs one.
     */
    private ArrayList<String> networkImages = new ArrayList<>();
    private List<HomeFragmentCourseModel> courseList;
    private int mechanismId;

    private void initFragmentTab() {
        // The listener is attached only here, once fragments exists, because onCheckedChanged
        // indexes that array.
        rgTab.setOnCheckedChangeListener(this);
        DetailFragment mechanismFragment = DetailFragment.newInstance(model.getDetailIntroduction(),2);
        DetailFragment courseFragment = DetailFragment.newInstance(model.getCourseIntroduction(),2);
        DetailFragment teacherFragment = DetailFragment.newInstance(model.getTeacherIntroduction(),2);
        DetailFragment historyFragment = DetailFragment.newInstance(model.getDevelopmentHistory(),2);
        fragments = new DetailFragment[]{mechanismFragment, courseFragment,teacherFragment, historyFragment};
        //添加显示第一个fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the first page is added, with tag "0"; the others are added on first selection in
        // onCheckedChanged.
        transaction
                .add(R.id.fragment_container, fragments[DETAIL_MECHANISM_INDEX],"0")
                .show(fragments[DETAIL_MECHANISM_INDEX])
                .commit();

    }

    //每次执行onCreate都先把所有fragment移除
    private void removeAllFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for(int i=0; i<FRAGMENT_COUNT; i++){
            // Tags are the tab indexes as strings, the same tags used when pages are added.
            Fragment fragment = fragmentManager.findFragmentByTag(i+"");
            if(fragment!=null && fragment.isAdded()){
                transaction.remove(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any unknown id falls back to the first tab.
        switch (checkedId) {
            case R.id.mechanism_tab:
                index = DETAIL_MECHANISM_INDEX;
                changeTabLineColor(DETAIL_MECHANISM_INDEX);
                break;
            case R.id.course_tab:
                index = DETAIL_COURES_INDEX;
                changeTabLineColor(DETAIL_COURES_INDEX);
                break;
            case R.id.teacher_tab:
                index = DETAIL_TEACHER_INDEX;
                changeTabLineColor(DETAIL_TEACHER_INDEX);
                break;
            case R.id.history_tab:
                index = HISTORY_INDEX;
                changeTabLineColor(HISTORY_INDEX);
                break;
            default:
                index = DETAIL_MECHANISM_INDEX;
                changeTabLineColor(DETAIL_MECHANISM_INDEX);
                break;
        }
        if (currentIndex != index) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Hides the old page, adds the new one with its index as tag if it was never added,
            // then shows it, all in one commit; e.g. moving from tab 0 to tab 2 for the first time
            // hides page 0, adds page 2 as "2" and shows it.
            if (!fragments[currentIndex].isHidden()){
                transaction.hide(fragments[currentIndex]) ;
            }
            if (!fragments[index].isAdded()) {
                transaction.add(R.id.fragment_container, fragments[index],index+"");
            }
            transaction.show(fragments[index]).commit();
        }
        // Updated after the transaction so the next change hides the page shown now.
        currentIndex = index;
    }

    /**
     *修改 Tab 下划线颜色
     */
    public void changeTabLineColor(int position) {
        // Expects every child of tabLLOne to be a TextView in tab order; the child at position
        // gets the yellow underline and the rest white.
        for(int i=0;i<tabLLOne.getChildCount();i++){
            TextView view = (TextView)tabLLOne.getChildAt(i);
            if(position == i){
                view.setBackgroundColor(getResources().getColor(R.color.base_yellow));
             }else{
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
     }

    @Override
    public void onRequestPermissionsResult(int requestCode ,String[] permissions, int[] grantResults){
        // Handles only the call request code; any other code is passed to the superclass.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL) {
            // An empty grantResults array counts as denied.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + model.getContactTell()));
                startActivity(intent);
            }else {
                Toast.makeText(this, "没有拨打电话权限", Toast.LENGTH_SHORT).show();
            }
        }else{
             super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        convenBanner.stopTurning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The parameter model shadows the activity's field, so the row's click handler sends this
     * course's id and template type to the course detail screen, not the institution's.
     */
    private void addCourseView(HomeFragmentCourseModel model){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View viewCourse = LayoutInflater.from(this).inflate(R.layout.item_study_training_mechanism_course_list, null);
        setData(model,viewCourse);
        viewCourse.setLayoutParams(params);
        layout_courseList.addView(viewCourse);
        viewCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudyTrainingMechanismActivity.this,
                        StudyTrainingCourseDetailActivity.class);
                intent.putExtra("courseId",model.getId());
                intent.putExtra("courseType",model.getTemplateType());
                startActivity(intent);
            }
        });

    }

    private void setData(HomeFragmentCourseModel model,View view){
    ImageView icon = view.findViewById(R.id.item_home_list_iv);
        TextView contentTv = view.findViewById(R.id.content_tv);
        TextView priceTv = view.findViewById(R.id.price_tv);
        TextView schoolTv = view.findViewById(R.id.school_tv);
        contentTv.setText(model.getName());
        // Appending "" turns the fee into a String before it reaches setText.
        priceTv.setText(model.getTotleFee()+"");
        String schoolString = model
                .getOrganizationName();
        // Names longer than 10 characters show their first 9 plus "..."; e.g. a 12-character name
        // becomes 9 characters and the ellipsis, while a 10-character name is shown whole.
        if (schoolString.length() > 10) {
            schoolTv.setText(schoolString.substring(0, 9) + "...");
        } else {
            schoolTv.setText(model.getOrganizationName());
        }
    try {
        // The logo is loaded through xUtils only when present, and any exception raised while
        // building the URL or binding is caught, so the row still shows its text.
        if ((model.getLogo() != null) && (!model.getLogo().isEmpty())) {
            x.image().bind(icon, StringUtils.buildImageUrl(model.getLogo()));
        }
    }
    catch (Exception e) {
    }

}
}
