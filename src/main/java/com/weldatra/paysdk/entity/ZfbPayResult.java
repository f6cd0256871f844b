/*
 * Takes the text between "resultStatus={" and the next "}" out of the raw string. For example,
 * resultStatus={9000};memo={} gives 9000, while a null input or a missing marker leaves
 * resultStatus null.
 */
package com.weldatra.paysdk.entity;

/**
 * 支付宝支付结果，格式：resultStatus={9000};memo={...};result={...}
 */
public class ZfbPayResult {
    private String resultStatus;

    public ZfbPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        int start = rawResult.indexOf("resultStatus={");
        int end = rawResult.indexOf('}', start);
        if (start >= 0 && end > start) {
            resultStatus = rawResult.substring(start + "resultStatus={".length(), end);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
