/*
 * Builds one OkHttpClient and two Retrofit proxies of RequestService when the class loads. The two
 * proxies share that client and the same base URL, and differ only in how they parse JSON. On
 * every request from either proxy, the first interceptor adds token, version and type headers, and
 * the second logs the call at BASIC level; read and connect timeouts are 30 seconds. getInstance()
 * parses ResponseResult subclasses through StringResultDeserializer, while
 * getJsonRequestInstance() parses JsonBaseResp subclasses through JsonResultDeserializer, so
 * callers must pick the accessor that matches their response type.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp;

import android.util.Log;

import com.prirevio.kedai.kedaiguanjiastudent.contants.Contanst;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.ResponseResult;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit的工厂类
 */

public class RetrofitFactory {

    private static final String TAG = RetrofitFactory.class.getSimpleName();
    //超时时间30秒
    private static final int TIME_OUT = 30;

    //开始配置OkHttp
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                // The token is read from LoginProxy on each call rather than cached, so a login or
                // logout takes effect on the next request without rebuilding the client.
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    // header() replaces any header of the same name already on the request instead
                    // of adding a second one.
                    Request.Builder requestBuilder = originalRequest.newBuilder()
                            .header("token", LoginProxy.getInstance().getLoginToken())
                            .header("version", Contanst.VERSION_STRING)
                            .header("type", Contanst.TYPE_STRING)              //客户端类型
                            .url(originalRequest.url().newBuilder().addQueryParameter("", "").build());
                    Request request = requestBuilder.build();
                    // Application interceptors run in the order they were added, so the logging
                    // interceptor below receives this rewritten request.
                    return chain.proceed(request);
                }
            })
            .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            // Every log line, including normal request and response lines, is
                            // written at error priority under TAG.
                            Log.e(TAG, message);
                        }
                    }
            ).setLevel(HttpLoggingInterceptor.Level.BASIC))
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build();

    //请求RequestService的实例化对象，实现数据请求
    private static RequestService requestService = null;
    //解析Json数据格式时对应的实例化对象
    private static RequestService jsonRequestService = null;

    //这里主要实现Retrofit的一个实例化
    static {
        // Both proxies are built in this static block, so they exist before getInstance() or
        // getJsonRequestInstance() can return. They share httpClient and therefore its headers,
        // logging and timeouts.
        requestService = new Retrofit.Builder()
                .baseUrl(RequestTags.BASE_TAG_DEV)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient)
                .build()
                .create(RequestService.class);

        //json请求服务的实例化对象
        jsonRequestService = new Retrofit.Builder()
                .baseUrl(RequestTags.BASE_TAG_DEV)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(buildJsonGson()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient)
                .build()
                .create(RequestService.class);
    }


    //获取RequestService的实例化对象
    public static RequestService getInstance() {
        // Returns the proxy whose Gson sends ResponseResult and all its subclasses, such as the
        // Get*Resp classes, through StringResultDeserializer.
        return requestService;
    }
    //获取Json数据解析请求服务的实例化对象
    public static RequestService getJsonRequestInstance() {
        // Same service interface, but responses typed as JsonBaseResp or any subclass go through
        // JsonResultDeserializer.
        return jsonRequestService;
    }



    /**
     * 解析formatjson返回数据格式
     */
    private static Gson buildGson() {
        // serializeNulls makes request bodies written by this Gson carry null fields as JSON null
        // instead of leaving them out. IDENTITY keeps Java field names unchanged as keys, so any
        // key that differs needs @SerializedName. The hierarchy adapter covers ResponseResult and
        // every subclass.
        return new GsonBuilder()
                //序列化null
                .serializeNulls()
                //设置属性名称策略，是否按照变量名替换下划
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .registerTypeHierarchyAdapter(ResponseResult.class, new StringResultDeserializer())
                .create();
    }

    /**
     * 配置Json解析格式
     */
    private static Gson buildJsonGson() {
        // Identical to buildGson() except that the hierarchy adapter targets JsonBaseResp, so a
        // type from one family gets no custom deserializer under the other Gson.
        return new GsonBuilder()
                //序列化null
                .serializeNulls()
                //设置属性名称策略，是否按照变量名替换下划
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .registerTypeHierarchyAdapter(JsonBaseResp.class, new JsonResultDeserializer())
                .create();
    }
}
