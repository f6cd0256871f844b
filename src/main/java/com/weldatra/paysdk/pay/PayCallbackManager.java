/*
 * Process-wide holder: getInstance creates one instance on first call and returns it afterwards.
 * payCallback stays null until setPayCallback is called, and each later call replaces it.
 */
package com.weldatra.paysdk.pay;

import com.weldatra.open.PayCallback;

/**
 * 保存游戏传入的支付回调
 */
public class PayCallbackManager {
    private static PayCallbackManager instance;
    private PayCallback payCallback;

    public static PayCallbackManager getInstance() {
        if (instance == null) {
            instance = new PayCallbackManager();
        }
        return instance;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }
}
