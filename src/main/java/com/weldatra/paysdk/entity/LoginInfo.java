/*
 * Plain holder for the user data a login returns: user name, password, status, user id, token,
 * phone and server fields such as sign and timestamp. adult and payment are ints; the rest are
 * strings. MCLoginActivity reads the user name and password to save them, and the user id and
 * token to report success.
 */
package com.weldatra.paysdk.entity;

/**
 * 登录返回的用户信息
 */
public class LoginInfo {
    private String userName;
    private String password;
    private String status;
    private String birthday;
    private int adult;
    private String returnMsg;
    private String userId;
    private int payment;
    private String sign;
    private String timeStamp;
    private String token;
    private String isUc;
    private String phone;
    private String pi;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    /**
     * MCLoginActivity copies this into preferences after a successful login.
     */
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public void setAdult(int adult) { this.adult = adult; }
    public void setReturnMsg(String returnMsg) { this.returnMsg = returnMsg; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setPayment(int payment) { this.payment = payment; }
    public void setSign(String sign) { this.sign = sign; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public void setIsUc(String isUc) { this.isUc = isUc; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setPi(String pi) { this.pi = pi; }
}
