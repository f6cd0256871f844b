/* Stand-in for xUtils 2's RequestParams: the headers and body parameters of a request. */
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    /**
     * Keyed by name, so a repeated name keeps only its last value; xUtils 2 keeps every pair.
     */
    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public String toFormString() {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : bodyParams.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}
