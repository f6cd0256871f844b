package com.dralelin.stub;

import static com.dralelin.test.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.dralelin.test.TestUtil;
import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.paysdk.activity.MCWapPayActivity;
import com.weldatra.paysdk.entity.LoginInfo;
import com.weldatra.paysdk.entity.OrderInfo2;
import com.weldatra.paysdk.entity.WxOrderInfo;
import com.weldatra.paysdk.http.request.WftWapPayRequest;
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
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Outside pay channels (Alipay, WeChat), recharge and the online-service QQ. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    static final String SDK = "http://api.example/sdk.php";
    final List<Message> got = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message m) { got.add(Message.obtain(m)); }
    };
    ChannelStub.User user;
    Activity activity;

    @Before
    public void setUp() {
        TestUtil.startServer();
        MCApiFactory.getMCApi().setParams("100", "dralelin", "23", "demo", "A23GAME", "k8090signkey", SDK);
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
    public void zfbOrderString() throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", user.token);
        params.addBodyParameter("price", "6.00");
        params.addBodyParameter("goods_name", "元宝");
        new ZFBSMOrderInfoRequest(handler).post(SDK + "/Spend/alipay_order", params);
        await(() -> got.size() == 1);
        assertEquals(7, got.get(0).what);
        String info = URLDecoder.decode(((OrderInfo2) got.get(0).obj).getPayInfo(), StandardCharsets.UTF_8);
        assertTrue(info, info.contains("\"total_amount\":\"6.00\"") && info.contains("\"subject\":\"元宝\""));

        StubServer.route("/sdk.php/Maintain", r -> "<html>维护中</html>");
        new ZFBSMOrderInfoRequest(handler).post("", params);
        new ZFBSMOrderInfoRequest(handler).post(SDK + "/Spend/alipay_order", null);
        new ZFBSMOrderInfoRequest(handler).post(SDK + "/Maintain", params);
        await(() -> got.size() == 4);
        for (Message m : got.subList(1, 4)) {
            assertEquals(8, m.what);
        }
        assertEquals("客户端的支付宝请求参数为空", got.get(2).obj);
        assertEquals("服务器异常", got.get(3).obj);
    }

    @Test
    public void rechargeUnpaidAndAlipayResultCodes() {
        final Boolean[] paid = {null};
        new PayOrderRequest(activity).startRecharge("平台币", "10.00", "", ok -> paid[0] = ok);
        await(() -> paid[0] != null);
        assertFalse(paid[0]);

        List<String> codes = new ArrayList<>();
        PayCallbackManager.getInstance().setPayCallback(codes::add);
        String[] statuses = {"9000", "8000", "4001", "6004"};
        for (int i = 0; i < statuses.length; i++) {
            PayTask.setNextResultStatus(statuses[i]);
            new PayOrderRequest(activity).pay("", "", "", "mobile");
            final int n = i + 1;
            await(() -> codes.size() == n);
        }
        assertEquals(Arrays.asList("0", "1", "1", "2"), codes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceQq() {
        ServiceModel.getInstance().fetchServiceQq(activity, true);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WebPayStub.serviceQq, shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("uin"));

        String qq = WebPayStub.serviceQq;
        WebPayStub.serviceQq = "";
        try {
            ServiceModel.getInstance().fetchServiceQq(activity, true);
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals("123456789", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("uin"));
        } finally {
            WebPayStub.serviceQq = qq;
        }
    }

    @Test
    public void wxWapPay() {
        List<String> codes = new ArrayList<>();
        ApiCallback.setWFTWapPayCallback(codes::add);
        WftWapPayRequest request = new WftWapPayRequest();
        request.setGoodsName("元宝");
        request.setGoodsPrice("6.00");
        request.setPayMode("app");
        request.post(handler);
        await(() -> got.size() == 1);
        assertEquals(34, got.get(0).what);
        WxOrderInfo order = (WxOrderInfo) got.get(0).obj;
        Intent intent = new Intent(activity, MCWapPayActivity.class).putExtra("WXOrderInfo", order);

        // 未支付：从微信返回
        ActivityController<MCWapPayActivity> c = Robolectric.buildActivity(MCWapPayActivity.class, intent).setup();
        WebView web = (WebView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(order.getPayUrl(), shadowOf(web).getLastLoadedUrl());
        c.pause().stop().restart();
        await(() -> codes.size() == 1);
        assertEquals("-1", codes.get(0));
        assertTrue(c.get().isFinishing());

        // 已支付：按返回键
        assertTrue(WebPayStub.payOrder(order.getOrderId()));
        MCWapPayActivity paid = Robolectric.buildActivity(MCWapPayActivity.class, intent).setup().get();
        paid.onBackPressed();
        await(() -> codes.size() == 2);
        assertEquals("0", codes.get(1));
        assertTrue(paid.isFinishing());
    }
}
