/*
 * Keeps one process-wide accessor over the application context for login fields, with each get and
 * set passing straight to LoginUtil. init must run before getInstance is used, since getInstance
 * only returns what init stored and is null until then.
 */
package com.prirevio.kedai.kedaiguanjiastudent.uinfo;

import android.content.Context;

public class LoginProxy {
    private Context context;
    private static LoginProxy instance;

    public static void init(Context context) {
        // Later init calls are ignored, so the application context from the first call is kept.
        if (instance == null) {
            instance = new LoginProxy(context.getApplicationContext());
        }
    }

    private LoginProxy(Context context) {
        this.context = context;
    }

    public static LoginProxy getInstance() {
        return instance;
    }

    /**
     * Each getter passes an empty string as the default, so an unset field reads as an empty
     * string.
     */
    public String getLoginName() {
        return LoginUtil.getLoginName(context, "");
    }

    public void setLoginName(String loginName) {
        LoginUtil.setLoginName(context, loginName);
    }
    public String getLoginPassword(){
        return LoginUtil.getLoginPassword(context,"");
    }
    public void setLoginPassword(String password){
        LoginUtil.setLoginPassword(context,password);
    }
    public String getLoginToken(){
        return LoginUtil.getLoginToken(context,"");
    }
    public void setLoginToken(String token){
        LoginUtil.setLoginToken(context,token);
    }
    public String getDefaultChild(){
        return LoginUtil.getDefaultChild(context,"");
    }
    public void setDefaultChild(String defaultChild){
        LoginUtil.setDefaultChild(context,defaultChild);
    }
    public String getIsFirstLogin(){
        return LoginUtil.getIsFirstLogin(context,"");
    }
    public void setIsFirstLogin(String isFirstLogin){
        LoginUtil.setIsFirstLogin(context,isFirstLogin);
    }




}
