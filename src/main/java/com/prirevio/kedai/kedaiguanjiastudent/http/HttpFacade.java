/*
 * Wraps the HTTP library: builds RequestParams from the maps HttpAPI supplies, sends GET or POST
 * requests asynchronously, and turns each reply into a JSONObject or an exception. The URL is the
 * request tag itself when it starts with "http", otherwise the tag appended to a base chosen by
 * DEBUG. StringRequestCallback parses the reply text with parseResult and forwards success or
 * failure to an HttpRequestCallback.
 */
package com.prirevio.kedai.kedaiguanjiastudent.http;

import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpFacade {
	private final static String TAG = HttpFacade.class.getName();

	public interface HttpRequestCallback {
		void onRequestSuccess(final JSONObject jsonObject);
		void onRequestFailed(final Exception e, String errorMsg);
	}

	public static boolean DEBUG = false;
	/**
	 * Maps a status code, as a string, to the message used when a reply carries no data field;
	 * parseResult never reads the -100 entry, since that status always takes the message from the
	 * reply.
	 */
	public static Map<String, String> errorMap = new HashMap<String, String>();

	static {
		errorMap.put("-1", "密码错误");
		errorMap.put("-2", "帐号已锁定设备登录，当前设备不匹配");
		errorMap.put("-3", "设备号不匹配");
		errorMap.put("-4", "执行失败");
		errorMap.put("-5", "用户名不存在");
		errorMap.put("-6", "已对此用户点赞，请明天重试");
		errorMap.put("-7", "图片上传失败");
		errorMap.put("-8", "语音上传失败");
		errorMap.put("-9", "当前审批流无法驳回");
		errorMap.put("-10", "审批流发生异常错误，请联系管理员");
		errorMap.put("-11", "用户邮箱已存在");
		errorMap.put("-12", "用户手机已存在");
		errorMap.put("-13", "考勤不在公司范围考勤失败");
		errorMap.put("-14", "该说说已经被删除");
		errorMap.put("-15", "加入公司不存在,请重新输入");
		errorMap.put("-16", "该用户正在审批中请联系管理员");
		errorMap.put("-17", "已经生成推广链接不能重复生成");
		errorMap.put("-18", "您的员工档案信息不全或有误，请联系管理员");
		errorMap.put("-19", "查询工时核对信息失败");
		errorMap.put("-20", "官方机构无法退出");
		errorMap.put("-21", "手机号已存在");
		errorMap.put("-22", "公司名已存在");
		errorMap.put("-24", "用户已存在");
		errorMap.put("-100", "显示data返回的提示");
		errorMap.put("-1000", "账号未指定数据源");
		errorMap.put("-8888", "修改的邮箱或手机已存在");
		errorMap.put("-99999999", "参数不全");
		errorMap.put("-999999", "参数不全");
		errorMap.put("-9999", "参数不全");
	}

	/**
	 * Switches between the two Url base addresses; DEBUG is public and mutable, so it must be set
	 * before any request builds its URL.
	 */
	public static String getUrlBase(){
		if(DEBUG){
			//开发环境
			return Url.DEV_BASE_URL;
		}else{
			//生产环境
			return Url.BASE_URL;
		}
	}
	
	public static void executeAsyncPost(String requestTag, Map<String, Object> paramsMap, Map<String, String> urlParams, Map<String, String> headParams, HttpRequestCallback listener) {
		RequestParams requestParams = makeRequestParams(paramsMap, requestTag);
		// Headers and query parameters are added to the same RequestParams that already holds the
		// body, so a POST carries all three.
		requestParams = makeUrlParams(requestParams, urlParams, headParams, requestTag);
		requestParams.setConnectTimeout(30000);

		// Rebuilds the full address for the log only, e.g. query a=1 then b=2 gives uri?a=1&b=2;
		// it does not affect the request.
		StringBuilder stringBuilder = new StringBuilder(requestParams.getUri());
		if (urlParams != null){
			for (int i = 0; i < requestParams.getQueryStringParams().size(); i++){
				if(i == 0){
					stringBuilder.append("?");
				}else{
					stringBuilder.append("&");
				}
				stringBuilder.append(requestParams.getQueryStringParams().get(i).key);
				stringBuilder.append("=");
				stringBuilder.append(requestParams.getQueryStringParams().get(i).getValueStr());
			}
		}
		Log.i(TAG, stringBuilder.toString());
		// An exception thrown while starting the request is printed and swallowed, so the callback
		// is not told about it.
		try {
			x.http().request(HttpMethod.POST, requestParams, new StringRequestCallback(listener));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void executeAsyncGet(String requestTag, Map<String, String> urlMap, Map<String, String> headMap, HttpRequestCallback listener){
		// Logs only the base address; query parameters are not shown in this log line.
		Log.i(TAG,buildUrl(requestTag));
		RequestParams requestParams = makeUrlParams(null, urlMap, headMap, requestTag);
		x.http().request(HttpMethod.GET, requestParams, new StringRequestCallback(listener));
	}

	/**
	 * For example, a tag "/login" becomes the base address followed by "/login", while a tag
	 * starting with "http" is used unchanged.
	 */
	public static String buildUrl(String requestTag){
		String baseUrl;
		if (requestTag.startsWith("http")) {
			baseUrl = requestTag;
		} else {
			baseUrl = getUrlBase() + requestTag;
		}
		return baseUrl;
	}

	/**
	 * Creates a new RequestParams from the tag only when none is passed in; null maps are skipped.
	 */
	public static RequestParams makeUrlParams(RequestParams requestParams, Map<String, String> urlMap, Map<String, String> headMap, String requestTag){
		if(requestParams == null){
			requestParams = new RequestParams(buildUrl(requestTag));
		}

		if (headMap != null){
			for (Map.Entry<String, String> en : headMap.entrySet()) {
				requestParams.addHeader(en.getKey(), en.getValue());
			}
		}

		if(urlMap != null){
			for (Map.Entry<String, String> en : urlMap.entrySet()) {
				requestParams.addQueryStringParameter(en.getKey(), en.getValue());
			}
		}
		return requestParams;
	}
	
	private static RequestParams makeRequestParams(Map<String, Object> paramsMap, String requestTag){
		RequestParams requestParams = new RequestParams(buildUrl(requestTag));


		// The "multipart" value must be a Boolean or the cast throws; that flag is then skipped by
		// the loop below, since only String, Integer, Long, JSONObject and File values become body
		// parameters.
		if (paramsMap.get("multipart") != null && (boolean) paramsMap.get("multipart")) {
			requestParams.setMultipart(true);
		}

		if(paramsMap.size() != 0){
			for (Map.Entry<String, Object> en : paramsMap.entrySet()){
				if (en.getValue() instanceof String || en.getValue() instanceof Integer || en.getValue() instanceof Long){
					requestParams.addBodyParameter(en.getKey(), "" + en.getValue());
				} else if(en.getValue() instanceof JSONObject){
					requestParams.addBodyParameter(en.getKey(), en.getValue().toString());
				} else if(en.getValue() instanceof File){
					requestParams.addBodyParameter(en.getKey(), (File)en.getValue());
				}
			}
		} else {
			// An empty map still sends one body parameter, "json" with an empty value.
			requestParams.addBodyParameter("json", "");
		}

		return requestParams;
	}
	
	/**
	 * Status 0 or 1 is success; a missing status also reads as 0. Status -100, or any reply with a
	 * data field, fails with the reply's msg, e.g. {"status":-5} fails with the message mapped to
	 * "-5".
	 */
	private static JSONObject parseResult(String result) throws Exception {
		JSONObject jsonObject = new JSONObject(result);
		int staus = jsonObject.optInt("status");
		if (staus == 0 || staus == 1) {
			return jsonObject;
		} else if (staus == -100 || jsonObject.has("data")) {
            throw new KDGJHttpException(staus, jsonObject.getString("msg"));

        } else {
			throw new KDGJHttpException(staus, errorMap.get("" + staus));
		}
	}
	
	public static class StringRequestCallback implements Callback.CommonCallback<String>{
		private HttpRequestCallback listener;
		
		public StringRequestCallback(HttpRequestCallback listener) {
			this.listener = listener;
		}
		
		@Override
		public void onSuccess(String result) {
			final JSONObject jobject;
			try {
				jobject = parseResult(result);
				if (listener != null){
					listener.onRequestSuccess(jobject);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null){
					listener.onRequestFailed(e, e.getMessage());
				}
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (ex instanceof Exception){
				Exception exception = new Exception(ex);
				listener.onRequestFailed(exception, ex.getMessage());
			}
		}

		/**
		 * Cancellation and completion are ignored, so a cancelled request never reaches the
		 * listener.
		 */
		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	}

}
