package com.dralelin.sdk;

import com.dralelin.sdk.base.AimiLoginResult;
import com.dralelin.sdk.base.AimiPayResult;
import com.dralelin.sdk.base.AimiRoleData;

/**
 * 游戏实现的SDK回调。onResult 的结果码：1 初始化成功，2 初始化失败，4 登录成功，5 登录失败，
 * 8 登出成功，9 登出失败，16 退出，18 取消退出，26 退出弹框失败。
 */
public interface AimiSdkListener {
    void onResult(int code, String msg);

    /** 10 支付成功（带订单号），11 支付失败 */
    void onPayResult(AimiPayResult result);

    void onLoginResult(AimiLoginResult result);

    /** 27 切换账号后重新登录成功，29 失败 */
    void onSwitchAccountResult(int code, AimiLoginResult result, String msg);

    /** 31 角色签名成功（签名已写入 roleData），32 失败 */
    void onGetRoleSignResult(int code, AimiRoleData roleData);
}
