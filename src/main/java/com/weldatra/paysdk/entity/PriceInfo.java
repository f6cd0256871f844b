/*
 * Holds two amounts in yuan as strings, the list price and the discounted payable price, each set
 * on its own.
 */
package com.weldatra.paysdk.entity;

/**
 * 原价和折后应付金额（元）
 */
public class PriceInfo {
    private String originalPrice;
    private String payPrice;

    public void setOriginalPrice(String originalPrice) { this.originalPrice = originalPrice; }
    public void setPayPrice(String payPrice) { this.payPrice = payPrice; }
}
