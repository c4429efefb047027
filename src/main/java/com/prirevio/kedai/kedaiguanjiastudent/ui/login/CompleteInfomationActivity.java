/*
 * Lets a user fill in a profile using a phone number and password received through the intent. On
 * start it logs in with those credentials and stores the returned user model and token in the
 * UserToken and LoginProxy singletons; the submit button later reads the user id from that model.
 * Choosing an avatar goes through a popup, the photo library callbacks and an upload whose
 * returned file name is kept in avatar. That name and the selected sex code are sent with the text
 * fields in updateUserInfo. After a successful update it logs in again and opens MainActivity,
 * while skipping or returning opens MainActivity on a cleared task.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.UserIconModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserIconResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseTakePhotoActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.utils.ChoosePop;
import com.prirevio.kedai.kedaiguanjiastudent.utils.RegisterPopupPicker;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.TakePhotoHelper;
import com.prirevio.kedai.kedaiguanjiastudent.widget.RoundImageview;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CompleteInfomationActivity  extends BaseTakePhotoActivity implements View.OnClickListener,RegisterPopupPicker.OnPopupItemSelectedListener  {
    private EditText realNameEt,nameEt,weixinEt;
    private TextView phoneTv,manTv,womenTv;
    /**
     * Sex code sent to updateUserInfo: 1 for the man button, 2 for the woman button; it stays 1 if
     * neither is tapped.
     */
    private int sexType = 1;
    private RoundImageview userIcon;
    private TakePhotoHelper takePhotoHelper;
    private RegisterPopupPicker popupPicker;
    /**
     * Credentials from the intent; both logins use them, and each successful login saves them into
     * LoginProxy.
     */
    private String phoneString,passwordString;
    /**
     * Server file name of the uploaded avatar; it stays empty until an upload succeeds and is sent
     * as is with the profile update.
     */
    private String avatar = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        //接收手机号和密码
        Intent intent = getIntent();
        phoneString = intent.getStringExtra("phone");
        passwordString=intent.getStringExtra("password");
        initView();
    }

    private void initView() {
        setPageTitle("完善资料");
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        submitBtnVisible("跳过",this);
        findViewById(R.id.choose_icon_ll).setOnClickListener(this);
        findViewById(R.id.open_btn).setOnClickListener(this);
        phoneTv=findViewById(R.id.phone_tv);
        phoneTv.setText(phoneString);
        realNameEt=findViewById(R.id.real_name_et);
        nameEt=findViewById(R.id.name_et);
        userIcon=findViewById(R.id.user_icon);
        manTv=findViewById(R.id.sex_man_tv);
        manTv.setOnClickListener(this);
        womenTv=findViewById(R.id.sex_women_tv);
        womenTv.setOnClickListener(this);
        weixinEt=findViewById(R.id.weixin_tv);
        takePhotoHelper=new TakePhotoHelper(null);
        // The open_btn handler later reads the user id from the user model this login stores.
        startLogin();//初始化完成后自动登录
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_btn:
            case R.id.top_submit_btn:
                // NEW_TASK with CLEAR_TASK removes every existing activity of the task, so
                // MainActivity becomes its root and back does not return to this form.
                startActivity(new Intent(this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
            case R.id.choose_icon_ll:
                // Passing this as the listener routes the chosen entry to onItemSelected below.
                ChoosePop.showPop(this,"photo","选择头像",v,popupPicker,this);
                break;
            case R.id.sex_man_tv:
                sexType = 1;
                // Each sex button restyles both buttons so only the chosen one shows the yellow
                // selected look.
                manTv.setTextColor(getResources().getColor(R.color.base_yellow));
                manTv.setBackgroundResource(R.drawable.corner_stoken_yellow_shape);
                womenTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                womenTv.setBackgroundResource(R.drawable.corner_stoken_grey_shape);
                break;
            case R.id.sex_women_tv:
                sexType = 2;
                womenTv.setTextColor(getResources().getColor(R.color.base_yellow));
                womenTv.setBackgroundResource(R.drawable.corner_stoken_yellow_shape);
                manTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                manTv.setBackgroundResource(R.drawable.corner_stoken_grey_shape);
                break;
            case R.id.open_btn:
                showLoadingView();
                // This needs UserToken to already hold a model, which startLogin sets on success.
                int userId = UserToken.getInstance().getUserModel().getId();
                // The text fields are sent untrimmed, together with sexType and avatar.
                // bindUntilEvent ends the subscription when the activity is destroyed, so the
                // callbacks do not run after that.
                RetrofitFactory.getJsonRequestInstance()
                        .updateUserInfo(userId,sexType,realNameEt.getText().toString(),avatar,nameEt.getText().toString(),weixinEt.getText().toString(),1)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(RxSchedulers.io_main(CompleteInfomationActivity.this))
                        .subscribe(new RequestCallback<JsonBaseResp>(CompleteInfomationActivity.this) {
                            @Override
                            protected void onRequestSuccess(JsonBaseResp response) {
                                //资料提交成功后重新登录
                                dismissLoadingView();
                                // The loading view is dismissed first, so the re-login runs
                                // without it; startReLogin is the step that leaves this screen.
                                startReLogin();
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
                break;
        }
    }
    //自动登录获取用户信息
    private void startLogin(){
        // Only the first element of the returned user list is used, so the response must hold at
        // least one user. Failures only show a toast and leave UserToken as it was.
        RetrofitFactory.getInstance().loginData(phoneString,passwordString)
                .compose(RxSchedulers.io_main(this))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetUserModelResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetUserModelResp response) {
                        UserModel userModel = response.getUserModelData.get(0);
                        UserToken.getInstance().setUserModel(userModel);
                        LoginProxy.getInstance().setLoginToken(userModel.getToken());
                        LoginProxy.getInstance().setLoginName(phoneString);
                        LoginProxy.getInstance().setLoginPassword(passwordString);
                    }

                    @Override
                    protected void onRequestFailed(GetUserModelResp response) {
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage("登陆失败");
                    }
                });
    }

    /**
     * Repeats the startLogin steps to refresh the stored model and token after the profile update,
     * then opens MainActivity. Unlike the skip path, it sets no task flags and does not finish
     * this activity.
     */
    private void startReLogin(){
        RetrofitFactory.getInstance().loginData(phoneString,passwordString)
                .compose(RxSchedulers.io_main(this))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetUserModelResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetUserModelResp response) {
                        UserModel userModel = response.getUserModelData.get(0);
                        UserToken.getInstance().setUserModel(userModel);
                        LoginProxy.getInstance().setLoginToken(userModel.getToken());
                        LoginProxy.getInstance().setLoginName(phoneString);
                        LoginProxy.getInstance().setLoginPassword(passwordString);
                        startActivity(new Intent(CompleteInfomationActivity.this, MainActivity.class));
                    }

                    @Override
                    protected void onRequestFailed(GetUserModelResp response) {
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage("登陆失败");
                    }
                });
    }

    @Override
    public void onItemSelected(View locationView, int position, List<String> item) {
        // Entry 0 starts the camera and entry 1 the gallery; the outcome arrives in takeSuccess,
        // takeCancel or takeFail.
        switch (position){
            case 0:
                takePhotoHelper.PickPhotoFromCapture(getTakePhoto(),true);
                break;
            case 1:
                takePhotoHelper.PickPhotoFromGallery(getTakePhoto(),true);
                break;
        }
    }
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage image = result.getImage();
        // The compressed copy is uploaded rather than the original image.
        String path=image.getCompressPath();
        File file=new File(path);
        //转换成RequestBody类型
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is sent under the form field name "file", carrying the file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // The request chain is built and subscribed on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RetrofitFactory.getInstance().updateUserPhoto(body)
                        .compose(RxSchedulers.io_main(CompleteInfomationActivity.this))
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new RequestCallback<GetUserIconResp>(CompleteInfomationActivity.this) {
                            @Override
                            protected void onRequestSuccess(GetUserIconResp response) {
                                // The first returned icon entry supplies the name used for two
                                // things: displaying the image through StringUtils.buildImageUrl,
                                // and the avatar value for the later profile update.
                                UserIconModel model = response.getUserIcon.get(0);
                                Picasso.with(CompleteInfomationActivity.this).load(StringUtils.buildImageUrl(model.getName())).into(userIcon);
                                avatar = model.getName();
                            }

                            // Upload failures are silent and leave avatar at its previous value.
                            @Override
                            protected void onRequestFailed(GetUserIconResp response) {

                            }

                            @Override
                            protected void onRequestError(Throwable e) {

                            }
                        });
            }
        });
    }
    /**
     * 将String类型数据，转成RequestBody类型
     */
    public static RequestBody toRequestBody(String value) {
        // Tags the given text with the text/plain media type.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
    @Override
    public void takeCancel() {
        // Cancel and failure both keep the base handling and add a toast.
        super.takeCancel();
        toastMessage("您已取消");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        toastMessage("发生错误");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the popup reference after the base teardown.
        popupPicker=null;
    }
}
