/*
 * Tests the channel-server request classes against the stub server. Each request posts to a path
 * under API and reports through handler, which appends a copy of every message to got. next posts
 * once and returns the obj of the single new message. check and expect run three failure cases for
 * a class and compare the reply as "what:obj": an empty URL, parameters the server refuses, and an
 * unparseable body.
 */
package com.weldatra.paysdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralelin.stub.ChannelStub;
import com.dralelin.stub.PayStub;
import com.dralelin.stub.StubServer;
import com.dralelin.test.TestUtil;
import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.entity.AccountInfo;
import com.weldatra.paysdk.entity.GiftPackInfo;
import com.weldatra.paysdk.entity.LoginInfo;
import com.weldatra.paysdk.entity.RegisterUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 渠道服务器的请求类（job 16） */
@RunWith(RobolectricTestRunner.class)
public class ChannelRequestsTest {
    static final String API = "http://api.example/sdk.php";
    /**
     * Messages are copied because Android recycles the original once handleMessage returns.
     */
    final List<Message> got = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            got.add(Message.obtain(m));
        }
    };

    /**
     * Lets requests whose post methods take different extra arguments share one signature through
     * lambdas or method references.
     */
    interface Post {
        void post(String url, RequestParams params);
    }

    @Before
    public void setUp() {
        TestUtil.startServer();
        // /garbled answers with HTML that no request can parse, while /refused answers with valid
        // JSON that has status 0 and a message.
        StubServer.route("/garbled", r -> "<html>服务器维护中</html>");
        StubServer.route("/refused", r -> "{\"status\":0,\"return_msg\":\"维护中\"}");
    }

    static RequestParams params(String... kv) {
        RequestParams p = new RequestParams();
        // Takes key/value pairs, so an odd number of arguments throws an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            p.addBodyParameter(kv[i], kv[i + 1]);
        }
        return p;
    }

    Object next(Post post, String path, RequestParams params) {
        // Counting before the post makes the check below insist on exactly one new message.
        int n = got.size();
        post.post(API + path, params);
        TestUtil.await(() -> got.size() > n);
        assertEquals(n + 1, got.size());
        return got.get(n).obj;
    }

    @Test
    public void registerThenLogin() {
        RegisterUser user = (RegisterUser) next(new RegisterRequest2(handler, "reg1", "")::post,
                "/User/user_register", params("account", "reg1", "password", "pw1"));
        assertEquals(3, got.get(0).what);
        assertEquals("1", user.getStatus());
        LoginInfo info = (LoginInfo) next((u, p) -> new LoginRequest(handler, "reg1", "pw1").post(u, p, null),
                "/User/user_login", params("account", "reg1", "password", "pw1"));
        assertEquals(1, got.get(1).what);
        // The user id returned by login equals the extend field returned at registration.
        assertEquals(user.getExtend(), info.getUserId());
        assertEquals(ChannelStub.byToken(info.getToken()).userId, info.getUserId());
    }

    @Test
    public void phoneRegister() {
        RegisterUser user = (RegisterUser) next(new RegisterPhoneRequest(handler, "13700000001", "")::post,
                "/User/user_phone_register", params("phone", "13700000001", "password", "pw"));
        assertEquals(3, got.get(0).what);
        assertEquals("注册成功", user.getMessage());
    }

    @Test
    public void subAccounts() {
        ChannelStub.User main = ChannelStub.addUser("main1", "pw", "");
        @SuppressWarnings("unchecked")
        List<AccountInfo> list = (List<AccountInfo>) next(new RegisterRequest(handler, "small")::post,
                "/User/small_account", params("token", main.token, "nickname", "二号"));
        assertEquals(1, got.get(0).what);
        // The sub-account's name is the main account, an underscore and the nickname, and its
        // token matches the stub's first sub-account.
        assertEquals("main1_二号", list.get(0).getAccount());
        assertEquals(main.subs.get(0).token, list.get(0).getToken());
    }

    @Test
    public void packDetail() {
        GiftPackInfo pack = (GiftPackInfo) next((u, p) -> new PackDetailRequest(handler).post(u, p, "gift"),
                "/Gift/gift_detail", params("gift_id", "2"));
        assertEquals(129, got.get(0).what);
        assertEquals("充值礼包", pack.getGiftbagName());
        // The end time must have the shape yyyy-MM-dd HH:mm.
        assertTrue(pack.getEndTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void messages() {
        ChannelStub.User user = ChannelStub.addUser("msg1", "pw", "");
        // post sends nothing to the handler here, so the code waits on the stub's stored messages
        // instead.
        new SdkMessageRequest(handler).post(API + "/Message/message_post", params("token", user.token, "content", "你好"));
        TestUtil.await(() -> user.messages.size() == 1);
        Object body = next(new SdkMessageRequest(handler)::postWithStatus, "/Message/message_post",
                params("token", user.token, "content", "再见"));
        assertEquals(1, got.get(0).what);
        // The second message comes back through postWithStatus, with a count of 2 in the body.
        assertTrue(body.toString().contains("\"count\":2"));
    }

    @Test
    public void voucherMoney() {
        ChannelStub.User user = ChannelStub.addUser("djq1", "pw", "");
        PayStub.voucher("djq1", 12.5, 0);
        // A 12.5 voucher is returned as the two-decimal string "12.50" under what 121.
        assertEquals("12.50", next(new UserReducationRequest(handler)::post, "/Voucher/max_voucher",
                params("token", user.token, "price", "6.00")));
        assertEquals(121, got.get(0).what);
    }

    /** 空地址、服务器拒绝、无法解析的正文；null 表示不回消息 */
    void check(Post post, String path, RequestParams refused, String empty, String refusal, String garbled) {
        expect(() -> post.post("", params()), empty);
        expect(() -> post.post(API + path, refused), refusal);
        expect(() -> post.post("http://api.example/garbled", params("a", "1")), garbled);
    }

    void expect(Runnable send, String result) {
        int n = got.size();
        send.run();
        // A null result means no reply is expected, so the code waits 500 ms and checks that none
        // arrived.
        if (result == null) {
            long end = System.currentTimeMillis() + 500;
            TestUtil.await(() -> System.currentTimeMillis() > end);
            assertEquals(n, got.size());
            return;
        }
        TestUtil.await(() -> got.size() > n);
        Object obj = got.get(n).obj;
        // RegisterUser replies are compared by their message, and any other obj by its string
        // form, so a null obj prints as "null".
        assertEquals(result, got.get(n).what + ":" + (obj instanceof RegisterUser ? ((RegisterUser) obj).getMessage() : obj));
    }

    @Test
    public void errors() {
        ChannelStub.addUser("dup1", "pw", "13900000009");
        check((u, p) -> new LoginRequest(handler, "x", "y").post(u, p, null), "/User/user_login",
                params("account", "nobody", "password", "x"), "2:参数为空", "2:账号不存在", "2:解析数据异常");
        Activity activity = Robolectric.setupActivity(Activity.class);
        MCTipDialog tip = new MCTipDialog.Builder().setMessage("登录中").show(activity, activity.getFragmentManager());
        // Port 1 cannot be reached, so the login reports a network error and dismisses the tip
        // dialog it was given.
        expect(() -> new LoginRequest(handler, "x", "y").post("http://api.example:1/x", params("a", "1"), tip), "2:网络异常");
        assertFalse(tip.isAdded());
        check(new RegisterRequest(handler, "")::post, "/User/small_account", params("token", "bad"),
                "4:url未设或参数为空", "2:无小号", "4:数据解析异常");
        check(new RegisterRequest2(handler, "dup1", "")::post, "/User/user_register",
                params("account", "dup1", "password", "pw"), "4:url未设或参数为空", "4:账号已存在", "4:数据解析异常");
        check(new RegisterPhoneRequest(handler, "", "")::post, "/User/user_phone_register",
                params("phone", "13900000009", "password", "pw"), "4:url未设或参数为空", "116:手机号已注册", "116:数据解析异常");
        check((u, p) -> new PackDetailRequest(handler).post(u, p, ""), "/Gift/gift_detail", params("gift_id", "99"),
                "64:参数异常", "130:礼包不存在", "130:解析参数异常");
        // A status-0 JSON reply makes the gift request report code 130 with the server's message.
        expect(() -> new PackDetailRequest(handler).post("http://api.example/refused", params("a", "1"), ""), "130:维护中");
        check(new SdkMessageRequest(handler)::postWithStatus, "/Message/message_post", params("token", "bad"),
                "4:url未设或参数为空", "0:none message", "4:数据解析异常");
        check(new SdkMessageRequest(handler)::post, "/Message/message_post", params("token", "bad"),
                "4:url未设或参数为空", null, null);
        check(new UserReducationRequest(handler)::post, "/Voucher/max_voucher", params("token", "bad"),
                "128:", "121:用户不存在", "128:");
        // The callback sends an empty message whose what is the init error code, so every obj is
        // null.
        ValidationRequest validation = new ValidationRequest(r -> handler.sendEmptyMessage(r.mInitErrCode));
        check(validation::post, "/Game/none", params(), "-1:null", "-3:null", "-1:null");
    }
}
