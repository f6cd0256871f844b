package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.entity.WxOrderInfo;
import com.weldatra.paysdk.http.ResponseParser;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 微信下单：34 为 WxOrderInfo，35 为失败信息
 */
public class WftWapPayRequest {
    private final RequestParams params = new RequestParams();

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

    public void post(final Handler handler) {
        params.addBodyParameter("token", UserManager.getInstance().getToken());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MCApiFactory.getMCApi().url("/Spend/wx_order"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        LogUtil.e("WftWapPayRequest", "onFailure" + msg);
                        handler.obtainMessage(35, "网络异常").sendToTarget();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject obj = new JSONObject(ResponseParser.parse(responseInfo));
                            if (obj.optInt("status") == 1) {
                                handler.obtainMessage(34, new WxOrderInfo(obj.getString("order_id"),
                                        obj.optString("pay_url"))).sendToTarget();
                            } else {
                                handler.obtainMessage(35, obj.optString("msg", "下单失败")).sendToTarget();
                            }
                        } catch (Exception e) {
                            LogUtil.e("WftWapPayRequest", "fun#post " + e);
                            handler.obtainMessage(35, "服务器异常").sendToTarget();
                        }
                    }
                });
    }
}
