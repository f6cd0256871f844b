/*
 * Starts an Alipay payment: pay or startRecharge posts a ZfbOrderRequest to one of two handlers,
 * and a what-7 reply carrying an OrderInfo2 either launches the Alipay client or shows a QR
 * payment dialog. In the client path, handlePayOrder runs PayTask on a worker thread and sends the
 * raw result back as what 9, which handleSdkResult maps to a status code. The handlers, orderInfo,
 * callback and isRecharge are shared state across these steps. orderInfo must be set by a what-7
 * reply before handleSdkResult reads its order number.
 */
package com.weldatra.paysdk.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.FlagControl;
import com.weldatra.paysdk.dialog.SmDialog;
import com.weldatra.paysdk.entity.ZfbPayResult;
import com.weldatra.paysdk.entity.OrderInfo2;
import com.weldatra.paysdk.http.request.ZfbOrderRequest;
import com.weldatra.paysdk.pay.PayCallbackManager;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.SpUtil;

/**
 * 支付宝支付：
 * 1、发起支付请求，返回支付所需的参数
 * 2、调用支付宝支付客户端
 * 3、通过支付宝返回的支付结果来判断支付是否成功
 */
public class PayOrderRequest {

    private Activity activity;
    private OrderInfo2 orderInfo;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so this object must
     * be created on a thread with a looper (normally the UI thread); handlePayOrder and
     * handleSdkResult then run there.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 订单生成成功
                case 7:
                    handlePayOrder(msg.obj);
                    break;
                // 支付宝支付失败
                case 8:
                    LogUtil.d("ZfbPay", "支付宝支付失败" + msg.obj);
                    break;
                // 支付，根据返回结果判定是否支付成功
                case 9:
                    handleSdkResult(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Used only for the "direct" source: a what-7 reply is shown as a QR dialog instead of opening
     * the Alipay client.
     */
    private Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 订单生成成功，弹出支付对话框
                case 7:
                    // Storing the order here lets a later handleSdkResult read its order number.
                    orderInfo = (OrderInfo2) msg.obj;
                    String info = orderInfo.getPayInfo();
                    Log.e("ZfbPay", "handleMessage: " + info);
                    // The dialog is made non-cancelable, so the user cannot dismiss it with back
                    // or an outside touch.
                    new SmDialog.Builder()
                            .setPayType("1")
                            .setGoodsName(ApiCallback.order().getProductName())
                            .setRemark("测试")
                            .setQrContent(info)
                            .show(activity, activity.getFragmentManager())
                            .setCancelable(false);
                    break;
                // 支付宝支付失败
                case 8:
                    LogUtil.d("ZfbPay", "支付宝支付失败" + msg.obj);
                    break;
                // 支付，根据返回结果判定是否支付成功
                case 9:
                    handleSdkResult(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    private PayCallback callback;
    /**
     * Set to true by startRecharge and never reset here; it decides whether results go to the
     * local callback or to the global one.
     */
    private boolean isRecharge = false;

    public PayOrderRequest(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
    }

    // 后台生成订单之后的回调
    private void handlePayOrder(Object msg) {
        // A null activity passed to the constructor leaves this field null, so the payment stops
        // here.
        if (activity == null) {
            LogUtil.d("ZfbPay", "支付页面已销毁");
            return;
        }
        orderInfo = (OrderInfo2) msg;
        if (orderInfo == null) {
            LogUtil.d("ZfbPay", "支付宝支付参数为空");
            return;
        }
        // An empty pay info means the order could not be paid; the server message is logged, or a
        // default text when it is empty.
        if (TextUtils.isEmpty(orderInfo.getPayInfo())) {
            String msgStr = orderInfo.getMessage();
            LogUtil.d(
                    "ZfbPay",
                    "error:"
                            + (TextUtils.isEmpty(msgStr) ? "验证订单失败,请重试"
                            : msgStr));
            return;
        }
        final String info = orderInfo.getPayInfo();
        Log.e("ZfbPay", "handlerZfbPayResult: " + info);

        // PayTask.pay blocks until the Alipay flow ends, so it runs off the handler's thread; the
        // result is sent back as what 9 to be handled on that thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                //调用支付接口，获取支付结果
                String result = alipay.pay(info, true);

                Message msg = new Message();
                msg.what = 9;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 处理支付宝支付的返回结果
     */
    private void handleSdkResult(Object msg) {
        ZfbPayResult result = new ZfbPayResult((String) msg);
        // If the result status is empty, it stays "-1" and falls through all mappings unchanged.
        String resultStatus = "-1";
        if (!TextUtils.isEmpty(result.getResultStatus())) {
            resultStatus = result.getResultStatus();
        }
        LogUtil.d("ZfbPay", "fun#handlerZfbSDKResult " + resultStatus);
        // Alipay codes are mapped: "9000" becomes "0" and records the payment, "8000" or "4001"
        // becomes "1", "6004" becomes "2", and any other code, for example "6001", is passed on as
        // is.
        if (TextUtils.equals(resultStatus, "9000")) {
            resultStatus = "0";
            SpUtil.savePayRecord(orderInfo.getOrderNo(), "ZFBPay", ApiCallback
                    .order().getFloatGoodsPriceYuan());
        } else if (TextUtils.equals(resultStatus, "8000")
                || TextUtils.equals(resultStatus, "4001")) {
            resultStatus = "1";
        } else if (TextUtils.equals(resultStatus, "6004")) {
            resultStatus = "2";
        }
        if (isRecharge) {
            if (callback != null) {
                boolean isSuccess = false;
                // Both "0" and "1" count as success, so a "8000" result reports true to the
                // recharge callback.
                if ("0".equals(resultStatus) || "1".equals(resultStatus)) {
                    isSuccess = true;
                }
                callback.onPayResult(isSuccess);
            }
        } else {
            // For normal payments, the mapped code goes to the globally registered callback, and
            // the hosting activity is closed.
            PayCallbackManager.getInstance().getPayCallback().callback(resultStatus);
            activity.finish();
        }
        // Set after either branch, whatever the outcome.
        FlagControl.flag = true;
    }

    /**
     * 开始充值
     */
    public void startRecharge(String orderId, String amount, String parames,
                              PayCallback callback) {
        isRecharge = true;
        // A null callback keeps any callback stored earlier.
        if (callback != null) {
            this.callback = callback;
        }
        // For a recharge, the order id is sent as the goods name, the amount as the price and
        // parames as the description, with order type "0".
        ZfbOrderRequest request = new ZfbOrderRequest();
        request.setGoodsName(orderId);
        request.setGoodsPrice(amount);
        request.setGoodsDesc(parames);
        request.setOrderType("0");
        request.setExtend("平台币充值");
        request.post(payHandler);
    }

    /**
     * 开始支付
     */
    public void pay(final String payId, String payMethod, String orderId, final String fromStr) {
        ZfbOrderRequest request = new ZfbOrderRequest();
        request.setPayId(payId);
        request.setPayMethod(payMethod); // 支付方式
        request.setOrderId(orderId); // 订单号
        request.setGoodsName(ApiCallback.order().getProductName()); // 商品名称
        request.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan()); // 商品价格
        request.setGoodsDesc(ApiCallback.order().getProductDesc()); // 商品描述
        request.setServerName(ApiCallback.order().getServerName()); // 服务器名称
        request.setRoleName(ApiCallback.order().getRoleName());// 角色名称
        request.setOrderType("1");
        request.setFromSource(fromStr); //下单来源
        request.setExtend(ApiCallback.order().getExtendInfo()); // 订单其他参数
        // "direct" routes the reply to the QR dialog handler, and any other source uses the in-app
        // Alipay client path.
        if ("direct".equals(fromStr)) {
            request.post(dialogHandler);
        } else {
            request.post(payHandler);
        }
    }

}
