/*
 * Checks how the pay SDK reports Alipay order-request failures, an unpaid recharge, Alipay result
 * statuses turned into pay-callback codes, and the customer-service QQ link, all against the stub
 * server. Before each test, setUp starts the server and points the channel parameters at SDK. It
 * then registers a stub user with a nanoTime-based account name, logs that user into UserManager
 * and sets a 600-amount order on ApiCallback. Request classes report through handler, which
 * appends a copy of each message to got, and the tests wait on got's size.
 */
package com.dralelin.test;

import static com.dralelin.test.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.dralelin.stub.ChannelStub;
import com.dralelin.stub.StubServer;
import com.dralelin.stub.WebPayStub;
import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.paysdk.entity.LoginInfo;
import com.weldatra.paysdk.pay.PayCallbackManager;
import com.weldatra.paysdk.pay.ServiceModel;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.pay.alipay.PayOrderRequest;
import com.weldatra.paysdk.request.ZFBSMOrderInfoRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 支付宝下单出错、充值、支付宝结果码和客服QQ；支付页上的支付宝与微信见 PayFlowTest */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    static final String SDK = "http://api.example/sdk.php";
    final List<Message> got = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        // The copy is needed because Android recycles a Message once handleMessage returns, which
        // would otherwise clear what and obj in the stored entries.
        public void handleMessage(Message m) { got.add(Message.obtain(m)); }
    };
    ChannelStub.User user;
    Activity activity;

    @Before
    public void setUp() {
        TestUtil.startServer();
        MCApiFactory.getMCApi().setParams("100", "dralelin", "23", "demo", "A23GAME", "k8090signkey", SDK);
        // The nanoTime suffix gives each run its own account name on the stub server.
        user = ChannelStub.addUser("pc" + System.nanoTime(), "pw123456", "13800000000");
        LoginInfo info = new LoginInfo();
        info.setUserId(user.userId);
        info.setToken(user.token);
        info.setUserName(user.account);
        UserManager.getInstance().login(info);
        OrderInfo order = new OrderInfo();
        order.setProductName("元宝");
        order.setAmount(600);
        ApiCallback.setOrder(order);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void zfbOrderErrors() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", user.token);
        params.addBodyParameter("price", "6.00");
        // This route answers with HTML instead of JSON, so the third post below receives a body
        // that cannot be parsed.
        StubServer.route("/sdk.php/Maintain", r -> "<html>维护中</html>");
        // Three failing posts follow: an empty URL, null params, and the HTML route. The checks at
        // indices 1 and 2 rely on the replies arriving in the order they were posted.
        new ZFBSMOrderInfoRequest(handler).post("", params);
        new ZFBSMOrderInfoRequest(handler).post(SDK + "/Spend/alipay_order", null);
        new ZFBSMOrderInfoRequest(handler).post(SDK + "/Maintain", params);
        await(() -> got.size() == 3);
        for (Message m : got) {
            assertEquals(8, m.what);
        }
        assertEquals("客户端的支付宝请求参数为空", got.get(1).obj);
        assertEquals("服务器异常", got.get(2).obj);
        RequestParams refused = new RequestParams();
        refused.addBodyParameter("token", "bad");
        // The token "bad" makes the server refuse the order, and the refusal is reported under the
        // same what code 8 as the other failures.
        new ZFBSMOrderInfoRequest(handler).post(SDK + "/Spend/alipay_order", refused);
        await(() -> got.size() == 4);
        assertEquals("8:登录已失效", got.get(3).what + ":" + got.get(3).obj);
    }

    @Test
    public void rechargeUnpaidAndAlipayResultCodes() {
        // The one-element array lets the lambda write the result. Null means the callback has not
        // run yet, which is different from false.
        final Boolean[] paid = {null};
        new PayOrderRequest(activity).startRecharge("平台币", "10.00", "", ok -> paid[0] = ok);
        await(() -> paid[0] != null);
        assertFalse(paid[0]);

        List<String> codes = new ArrayList<>();
        PayCallbackManager.getInstance().setPayCallback(codes::add);
        // Each status is queued on the PayTask stub before one pay call. The expected list shows
        // 8000 and 4001 both becoming code "1", and 6004 becoming "2".
        String[] statuses = {"8000", "4001", "6004"};
        for (int i = 0; i < statuses.length; i++) {
            PayTask.setNextResultStatus(statuses[i]);
            new PayOrderRequest(activity).pay("", "", "", "mobile");
            // A fresh final copy of the count, so the await lambda can capture it.
            final int n = i + 1;
            await(() -> codes.size() == n);
        }
        assertEquals(Arrays.asList("1", "1", "2"), codes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceQq() {
        ServiceModel.getInstance().fetchServiceQq(activity, true);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Robolectric records started activities instead of launching them, so the QQ number is
        // read from the recorded intent's "uin" query parameter.
        assertEquals(WebPayStub.serviceQq, shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("uin"));

        String qq = WebPayStub.serviceQq;
        // With the stub's QQ blanked, the SDK falls back to the number asserted below. The finally
        // block restores the static value so later tests see the original.
        WebPayStub.serviceQq = "";
        try {
            ServiceModel.getInstance().fetchServiceQq(activity, true);
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals("123456789", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("uin"));
        } finally {
            WebPayStub.serviceQq = qq;
        }
    }
}
