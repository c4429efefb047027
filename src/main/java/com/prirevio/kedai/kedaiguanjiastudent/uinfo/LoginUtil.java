/*
 * Stores login details as string entries in one shared preferences file named by AUTO_LOGIN, with
 * one key constant per field. Each setter writes through SharedPrefrenceUtil, which commits
 * synchronously. Each getter returns the caller's default when the key is missing, except
 * getLoginUserJson, which fixes the default to an empty string.
 */
package com.prirevio.kedai.kedaiguanjiastudent.uinfo;

import android.content.Context;

import com.prirevio.kedai.kedaiguanjiastudent.utils.SharedPrefrenceUtil;

public class LoginUtil {

    /**
     * Name of the preferences file shared by every entry here, not a key inside it.
     */
    public static final String AUTO_LOGIN = "KDGJ.AUTO_LOGIN";
    /**
     * The login name is kept under this key, so getLoginName and setLoginName read and write the
     * mobile entry.
     */
    public static final String LOGIN_MOBILE = "mobile";
    public static final String LOGIN_TOKEN = "login_token";
    public static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
    public static final String LOGIN_PASSWORD = "password";
    public static final String DEFAULT_CHILD = "default_child";

    public static final String LOGIN_STATE = "login_state";

    /**
     * Key for the serialized user model that UserToken reads and writes as JSON.
     */
    public static final String LOGIN_USER_INFO_SHARE = "login_user_json";

    /**
     * The first-login flag is held as a string rather than a boolean, so callers compare text.
     */
    public static void setIsFirstLogin(Context context, String content) {
        SharedPrefrenceUtil.setSharedPreferences(context, AUTO_LOGIN, IS_FIRST_LOGIN, content);
    }

    public static String getIsFirstLogin(Context context, String defaultValue) {
        return SharedPrefrenceUtil.getSharedPreferences(context, AUTO_LOGIN, IS_FIRST_LOGIN, defaultValue);
    }
    public static void setDefaultChild(Context context, String content) {
        SharedPrefrenceUtil.setSharedPreferences(context, AUTO_LOGIN, DEFAULT_CHILD, content);
    }

    public static String getDefaultChild(Context context, String defaultValue) {
        return SharedPrefrenceUtil.getSharedPreferences(context, AUTO_LOGIN, DEFAULT_CHILD, defaultValue);
    }

    public static void setLoginName(Context context, String content) {
        SharedPrefrenceUtil.setSharedPreferences(context, AUTO_LOGIN, LOGIN_MOBILE, content);
    }

    public static String getLoginName(Context context, String defaultValue) {
        return SharedPrefrenceUtil.getSharedPreferences(context, AUTO_LOGIN, LOGIN_MOBILE, defaultValue);
    }

    public static void setLoginToken(Context context, String content) {
        SharedPrefrenceUtil.setSharedPreferences(context, AUTO_LOGIN, LOGIN_TOKEN, content);
    }

    public static String getLoginToken(Context context, String defaultValue) {
        return SharedPrefrenceUtil.getSharedPreferences(context, AUTO_LOGIN, LOGIN_TOKEN, defaultValue);
    }

    public static void setLoginPassword(Context context, String content) {
        SharedPrefrenceUtil.setSharedPreferences(context, AUTO_LOGIN, LOGIN_PASSWORD, content);
    }

    public static String getLoginPassword(Context context, String defaultValue) {
        return SharedPrefrenceUtil.getSharedPreferences(context, AUTO_LOGIN, LOGIN_PASSWORD, defaultValue);
    }



    /**
     * An empty string stands for no user; UserToken writes it when the model is cleared.
     */
    public static void setLoginUserJson(Context context, String jsonString) {
        SharedPrefrenceUtil.setSharedPreferences(context, AUTO_LOGIN, LOGIN_USER_INFO_SHARE,jsonString);

    }

    public static String getLoginUserJson(Context context) {
        return SharedPrefrenceUtil.getSharedPreferences(context, AUTO_LOGIN, LOGIN_USER_INFO_SHARE,"");
    }
}
