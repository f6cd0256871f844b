/*
 * Posts the current order's yuan price, taken from ApiCallback.order(), to /User/user_discount.
 * Only a status 1 reply becomes a DiscountInfo.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.entity.DiscountInfo;

import org.json.JSONObject;

/**
 * 用户默认折扣：82 带 DiscountInfo，83 带提示文字
 */
public class DefaultDiscountRequest extends ChannelRequest {

    public void post(Handler handler) {
        params.addBodyParameter("price", ApiCallback.order().getGoodsPriceYuan());
        post("/User/user_discount", handler, 82, 83);
    }

    @Override
    protected Object parse(JSONObject obj) {
        if (obj.optInt("status") != 1) {
            return null;
        }
        DiscountInfo info = new DiscountInfo();
        info.setDiscountType(obj.optInt("discount_type"));
        // A missing discount defaults to 10 and a missing discount_type to 0. Any status other
        // than 1 returns null above, so the base class sends its failure text instead.
        info.setDiscount((float) obj.optDouble("discount", 10));
        return info;
    }
}
