/*
 * Mutable holder for a coin-trade reply, filled by PayRequest. status is kept as a string, so
 * success is checked by comparing it with "1", with message and orderId kept alongside.
 */
package com.weldatra.paysdk.entity;

/**
 * 平台币/绑币交易结果：状态 "1" 为成功
 */
public class PayResult {
    private String status;
    private String message;
    private String orderId;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
}
