/*
 * Loads one race's details from the server using the id passed in the launching Intent. It fills
 * the title, introduction, fee and address views, and builds a banner from a comma-separated image
 * string. It then creates four DetailFragment tabs from the model's content fields. Choosing a
 * radio button hides the current tab fragment and shows the chosen one, adding it on first use
 * under a tag equal to its index. The sign-up button places a phone call to the model's number,
 * asking for CALL_PHONE first when it is missing. The banner auto-turns between onResume and
 * onStop.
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
import com.prirevio.kedai.kedaiguanjiastudent.adapter.NetworkImageHolderView;
import com.prirevio.kedai.kedaiguanjiastudent.model.RaceDetailModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetRaceDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.DetailFragment;
import com.prirevio.kedai.kedaiguanjiastudent.widget.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class RaceDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * index is the tab picked in the latest onCheckedChanged, and currentIndex is the tab whose
     * fragment is on screen. Both index into fragments and range from 0 to 3.
     */
    private int index = 0;
    private int currentIndex = 0;
    private static final int FRAGMENT_COUNT = 4;
    /**
     * Stays null until the detail request succeeds. The radio listener is attached in that same
     * callback, right before initFragmentTab fills this array.
     */
    private Fragment[] fragments;
    private FragmentManager fragmentManager;
    private static final int DETAIL_FRAGMENT_INDEX = 0;
    private static final int DETAIL_FRAGMENT_INDEX1 = 1;
    private static final int DETAIL_FRAGMENT_INDEX2 = 2;
    private static final int TEACH_STYLE_FRAGMENT_INDEX = 3;
    private RadioGroup rgTab;
    private ConvenientBanner convenBanner;
    /**
     * Taken from the first entry of the response list. onClick and onRequestPermissionsResult
     * return early while it is null, so calling is impossible before loading ends.
     */
    private RaceDetailModel model;
    private LinearLayout tabLLOne;//选项卡中的一行

    /**
     * Holds the banner image URLs. It is cleared and refilled on each successful load, and the
     * whole list is handed to the picture pager on a tap.
     */
    private ArrayList<String> networkImages = new ArrayList<>();

    private int id;
    private static final int MY_PERMISSIONS_REQUEST_CALL = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_race_detail);
        // Falls back to 0 when the extra is missing, and is sent unchanged to raceDetail.
        id = getIntent().getIntExtra("id",0);
        initView();

    }

    private void initView() {
        backActivity();
        setPageTitle("赛事详情");
        convenBanner = findViewById(R.id.convenient_banner);
        tabLLOne = findViewById(R.id.tab_line_ll_one);
        findViewById(R.id.sign_up_now_btn).setOnClickListener(this);
        convenBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //点击图片进入查看照片
                if (networkImages.size() > 0) {
                    // Opens the picture pager at the tapped banner position with the full URL
                    // list.
                    startActivity(new Intent(RaceDetailActivity.this, Pager_PicActivity.class).putStringArrayListExtra("list", networkImages)
                            .putExtra("index", position));
                } else {
                    Toast.makeText(RaceDetailActivity.this, "还未加载网络图片，请重试。", Toast.LENGTH_LONG).show();
                }
            }
        });

        rgTab = findViewById(R.id.tab_group);
        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager can restore fragments tagged "0" to "3". Removing
        // them before new ones are added keeps stale copies from stacking in the container.
        removeAllFragment();//移除 fragment 防止多余的fragment添加进去
        startLoad();

    }

    private void startLoad() {
        showLoadingView();
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a late
        // response does not touch this screen's views.
        RetrofitFactory.getInstance().raceDetail(id)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetRaceDetailResp>io_main(this))
                .subscribe(new RequestCallback<GetRaceDetailResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetRaceDetailResp response) {
                        dismissLoadingView();
                        List<RaceDetailModel> list = response.getRaceDetailModelData;
                        // Precondition: the response list holds at least one entry, and only the
                        // first one is shown.
                        model = list.get(0);
                        if (!TextUtils.isEmpty(model.getMatchName())) {
                            setText(R.id.title_tv, model.getMatchName());
                        }
                        if (!TextUtils.isEmpty(model.getIntroduction())) {
                            setText(R.id.one_introduction_tv, model.getIntroduction());
                        }
                        if (!TextUtils.isEmpty("" + model.getTotleFee())) {
                            // The fee is shown as "¥" followed by its string form, e.g. 120
                            // becomes "¥120".
                            setText(R.id.money_tv, "¥" + model.getTotleFee());
                        }
                        if (!TextUtils.isEmpty(model.getAddress())) {
                            setText(R.id.address_tv, "赛事地址：" + model.getAddress());
                        }
                        // The name field carries the banner URLs separated by commas. For example,
                        // "a.jpg,b.jpg" gives two banner pages and "a.jpg" gives one.
                        String bannerString = model.getName();
                        networkImages.clear();
                        if (!TextUtils.isEmpty(bannerString)) {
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
                                    .setPageIndicator(new
                                            //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                                                    int[]{R.drawable.circle_white_shape, R.drawable.circle_black_shape});

                        } else {
                            // With no URLs the banner gets no pages, and the placeholder image is
                            // made visible instead.
                            findViewById(R.id.view_pager_default_iv).setVisibility(View.VISIBLE);
                        }
                        // Tab switching is enabled only once data has arrived, so the fragments
                        // array exists before onCheckedChanged indexes it.
                        rgTab.setOnCheckedChangeListener(RaceDetailActivity.this);
                        initFragmentTab();
                    }

                    @Override
                    protected void onRequestFailed(GetRaceDetailResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    private void initFragmentTab() {
        // content2 to content5 feed tabs 0 to 3, each paired with the numbers 1 to 4 in the same
        // order.
        DetailFragment detailFragment = DetailFragment.newInstance(model.getContent2(), 1);
        Bundle itemData = new Bundle();
        DetailFragment detailFragment1 = DetailFragment.newInstance(model.getContent3(), 2);
        DetailFragment detailFragment2 = DetailFragment.newInstance(model.getContent4(), 3);
        DetailFragment detailFragment3 = DetailFragment.newInstance(model.getContent5(), 4);
        fragments = new Fragment[]{detailFragment, detailFragment1, detailFragment2, detailFragment3};
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the first tab is added up front, tagged "0". The others are added on first
        // selection with tags matching their index, which is what removeAllFragment looks up.
        transaction.add(R.id.fragment_container, fragments[0], "0").show(fragments[0]).commit();//默认添加详情
    }

    //移除 fragment 防止多余的fragment添加进去
    private void removeAllFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Looks up tags "0" to "3" in one transaction, removing only fragments that are found and
        // added.
        for (int i = 0; i < FRAGMENT_COUNT; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(i + "");
            if (fragment != null && fragment.isAdded()) {
                ft.remove(fragment);
            }
        }
        ft.commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //开始自动翻页
        convenBanner.startTurning(3000);
    }

    // 停止自动翻页
    @Override
    public void onStop() {
        super.onStop();
        convenBanner.stopTurning();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps the checked radio id to a fragment index, with any unknown id falling back to tab
        // 0. It also highlights the matching underline.
        switch (checkedId) {
            case R.id.course_introduction_tab://课程介绍
                index = DETAIL_FRAGMENT_INDEX;
                changeTabLineColor(index);
                break;

            case R.id.aims_tab:
                index = DETAIL_FRAGMENT_INDEX1;
                changeTabLineColor(index);
                break;

            case R.id.up_tab:
                index = DETAIL_FRAGMENT_INDEX2;
                changeTabLineColor(index);
                break;
            case R.id.teach_style_tab:
                index = TEACH_STYLE_FRAGMENT_INDEX;
                changeTabLineColor(index);
                break;
            default:
                index = DETAIL_FRAGMENT_INDEX;
                changeTabLineColor(index);
                break;
        }
        // Reselecting the tab already shown skips the transaction. For example, going from 0 to 2
        // hides fragments[0], adds fragments[2] tagged "2" if it is new, then shows it.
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

    /*****************************
     * @description  改变底部 textview 颜色
     */
    public void changeTabLineColor(int position) {
        TextView textView_select;
        // Assumes child i of the tab line row is a TextView in the same order as the tabs. With
        // position 1, child 1 turns yellow and the rest turn white.
        for (int i = 0; i < tabLLOne.getChildCount(); i++) {
            textView_select = (TextView) tabLLOne.getChildAt(i);
            if (position == i) {
                textView_select.setBackgroundColor(getResources().getColor(R.color.base_yellow));
            } else {
                textView_select.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_up_now_btn://立即申请
                // The phone number comes from the model, so taps before loading finishes are
                // ignored.
                if (model == null) return;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without permission the call is not placed here. onRequestPermissionsResult
                    // places it if the user grants access.
                    ActivityCompat.requestPermissions(RaceDetailActivity.this,
                            new String[]{
                                    Manifest.permission.CALL_PHONE, Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL);
                } else {
                    //有权限，直接拨打电话
                    Intent intent = new Intent();
                    // ACTION_CALL dials the number directly, which is why CALL_PHONE must be
                    // granted first.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + model.getTel()));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL:
                //如果请求被取消，那么结果数组就是空的
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                    // Even with permission granted, no call is placed until the details have
                    // loaded.
                    if (model == null) return;
                    //这里就要去拨打电话了
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + model.getTel()));
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "没有拨打电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
