/*
 * Holds one payment order as plain properties: product, server, role and extra info. The amount is
 * stored in fen and read back in yuan, both as a float and as a two-decimal string for the pay
 * page.
 */
package com.weldatra.open;

import java.util.Locale;

/**
 * 支付订单：金额以分为单位，支付页面以元显示
 */
public class OrderInfo {
    private String productName;
    private String productDesc;
    /**
     * Price in fen, which is hundredths of a yuan. It is set through setAmount and read back
     * through the yuan getters below.
     */
    private int amount;
    private String serverName;
    private String gameServerId;
    private String roleName;
    private String roleId;
    private String extendInfo;

    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public void setAmount(int amount) { this.amount = amount; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setGameServerId(String gameServerId) { this.gameServerId = gameServerId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getExtendInfo() { return extendInfo; }
    public void setExtendInfo(String extendInfo) { this.extendInfo = extendInfo; }

    /** 商品价格（元），例如 600 分为 "6.00" */
    public String getGoodsPriceYuan() {
        // Locale.US keeps the decimal point a dot on any device locale. %.2f rounds, so 1999 fen
        // becomes 19.99f and then "19.99".
        return String.format(Locale.US, "%.2f", getFloatGoodsPriceYuan());
    }

    public float getFloatGoodsPriceYuan() {
        // Dividing by the float literal 100f avoids integer division, which would turn 1999 into
        // 19.
        return amount / 100f;
    }
}
