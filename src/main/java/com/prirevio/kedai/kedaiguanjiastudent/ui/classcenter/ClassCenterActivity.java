/*
 * Shows the selected child's name, grade, school and sex icon above three tabs, each holding a
 * CommunityFragment of type 1, 2 or 3. On creation it fetches the user's children and picks the
 * one whose id matches the stored default child, or else the first. Only after that succeeds does
 * it fill the header views, build the fragments and attach the tabs. Tab selection copies one of
 * three start/end time pairs, kept in public fields, into the time views. Results from other
 * activities either refresh the header, forward an update to one fragment, or close this screen.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.ClassCenterFragmentPagerAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetChildInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.widget.RoundImageview;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述 班级中心
 */
public class ClassCenterActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Tab titles, in the same order as fragment types 1, 2 and 3.
     */
    private String[] TITLE = {"社团课", "拓展课", "安心班"};
    private List<BaseFragment> fragmentList;
    /**
     * Request code for ChangeChildActivity, checked in onActivityResult.
     */
    private static final int CHANGE_CHILD_INTENT = 1;
    private RoundImageview childIcon;
    private List<VerificationFindChildModel> childModelList;
    /**
     * The child in use; it stays null until a load returns a non-empty list.
     */
    private VerificationFindChildModel model;
    private TextView schoolNameTv;
    public TextView startTime;
    public TextView endTime;
    //默认开课时间
    public String startTime0 = "暂无数据";
    public String startTime1 = "暂无数据";
    public String startTime2 = "暂无数据";
    public String endTime0 = "暂无数据";
    public String endTime1 = "暂无数据";
    public String endTime2 = "暂无数据";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_center);
        initView();
    }

    private void initView() {
        tabLayout = findViewById(R.id.activity_class_center_tabLayoutId);
        viewPager = findViewById(R.id.activity_class_center_viewpagerId);
        findViewById(R.id.change_child_iv).setOnClickListener(this);
        childIcon = findViewById(R.id.child_icon);
        startTime = findViewById(R.id.start_time_tv);
        endTime = findViewById(R.id.end_time_tv);
        schoolNameTv = findViewById(R.id.school_name_tv);
        childModelList = new ArrayList<>();
        findViewById(R.id.return_btn).setOnClickListener(this);


        tabLayout.addOnTabSelectedListener(this);
        // With three pages, a limit of 2 keeps all three fragments alive, so a tab keeps its state
        // when the user switches away.
        viewPager.setOffscreenPageLimit(2);
        getChildInfo();
    }

    /**
     * 获取孩子信息
     */
    private void getChildInfo() {
        showLoadingView();
        int userId = UserToken.getInstance().getUserModel().getId();
        RetrofitFactory.getInstance()
                .getCourseDetailChildData(userId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.io_main(this))
                .subscribe(new RequestCallback<GetChildInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetChildInfoResp response) {
                        dismissLoadingView();
                        List<VerificationFindChildModel> list = response.getChildInfoData;
                        // The list is stored before the empty check, so it is kept even when it
                        // has no entries.
                        childModelList.addAll(list);
                        if (list.isEmpty()) {
                            toastMessage("您还没有相关数据，请去添加");
                            return;
                        }
                        // With no stored default, the first child is used.
                        if (TextUtils.isEmpty(LoginProxy.getInstance().getDefaultChild())) {
                            model = list.get(0);
                        } else {
                            // Ids are compared as strings; the loop does not stop at a match, so
                            // if several entries matched, the last one would win.
                            for (int i = 0; i < list.size(); i++) {
                                if (LoginProxy.getInstance().getDefaultChild().equals(list.get(i).getId() + "")) {
                                    model = list.get(i);
                                }
                            }
                            // stored default child not in the list: fall back to the first child
                            if (model == null && !list.isEmpty()) {
                                model = list.get(0);
                            }
                        }
                        // Each header field is set only when its value is non-empty; otherwise the
                        // view keeps its layout text.
                        if (!TextUtils.isEmpty(model.getName())) {
                            setText(R.id.child_name_tv, model.getName());
                        }
                        if (!TextUtils.isEmpty(model.getGradeName())) {
                            setText(R.id.child_grade_tv, model.getGradeName() + " " + model.getClazzName());
                        }
                        if (!TextUtils.isEmpty(model.getSchoolName())) {
                            schoolNameTv.setText(model.getSchoolName());
                        }
                        // Sex 1 shows the boy icon and 2 the girl icon; any other value leaves the
                        // icon unchanged.
                        if (model.getSex() == 1) {
                            childIcon.setBackgroundResource(R.mipmap.boy_icon);
                        } else if (model.getSex() == 2) {
                            childIcon.setBackgroundResource(R.mipmap.girl_icon);
                        }

                        fragmentList = new ArrayList<>();
                        // A fragment's index in fragmentList is its type minus 1, and
                        // onActivityResult relies on this to find the fragment to update.
                        fragmentList.add(CommunityFragment.newInstance(1, model));
                        fragmentList.add(CommunityFragment.newInstance(2, model));
                        fragmentList.add(CommunityFragment.newInstance(3, model));
                        ClassCenterFragmentPagerAdapter adapter = new ClassCenterFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, TITLE);
                        viewPager.setAdapter(adapter);
                        //显示指示器
                        tabLayout.setupWithViewPager(viewPager);
                    }

                    @Override
                    protected void onRequestFailed(GetChildInfoResp response) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.change_child_iv:
                Intent intent = new Intent(this, ChangeChildActivity.class);
                startActivityForResult(intent, CHANGE_CHILD_INTENT);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked first and the request code second, so results with code 0 or
        // 1 are handled whatever request produced them.
        switch (resultCode) {
            case RESULT_OK://切换孩子RESULT_OK
                switch (requestCode) {
                    case CHANGE_CHILD_INTENT:
                        // These extras are the ones ChangeChildActivity sets. Only the header
                        // views change here; the existing fragments keep the model they were
                        // created with.
                        setText(R.id.child_name_tv, data.getStringExtra("childName"));
                        setText(R.id.child_grade_tv, data.getStringExtra("childGradeName") + " " + data.getStringExtra("childClass"));
                        schoolNameTv.setText(data.getStringExtra("childSchool"));
                        // When the extra is missing, sex defaults to 1 and the boy icon is shown.
                        int sex = data.getIntExtra("childSex", 1);
                        if (sex == 1) {
                            childIcon.setBackgroundResource(R.mipmap.boy_icon);

                        } else if (sex == 2) {
                            childIcon.setBackgroundResource(R.mipmap.girl_icon);
                        }
                        break;

                }
                break;

            // Result code 0 must carry a bundle extra named "bundle" holding type and position.
            // For example, type 2 with position 4 calls update(2, 4) on fragmentList.get(1)'s
            // update callback, and type 0 is skipped.
            case 0:
                if (data != null) {
                    if(data.getBundleExtra("bundle").getInt("type", 0)!=0){
                        ((CommunityFragment) fragmentList.get(data.getBundleExtra("bundle").getInt("type", 0) - 1)).getUpDateList().update(data.getBundleExtra("bundle").getInt("type", 0), data.getBundleExtra("bundle").getInt("position", 0));
                    }
                }
                break;
            // Result code 1 closes this screen as well.
            case 1:
               finish();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Tab positions 0, 1 and 2 select the matching startTime and endTime fields; they are read
        // at the moment of selection, so later changes to them show only on the next selection.
        switch (tab.getPosition()) {
            case 0:
                startTime.setText(startTime0);
                endTime.setText(endTime0);
                break;
            case 1:
                startTime.setText(startTime1);
                endTime.setText(endTime1);
                break;
            case 2:
                startTime.setText(startTime2);
                endTime.setText(endTime2);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
