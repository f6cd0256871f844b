/*
 * Voucher picker screen. It builds a scrolling list in code, posts the initMoney price from the
 * launching intent to /Voucher/voucher_list, and renders the returned vouchers as tappable rows.
 * The request's parse step yields the voucher array only when status is 1. The main-thread handler
 * then either draws the rows or toasts an error string. Tapping a row finishes with RESULT_OK and
 * that voucher's id and money.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.http.request.ChannelRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择代金券：列出当前用户可用于 initMoney 金额的代金券，选中的以 djjId、djjMoney 返回
 */
public class MCDjjActivity extends Activity {
    private LinearLayout list;

    /**
     * Bound to the main looper so results can touch views. What 1 carries the voucher JSONArray,
     * which may be null; any other what carries an error string.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showVouchers((JSONArray) msg.obj);
            } else {
                ToastUtil.show(MCDjjActivity.this, (String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setId(android.R.id.list);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(30, 30, 30, 30);
        // The title row is added before the request starts, so voucher rows always appear beneath
        // it.
        addRow("选择代金券");
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        final String money = getIntent().getStringExtra("initMoney");
        // In this anonymous subclass, the instance initializer adds the price body parameter
        // before post runs. The 1 and 2 given to post match the handler's success and error
        // branches.
        new ChannelRequest() {
            {
                params.addBodyParameter("price", money);
            }

            @Override
            protected Object parse(JSONObject obj) {
                // Returns null when status is not 1, and showVouchers treats null the same as an
                // empty list.
                return obj.optInt("status") == 1 ? obj.optJSONArray("list") : null;
            }
        }.post("/Voucher/voucher_list", handler, 1, 2);
    }

    private void showVouchers(JSONArray vouchers) {
        // A failed status (null from parse) and an empty list both end in a single notice row.
        if (vouchers == null || vouchers.length() == 0) {
            addRow("暂无可用代金券");
            return;
        }
        for (int i = 0; i < vouchers.length(); i++) {
            // Each iteration has its own final voucher, so every row's click listener returns the
            // voucher of that row.
            final JSONObject voucher = vouchers.optJSONObject(i);
            addRow(voucher.optString("money") + "元代金券，满" + voucher.optString("limit") + "元可用")
                    .setOnClickListener(v -> {
                        // MCPayActivity reads these two extras back under request code 1.
                        setResult(RESULT_OK, new Intent().putExtra("djjId", voucher.optString("id"))
                                .putExtra("djjMoney", voucher.optString("money")));
                        finish();
                    });
        }
    }

    /**
     * Appends one padded text row to the list and returns it, so callers can attach a click
     * listener.
     */
    private TextView addRow(String text) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setTextSize(16);
        row.setPadding(0, 20, 0, 20);
        list.addView(row);
        return row;
    }
}
