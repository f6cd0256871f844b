/*
 * Gathers order fields in a private params object; nothing is validated or sent before post. post
 * adds the current token and hands params and the /Spend/alipay_order url to
 * ZFBSMOrderInfoRequest, which reports back through the handler. Unlike ChannelRequest, this class
 * has no parse step, so all reply handling happens in ZFBSMOrderInfoRequest.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.request.ZFBSMOrderInfoRequest;

/**
 * 支付宝下单：通过 ZFBSMOrderInfoRequest 发送，7 为 OrderInfo2，8 为失败信息
 */
public class ZfbOrderRequest {
    /**
     * Private to this request; each setter appends one body parameter, so only the fields a caller
     * sets are sent.
     */
    private final RequestParams params = new RequestParams();

    public void setPayId(String payId) { params.addBodyParameter("pay_id", payId); }
    public void setPayMethod(String payMethod) { params.addBodyParameter("pay_method", payMethod); }
    public void setOrderId(String orderId) { params.addBodyParameter("order_id", orderId); }
    public void setGoodsName(String goodsName) { params.addBodyParameter("goods_name", goodsName); }
    public void setGoodsPrice(String goodsPrice) { params.addBodyParameter("price", goodsPrice); }
    public void setGoodsDesc(String goodsDesc) { params.addBodyParameter("goods_desc", goodsDesc); }
    public void setServerName(String serverName) { params.addBodyParameter("server_name", serverName); }
    public void setRoleName(String roleName) { params.addBodyParameter("role_name", roleName); }
    /** 0 平台币充值，1 游戏支付 */
    public void setOrderType(String orderType) { params.addBodyParameter("order_type", orderType); }
    /** 下单来源：direct 扫码，mobile 支付宝客户端 */
    public void setFromSource(String fromSource) { params.addBodyParameter("from", fromSource); }
    public void setExtend(String extend) { params.addBodyParameter("extend", extend); }

    public void post(Handler handler) {
        // The token is added last, at send time, from the current UserManager user, so the order
        // goes out under whoever is signed in when post runs.
        params.addBodyParameter("token", UserManager.getInstance().getToken());
        new ZFBSMOrderInfoRequest(handler).post(MCApiFactory.getMCApi().url("/Spend/alipay_order"), params);
    }
}
