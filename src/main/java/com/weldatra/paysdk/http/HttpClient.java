/*
 * Fires an asynchronous GET through xUtils HttpUtils and returns nothing to the caller. Results
 * come back only through the supplied Handler, which must be non-null; the message obj is either
 * the response body or a network-error string carrying a prefix.
 */
package com.weldatra.paysdk.http;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.utils.LogUtil;

/**
 * 后台 GET 请求：成功 what 1 为正文，失败 what 2 为错误信息
 */
public class HttpClient {

    public static void sendRequest(final String url, final Handler handler) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw body goes out untouched, without the BOM and whitespace trimming that
                // ResponseParser applies.
                handler.obtainMessage(1, responseInfo.result).sendToTarget();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The url is logged together with the error text, but the handler receives only
                // the text.
                LogUtil.e("HttpClient", "fun#sendRequest " + url + " " + msg);
                handler.obtainMessage(2, "网络异常：" + msg).sendToTarget();
            }
        });
    }
}
