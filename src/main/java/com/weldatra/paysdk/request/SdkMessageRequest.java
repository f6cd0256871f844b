/*
 * Sends SDK message queries to a server and relays the results to a Handler. Both post methods
 * validate the URL and params, attach the shared cookie store and send a POST asynchronously. Bad
 * input and network failure each send what 4 with a String. postWithStatus also parses the reply:
 * status "1" sends what 1 with the raw response text, any other status sends what 0, and an
 * unparseable reply sends what 4.
 */
package com.weldatra.paysdk.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import com.weldatra.paysdk.http.ResponseHelper;
import com.weldatra.paysdk.utils.CookieHolder;
import com.weldatra.paysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkMessageRequest {

	HttpUtils httpUtils = new HttpUtils();
	Handler handler;

	/**
	 * A null handler is left unset, and sendMessage then drops every result.
	 */
	public SdkMessageRequest(Handler handler) {
		if (handler != null) {
			this.handler = handler;
		}
	}

	/**
	 * 如果handler存在，则发消息
	 * */
	private void sendMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	public void post(String url, RequestParams params) {
		// An empty URL or null params sends what 4 and skips the request.
		if (TextUtils.isEmpty(url) || params == null) {
			LogUtil.d("SdkMessageRequest", "fun#post"
					+ " url is null add params is null");
			sendMessage(4, "url未设或参数为空");
		} else {
			LogUtil.d("SdkMessageRequest", "fun#post" + " url = " + url);
			httpUtils.configCookieStore(CookieHolder.cookieStore);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.d("SdkMessageRequest", "onFailure" + msg);
							LogUtil.d("SdkMessageRequest",
									"onFailure" + error.getExceptionCode());
							LogUtil.d("SdkMessageRequest",
									"onFailure" + error.getLocalizedMessage());
							LogUtil.d("SdkMessageRequest",
									"onFailure" + error.getMessage());
							LogUtil.d("SdkMessageRequest",
									"onFailure" + error.getStackTrace());
							sendMessage(4,
									"网络异常");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
						}
					});
		}

	}

	/**
	 * Follows the same request path as post, but inspects the reply and reports it to the handler.
	 */
	public void postWithStatus(String url, RequestParams params) {
		if (TextUtils.isEmpty(url) || params == null) {
			LogUtil.d("SdkMessageRequest", "fun#post"
					+ " url is null add params is null");
			sendMessage(4, "url未设或参数为空");
		} else {
			LogUtil.d("SdkMessageRequest", "fun#post" + " url = " + url);
			httpUtils.configCookieStore(CookieHolder.cookieStore);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.d("SdkMessageRequest", "onFailure" + msg);
							LogUtil.d("SdkMessageRequest",
									"onFailure" + error.getExceptionCode());
							LogUtil.d("SdkMessageRequest",
									"onFailure" + error.getLocalizedMessage());
							LogUtil.d("SdkMessageRequest",
									"onFailure" + error.getMessage());
							LogUtil.d("SdkMessageRequest",
									"onFailure" + error.getStackTrace());
							sendMessage(4,
									"网络异常");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.d("SdkMessageRequest",
									"fun#responseInfo.result = "
											+ responseInfo.result);
							String result = ResponseHelper.getResult(responseInfo);
							try {
								JSONObject jsonObject = new JSONObject(result);
								// optString yields an empty string for a missing status, so equals
								// never sees null. A reply such as {"status":2} or {} sends what
								// 0.
								String status = jsonObject.optString("status");
								if (status.equals("1")) {
									// The whole response string is sent rather than the parsed
									// object, so the handler must parse it again.
									sendMessage(
											1,
											result);
								} else {
									sendMessage(
											0,
											"none message");
								}
							} catch (JSONException e) {
								// Only JSONException is caught here. A non-JSON body such as an
								// HTML page sends what 4 with the parse-error text.
								e.printStackTrace();
								sendMessage(4, "数据解析异常");
							}
						}
					});
		}

	}

}
