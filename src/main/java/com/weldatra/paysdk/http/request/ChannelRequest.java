/*
 * Base class for POSTs that carry the current token. Subclass setters put fields into params, then
 * post adds the token, resolves the path through MCApiFactory and sends the request. The reply
 * goes to the subclass's parse: a non-null result is delivered under okWhat, and otherwise the
 * handler gets a text under failWhat.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.http.ResponseParser;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.utils.ErrorMessages;
import com.weldatra.paysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带当前用户 token 的渠道服务器请求：parse 返回非 null 时以 okWhat 送出，否则以 failWhat 送出提示文字
 */
public abstract class ChannelRequest {
    /**
     * Shared with subclass setters and kept for the life of the instance; post appends the token
     * to whatever is already here.
     */
    protected RequestParams params = new RequestParams();

    /** 解析返回数据，失败时返回 null */
    protected abstract Object parse(JSONObject obj);

    public void post(String path, final Handler handler, final int okWhat, final int failWhat) {
        // The token is read when post runs, so whatever UserManager holds at that moment is sent,
        // null included.
        params.addBodyParameter("token", UserManager.getInstance().getToken());
        final String tag = getClass().getSimpleName();
        String url = MCApiFactory.getMCApi().url(path);
        LogUtil.info(tag, "fun#post url = " + url);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // An empty body from ResponseParser makes the JSONObject constructor throw,
                    // which lands in the catch below with the parse-error text.
                    JSONObject obj = new JSONObject(ResponseParser.parse(responseInfo));
                    Object result = parse(obj);
                    if (result != null) {
                        sendResult(handler, okWhat, result);
                        return;
                    }
                    // Failure text prefers return_msg; if it is empty, the status code is mapped
                    // through ErrorMessages. For example, {"status":1002} gives the wrong-password
                    // text, and {} gives the text for code 0.
                    String msg = obj.optString("return_msg");
                    sendResult(handler, failWhat, TextUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(obj.optInt("status")) : msg);
                } catch (JSONException e) {
                    LogUtil.error(tag, "JSONException:" + e);
                    sendResult(handler, failWhat, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.error(tag, "onFailure" + msg);
                sendResult(handler, failWhat, "网络异常");
            }
        });
    }

    /**
     * obj is either parse's result or a String, and handler must be non-null.
     */
    private static void sendResult(Handler handler, int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
