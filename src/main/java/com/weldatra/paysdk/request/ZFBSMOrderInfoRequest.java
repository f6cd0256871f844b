/*
 * Posts payment parameters, reads an order-info string from the JSON reply and delivers it wrapped
 * in an OrderInfo2 through a Handler. Success sends what 7 with the order object. Bad input,
 * network failure, a failure status or an unreadable reply all send what 8 with a text message.
 * Each path ends in exactly one message.
 */
package com.weldatra.paysdk.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.entity.OrderInfo2;
import com.weldatra.paysdk.http.ResponseParser;
import com.weldatra.paysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ZFBSMOrderInfoRequest {
    HttpUtils httpUtils;
    /**
     * Left null when none is given; sendMessage then silently drops results.
     */
    Handler handler;

    public ZFBSMOrderInfoRequest(Handler handler) {
        httpUtils = new HttpUtils();
        if (handler != null) {
            this.handler = handler;
        }
    }


    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void post(String url, RequestParams params) {
        // The url is logged before validation, so a null url is logged as "null".
        LogUtil.e("ZFBSMOrderInfoRequest", "fun#post url = " + url);
        // Invalid input is reported as what 8 and no request is sent.
        if (TextUtils.isEmpty(url) || params == null) {
            LogUtil.e("ZFBSMOrderInfoRequest", "fun # post url is null or params is null");
            sendMessage(8, "客户端的支付宝请求参数为空");

            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                LogUtil.e("ZFBSMOrderInfoRequest", "onFailure" + msg);
                LogUtil.e("ZFBSMOrderInfoRequest", "error" + exception.getExceptionCode());
                sendMessage(8, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String strResult = ResponseParser.parse(responseInfo);
                OrderInfo2 orderInfo = new OrderInfo2();
                try {
                    JSONObject obj = new JSONObject(strResult);
                    // optInt gives 0 for a missing or non-numeric status, which fails the check
                    // below; both 200 and 1 count as success.
                    int status = obj.optInt("status");
                    // A failure status gives what 8 with the server's return_msg.
                    if (status != 200 && status != 1) {
                        sendMessage(8, obj.optString("return_msg"));
                        return;
                    }

                    // optString returns an empty string when orderInfo is absent, so a reply of
                    // {"status":200} still sends what 7 with an empty order string.
                    String orderInfoStr = obj.optString("orderInfo");
                    Log.e("ZFBSMOrderInfoRequest", "onSuccess: " + orderInfoStr);
                    orderInfo.setOrderInfo(orderInfoStr);

                    sendMessage(7, orderInfo);
                } catch (JSONException e) {
                    // A reply that is not a JSON object ends here with a fixed server-error text.
                    sendMessage(8, "服务器异常");
                    LogUtil.e("ZFBSMOrderInfoRequest", "fun#post JSONException:" + e);
                } catch (Exception e) {
                    // Any other exception is reported with its text appended to the message.
                    sendMessage(8, "服务器异常：" + e);
                }
            }
        });
    }
}
