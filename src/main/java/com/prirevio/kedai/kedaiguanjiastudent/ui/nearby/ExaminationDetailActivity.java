/*
 * Loads one exam-level record by the integer "id" extra, fills the header views, and hosts three
 * tab fragments under a RadioGroup. startLoad fetches the record and writes the text and logo.
 * Only after that does it attach the tab listener and build the fragments, so tab switching never
 * runs before the fragments array exists. Tabs switch by hiding and showing fragments kept in one
 * container, each tagged with its index; removeAllFragment uses those tags to drop leftovers
 * before loading. The sign-up button places a phone call to the record's number, asking for
 * CALL_PHONE first when needed and finishing the call in onRequestPermissionsResult.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.nearby;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.ExaminationDetailModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetExaminationDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.DetailFragment;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/*
* 详情界面
* */
public class ExaminationDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

    private FragmentManager fragmentManager;
    /**
     * Null until the first successful load. Indexes 0 to 2 match the DETAIL_FRAGMENT_INDEX
     * constants and the string tags used in transactions.
     */
    private Fragment fragments[];
    private static final int FRAGMENT_COUNT = 3;
    private static final int DETAIL_FRAGMENT_INDEX = 0;//详情
    private static final int DETAIL_FRAGMENT_INDEX1 = 1;//公文
    private static final int DETAIL_FRAGMENT_INDEX2 = 2;//图片
    private RadioGroup rgTab;           //分组标签
    /**
     * index is the tab just chosen and currentIndex is the tab on screen; comparing them skips a
     * transaction when the same tab is checked again.
     */
    private int index = 0;              //fragment下标
    private int currentIndex = 0;       //当前选中的下标
    private LinearLayout tabLLOne;            //第一部分按钮
    private ImageView logoIv;

    private int id;                     //考试考段id
    private ExaminationDetailModel model;       //数据模型

    /**
     * Raw logo path from the record. It stays null until a load succeeds, which is how onClick
     * decides whether there is an image to open.
     */
    private String bannerString;        //轮播图图片链接
    private static final int MY_PERMISSIONS_REQUEST_CALL = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_detail);
        // Defaults to 0 when the extra is missing, and that 0 is then sent to the server as the
        // id.
        id = getIntent().getIntExtra("id",0);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("考级考段");

        tabLLOne = findViewById(R.id.tab_line_ll_one);

        findViewById(R.id.sign_up_now_btn).setOnClickListener(this);
        logoIv = findViewById(R.id.view_pager_default_iv);  //轮播图
        logoIv.setOnClickListener(this);

        rgTab = findViewById(R.id.tab_group);          //标签选中

        fragmentManager = getSupportFragmentManager();

        //移除Fragment
        removeAllFragment();

        // removeAllFragment runs first because, after the activity is recreated, the
        // FragmentManager restores fragments tagged "0" to "2". Without it, initFragmentTab would
        // add a second fragment "0" on top of the restored one.
        startLoad();

    }

    private void startLoad() {
        showLoadingView();
        RetrofitFactory.getInstance().examinationDetail(id)
                .compose(this.<GetExaminationDetailResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetExaminationDetailResp>io_main(this))
                .subscribe(new RequestCallback<GetExaminationDetailResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetExaminationDetailResp response) {
                        dismissLoadingView();
                        List<ExaminationDetailModel> list = response.getExaminationDetailModelData;
                        // Only the first record is used; an empty list throws
                        // IndexOutOfBoundsException here.
                        model = list.get(0);

                        if(!TextUtils.isEmpty(model.getCertName())){                            //证书名称
                            setText(R.id.title_tv,model.getCertName());
                        }
                        if(!TextUtils.isEmpty(model.getIntroduction())){                        //证书认证单位
                            setText(R.id.one_introduction_tv,model.getIntroduction());
                        }
                        // The fee is joined to an empty string before the check, so money_tv is
                        // written on every successful load; for example, a fee of 120 shows ¥120.
                        if(!TextUtils.isEmpty(model.getTotleFee()+"")){                         //钱数
                            setText(R.id.money_tv,"¥"+model.getTotleFee());
                        }
                        if(!TextUtils.isEmpty(model.getLevelName())){                           //考试等级
                            setText(R.id.level_tv,"考试等级："+model.getLevelName());
                        }
                        bannerString = model.getLogo();

                        if(!TextUtils.isEmpty(model.getLogo())){
                            // Picasso loads the URL built by StringUtils.buildImageUrl and shows
                            // default_iv if the load fails.
                            Picasso.with(ExaminationDetailActivity.this)
                                    .load(StringUtils.buildImageUrl(bannerString))
                                    .error(R.mipmap.default_iv)
                                    .into(logoIv);
                        }

                        //Tab标签监听
                        rgTab.setOnCheckedChangeListener(ExaminationDetailActivity.this);
                        // The fragments are built only once model is set, because each fragment
                        // takes its content from the record.
                        initFragmentTab();
                    }

                    @Override
                    protected void onRequestFailed(GetExaminationDetailResp response) {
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


    /*
    * 每个标签对应的Fragment
    * */
    private void initFragmentTab() {
        // Array order decides which tab shows which fragment: content2 at 0, content3 at 1, and
        // the picture fragment built from the record name at 2.
        DetailFragment fragment = DetailFragment.newInstance(model.getContent2(),1);
        DetailFragment fragment2 = DetailFragment.newInstance(model.getContent3(),2);
        PicaFragment fragment3 = PicaFragment.newInstance(model.getName());
        fragments = new Fragment[]{fragment, fragment2,fragment3};

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only fragment 0 is added now, tagged "0"; the other two are added by onCheckedChanged
        // the first time their tab is picked.
        transaction.add(R.id.fragment_container, fragments[DETAIL_FRAGMENT_INDEX], DETAIL_FRAGMENT_INDEX + "").show(fragments[DETAIL_FRAGMENT_INDEX]).commit();
    }

    /*
    * 移除所有Fragment
    * */
    private void removeAllFragment() {
        // Looks up the same string tags used when adding and removes any fragment that is
        // attached. The commit is queued, so it runs before any transaction committed later.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for(int i = 0; i < FRAGMENT_COUNT; i++){
            Fragment fragment = fragmentManager.findFragmentByTag(i+"");
            if(fragment != null && fragment.isAdded()){
                fragmentTransaction.remove(fragment);
            }
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId){
            case R.id.explain_tab:              //通知说明
                index = DETAIL_FRAGMENT_INDEX;
                changeTabLineColor(DETAIL_FRAGMENT_INDEX);
                break;
            case R.id.notice_tab:               //预约说明
                index = DETAIL_FRAGMENT_INDEX1;
                changeTabLineColor(DETAIL_FRAGMENT_INDEX1);
                break;
            case R.id.preview_tab:              //样本预览
                index = DETAIL_FRAGMENT_INDEX2;
                changeTabLineColor(DETAIL_FRAGMENT_INDEX2);
                break;
            default:
                index = DETAIL_FRAGMENT_INDEX;
                changeTabLineColor(DETAIL_FRAGMENT_INDEX);
                break;
        }
        // Example: with tab 0 on screen, checking preview_tab sets index to 2, hides fragment 0,
        // adds fragment 2 tagged "2" on first use, and shows it. Any unknown checkedId falls back
        // to tab 0.
        if(currentIndex != index){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(!fragments[currentIndex].isHidden()){                                        //如果当前的Fragment没有隐藏
                transaction.hide(fragments[currentIndex]);
            }
            if(!fragments[index].isAdded()){                                                //如果需要显示的Fragment没有添加
                transaction.add(R.id.fragment_container, fragments[index], "" + index);
            }
            transaction.show(fragments[index]).commit();                                    //显示需要显示的Fragment
        }
        // Always updated, so the next switch hides the fragment that is actually on screen.
        currentIndex = index;
    }


    /*
    * 切换标签文字颜色变换
    * */
    public void changeTabLineColor(int position) {
        // Each child of tabLLOne is cast to TextView, and child order must match the tab indexes:
        // the child at position turns base_yellow and the rest turn white.
        for (int i = 0; i < tabLLOne.getChildCount(); i++) {
            TextView tv = (TextView) tabLLOne.getChildAt(i);
            if (position == i) {
                tv.setBackgroundColor(getResources().getColor(R.color.base_yellow));
            } else {
                tv.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.view_pager_default_iv:                //轮播图
                // Opens Pager_PicActivity with a one-element list, starting at index 0.
                if(bannerString != null){
                    ArrayList<String> list = new ArrayList<>();
                    list.add(bannerString);
                    startActivity(new Intent(ExaminationDetailActivity.this,
                            Pager_PicActivity.class)
                            .putStringArrayListExtra("list",list)
                            .putExtra("index",0));
                }
                break;
            case R.id.sign_up_now_btn:          //立即预约
                // Until the record loads there is no phone number, so the tap is ignored.
                if (model == null) return;
                //拨打电话
                if(ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED){
                    // Only asks for the permission here; the call is placed from
                    // onRequestPermissionsResult once it is granted.
                    ActivityCompat.requestPermissions(this,new String[]{
                            Manifest.permission.CALL_PHONE,Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL);
                }else{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    // ACTION_CALL places the call straight away, which is why CALL_PHONE must be
                    // granted before this runs.
                    intent.setData(Uri.parse("tel:"+model.getTel()));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == MY_PERMISSIONS_REQUEST_CALL){
            // Only the first result is checked; CALL_PHONE is in the first slot of the request.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(ExaminationDetailActivity.this,"授权成功",Toast.LENGTH_SHORT).show();
                // model is checked again because it is still null if the load failed.
                if (model == null) return;

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+model.getTel()));
                startActivity(intent);
            }else{
                Toast.makeText(ExaminationDetailActivity.this,"没有拨打电话权限",Toast.LENGTH_SHORT).show();
            }
        }else{
            // Any other request code goes to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



}
