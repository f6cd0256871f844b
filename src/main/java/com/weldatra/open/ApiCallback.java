/*
 * Single static slots for the current order and a WftPayCallback; MCApi.pay writes the order
 * before opening the pay page, and each new set replaces the previous value.
 */
package com.weldatra.open;

import com.weldatra.paysdk.callback.WftPayCallback;

/**
 * 当前支付订单和微信网页支付回调
 */
public class ApiCallback {
    private static OrderInfo orderInfo;
    private static WftPayCallback wftWapPayCallback;

    public static OrderInfo order() {
        return orderInfo;
    }

    public static void setOrder(OrderInfo order) {
        orderInfo = order;
    }

    public static WftPayCallback getWFTWapPayCallback() {
        return wftWapPayCallback;
    }

    public static void setWFTWapPayCallback(WftPayCallback callback) {
        wftWapPayCallback = callback;
    }
}
