/*
 * Mutable holder for a registration reply: account name, token, status, an extend string and a
 * message. Each is set and read on its own, and nothing ties the fields together.
 */
package com.weldatra.paysdk.entity;

/**
 * 注册结果
 */
public class RegisterUser {
    private String accountName;
    private String accountToken;
    private String status;
    private String extend;
    private String message;

    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public void setAccountToken(String accountToken) { this.accountToken = accountToken; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getExtend() { return extend; }
    public void setExtend(String extend) { this.extend = extend; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
