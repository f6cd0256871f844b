/*
 * Lazily created singleton that passes channel credentials and the type string unchanged to
 * ServerApi.startLogin, and can hold the gateway login result set on it.
 */
package com.dralelin.sdk;

import android.app.Activity;

import com.dralelin.sdk.base.AimiLoginResult;

import java.util.Map;

/** 渠道登录成功后到网关登录，保存网关登录结果 */
public class AimiSdkAccount {
    private static AimiSdkAccount instance;
    private AimiLoginResult loginResult;

    public static AimiSdkAccount getInstance() {
        if (instance == null) {
            instance = new AimiSdkAccount();
        }
        return instance;
    }

    /** params：渠道的 user_id 和 token；type："login" 或 "switch_login" */
    public void getSDKLoginApi(Map<String, String> params, Activity activity, String type) {
        ServerApi.getInstance().startLogin(params, activity, type);
    }

    public void setLoginResult(AimiLoginResult loginResult) {
        this.loginResult = loginResult;
    }
}
