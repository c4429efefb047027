/*
 * Shows the detail page of one tutor, chosen by the id passed in the launching intent. onCreate
 * reads the id, and initView wires the views and clears any leftover tab fragments. startLoad then
 * fetches the tutor record and fills the photo banner, the profile text, the subject tags, the
 * course time list and the two tab fragments. The loaded model is shared state: the tab listener
 * and the fragments array it switches between are both set up only after a successful load, and
 * the call button does nothing while model is still null. The banner turns on its own between
 * onResume and onStop, and placing a call needs the CALL_PHONE runtime permission.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.nearby;

import android.Manifest;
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.CourseSpecificTimeAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.NetworkImageHolderView;
import com.prirevio.kedai.kedaiguanjiastudent.model.TutoringDetailModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetTutringDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.DetailFragment;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiastudent.widget.ConvenientBanner;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollListView;
import com.prirevio.kedai.kedaiguanjiastudent.widget.RoundImageview;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 自由家教-家教详情
 */

public class TutoringDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * First record of the detail response; null until a load succeeds, which the call paths check
     * before dialing.
     */
    private TutoringDetailModel model;
    /**
     * Tutor id sent to tutoringDetail; it is 0 when the intent carries no "id" extra.
     */
    private int id;
    private ConvenientBanner convenBanner;
    /**
     * Backing list of the time adapter; the load appends to this same instance so
     * notifyDataSetChanged can show the new rows.
     */
    private List<String> courseDetailTimeModelList;
    private CourseSpecificTimeAdapter courseSpecificTimeAdapter;
    private NoScrollListView timeListView;
    private RadioGroup rgTab;
    /**
     * index is the tab just picked and currentIndex the tab on screen; both start at 0 to match
     * the fragment that initFragmentTab adds first.
     */
    private int index = 0;
    private int currentIndex = 0;
    private FragmentManager fragmentManager;
    /**
     * Position 0 holds the detail fragment and 1 the certificate fragment; each position, as a
     * string, is also that fragment's transaction tag.
     */
    private Fragment[] fragments;
    /**
     * Bounds the tag lookup in removeAllFragment to the tags "0" and "1".
     */
    private static final int FRAGMENT_COUNT = 2;
    private static final int DETAIL_FRAGMENT_INDEX = 0;
    private static final int DETAIL_FRAGMENT_INDEX1 = 1;
    private LinearLayout tabLLOne;
    /**
     * Banner image URLs, cleared on each load and also handed to the full-screen picture pager.
     */
    private ArrayList<String> networkImages = new ArrayList<>();
    private LinearLayout courseLL;
    private RoundImageview teachIv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoring_detail);
        id = getIntent().getIntExtra("id",0);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("家教详情");
        convenBanner = findViewById(R.id.convenient_banner);
        tabLLOne = findViewById(R.id.tab_line_ll_one);
        findViewById(R.id.sign_up_now_btn).setOnClickListener(this);
        courseLL = findViewById(R.id.course_LL);
        teachIv = findViewById(R.id.teach_iv);
        courseDetailTimeModelList = new ArrayList<>();
        timeListView = findViewById(R.id.activity_specific_lv);
        courseSpecificTimeAdapter = new CourseSpecificTimeAdapter(TutoringDetailActivity.this, courseDetailTimeModelList);
        timeListView.setAdapter(courseSpecificTimeAdapter);

        convenBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The list stays empty until a load returns non-empty life photos, so a tap before
                // that only shows a toast.
                if(networkImages.size()>0){
                    // Passes the whole URL list as "list" and the tapped page as "index", so the
                    // pager opens on the same image.
                    startActivity(new Intent(TutoringDetailActivity.this, Pager_PicActivity.class).putStringArrayListExtra("list",networkImages).putExtra("index",position));
                }else {
                    Toast.makeText(TutoringDetailActivity.this, "还未加载网络图片，请重试。", Toast.LENGTH_LONG).show();
                }

            }
        });

        rgTab = findViewById(R.id.tab_group);

        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager can restore fragments tagged "0"
        // or "1"; removing them first stops a second copy from stacking in the container when
        // initFragmentTab adds new ones.
        removeAllFragment();

        // The load starts last, once the adapter, banner listener and fragment manager exist for
        // the callback to use.
        startLoad();
    }

    private void startLoad() {
        showLoadingView();
        RetrofitFactory
                .getInstance()
                .tutoringDetail(id)
                .compose(this.<GetTutringDetailResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetTutringDetailResp>io_main(this))
                .subscribe(new RequestCallback<GetTutringDetailResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetTutringDetailResp resp) {
                        dismissLoadingView();
                        List<TutoringDetailModel> list = resp.getTutoringDetailModelData;
                        // Only the first record is used, so the response list must hold at least
                        // one entry.
                        model = list.get(0);
                        //设置banner
                        String bannerString = model.getLifePhotos();
                        networkImages.clear();
                        if(!TextUtils.isEmpty(bannerString)){
                            // For example "a.jpg,b.jpg" yields two banner pages, while a value
                            // with no comma becomes one page.
                            if(bannerString.contains(",")){
                                String[] bannerUrl = bannerString.split(",");
                                for (int i = 0; i <bannerUrl.length ; i++) {
                                    networkImages.add(bannerUrl[i]);
                                }
                            }else {
                                networkImages.add(bannerString);
                            }
                            convenBanner.setPages(
                                    new CBViewHolderCreator<NetworkImageHolderView>() {
                                        @Override
                                        public NetworkImageHolderView createHolder() {
                                            return new NetworkImageHolderView();
                                        }
                                    }, networkImages)
                                    .setPageIndicator(new int[]{R.drawable.circle_white_shape, R.drawable.circle_black_shape});
                        }else {
                            // With no photos, a default image is shown instead and no banner pages
                            // are set.
                            findViewById(R.id.view_pager_default_iv).setVisibility(View.VISIBLE);
                        }
                        if(!TextUtils.isEmpty(model.getName())){
                            // The getName value is turned into an image URL for the avatar, with
                            // default_iv shown if loading fails.
                            Picasso.with(TutoringDetailActivity.this).load(StringUtils.buildImageUrl(model.getName())).error(R.mipmap.default_iv).into(teachIv);
                        }

                        // Each profile field is written only when non-empty; otherwise the
                        // layout's own text stays.
                        if(!TextUtils.isEmpty(model.getTeacherName()))
                            setText(R.id.teach_name_tv,model.getTeacherName());
                        // The age gets a "年" suffix, so "5" shows as "5年".
                        if(!TextUtils.isEmpty(model.getTeachAge()))
                            setText(R.id.teach_age_tv,model.getTeachAge()+"年");
                        if(!TextUtils.isEmpty(model.getIntroduction()))
                            setText(R.id.one_introduction_tv,model.getIntroduction());
                        if(!TextUtils.isEmpty(model.getSchool()))
                            setText(R.id.school_tv,model.getSchool());
                        if(!TextUtils.isEmpty(model.getEducationName()))
                            setText(R.id.education_tv,model.getEducationName());
                        if(!TextUtils.isEmpty(model.getMajor()))
                            setText(R.id.profession_tv,model.getMajor());
                        String[] courseData = model.getSubjectName();
                        // The i-th subject fills the i-th child of courseLL, so there must be no
                        // more subjects than TextView children in that layout; unused children
                        // keep their layout visibility.
                        for (int i = 0; i <courseData.length ; i++) {
                            TextView courseTv = (TextView) courseLL.getChildAt(i);
                            courseTv.setVisibility(View.VISIBLE);
                            String course = courseData[i];
                            courseTv.setText(course);
                            // Colors the tag by subject name.
                            setCourseBg(course,courseTv);
                        }
                        //课程时间
                        String[] timeData = model.getCourseTime().split(",");
                        List<String> timeList = new ArrayList<String>();
                        if(timeData.length>0){
                            for (int i = 0; i <timeData.length ; i++) {
                                timeList.add(timeData[i]);
                            }
                            courseDetailTimeModelList.addAll(timeList);
                            courseSpecificTimeAdapter.notifyDataSetChanged();
                        }
                        // Registered only now, so a tab change can never reach the fragments array
                        // before initFragmentTab fills it.
                        rgTab.setOnCheckedChangeListener(TutoringDetailActivity.this);
                        initFragmentTab();
                    }

                    @Override
                    protected void onRequestFailed(GetTutringDetailResp resp) {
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

    /**
     * Maps a subject name to one of seven rounded background drawables, with paired subjects
     * sharing one; for example "数学" and "历史" both get corner_color1_shape. Names not listed keep
     * the layout background.
     */
    private void setCourseBg(String course, TextView textView) {
        switch (course){
            case "数学":
            case "历史":
            case "棋牌":
                textView.setBackgroundResource(R.drawable.corner_color1_shape);
                break;
            case "物理":
            case "政治":
            case "体育":
                textView.setBackgroundResource(R.drawable.corner_color2_shape);
                break;
            case "化学":
            case "器乐":
                textView.setBackgroundResource(R.drawable.corner_color3_shape);
                break;
            case "语文":
            case "声乐":
                textView.setBackgroundResource(R.drawable.corner_color4_shape);
                break;
            case "英语":
            case "舞蹈":
                textView.setBackgroundResource(R.drawable.corner_color5_shape);
                break;
            case "地理":
            case "绘画":
                textView.setBackgroundResource(R.drawable.corner_color6_shape);
                break;
            case "生物":
            case "书法":
                textView.setBackgroundResource(R.drawable.corner_color7_shape);
                break;
        }
    }

    private void initFragmentTab() {
        // The detail tab shows getContent1 and the certificate tab is built from getCertificate.
        DetailFragment fragment = DetailFragment.newInstance(model.getContent1(),2);
        PicaFragment fragment1 = PicaFragment.newInstance(model.getCertificate());
        fragments = new Fragment[] {
                fragment, fragment1
        };
        FragmentTransaction trx = fragmentManager.beginTransaction();
        // Only the first fragment is added now, tagged "0"; the second is added on its first
        // selection in onCheckedChanged.
        trx.add(R.id.fragment_container, fragments[0], "0")
                .show(fragments[0]).commit();
    }

    /**
     * Removes, in one transaction, each fragment still added under the tags "0" and "1".
     */
    private void removeAllFragment() {
        FragmentTransaction trx = fragmentManager.beginTransaction();
        for (int i = 0; i < FRAGMENT_COUNT; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(i + "");
            if (fragment != null && fragment.isAdded())
                trx.remove(fragment);
        }
        trx.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes automatic page turning, with 3000 as the interval, and stops it again in onStop.
        convenBanner.startTurning(3000);
    }
    @Override
    public void onStop() {
        super.onStop();
        //停止轮播
        convenBanner.stopTurning();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any id other than the two tabs falls back to tab 0.
        switch (checkedId){
            case R.id.teach_result_tab:
                index = 0;
                changeTabLineColor(0);
                break;
            case R.id.certificate_tab:
                index = 1;
                changeTabLineColor(1);
                break;
            default:
                index = 0;
                changeTabLineColor(0);
                break;
        }
        // Works only when the selection really changed. For example, the first switch to
        // certificates has currentIndex 0 and index 1: fragment 0 is hidden, fragment 1 is added
        // under tag "1", and then it is shown.
        if(currentIndex != index) {
            FragmentTransaction trx = fragmentManager.beginTransaction();
            if(!fragments[currentIndex].isHidden())
                trx.hide(fragments[currentIndex]);
            if(!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index], "" + index);
            }
            trx.show(fragments[index]).commit();
        }

        // Records the tab now on screen, so the next change knows which fragment to hide.
        currentIndex = index;
    }

    /**
     * 高亮 position 对应的标签下划线，其余设为白色
     */
    public void changeTabLineColor(int position){
        // Every child of tabLLOne is cast to TextView, and child i matches tab position i.
        for (int i = 0; i < tabLLOne.getChildCount(); i++){
            TextView view = (TextView)tabLLOne.getChildAt(i);
            if (position == i) {
                view.setBackgroundColor(getResources().getColor(R.color.base_yellow));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sign_up_now_btn:
                // Before the load finishes there is no phone number, so the tap is ignored.
                if (model == null) return;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // The request code routes the answer to onRequestPermissionsResult, which
                    // places the call if the permission is granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL);

                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    // ACTION_CALL dials at once with the tutor's number, which is why CALL_PHONE
                    // must be granted first.
                    intent.setData(Uri.parse("tel:"+ model.getTel()));
                    startActivity(intent);
                }
                break;
        }
    }

    private static final int MY_PERMISSIONS_REQUEST_CALL = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == MY_PERMISSIONS_REQUEST_CALL){
            // Only the first result is checked, and it must be a grant.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"授权成功",Toast.LENGTH_SHORT).show();
                if (model == null) return;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+ model.getTel()));
                startActivity(intent);
            }else{

                Toast.makeText(this,"没有拨打电话权限",Toast.LENGTH_SHORT).show();
            }
        }else{
            // Other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
