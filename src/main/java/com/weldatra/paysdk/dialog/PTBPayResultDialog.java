/*
 * Payment-success dialog built entirely in code: a text block with amount, goods name, coin type
 * and order id sits above an OK button in a plain Dialog. The Builder writes straight into one
 * fragment it creates up front, so onCreateDialog reads the values set before show. Nothing here
 * closes the dialog on OK, so the caller's OK and key listeners decide what happens.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 平台币/绑币支付成功：金额、商品、币种、订单号和确定按钮；按键和确定的处理由调用方给出
 */
public class PTBPayResultDialog extends DialogFragment {
    private String money;
    private String goodsName;
    private String coinType;
    private String orderId;
    /**
     * Set on the Dialog so the caller can handle the back key; returning true from it stops the
     * default cancel.
     */
    private DialogInterface.OnKeyListener keyListener;
    private View.OnClickListener okListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        TextView text = new TextView(context);
        text.setId(android.R.id.message);
        // Values are joined as given, so a null field prints as "null". money gets a yuan suffix,
        // so it should already be a yuan amount.
        text.setText("支付成功\n支付金额：" + money + "元\n商品名称：" + goodsName + "\n支付方式：" + coinType
                + "\n订单号：" + orderId);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText("确定");
        // A null listener leaves the button doing nothing.
        ok.setOnClickListener(okListener);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 30, 40, 30);
        layout.addView(text);
        layout.addView(ok);
        Dialog dialog = new Dialog(context);
        dialog.setTitle("支付结果");
        dialog.setContentView(layout);
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    public static class Builder {
        /**
         * Created eagerly, so each setter writes directly into the instance that show displays.
         */
        private final PTBPayResultDialog dialog = new PTBPayResultDialog();

        public Builder setMoney(String money) { dialog.money = money; return this; }
        public Builder setGoodsName(String goodsName) { dialog.goodsName = goodsName; return this; }
        public Builder setCoinType(String coinType) { dialog.coinType = coinType; return this; }
        public Builder setOrderId(String orderId) { dialog.orderId = orderId; return this; }
        public Builder setOnKeyListener(DialogInterface.OnKeyListener l) { dialog.keyListener = l; return this; }
        public Builder setOnOkClickListener(View.OnClickListener l) { dialog.okListener = l; return this; }

        public PTBPayResultDialog show(Context context, FragmentManager manager) {
            // Shown under the tag PTBPayResultDialog through the given manager.
            dialog.show(manager, "PTBPayResultDialog");
            return dialog;
        }
    }
}
