/*
 * Sends one POST request and reports its outcome asynchronously as a Message to the supplied
 * Handler, with the response's "return_msg" text on success. Every failure path, whether bad
 * input, an empty body, unparseable JSON or a transport error, ends in a single sendResult call
 * with an empty string.
 */
package com.weldatra.paysdk.request;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.ResponseParser;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReducationRequest {
	Handler handler;
	HttpUtils httpUtils = new HttpUtils();


	/**
	 * With a null handler the field stays null, so sendResult silently drops every result.
	 */
	public UserReducationRequest(Handler handler){
		if(handler != null){
			this.handler = handler;
		}
	}
	
	private void sendResult(int what,String response){
		Message message = new Message();
		message.what = what;
		message.obj = response;
		if(handler != null){
			handler.sendMessage(message);
		}
	}

	/**
	 * Posts the request and reports the "return_msg" field of the response
	 * to the handler (121), or 128 on failure.
	 *
	 * @param url
	 * @param params
	 */
	public void post(String url,final RequestParams params){
		if(StringUtils.isEmpty(url)
				|| params==null){
			LogUtil.error("UserReducationRequest", "fun#post url is null add params is null");
			sendResult(128,"");
			return;
		}
		LogUtil.info("UserReducationRequest", url);

		// The callback runs after post returns, so callers must wait for the Handler message.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = ResponseParser.parseResponse(responseInfo);
				LogUtil.info("UserReducationRequest", "response"+response);
				if(StringUtils.isEmpty(response)){
					sendResult(128,"");
					return;
				}
				String returnMsg ="0";
				try {
					JSONObject object = new JSONObject(response);
					// optString yields an empty string for a missing key, so code 121 can carry ""
					// and the "0" default never reaches the handler.
					returnMsg = object.optString("return_msg");
				} catch (JSONException e) {
					LogUtil.error("UserReducationRequest", "JSONException:"+e.toString());
					sendResult(128,"");
					return;
				}
				sendResult(121, returnMsg);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// The error and msg details are discarded, so callers cannot tell this apart from
				// parse failures.
				sendResult(128,"");
			}
		});
	}


}
