/*
 * Plain data holder: setOrderInfo writes the payInfo field that getPayInfo hands back.
 */
package com.weldatra.paysdk.entity;

/**
 * 支付宝下单结果：payInfo 为调起支付宝所需的订单串
 */
public class OrderInfo2 {
    private String payInfo;
    private String message;
    private String orderNo;

    public void setOrderInfo(String payInfo) { this.payInfo = payInfo; }
    public String getPayInfo() { return payInfo; }
    public String getMessage() { return message; }
    public String getOrderNo() { return orderNo; }
}
