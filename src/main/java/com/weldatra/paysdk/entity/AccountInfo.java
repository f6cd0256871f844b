/*
 * Plain holder for a sub-account: flag, account name, numeric id and token. Every field has a
 * setter, and all but flag have getters.
 */
package com.weldatra.paysdk.entity;

/**
 * 小号信息
 */
public class AccountInfo {
    private String flag;
    private String account;
    private int id;
    private String token;

    public void setFlag(String flag) { this.flag = flag; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
