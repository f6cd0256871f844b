/*
 * Setters add trade fields to the shared params, and post sends them with the token to
 * /Spend/ptb_pay. Call the setters before post, since only fields already in params are sent.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.entity.PayResult;

import org.json.JSONObject;

/**
 * 平台币/绑币交易：服务器的应答（成功或失败）都以 22 带 PayResult 送出，网络或解析异常为 23
 */
public class PayRequest extends ChannelRequest {

    public void setGoodsName(String goodsName) { params.addBodyParameter("goods_name", goodsName); }
    public void setGoodsPrice(String goodsPrice) { params.addBodyParameter("price", goodsPrice); }
    public void setGoodsDesc(String goodsDesc) { params.addBodyParameter("goods_desc", goodsDesc); }
    public void setExtend(String extend) { params.addBodyParameter("extend", extend); }
    /** "1" 平台币，"2" 绑币 */
    public void setCoinType(String coinType) { params.addBodyParameter("coin_type", coinType); }
    public void setQq(String qq) { params.addBodyParameter("qq", qq); }
    public void setWx(String wx) { params.addBodyParameter("wx", wx); }

    public void post(Handler handler) {
        post("/Spend/ptb_pay", handler, 22, 23);
    }

    @Override
    protected Object parse(JSONObject obj) {
        // Never returns null, so every reply that parses as JSON, refused ones included, is
        // delivered as 22. The receiver must check for status "1".
        PayResult result = new PayResult();
        // optInt gives 0 for a missing or non-numeric status, so such replies read as "0"; message
        // and orderId become "" when absent.
        result.setStatus(String.valueOf(obj.optInt("status")));
        result.setMessage(obj.optString("return_msg"));
        result.setOrderId(obj.optString("order_id"));
        return result;
    }
}
