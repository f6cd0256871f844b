/*
 * Pay screen host: it inflates the named pay layout and passes the root view to ChoosePayModel. A
 * voucher picked in MCDjjActivity comes back through onActivityResult. Its id goes into a hidden
 * text view and its amount into the voucher label. The back key reuses the page's own back button.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldatra.paysdk.pay.ChoosePayModel;
import com.weldatra.paysdk.utils.ResourceUtil;

/**
 * 支付页面：承载 ChoosePayModel，并显示代金券选择页返回的代金券
 */
public class MCPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so layout params on the root element are ignored and the
        // root is handed on as it is.
        View rootView = LayoutInflater.from(this).inflate(ResourceUtil.getIdentifier(this, "layout", "mch_activity_pay"), null);
        setContentView(rootView);
        new ChoosePayModel(this, rootView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1：代金券选择页
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Requires request code 1, RESULT_OK and a non-null intent, so a cancelled picker
            // leaves the previous voucher shown.
            text("tv_djj_id_hidden").setText(data.getStringExtra("djjId"));
            text("txt_mch_djj").setText("已选代金券：" + data.getStringExtra("djjMoney") + "元>");
        }
    }

    /** 返回键与页面上的返回按钮相同：回调 "-1" 并关闭 */
    @Override
    public void onBackPressed() {
        // performClick runs the listener set on that button. super.onBackPressed is not called, so
        // the activity closes only if that listener closes it.
        findViewById(ResourceUtil.getIdentifier(this, "id", "iv_mch_pay_back")).performClick();
    }

    /**
     * Looks up a view by resource name; the cast assumes the named view is a TextView.
     */
    private TextView text(String name) {
        return (TextView) findViewById(ResourceUtil.getIdentifier(this, "id", name));
    }
}
