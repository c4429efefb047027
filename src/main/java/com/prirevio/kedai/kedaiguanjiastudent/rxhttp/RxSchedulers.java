/*
 * Provides a reusable Rx transformer that moves an Observable's work off the UI thread and its
 * results back onto it. Callers apply it with compose() before subscribe().
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在 io 线程执行，结果回到主线程。
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> io_main(Context context) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn makes the subscription, and so the request itself, run on the io
                // pool. observeOn then delivers onNext, onError and onComplete on the Android main
                // thread, so callbacks may touch views.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
