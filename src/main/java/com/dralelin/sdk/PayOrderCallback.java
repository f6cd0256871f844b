/*
 * Handles the order-placement response for a purchase. On code 0 it copies the server's order
 * fields into the shared AimiPayParams, then hands itself to PayOrderRunnable through
 * runMainThread. Every other outcome reports pay result 11 through DralelinSdk: a non-zero code, a
 * parse error or a transport failure.
 */
package com.dralelin.sdk;

import android.util.Log;

import com.dralelin.sdk.base.AimiPayParams;
import com.dralelin.sdk.base.AimiPayResult;
import com.dralelin.sdk.http.HttpCallback;
import com.dralelin.sdk.utils.DebugLog;

import org.json.JSONObject;

public class PayOrderCallback implements HttpCallback {
    public final ServerApi serverApi;
    public final AimiPayParams params;
    public final AimiIPay pay;
    public PayOrderCallback(final ServerApi serverApi, final AimiPayParams params, final AimiIPay pay) {
        this.serverApi = serverApi;
        this.params = params;
        this.pay = pay;
    }

    @Override
    public void onSuccess(final String response) {
        Log.e("MTZXSDK", "getOrderAndPay1:" + response);
        Log.e("MTZXSDK", "下单获取结果成功");
        DebugLog.log("MTZXSDK", "getOrderAndPay 下单获取结果成功！");
        try {
            final JSONObject json = new JSONObject(response);
            final int code = json.getInt("code");
            // timestamp, orderid and sign are required. If one is missing, getString throws into
            // the catch, and any fields already set on params stay set. notifyparams is optional
            // and keeps its earlier value when absent.
            if (code == 0) {
                Log.e("MTZXSDK", "下单获取成功");
                DebugLog.log("MTZXSDK", "getOrderAndPay 下单获取成功！");
                final JSONObject paramJson = json.getJSONObject("data");
                this.params.setTimestamp(paramJson.getString("timestamp"));
                this.params.setOrderid(paramJson.getString("orderid"));
                this.params.setSign(paramJson.getString("sign"));
                if (paramJson.has("notifyparams")) {
                    this.params.setNotifyParams(paramJson.getString("notifyparams"));
                }
                // Payment starts only after params is filled, and it is posted through
                // runMainThread rather than run inside this callback.
                DralelinSdk.getInstance().runMainThread(new PayOrderRunnable(this));
            }
            else {
                DralelinSdk.getInstance().onPayResult(new AimiPayResult(11, "下单获取失败"));
            }

        } catch (final Exception e) {
            // Malformed JSON, a missing code or a missing required field all end here.
            DralelinSdk.getInstance().onPayResult(new AimiPayResult(11, "下单获取出错 请联系管理员"));
            Log.e("MTZXSDK", "下单获取解析出错", e);
            DebugLog.log("MTZXSDK", "下单获取解析出错！" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onFail() {
        Log.e("MTZXSDK", "pay onFail");
        DralelinSdk.getInstance().onPayResult(new AimiPayResult(11, "下单请求出错啦 请联系管理员"));
    }

}
