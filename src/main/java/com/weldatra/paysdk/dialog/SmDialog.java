/*
 * Scan-to-pay dialog fragment. It inflates the named QR layout, fills title, goods text and
 * remark, and uses zxing to draw a QR code for qrContent. The Builder sets those fields on a new
 * instance before showing it, so onCreateView finds them ready. Closing goes through close() and
 * image loading through loadQrImage(). WxSmDialog overrides both, to query the order on close and
 * to download a server image.
 */
package com.weldatra.paysdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.ResourceUtil;

/**
 * 扫码支付对话框：商品信息和二维码
 */
public class SmDialog extends DialogFragment {
    String title;
    String text;
    String remark;
    String qrContent;
    /**
     * Assigned in onCreateView before loadQrImage runs, so any loader, including a subclass's, can
     * write into it.
     */
    ImageView qrImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getIdentifier(getActivity(), "layout", "mch_dialog_qr"), container, false);
        ((TextView) view.findViewById(getResId("mch_qr_title"))).setText(title);
        ((TextView) view.findViewById(getResId("mch_qr_text"))).setText(text);
        ((TextView) view.findViewById(getResId("mch_qr_remark"))).setText(remark);
        qrImage = (ImageView) view.findViewById(getResId("mch_qr_image"));
        view.findViewById(getResId("mch_qr_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridable close() so subclasses can add steps when the dialog
                // closes.
                close();
            }
        });
        loadQrImage();
        return view;
    }

    void close() {
        // Allows dismissal even after state is saved, avoiding IllegalStateException.
        dismissAllowingStateLoss();
    }

    private int getResId(String name) {
        return ResourceUtil.getIdentifier(getActivity(), "id", name);
    }

    /** 用 zxing 画出二维码 */
    void loadQrImage() {
        try {
            // Width and height are read from the matrix instead of assumed, because zxing can
            // return a larger matrix than 400 when the code needs it.
            BitMatrix matrix = new QRCodeWriter().encode(qrContent, BarcodeFormat.QR_CODE, 400, 400);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: pixel (x, y) lands at y*width + x. For example, x=3, y=2 in
                    // a 400-wide matrix is index 803.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            qrImage.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        } catch (Exception e) {
            // A null or unencodable qrContent is logged and leaves the image empty.
            LogUtil.e("SmDialog", "二维码生成失败：" + e);
        }
    }

    public static class Builder {
        private String payType;
        private String goodsName;
        private String remark;
        private String qrContent;

        /** 1 支付宝，其它为微信 */
        public Builder setPayType(String payType) {
            this.payType = payType;
            return this;
        }

        public Builder setGoodsName(String goodsName) {
            this.goodsName = goodsName;
            return this;
        }

        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public Builder setQrContent(String qrContent) {
            this.qrContent = qrContent;
            return this;
        }

        public SmDialog show(Activity activity, FragmentManager manager) {
            SmDialog dialog = new SmDialog();
            // A null payType is fine here: "1".equals handles it and falls through to the WeChat
            // title.
            dialog.title = "1".equals(payType) ? "支付宝扫码支付" : "微信扫码支付";
            // A null goodsName or remark is joined as "null".
            dialog.text = "商品：" + goodsName;
            dialog.remark = "备注：" + remark;
            dialog.qrContent = qrContent;
            // Fields are set before show, so onCreateView sees them when the fragment builds its
            // view.
            dialog.show(manager, "SmDialog");
            return dialog;
        }
    }
}
