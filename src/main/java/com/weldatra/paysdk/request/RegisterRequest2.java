/*
 * Posts a registration request and reports the result to a Handler. post checks the URL and
 * params, attaches the shared cookie store and sends the request asynchronously. The callback
 * reads status and extend from the JSON reply into instance fields. Status 200 or 1 sends what 3
 * with a RegisterUser carrying status "1" and the extend text. Any other status sends what 4 with
 * a RegisterUser carrying an error message.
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

import com.weldatra.paysdk.entity.RegisterUser;
import com.weldatra.paysdk.http.ResponseHelper;
import com.weldatra.paysdk.utils.CookieHolder;
import com.weldatra.paysdk.utils.ErrorMessages;
import com.weldatra.paysdk.utils.LogUtil;

import org.json.JSONObject;

public class RegisterRequest2 {

	HttpUtils httpUtils = new HttpUtils();
	Handler handler;
	/** 注册时的账号用户名 **/
	String accountName;
	String accountToken;
	/**
	 * Each onSuccess overwrites these, so they hold the values from the most recent reply this
	 * instance received.
	 */
	int statusCode;
	String extendInfo;

	/**
	 * Empty or null account name and token are stored as empty strings. A null handler means no
	 * message is ever delivered.
	 */
	public RegisterRequest2(Handler handler, String accountName,
			String accountToken) {
		if (handler != null) {
			this.handler = handler;
		}
		if (!TextUtils.isEmpty(accountName)) {
			this.accountName = accountName;
		} else {
			this.accountName = "";
		}
		if (!TextUtils.isEmpty(accountToken)) {
			this.accountToken = accountToken;
		} else {
			this.accountToken = "";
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
		if (TextUtils.isEmpty(url) || params == null) {
			LogUtil.d("RegisterRequest", "fun#post"
					+ " url is null add params is null");
			sendMessage(4, "url未设或参数为空");
		} else {
			LogUtil.d("RegisterRequest", "fun#post" + " url = " + url);
			// The store from CookieHolder is passed without a null check.
			httpUtils.configCookieStore(CookieHolder.cookieStore);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.d("RegisterRequest", "onFailure" + msg);
							LogUtil.d("RegisterRequest",
									"onFailure" + error.getExceptionCode());
							LogUtil.d("RegisterRequest",
									"onFailure" + error.getLocalizedMessage());
							LogUtil.d("RegisterRequest",
									"onFailure" + error.getMessage());
							LogUtil.d("RegisterRequest",
									"onFailure" + error.getStackTrace());
							// Network failures send what 4 with a String, but server errors below
							// send what 4 with a RegisterUser. A handler must therefore check the
							// obj type under what 4.
							sendMessage(4,
									"网络异常");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.d("RegisterRequest", "fun#responseInfo.result = "+responseInfo.result);
							String result = ResponseHelper.getResult(responseInfo);
							JSONObject jsonObject = null;
							String returnMsg;
							RegisterUser user = new RegisterUser();
							user.setAccountName(accountName);
							user.setAccountToken(accountToken);
							// Any parse failure forces statusCode to 0. extendInfo then keeps its
							// previous value, but only the success path reads it.
							try {
								jsonObject = new JSONObject(result);
								statusCode = jsonObject
										.optInt("status");
								extendInfo = jsonObject.optString("extend");
							} catch (Exception e) {
								statusCode = 0;
							}
							// Only 200 and 1 count as success. For example,
							// {"status":200,"extend":"x"} sends what 3 with extend "x".
							if (statusCode == 200 || statusCode == 1) {
								user.setStatus("1");
								user.setExtend(extendInfo);
								sendMessage(3,
										user);
								
							} else {
								// A missing or empty return_msg, or an unparsed reply, falls back
								// to ErrorMessages for the status code. For example, an unparsed
								// reply uses getMessage(0).
								if (jsonObject == null || TextUtils.isEmpty(jsonObject
										.optString("return_msg"))) {
									returnMsg = ErrorMessages
											.getMessage(statusCode);
								} else {
									returnMsg = jsonObject
											.optString("return_msg");
								}

								LogUtil.d("RegisterRequest", "msg:"
										+ returnMsg);
								user.setMessage(returnMsg);
								sendMessage(
										4, user);
							}
						}
					});
		}

	}

}
