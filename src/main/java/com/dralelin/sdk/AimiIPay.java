/*
 * Single-method hook; DralelinSdk.pay supplies one that calls S8090SDKAdapter.toSdkPay.
 */
package com.dralelin.sdk;

import com.dralelin.sdk.base.AimiPayParams;

/** 下单完成后用填好的参数发起渠道支付 */
public interface AimiIPay {
    void pay(AimiPayParams params);
}
