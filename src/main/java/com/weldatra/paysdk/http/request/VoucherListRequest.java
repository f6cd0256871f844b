/*
 * Does not build on ChannelRequest. post creates its own params with the current token and the
 * order's yuan price and hands them, with the /Voucher/max_voucher url, to UserReducationRequest.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.request.UserReducationRequest;

/**
 * 当前订单可用代金券的最高金额：121 带金额文字（没有可用代金券为 "0"），128 为失败
 */
public class VoucherListRequest {

    public void post(Handler handler) {
        // A new params object on every call, so repeated post calls each send just these two
        // fields.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", UserManager.getInstance().getToken());
        params.addBodyParameter("price", ApiCallback.order().getGoodsPriceYuan());
        new UserReducationRequest(handler).post(MCApiFactory.getMCApi().url("/Voucher/max_voucher"), params);
    }
}
