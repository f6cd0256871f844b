/*
 * Completion hook for HttpClient.request: the raw response body, or a failure with no details.
 */
package com.dralelin.sdk.http;

/** 请求结果，在主线程回调 */
public interface HttpCallback {
    void onSuccess(String response);

    void onFail();
}
