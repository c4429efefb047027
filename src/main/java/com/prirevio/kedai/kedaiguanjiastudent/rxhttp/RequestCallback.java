/*
 * RxJava observer base class that sorts each emitted response by its code and hands it to one of
 * three abstract hooks that subclasses fill in. Code 1 means success and code 2 means the login
 * token was rejected; any other code, or a value that is neither ResponseResult nor JsonBaseResp,
 * counts as a failure. Thrown errors take a separate path. A rejected token runs a shared routine
 * that wipes the stored login state and sends the user back to the login screen.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.ResponseResult;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * 回调处理
 */

public abstract class RequestCallback<T> implements Observer<T> {
    /**
     * Used only by onTokenFalied, to reach preferences, JPush, the toast and the login screen.
     */
    private Context context;
    private static final String TAG = RequestCallback.class.getSimpleName();

    public RequestCallback(Context context) {
        this.context = context;
    }

    /**
     * The Disposable is not kept, so an instance cannot cancel its own subscription.
     */
    @Override
    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

    }

    /**
     * Both response families use the same codes, e.g. code 2 from either one runs onTokenFalied,
     * and code 0 or 3 runs onRequestFailed.
     */
    @Override
    public void onNext(@io.reactivex.annotations.NonNull  T responseResult) {
        /**
         * 这里统一处理code不同的结果
         */
        if(responseResult instanceof ResponseResult){
            if (((ResponseResult) responseResult).getCode() == 1) {
                onRequestSuccess(responseResult);
            }else if(((ResponseResult) responseResult).getCode()==2){
                onTokenFalied(responseResult);
            }else {
                onRequestFailed(responseResult);
            }
        } else if(responseResult instanceof JsonBaseResp){
            if (((JsonBaseResp) responseResult).getCode()==1) {
                onRequestSuccess(responseResult);
            }else if(((JsonBaseResp) responseResult).getCode()==2){
                onTokenFalied(responseResult);
            }else {
                onRequestFailed(responseResult);
            }
        } else{
            onRequestFailed(responseResult);
        }

    }

    /**
     * Network and parse errors arrive here rather than in onNext, so they reach onRequestError and
     * never onRequestFailed; after an error, onComplete is not called.
     */
    @Override
    public void onError(@io.reactivex.annotations.NonNull  Throwable e) {
        onRequestError(e);
    }

    @Override
    public void onComplete() {
        Log.i(TAG, "request complete");
    }


    /**
     * Subclasses must implement all three hooks; onRequestFailed receives the whole response so
     * its message can still be read.
     */
    protected abstract void onRequestSuccess(T response);

    protected abstract void onRequestFailed(T response);

    protected abstract void onRequestError(Throwable e);

    /**
     * code为2的时候执行这个操作：清除登录信息并跳转到登录页
     */
    protected  void onTokenFalied(T responseResult){
        // Login name, password, token, default child and the cached user model are all reset
        // before the login screen opens, so nothing from the expired session is reused.
        LoginProxy.getInstance().setLoginPassword("");
        LoginProxy.getInstance().setLoginName("");
        UserToken.getInstance().setUserModel(null);
        LoginProxy.getInstance().setLoginToken("");
        LoginProxy.getInstance().setDefaultChild("");
        // Removes the JPush alias and tags through the application context.
        JPushInterface.deleteAlias(context.getApplicationContext(), 1);
        JPushInterface.cleanTags(context.getApplicationContext(), 0);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed to the constructor needs to be
        // one that can start an activity directly, such as an Activity.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("reLogin", "tokenFaild");
        SharedPreferences sharedPreferences = context.getSharedPreferences("appointment", Context.MODE_PRIVATE);
        // commit() writes at once, so the "appointment" preferences are already empty when the
        // login screen starts.
        sharedPreferences.edit().clear().commit();
        context.startActivity(intent);
        Toast.makeText(context, "用户信息过期，请重新登录", Toast.LENGTH_SHORT).show();
    }
}
