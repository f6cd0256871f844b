/*
 * Global switch; MCApi.pay sets it back to true before each pay page.
 */
package com.weldatra.open;

/** 防止重复提交支付：false 时支付按钮不响应 */
public class FlagControl {
    public static boolean flag = true;
}
