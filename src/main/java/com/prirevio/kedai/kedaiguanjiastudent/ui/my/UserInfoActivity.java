/*
 * Profile editor for the logged-in user. On creation it loads the user's record from the server,
 * fills the fields, and broadcasts the avatar and nickname being shown. One popup picker serves
 * two lists: photo source and sex. A captured or picked photo is uploaded at once, and the image
 * name the server returns is kept in avatar. Save sends every field together with that name,
 * updates RongIM's view of the current user, and reloads the profile. sexType and avatar are the
 * state that the load, the picker, the upload and the save all share.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.ParentInfoModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.UserIconModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetParentInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserIconResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseTakePhotoActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.utils.CommonUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.RegisterPopupPicker;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.TakePhotoHelper;
import com.prirevio.kedai.kedaiguanjiastudent.widget.RoundImageview;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoActivity extends BaseTakePhotoActivity implements View.OnClickListener, RegisterPopupPicker.OnPopupItemSelectedListener {

    private RoundImageview iconIv;
    private EditText realnameEt;
    private EditText weixinEt;
    private ParentInfoModel parentInfoModel;
    private TextView phoneTv;
    private EditText nameEt;
    /**
     * Sex code shared with the server: 1 means male and 2 means female. It is set by the load and
     * by the picker, and sent by Save. It starts at 1, so a save with no loaded or picked value
     * sends 1.
     */
    private int sexType = 1;
    /**
     * Holds the server-side image name, not a URL. StringUtils.buildImageUrl turns it into an
     * address that can be loaded. It stays empty until the load or an upload supplies a name.
     */
    private String avatar = "";
    /**
     * The order of both lists matters, because onItemSelected maps positions 0 and 1 to camera or
     * gallery, and to male or female.
     */
    private List<String> photoItems;
    private List<String> sexItems;
    private RegisterPopupPicker popupPicker;
    private TakePhotoHelper takePhotoHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();

        takePhotoHelper = new TakePhotoHelper(null);
        photoItems = new ArrayList<>();
        photoItems.add("拍照");
        photoItems.add("相册");
        sexItems = new ArrayList<>();
        sexItems.add("男");
        sexItems.add("女");
        // A single picker instance serves both rows. onItemSelected tells the two uses apart by
        // the id of the anchor view.
        popupPicker = new RegisterPopupPicker(this);
        popupPicker.setHeadColor(getResources().getColor(R.color.forget_password_color_gray));
        popupPicker.setPopupItemSelectedListener(this);
    }

    private void initView() {
        setPageTitle("用户详情");
        backActivity();
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.icon_ll).setOnClickListener(this);
        findViewById(R.id.sex_ll).setOnClickListener(this);
        iconIv = findViewById(R.id.iv_userhead);
        realnameEt = findViewById(R.id.real_name_tv);
        weixinEt = findViewById(R.id.weixin_tv);
        phoneTv = findViewById(R.id.phone_tv);
        nameEt = findViewById(R.id.name_tv);
        startLoadInfo();
    }

    /**
     * Requests the profile for the current user's id. It runs once from initView and again after
     * every successful save, so the fields end up showing what the server actually stored.
     */
    private void startLoadInfo() {
        showLoadingView();
        RetrofitFactory.getInstance()
                .getCourseDetailParentData(UserToken.getInstance().getUserModel().getId())
                .compose(this.<GetParentInfoResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetParentInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetParentInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetParentInfoResp resp) {
                        dismissLoadingView();
                        // Uses the first entry of the returned list, so the response must contain
                        // at least one record.
                        UserModel parentInfoModel = resp.getuserInfoData.get(0);
                        // Each field is written only when the server value is non-empty. An empty
                        // value leaves whatever the view already shows, and the avatar field keeps
                        // its previous name.
                        if(!TextUtils.isEmpty(parentInfoModel.getAvatar())) {
                            avatar = parentInfoModel.getAvatar();
                            Picasso.with(UserInfoActivity.this).load(StringUtils.buildImageUrl(parentInfoModel.getAvatar())).into(iconIv);
                        }

                        if(!TextUtils.isEmpty(parentInfoModel.getName())) {
                            realnameEt.setText(parentInfoModel.getName());
                        }
                        if(!TextUtils.isEmpty(parentInfoModel.getNickName())) {
                            nameEt.setText(parentInfoModel.getNickName());
                            setText(R.id.top_name, parentInfoModel.getNickName());
                        }

                        if(!TextUtils.isEmpty(parentInfoModel.getPhone())) {
                            setText(R.id.phone_tv, parentInfoModel.getPhone());
                        }
                        if(!TextUtils.isEmpty(parentInfoModel.getSex() + "")) {
                            // Sex values other than 1 or 2 leave both the label and sexType
                            // unchanged.
                            if(parentInfoModel.getSex() == 1) {
                                setText(R.id.sex_tv, "男");
                                sexType = 1;
                            } else if(parentInfoModel.getSex() == 2) {
                                setText(R.id.sex_tv, "女");
                                sexType = 2;
                            }
                        }

                        if(!TextUtils.isEmpty(parentInfoModel.getWechat())) {
                            weixinEt.setText(parentInfoModel.getWechat());
                        }
                        //广播用户信息已更新
                        Intent intent = new Intent("UPADTE_USERINFO");
                        intent.putExtra("avatar", avatar);
                        // The name comes from the top_name view rather than the response, so when
                        // the nickname is empty the broadcast carries whatever that view already
                        // showed. Receivers have to register for the exact action string
                        // "UPADTE_USERINFO".
                        intent.putExtra("name", ((TextView)findViewById(R.id.top_name)).getText());
                        sendBroadcast(intent);
                    }
                    @Override
                    protected void onRequestFailed(GetParentInfoResp resp) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The icon and sex rows open the same picker, each with its own header text and item
            // list, anchored on the clicked row.
            case R.id.icon_ll:
                popupPicker.showHeadText(true, "选择图片");
                popupPicker.startSelectPopupItem(v, photoItems);
                break;
            case R.id.sex_ll:
                popupPicker.showHeadText(true, "选择性别");
                popupPicker.startSelectPopupItem(v, sexItems);
                break;
            case R.id.save_btn:
                showLoadingView();
                CommonUtils.hideKeyboard(this, null);
                int userId = UserToken.getInstance().getUserModel().getId();
                // Sends the user id, sexType, the trimmed real name, the current avatar name, the
                // untrimmed nickname, the trimmed WeChat id, and a fixed last argument. The avatar
                // is sent only as a name; an image is uploaded separately in takeSuccess.
                RetrofitFactory.getJsonRequestInstance()
                        .updateUserInfo(userId, sexType, realnameEt.getText().toString().trim(), avatar, nameEt.getText().toString(), weixinEt.getText().toString().trim(), 2)
                        .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                        .subscribe(new RequestCallback<JsonBaseResp>(this) {
                            @Override
                            protected void onRequestSuccess(JsonBaseResp resp) {
                                dismissLoadingView();
                                toastMessage("修改信息成功");
                                // Builds RongIM user info from the id as a string, the nickname as
                                // typed and the full avatar URL. It sets this as the current user
                                // and refreshes the cache, then reloads the profile from the
                                // server.
                                UserInfo userInfo = new UserInfo(UserToken.getInstance().getUserModel().getId() + "", nameEt.getText().toString(), Uri.parse(StringUtils.buildImageUrl(avatar)));
                                RongIM.getInstance().setCurrentUserInfo(userInfo);
                                refreshUserInfo(userInfo);
                                startLoadInfo();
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
                break;
        }
    }

    @Override
    public void onItemSelected(View locationView, int position, List<String> item) {
        // The anchor view's id tells which list was shown, and position is the index into that
        // list.
        switch (locationView.getId()) {
            case R.id.icon_ll:
                switch (position) {
                    case 0:
                        // Position 0 starts a camera capture and position 1 opens the gallery. The
                        // outcome comes back through takeSuccess, takeCancel or takeFail.
                        takePhotoHelper.PickPhotoFromCapture(getTakePhoto(), true);
                        break;
                    case 1:
                        takePhotoHelper.PickPhotoFromGallery(getTakePhoto(), true);
                        break;
                }
                break;
            case R.id.sex_ll:
                switch (position) {
                    case 0:  //男
                        // Picking a sex only updates the label and sexType. Nothing reaches the
                        // server until Save is pressed.
                        setText(R.id.sex_tv, "男");
                        sexType = 1;
                        break;
                    case 1: //女
                        setText(R.id.sex_tv, "女");
                        sexType = 2;
                        break;
                }
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage image = result.getImage();
        String path = image.getCompressPath();
        File file= new File(path);

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        final MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RetrofitFactory.getInstance()
                        .updateUserPhoto(body)
                        .compose(RxSchedulers.<GetUserIconResp>io_main(UserInfoActivity.this))
                        .compose(UserInfoActivity.this.<GetUserIconResp>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new RequestCallback<GetUserIconResp>(UserInfoActivity.this) {
                            @Override
                            protected void onRequestSuccess(GetUserIconResp resp) {
                                // Uses the first returned entry; its name is the stored image name
                                // that avatar keeps.
                                UserIconModel userIconModel = resp.getUserIcon.get(0);
                                Picasso.with(UserInfoActivity.this).load(StringUtils.buildImageUrl(userIconModel.getName())).into(iconIv);
                                avatar = userIconModel.getName();
                            }
                            @Override
                            protected void onRequestFailed(GetUserIconResp resp) {
                                toastMessage("上传头像失败");
                            }
                            @Override
                            protected void onRequestError(Throwable e) {
                                toastMessage(R.string.error_msg);
                            }
                        });
            }
        });
    }

    /**
     * Wraps a string as a text/plain request body, the form a plain multipart field takes.
     */
    public static RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        toastMessage("您已取消");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        toastMessage("发生错误");
    }

    /**
     * Replaces RongIM's cached user info for this id with the new name and picture.
     */
    private void refreshUserInfo(UserInfo userInfo) {
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

}
