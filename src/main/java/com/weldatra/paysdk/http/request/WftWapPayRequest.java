/*
 * Collects wx order fields through setters into the shared params, then post sends them with the
 * token to /Spend/wx_order. A reply becomes a WxOrderInfo only when parse accepts it.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.entity.WxOrderInfo;

import org.json.JSONObject;

/**
 * 微信下单：34 为 WxOrderInfo，35 为失败信息
 */
public class WftWapPayRequest extends ChannelRequest {

    /**
     * Each setter only appends a body parameter; only fields set before post are sent.
     */
    public void setGoodsName(String goodsName) { params.addBodyParameter("goods_name", goodsName); }
    public void setGoodsPrice(String goodsPrice) { params.addBodyParameter("price", goodsPrice); }
    public void setVoucherId(String voucherId) { params.addBodyParameter("voucher_id", voucherId); }
    public void setQq(String qq) { params.addBodyParameter("qq", qq); }
    public void setWx(String wx) { params.addBodyParameter("wx", wx); }
    public void setGoodsDesc(String goodsDesc) { params.addBodyParameter("goods_desc", goodsDesc); }
    public void setExtend(String extend) { params.addBodyParameter("extend", extend); }
    public void setCode(String code) { params.addBodyParameter("code", code); }
    /** app 微信客户端，sm 扫码 */
    public void setPayMode(String payMode) { params.addBodyParameter("pay_mode", payMode); }
    public void setRoleName(String roleName) { params.addBodyParameter("role_name", roleName); }
    public void setServerName(String serverName) { params.addBodyParameter("server_name", serverName); }

    public void post(Handler handler) {
        post("/Spend/wx_order", handler, 34, 35);
    }

    @Override
    protected Object parse(JSONObject obj) {
        // A reply needs both status 1 and an order_id key; if either is missing parse returns
        // null, and the base class reports return_msg or the status text. has() accepts an
        // order_id that is present but empty.
        if (obj.optInt("status") != 1 || !obj.has("order_id")) {
            return null;
        }
        // pay_url is optional here and becomes "" when absent.
        return new WxOrderInfo(obj.optString("order_id"), obj.optString("pay_url"));
    }
}
