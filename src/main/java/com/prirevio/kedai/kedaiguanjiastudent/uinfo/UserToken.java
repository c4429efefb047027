package com.prirevio.kedai.kedaiguanjiastudent.uinfo;

import android.content.Context;
import android.text.TextUtils;

public class UserToken {
    private Context context;
    private static UserToken instance;
    private UserModel userModel;

    public static void init(Context context) {
        if (instance == null) {
            instance = new UserToken(context.getApplicationContext());
        }
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(LoginProxy.getInstance().getLoginName());
    }

    public UserToken(Context context) {
        this.context = context;
    }

    public static UserToken getInstance() {
        return instance;
    }

    public UserModel getUserModel() {
        return userModel == null ? new UserModel() : userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }
}
