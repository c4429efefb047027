/*
 * Caches the signed-in user's model, loading it lazily from the JSON that LoginUtil keeps and
 * saving it back as JSON on each set.
 */
package com.prirevio.kedai.kedaiguanjiastudent.uinfo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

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
        // Login is judged only by a non-empty stored login name, so LoginProxy.init must have run.
        return !TextUtils.isEmpty(LoginProxy.getInstance().getLoginName());
    }

    public UserToken(Context context) {
        this.context = context;
    }

    public static UserToken getInstance() {
        return instance;
    }

    public UserModel getUserModel() {
        // With no stored JSON, Gson yields null, so a fresh model is returned uncached and the
        // next call parses again.
        if (userModel == null) userModel = new Gson().fromJson(LoginUtil.getLoginUserJson(context), UserModel.class);
        return userModel == null ? new UserModel() : userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
        LoginUtil.setLoginUserJson(context, userModel == null ? "" : new Gson().toJson(userModel));
    }
}
