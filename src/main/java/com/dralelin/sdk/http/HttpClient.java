/*
 * Lazily created singleton that turns two string maps into one xUtils form POST per call, using a
 * new HttpUtils each time. The library's callback is mapped onto HttpCallback: success passes on
 * the raw response body, and failure logs the URL and message before calling onFail.
 */
package com.dralelin.sdk.http;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 表单POST：请求头按原样发送，在后台线程请求，结果回到主线程。值为 null 时按文本 "null" 发送，
 * 与签名串一致。
 */
public class HttpClient {
    private static final String TAG = "MTZXSDK";
    private static HttpClient instance;

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void request(final String url, final Map<String, String> params, final Map<String, String> headers,
                        final HttpCallback callback) {
        // params and headers must both be non-null because each one is iterated; an empty map adds
        // nothing.
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, String> e : params.entrySet()) {
            requestParams.addBodyParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            requestParams.addHeader(h.getKey(), h.getValue());
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only msg is logged and onFail takes no arguments, so callers cannot tell one
                // kind of failure from another.
                Log.e(TAG, "请求失败 " + url + " " + msg);
                callback.onFail();
            }
        });
    }
}
