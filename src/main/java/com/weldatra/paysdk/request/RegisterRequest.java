/*
 * Posts registration form parameters over HTTP with the xUtils client, parses the server's JSON
 * reply and turns it into Handler messages. Before sending, the client is given the shared
 * CookieHolder store, so cookies from this reply are kept for later requests that use the same
 * store. Input checks, network callbacks and reply parsing each end in exactly one sendMessage
 * call.
 */
package com.weldatra.paysdk.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.entity.AccountInfo;
import com.weldatra.paysdk.http.ResponseParser;
import com.weldatra.paysdk.utils.CookieHolder;
import com.weldatra.paysdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers and delivers results to the handler. what 1 carries a list of AccountInfo, what 2
 * means status is not 1, and what 4 covers bad input, a network failure or an unreadable reply.
 */
public class RegisterRequest {
	
	HttpUtils httpUtils;
	/**
	 * Stays null when no handler is given, and sendMessage then drops every result without error.
	 */
	Handler handler;
	String tag;
	public RegisterRequest(Handler handler, String tag) {
		httpUtils = new HttpUtils();
		if(handler != null){
			this.handler = handler;
		}
		// A null or empty tag becomes an empty string, so the field is never null.
		if(!TextUtils.isEmpty(tag)){
			this.tag = tag;
		}else{
			this.tag = "";
		}
	}
	private void sendMessage(int what, Object obj){
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// Without a handler the message is built but never delivered.
		if(handler != null){
			handler.sendMessage(msg);
		}
	}
	public void post(String url, RequestParams params) {
		// Bad input is reported as what 4 before any network call starts, and the method returns
		// without sending.
		if(TextUtils.isEmpty(url) || params == null){
			LogUtil.e("RegisterRequest", "fun#post url is null add params is null");
			sendMessage(4, "url未设或参数为空");

			return;
		}
		LogUtil.e("RegisterRequest", "fun#post url = " + url);
		//设置共享的cookie存储，用来接收服务器返回的cookie
		httpUtils.configCookieStore(CookieHolder.cookieStore);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String msg) {
				LogUtil.e("RegisterRequest", "onFailure" + msg);
				LogUtil.e("RegisterRequest", "onFailure" + exception.getExceptionCode() );
				LogUtil.e("RegisterRequest", "onFailure" + exception.getLocalizedMessage() );
				LogUtil.e("RegisterRequest", "onFailure" + exception.getMessage() );
				LogUtil.e("RegisterRequest", "onFailure" + exception.getStackTrace() );
				sendMessage(4, "网络异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e("RegisterRequest", "fun#responseInfo.result = " + responseInfo.result);
				// The string returned by ResponseParser, not responseInfo.result directly, is what
				// gets read as JSON.
				String strResult = ResponseParser.parse(responseInfo);
				List<AccountInfo> accountList = new ArrayList<AccountInfo>();
				try{
					JSONObject obj = new JSONObject(strResult);
					// optInt yields 0 when status is missing or not a number, so such replies take
					// the what 2 branch; a string "1" is coerced and counts as success.
					if(obj.optInt("status") == 1){
						// getJSONArray throws when return_msg is absent or not an array, which is
						// reported as a parse error.
						JSONArray jsonArray = obj.getJSONArray("return_msg");
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject jObject = jsonArray.getJSONObject(i);
							AccountInfo ai = new AccountInfo();
							// Every returned account is marked with flag "1"; a missing account or
							// token becomes an empty string and a missing id becomes 0.
							ai.setFlag("1");
							ai.setAccount(jObject.optString("account"));
							ai.setId(jObject.optInt("id"));
							ai.setToken(jObject.optString("token"));		
							accountList.add(ai);

						}	
						// An empty return_msg array still counts as success and delivers what 1
						// with an empty list.
						sendMessage(1, accountList);
					}else{
						sendMessage(2, "无小号");
					}
					
				}catch(JSONException e){
					Log.e("RegisterRequest", "onSuccess: "+e.toString());
					sendMessage(4, "数据解析异常");
				}catch (Exception e){
					// Any other exception during parsing gets the same what 4 reply as a JSON
					// error.
					Log.e("RegisterRequest", "onSuccess: "+e.toString());
					sendMessage(4, "数据解析异常");
				}
	

			}
		});
	}
}
