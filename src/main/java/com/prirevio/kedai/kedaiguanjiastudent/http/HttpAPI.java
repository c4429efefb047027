/*
 * Base class for one server endpoint: subclasses fill header, body and query maps through the
 * replenish hooks and turn the reply JSON into a Result in parseJson. asyncPost and asyncGet build
 * those maps and hand them to HttpFacade, whose callback parses the reply, stores it as lastResult
 * and notifies the listener. A call made while a request is in flight is not sent. It is flagged
 * instead, and when the in-flight reply arrives that reply is dropped and the request is sent
 * again with whichever method was asked for last.
 */
package com.prirevio.kedai.kedaiguanjiastudent.http;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 名字：HttpAPI
 */
public abstract class HttpAPI<Result> {

    public interface OnRequestListener {
        void onRequestSuccess(HttpAPI<?> api);

        void onRequestFailed(HttpAPI<?> api, Exception e, String errorMsg);
    }

    /**
     * Shared between the send methods and the callback; isloading is true from send until the
     * reply arrives, anotherComing records a call made meanwhile, and isPost remembers which
     * method to repeat.
     */
    private AtomicBoolean isloading = new AtomicBoolean();
    private AtomicBoolean anotherComing = new AtomicBoolean();
    private AtomicBoolean isPost = new AtomicBoolean();

    private Result lastResult;
    private OnRequestListener listener;

    protected String requestTag;

    public HttpAPI(String requestTag) {
        super();
        this.requestTag = requestTag;
    }

    public void asyncPost(OnRequestListener listener) {
        isPost.set(true);
        // Only the method choice is kept for a queued call; the listener passed here is not
        // stored, so the repeat reuses the listener of the request in flight.
        if (isloading.get()) {
            anotherComing.set(true);
            return;
        }
        isloading.set(true);
        this.listener = listener;
        HttpFacade.executeAsyncPost(requestTag, buildBodyParams(), buildUrlParams(), buildHeadParams(), requestCallback);
    }

    public void asyncGet(OnRequestListener listener) {
        isPost.set(false);
        if (isloading.get()) {
            anotherComing.set(true);
            return;
        }
        isloading.set(true);
        this.listener = listener;
        HttpFacade.executeAsyncGet(requestTag, buildUrlParams(), buildHeadParams(), requestCallback);
    }

    private Map<String, String> buildHeadParams() {
        Map<String, String> paramsMap = new HashMap<>();
        replenishHeadParams(paramsMap);
        return paramsMap;
    }

    private Map<String, Object> buildBodyParams() {
        Map<String, Object> paramsMap = new HashMap<>();
        replenishBodyParams(paramsMap);
        return paramsMap;
    }

    private Map<String, String> buildUrlParams(){
        Map<String, String> paramsMap = new LinkedHashMap<>();
        replenishUrlParams(paramsMap);
        return paramsMap;
    }

    /**
     * Runs when HttpFacade reports the outcome; any reply that triggered a repeat is discarded
     * before parsing.
     */
    private HttpFacade.HttpRequestCallback requestCallback = new HttpFacade.HttpRequestCallback() {
        @Override
        public void onRequestSuccess(final JSONObject result) {
            if (shouldAbandonThisRequest())
                return;
            try {
                lastResult = parseJson(result);
                if (listener != null) {
                    listener.onRequestSuccess(HttpAPI.this);
                }
            } catch (final Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onRequestFailed(HttpAPI.this, e, e.getMessage());
                }
            }
        }

        @Override
        public void onRequestFailed(Exception e, String errorMsg) {
            if (shouldAbandonThisRequest())
                return;
            if (listener != null){
                listener.onRequestFailed(HttpAPI.this, e, errorMsg);
            }
        }
    };

    protected void replenishHeadParams(Map<String, String> params) {
    }

    protected void replenishBodyParams(Map<String, Object> params) {
    }

    /**
     * Filled into a LinkedHashMap, so query parameters keep the order in which they are added
     * here.
     */
    protected void replenishUrlParams(Map<String, String> urlParams) {
    }

    protected abstract Result parseJson(JSONObject data) throws Exception;

    public Result lastResult() {
        return lastResult;
    }

    /**
     * Clears isloading first so the repeat call below is actually sent; several calls queued
     * during one request collapse into a single repeat. Returns true when the current reply should
     * be ignored.
     */
    private boolean shouldAbandonThisRequest() {
        isloading.set(false);
        if (anotherComing.get()) {
            if (isPost.get()) {
                asyncPost(listener);
            } else {
                asyncGet(listener);
            }
            // Cleared only after the repeat has been sent, so the repeat starts with no pending
            // call recorded.
            anotherComing.set(false);
            return true;
        } else {
            return false;
        }
    }
}
