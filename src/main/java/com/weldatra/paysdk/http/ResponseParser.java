/*
 * Normalises a response body before it is parsed as JSON; parseResponse is an alias of parse.
 */
package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * 取出响应正文：去掉开头的BOM和空白，没有正文时为""
 */
public class ResponseParser {

    public static String parse(ResponseInfo<String> responseInfo) {
        if (responseInfo == null || responseInfo.result == null) {
            return "";
        }
        String result = responseInfo.result.trim();
        // trim() leaves a leading U+FEFF in place because that character is above space, so the
        // BOM is checked after trimming and the remainder is trimmed again. For example, BOM + "
        // {}" becomes "{}".
        return result.startsWith("\uFEFF") ? result.substring(1).trim() : result;
    }

    public static String parseResponse(ResponseInfo<String> responseInfo) {
        return parse(responseInfo);
    }
}
