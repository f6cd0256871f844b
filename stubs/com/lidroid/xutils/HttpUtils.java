/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry here serves.
 * Only what this SDK calls: send(...) with form-encoded bodies over HttpURLConnection on a
 * background thread, results posted to the main thread, and an optional shared cookie store.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private CookieStore cookieStore;

    /**
     * Takes a java.net CookieStore, where xUtils 2 takes Apache HttpClient's CookieStore.
     */
    public HttpUtils configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    /**
     * Returns nothing here, while xUtils 2's send returns an HttpHandler that can cancel the
     * request; the success result is the response body String cast to T.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = execute(method, url, params);
                    main.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            String form = params == null ? "" : params.toFormString();
            if (method == HttpRequest.HttpMethod.GET && form.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + form;
            }
            URI uri = URI.create(url);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            if (params != null) {
                for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (cookieStore != null && !cookieStore.get(uri).isEmpty()) {
                StringBuilder cookies = new StringBuilder();
                for (HttpCookie cookie : cookieStore.get(uri)) {
                    cookies.append(cookies.length() == 0 ? "" : "; ").append(cookie.getName()).append('=').append(cookie.getValue());
                }
                conn.setRequestProperty("Cookie", cookies.toString());
            }
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] data = form.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
            }
            int code = conn.getResponseCode();
            if (cookieStore != null) {
                for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        for (String value : header.getValue()) {
                            for (HttpCookie cookie : HttpCookie.parse(value)) {
                                cookieStore.add(uri, cookie);
                            }
                        }
                    }
                }
            }
            if (code < 200 || code >= 300) {
                throw new HttpException(code, "HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(0, e.toString());
        }
    }
}
