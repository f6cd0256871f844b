/*
 * Collects account and password through setters. send then adds both as body parameters and hands
 * the handler, the same credentials and the /User/user_login url to LoginRequest.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.request.LoginRequest;

/**
 * 账号密码登录，经 LoginRequest 发送：what 1 带 LoginInfo，what 2 带提示文字
 */
public class AccountRequest {
    String account;
    String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Call both setters first; a field left unset is still passed on, as null.
     */
    public void send(Handler handler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        new LoginRequest(handler, account, password).post(MCApiFactory.getMCApi().url("/User/user_login"), params, null);
    }
}
