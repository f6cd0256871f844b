/*
 * MCWapPayActivity reports through this after every order status check.
 */
package com.weldatra.paysdk.callback;

/** 微信支付结果："0" 成功，其它为失败码 */
public interface WftPayCallback {
    void onResult(String resultCode);
}
