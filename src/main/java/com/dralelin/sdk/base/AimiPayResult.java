/*
 * Passed to onPayResult. The code and message are fixed at construction, but the trade number is
 * set afterwards and stays null until then, which string concatenation prints as "null".
 */
package com.dralelin.sdk.base;

/** 支付结果：10 成功，11 失败 */
public class AimiPayResult {
    private final int code;
    private final String message;
    private String externalTradeNo;

    public AimiPayResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getExternalTradeNo() { return externalTradeNo; }
    public void setExternalTradeNo(String externalTradeNo) { this.externalTradeNo = externalTradeNo; }
}
