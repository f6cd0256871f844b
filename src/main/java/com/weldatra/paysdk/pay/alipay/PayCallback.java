/*
 * One-method listener; a single boolean carries the whole outcome.
 */
package com.weldatra.paysdk.pay.alipay;

/**
 * 平台币充值结果回调
 */
public interface PayCallback {
    void onPayResult(boolean isSuccess);
}
