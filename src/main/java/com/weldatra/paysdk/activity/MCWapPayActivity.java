/*
 * WeChat web payment. It loads the pay URL from the WxOrderInfo extra in a WebView. http(s) pages
 * load in place, and other schemes go to the system as an ACTION_VIEW intent. When the activity is
 * restarted or back is pressed, it posts the token and order id to /Spend/wx_status and maps the
 * reply to "0" or "-1". It passes that code to the registered WftPayCallback and then finishes.
 * The static checkOrder also runs without an activity, given a null done.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.callback.WftPayCallback;
import com.weldatra.paysdk.entity.WxOrderInfo;
import com.weldatra.paysdk.http.ResponseParser;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 微信网页支付：打开订单的支付页面，从微信返回或按返回键时向服务器查询订单，
 * 已支付回调 "0"，否则 "-1"，然后关闭
 */
public class MCWapPayActivity extends Activity {
    private WxOrderInfo orderInfo;
    /**
     * Set on the first status check and never cleared, so later restarts or back presses return
     * early and the result is reported once.
     */
    private boolean checking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the key WXOrderInfo. If the extra is missing, orderInfo is null and onCreate
        // throws at getPayUrl.
        orderInfo = (WxOrderInfo) getIntent().getSerializableExtra("WXOrderInfo");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http")) {
                    return false;
                }
                // weixin:// 交给微信客户端
                try {
                    // Throws when no app handles the scheme; that is logged, and the URL is still
                    // treated as handled.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.e("MCWapPayActivity", "无法打开微信：" + e);
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(orderInfo.getPayUrl());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart fires when the activity comes back from being stopped, for example after
        // switching to WeChat and returning, and that is when the order is checked.
        checkOrder();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the activity finishes only after the status
        // query answers.
        checkOrder();
    }

    private void checkOrder() {
        if (checking) {
            return;
        }
        checking = true;
        // finish is passed as done, so the callback is told the result before the screen closes.
        checkOrder(orderInfo.getOrderId(), new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /** 向服务器查询订单是否已支付，回调 "0" 或 "-1" 后执行 done（微信扫码对话框关闭时也用它） */
    public static void checkOrder(String orderId, final Runnable done) {
        RequestParams params = new RequestParams();
        // Sends the current user's token with the order id. Both status and pay_status must be 1
        // in the reply for the order to count as paid.
        params.addBodyParameter("token", UserManager.getInstance().getToken());
        params.addBodyParameter("order_id", orderId);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MCApiFactory.getMCApi().url("/Spend/wx_status"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // A network failure is reported as "-1", the same as an unpaid order.
                        report("-1", done);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Stays null when the body cannot be parsed, and the check below then
                        // reports "-1".
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(ResponseParser.parse(responseInfo));
                        } catch (Exception e) {
                            LogUtil.e("MCWapPayActivity", "fun#checkOrder " + e);
                        }
                        // For example, status 1 with pay_status 0 gives "-1"; only both equal to 1
                        // gives "0".
                        report(obj != null && obj.optInt("status") == 1 && obj.optInt("pay_status") == 1 ? "0" : "-1", done);
                    }
                });
    }

    private static void report(String code, Runnable done) {
        LogUtil.d("MCWapPayActivity", "微信支付结果：" + code);
        // The callback is fetched when the result is reported, not when the query starts. If none
        // is registered, only done runs.
        WftPayCallback callback = ApiCallback.getWFTWapPayCallback();
        if (callback != null) {
            callback.onResult(code);
        }
        if (done != null) {
            done.run();
        }
    }
}
