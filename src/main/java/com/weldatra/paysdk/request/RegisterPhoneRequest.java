/*
 * Posts a phone registration form and reports the outcome to a Handler as Android messages. The
 * constructor fixes the handler, account name and token. post checks its input, attaches the
 * shared cookie store when one exists, and sends the request asynchronously. The callback parses
 * the JSON reply into exactly one message: what 3 with a RegisterUser on status 200 or 1, what 116
 * with a String for any other status, and what 4 with a String for bad input or a network failure.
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

public class RegisterPhoneRequest {
    /**
     * Each instance owns one HttpUtils client, and post attaches the cookie store to it before
     * every send.
     */
    HttpUtils httpUtils = new HttpUtils();
    Handler handler;
    /** 注册时的账号用户名 **/
    String accountName;
    String accountToken;

    /**
     * Null or empty account name and token become empty strings, so the RegisterUser built in the
     * callback never receives null for them. A null handler is left unset, and every result is
     * then silently dropped.
     */
    public RegisterPhoneRequest(Handler handler, String accountName,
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
    private void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void post(String url, RequestParams params) {
        String methodName = "fun#post";
        // An empty URL or null params ends the call with what 4 and makes no network request.
        if (TextUtils.isEmpty(url) || params == null) {
            LogUtil.d("RegisterPhoneRequest", methodName + " url is null add params is null");
            sendMessage(4, "url未设或参数为空");
        } else {
            LogUtil.d("RegisterPhoneRequest", methodName + " url = " + url);
            // CookieHolder shares one store across requests, so cookies set by earlier calls are
            // sent along. When the store is null, this call leaves the client's store as it is.
            if(CookieHolder.cookieStore != null) {
                httpUtils.configCookieStore(CookieHolder.cookieStore);
                LogUtil.d("RegisterPhoneRequest", methodName + " cookieStore not null");
            } else {
                 LogUtil.d("RegisterPhoneRequest", methodName + " cookieStore is null");
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtil.d("RegisterPhoneRequest", "onFailure" + msg);
                            sendMessage(4, "网络异常");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = ResponseHelper.getResult(responseInfo);
                            JSONObject jsonObject = null;
                            // These defaults stand if the reply cannot be parsed: statusCode 0
                            // leads to the error branch.
                            int statusCode = 0;
                            String returnMsg = "数据解析异常";
                            RegisterUser user = new RegisterUser();
                            user.setAccountName(accountName);
                            user.setAccountToken(accountToken);
                            // A parse failure is swallowed, so jsonObject stays null and
                            // statusCode stays 0. The error branch then uses
                            // ErrorMessages.getMessage(0) instead of the default text.
                            try {
                                jsonObject = new JSONObject(result);
                                statusCode = jsonObject.optInt("status");
                                user.setStatus("1");
                                returnMsg = jsonObject.optString("return_msg");
                                LogUtil.d("RegisterPhoneRequest", "msg:" + returnMsg);
                            } catch (Exception e) {
                            }
                            // Both 200 and 1 count as success. For example,
                            // {"status":1,"return_msg":"ok"} sends what 3 with a RegisterUser
                            // whose message is "ok".
                            if (statusCode == 200 || statusCode == 1) {
                                user.setMessage(returnMsg);
                                sendMessage(3,user);
                            } else {
                            	// optString returns an empty string for a missing key. So
                            	// {"status":500} sends the ErrorMessages text for 500, while a
                            	// non-empty return_msg from the server is used as is.
                            	if(jsonObject == null || TextUtils.isEmpty(jsonObject.optString("return_msg"))){
                            		returnMsg = ErrorMessages.getMessage(statusCode);
                            	}else {
                            		returnMsg = jsonObject.optString("return_msg");
								}

                                LogUtil.d("RegisterPhoneRequest", "msg:" + returnMsg);
                                sendMessage(116, returnMsg);
                            }
                        }
                    });
        }

    }

}
