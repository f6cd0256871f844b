/*
 * WeChat scan-pay variant of SmDialog. It shows the order id and a fixed instruction, and loads
 * its QR image from a server URL instead of encoding one. When closed, it checks the order's
 * payment status. The Builder fills SmDialog's text fields plus the image URL and order id before
 * showing.
 */
package com.weldatra.paysdk.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.weldatra.paysdk.activity.MCWapPayActivity;
import com.weldatra.paysdk.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * 微信扫码支付对话框：订单号和服务器生成的二维码图片；关闭时查询订单是否已支付
 */
public class WxSmDialog extends SmDialog {
    private String imageUrl;
    private String orderId;

    /** 关闭时向服务器查询订单，结果交给微信支付回调 */
    @Override
    void close() {
        // Dismissal comes first. The query passes a null done because there is no activity to
        // finish here.
        super.close();
        MCWapPayActivity.checkOrder(orderId, null);
    }

    /** 后台下载二维码图片 */
    @Override
    void loadQrImage() {
        // Created for the main looper so the downloaded bitmap can be posted back to the UI
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network access runs off the main thread; try-with-resources closes the stream
                // whether or not decoding succeeds.
                try (InputStream in = new URL(imageUrl).openStream()) {
                    // decodeStream returns null for undecodable data, and setting null then leaves
                    // the image empty.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread. qrImage was assigned in onCreateView before
                            // this loader started.
                            qrImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A bad URL or network error is only logged, and the dialog stays open without
                    // an image.
                    LogUtil.e("WxSmDialog", "二维码下载失败：" + e);
                }
            }
        }).start();
    }

    public static class Builder {
        private String title;
        private String orderId;
        private String imageUrl;

        /** 1 为微信扫码支付 */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public WxSmDialog show(Context context, FragmentManager manager) {
            WxSmDialog dialog = new WxSmDialog();
            // Only "1" maps to the fixed WeChat title; any other value, including null, is used as
            // the title itself.
            dialog.title = "1".equals(title) ? "微信扫码支付" : title;
            dialog.text = "订单号：" + orderId;
            dialog.remark = "请使用微信扫一扫支付";
            // orderId is kept for close(), which queries this order's status.
            dialog.imageUrl = imageUrl;
            dialog.orderId = orderId;
            dialog.show(manager, "WxSmDialog");
            return dialog;
        }
    }
}
