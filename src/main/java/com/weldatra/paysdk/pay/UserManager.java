/*
 * Process-wide holder of the signed-in user. login copies id, token and name from LoginInfo into
 * userInfo, logout swaps in empty objects, and request classes read getToken from here.
 */
package com.weldatra.paysdk.pay;

import com.weldatra.paysdk.entity.LoginInfo;

/**
 * 当前登录用户
 */
public class UserManager {

    private static UserManager instance;

    public UserInfo userInfo = new UserInfo();
    public LoginInfo loginInfo = new LoginInfo();
    /** 是否已绑定手机 */
    public boolean bindPhone;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /** 登录成功后保存 */
    public void login(LoginInfo info) {
        // info must be non-null; the same LoginInfo object is kept, not copied.
        loginInfo = info;
        userInfo.setUserId(info.getUserId());
        userInfo.setToken(info.getToken());
        userInfo.setAccount(info.getUserName());
        // Runs after loginInfo is replaced because getPhone reads it; a null or empty phone gives
        // false.
        bindPhone = getPhone().length() > 0;
    }

    public void logout() {
        // Fresh objects rather than nulls keep getAccount and getPhone returning "", while
        // getToken and getUserId then return null.
        userInfo = new UserInfo();
        loginInfo = new LoginInfo();
        bindPhone = false;
    }

    public String getAccount() {
        return userInfo.account == null ? "" : userInfo.account;
    }

    public String getPhone() {
        return loginInfo.getPhone() == null ? "" : loginInfo.getPhone();
    }

    public String getToken() {
        return userInfo.token;
    }

    public String getUserId() {
        return userInfo.userId;
    }

    public static class UserInfo {
        String userId;
        String token;
        String account;

        public void setUserId(String userId) { this.userId = userId; }
        public void setToken(String token) { this.token = token; }
        public void setAccount(String account) { this.account = account; }
    }
}
