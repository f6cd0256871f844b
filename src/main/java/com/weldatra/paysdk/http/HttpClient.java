package com.weldatra.paysdk.http;

import android.os.Handler;

import com.weldatra.paysdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台 GET 请求：成功 what 1 为正文，失败 what 2 为错误信息
 */
public class HttpClient {

    public static void sendRequest(final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    handler.obtainMessage(1, body.toString("UTF-8")).sendToTarget();
                } catch (Exception e) {
                    LogUtil.e("HttpClient", "fun#sendRequest " + url + " " + e);
                    handler.obtainMessage(2, "网络异常：" + e.getMessage()).sendToTarget();
                }
            }
        }).start();
    }
}
