/*
 * Mutable string bean that goes from the game to DralelinSdk.pay and then to the gateway and
 * channel. Nothing is parsed or checked here, so the amount stays text such as "6.00", and a field
 * that is never set stays null.
 */
package com.dralelin.sdk.base;

/** 支付参数：游戏填写商品与角色，网关下单后填入订单号、时间戳和签名 */
public class AimiPayParams {
    private String amount;
    private String productid;
    private String productname;
    private String productDesc;
    /**
     * The fields from roleid to servername are copied from AimiRoleData by the demo game each time
     * it builds an order.
     */
    private String roleid;
    private String rolename;
    private String level;
    private String roleCreateTime;
    private String serverid;
    private String servername;
    /**
     * Free text from the game; the demo game fills it with "cp" plus the current milliseconds.
     */
    private String remarks;
    private String paytoken;
    /**
     * The four fields from orderid on are left null by the game and filled after the gateway
     * order; of these, only orderid can be read back here.
     */
    private String orderid;
    private String timestamp;
    private String sign;
    private String notifyParams;

    /** 金额（元），例如 "6.00" */
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getProductid() { return productid; }
    public void setProductid(String productid) { this.productid = productid; }
    public String getProductname() { return productname; }
    public void setProductname(String productname) { this.productname = productname; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getRoleid() { return roleid; }
    public void setRoleid(String roleid) { this.roleid = roleid; }
    public String getRolename() { return rolename; }
    public void setRolename(String rolename) { this.rolename = rolename; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public String getServerid() { return serverid; }
    public void setServerid(String serverid) { this.serverid = serverid; }
    public String getServername() { return servername; }
    public void setServername(String servername) { this.servername = servername; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public String getPaytoken() { return paytoken; }
    public void setPaytoken(String paytoken) { this.paytoken = paytoken; }
    public String getOrderid() { return orderid; }
    public void setOrderid(String orderid) { this.orderid = orderid; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public void setSign(String sign) { this.sign = sign; }
    public void setNotifyParams(String notifyParams) { this.notifyParams = notifyParams; }
}
