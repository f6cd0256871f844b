/*
 * Wraps a PayOrderCallback as a Runnable; run hands the callback's params to its pay hook.
 */
package com.dralelin.sdk;

/** 在主线程用下单回调填好的参数发起支付 */
public class PayOrderRunnable implements Runnable {
    private final PayOrderCallback callback;

    public PayOrderRunnable(PayOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.pay.pay(callback.params);
    }
}
