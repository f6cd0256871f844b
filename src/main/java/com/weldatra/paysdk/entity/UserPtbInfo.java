/*
 * Holds the two balances as floats; PtbBalanceRequest fills them from ptb_money and bind_money,
 * each defaulting to 0 when absent.
 */
package com.weldatra.paysdk.entity;

/**
 * 用户的平台币和绑币余额
 */
public class UserPtbInfo {
    private float ptbMoney;
    private float bindMoney;

    public float getPtbMoney() { return ptbMoney; }
    public void setPtbMoney(float ptbMoney) { this.ptbMoney = ptbMoney; }
    public float getBindMoney() { return bindMoney; }
    public void setBindMoney(float bindMoney) { this.bindMoney = bindMoney; }
}
