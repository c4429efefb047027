/*
 * Runs Alipay's PayTask on a new thread because payV2 blocks until the payment ends, then posts
 * the result to the main thread. context must be an Activity because of the cast.
 */
package com.prirevio.kedai.kedaiguanjiastudent.zfb_pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.prirevio.kedai.kedaiguanjiastudent.model.PayResultModel;

import java.util.Map;

/**
 * 支付宝支付：在子线程调起 PayTask.payV2，结果回到主线程交给 SucceedPay。
 * 只有 resultStatus 为 9000 时回调 "支付成功"。
 */
public class PayType {

    public interface SucceedPay {
        void callBack(Boolean back, String s);
    }

    public void pay_zfb(final Context context, final String orderInfo, final SucceedPay succeedPay) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = null;
                String memo = null;
                try {
                    Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
                    PayResultModel payResult = new PayResultModel(result);
                    status = payResult.getResultStatus();
                    memo = payResult.getMemo();
                } catch (Exception e) {
                    // Any failure leaves status null, which counts as not paid.
                    e.printStackTrace();
                }
                // TextUtils.equals accepts null, so a missing status gives false instead of
                // throwing.
                final boolean paid = TextUtils.equals(status, "9000");
                // The failure text adds the memo when one is present, e.g. "支付失败：" followed by the
                // memo.
                final String message = paid ? "支付成功" : (TextUtils.isEmpty(memo) ? "支付失败" : "支付失败：" + memo);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper, so the callback can touch views.
                        succeedPay.callBack(paid, message);
                    }
                });
            }
        }).start();
    }
}
