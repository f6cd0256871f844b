/*
 * Posts login credentials to a server through xUtils HttpUtils and reports the outcome to a
 * caller-supplied Handler as a Message: what 1 carries a filled LoginInfo, and what 2 carries an
 * error text. The constructor stores the Handler and turns the user name and password into
 * non-null strings, which post later copies into the LoginInfo. post returns at once, and the
 * result arrives later from the HTTP callback. That callback first dismisses the optional tip
 * dialog, then parses the body as JSON whose status field picks success or failure.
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
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.entity.LoginInfo;
import com.weldatra.paysdk.http.ResponseParser;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.utils.ErrorMessages;
import com.weldatra.paysdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 登录网络请求类
 * 
 */
public class LoginRequest {
	/**
	 * Stays null when the constructor gets null, and then sendResult drops every result.
	 */
	Handler handler;
	HttpUtils http = new HttpUtils();
	String userName;
	String password;

	public LoginRequest(Handler handler, String userName, String password) {
		if (handler != null) {
			this.handler = handler;
		}
		// Null or empty names become the empty string, so the LoginInfo built on success never
		// holds null credentials.
		if (!TextUtils.isEmpty(userName)) {
			this.userName = userName;
		} else {
			this.userName = "";
		}
		if (!TextUtils.isEmpty(password)) {
			this.password = password;
		} else {
			this.password = "";
		}
	}

	// 发送返回数据
	private void sendResult(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (handler != null)
			handler.sendMessage(msg);
	}

	/**
	 * 请求并解析
	 * 
	 * @param url
	 *            登录请求地址
	 * @param params
	 *            请求参数
	 * @param tipDialog
	 *            加载对话框
	 */
	public void post(String url, RequestParams params, final MCTipDialog tipDialog) {

		// Invalid input fails synchronously: the Handler gets what 2 before post returns, and the
		// tip dialog is not dismissed on this path.
		if (TextUtils.isEmpty(url) || params == null) {
			LogUtil.debug("LoginRequest", "fun#post url is null add params is null");
			sendResult(2, "参数为空");
			return;
		} else {
			LogUtil.info("LoginRequest", "fun#post url = " + url);
			// The request is sent asynchronously and post does not wait; the callbacks below
			// report the outcome.
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String errorMsg) {

					LogUtil.debug("LoginRequest", "onFailure" + errorMsg);
					LogUtil.debug("LoginRequest",
							"onFailure" + error.getExceptionCode() + error.getStackTrace() + error.getMessage());
					if (tipDialog != null) {
						tipDialog.dismiss();
					}
					sendResult(2, "网络异常");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (tipDialog != null) {
						tipDialog.dismiss();
					}
					String result = ResponseParser.parse(responseInfo);
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.setUserName(LoginRequest.this.userName);
					loginInfo.setPassword(LoginRequest.this.password);
					try {

						// Any exception from here on, including a body that is not valid JSON, is
						// reported as a parse failure with what 2.
						JSONObject jsonObject = new JSONObject(result);
						// optInt yields 0 when status is missing or not numeric, and 0 falls into
						// the failure branch.
						int code = jsonObject.optInt("status");
						String msg = "";
						// Both 200 and 1 count as success; for example, status 1 sets the
						// LoginInfo status to "1" and sends it with what 1.
						if (code == 200 || code == 1) {
							loginInfo.setStatus("1");
							loginInfo.setBirthday(jsonObject.optString("birthday"));
							loginInfo.setAdult(jsonObject.optInt("isAdult"));
							loginInfo.setReturnMsg(jsonObject.optString("return_msg"));
							loginInfo.setUserId(jsonObject.optString("user_id"));
							loginInfo.setPayment(jsonObject.optInt("payment"));
							loginInfo.setSign(jsonObject.optString("sign"));
							loginInfo.setTimeStamp(jsonObject.optString("timeStamp"));
							loginInfo.setToken(jsonObject.optString("token"));
							loginInfo.setIsUc(jsonObject.optString("is_uc", "0"));
							// A phone number already held by the UserManager login info wins; the
							// response phone, defaulting to empty, is used only when that one is
							// empty.
							loginInfo.setPhone(TextUtils.isEmpty(UserManager.getInstance().loginInfo.getPhone()) ? jsonObject.optString(
									"phone", "") : UserManager.getInstance().loginInfo.getPhone());
							loginInfo.setPi(jsonObject.optString("pi"));
							sendResult(1, loginInfo);
						} else {
							// The server's return_msg is preferred; when it is absent or empty,
							// the status code is mapped to a message through ErrorMessages.
							if (!TextUtils.isEmpty(jsonObject.optString("return_msg"))) {
								msg = jsonObject.optString("return_msg");
							} else {
								msg = ErrorMessages.getErrorMessage(code);
							}
							LogUtil.debug("LoginRequest", "msg:" + msg);
							sendResult(2, msg);
						}
					} catch (Exception e) {
						sendResult(2, "解析数据异常");
					}
				}
			});
		}
	}
}
