/*
 * Plain holder for a user's default discount type and value. On the 10-point scale, a discount of
 * 8.5 means paying 85 percent of the price.
 */
package com.weldatra.paysdk.entity;

/**
 * 用户默认折扣：类型 0 无折扣，1 首充，2 续充；折扣为 10 分制
 */
public class DiscountInfo {
    private int discountType;
    private float discount;

    public int getDiscountType() { return discountType; }
    public void setDiscountType(int discountType) { this.discountType = discountType; }
    public float getDiscount() { return discount; }
    public void setDiscount(float discount) { this.discount = discount; }
}
