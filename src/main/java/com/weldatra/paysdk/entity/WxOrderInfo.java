/*
 * Immutable pair that WftWapPayRequest builds from order_id and pay_url. Both fields are final and
 * set once in the constructor, and the class implements Serializable.
 */
package com.weldatra.paysdk.entity;

import java.io.Serializable;

/**
 * 微信下单结果：订单号和支付页面地址
 */
public class WxOrderInfo implements Serializable {
    private final String orderId;
    private final String payUrl;

    public WxOrderInfo(String orderId, String payUrl) {
        this.orderId = orderId;
        this.payUrl = payUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
