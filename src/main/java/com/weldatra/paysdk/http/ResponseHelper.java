/*
 * Thin delegate: getResult returns exactly what ResponseParser.parse returns.
 */
package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.ResponseInfo;

public class ResponseHelper {

    public static String getResult(ResponseInfo<String> responseInfo) {
        return ResponseParser.parse(responseInfo);
    }
}
