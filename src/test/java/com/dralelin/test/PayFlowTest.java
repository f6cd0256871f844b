/*
 * Drives the example game from login to payment. setUp starts the game, waits for the init result
 * line, and logs a new stub user in through the channel login screen. openPay presses the game's
 * pay button, builds the pay screen from the recorded intent, and waits until balance, price and
 * voucher text have loaded. It then wraps the current pay callback so every code is appended to
 * codes before being passed on to the original. Results appear as lines in the game's last
 * TextView, which awaitLine matches and then clears. QR dialogs are read by decoding their bitmap
 * with ZXing.
 */
package com.dralelin.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dralelin.example.GameActivity;
import com.dralelin.sdk.DralelinSdk;
import com.dralelin.sdk.base.AimiPayParams;
import com.dralelin.stub.ChannelStub;
import com.dralelin.stub.WebPayStub;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.PayCallback;
import com.weldatra.paysdk.activity.MCLoginActivity;
import com.weldatra.paysdk.activity.MCPayActivity;
import com.weldatra.paysdk.activity.MCWapPayActivity;
import com.weldatra.paysdk.entity.WxOrderInfo;
import com.weldatra.paysdk.pay.PayCallbackManager;
import com.weldatra.paysdk.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** 示例游戏经渠道登录页登录后支付：网关下单、支付页、支付宝与微信 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private GameActivity game;
    /** 支付页交给游戏一侧支付回调的结果码 */
    private final List<String> codes = new ArrayList<>();

    @Before
    public void loginThroughChannelScreen() {
        TestUtil.startServer();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        awaitLine("结果 1 ");
        String account = "pf" + System.nanoTime();
        ChannelStub.addUser(account, "pw123456", "13800000000");
        press("登录");
        // Robolectric only records the game's startActivity call, so the login screen is built
        // from that intent.
        MCLoginActivity login = Robolectric.buildActivity(MCLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) view(login, "mch_login_account")).setText(account);
        ((EditText) view(login, "mch_login_password")).setText("pw123456");
        view(login, "mch_login_btn").performClick();
        awaitLine("结果 4 登录成功");
    }

    private TextView gameView(int i) {
        // The game's views are the children of the first view under the content frame.
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // A negative index picks the last child, which is the line where the game prints results.
        return (TextView) layout.getChildAt(i < 0 ? layout.getChildCount() - 1 : i);
    }

    private void press(String button) {
        int i = 0;
        // Scans the children in order and clicks the first one whose text equals the label
        // exactly.
        while (!gameView(i).getText().toString().equals(button)) {
            i++;
        }
        gameView(i).performClick();
    }

    /** 等游戏显示这一行，然后清空显示 */
    private void awaitLine(String line) {
        TestUtil.await(() -> gameView(-1).getText().toString().contains(line));
        // Clearing the line stops a later awaitLine from matching text left over from an earlier
        // step.
        gameView(-1).setText("");
    }

    private static View view(Activity a, String name) {
        // SDK views are looked up by resource name through ResourceUtil, not through generated R
        // ids.
        return a.findViewById(ResourceUtil.getIdentifier(a, "id", name));
    }

    /** 游戏按“支付”：网关下单后打开支付页，等余额、折扣、代金券加载完 */
    private MCPayActivity openPay() {
        press("支付");
        TestUtil.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        MCPayActivity pay = Robolectric.buildActivity(MCPayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The voucher text starts with a loading prefix until vouchers arrive, so the wait covers
        // all three asynchronous loads.
        TestUtil.await(() -> ((TextView) view(pay, "number_ptb")).length() > 0 && ((TextView) view(pay, "txt_mch_yf")).length() > 0
                && !((TextView) view(pay, "txt_mch_djj")).getText().toString().startsWith("代金券加载"));
        // The current callback has to be read before it is replaced, otherwise the wrapper would
        // forward to itself.
        PayCallback adapter = PayCallbackManager.getInstance().getPayCallback();
        PayCallbackManager.getInstance().setPayCallback(code -> {
            codes.add(code);
            adapter.callback(code);
        });
        return pay;
    }

    private static void payWith(MCPayActivity pay, String channel) {
        view(pay, channel).performClick();
        view(pay, "btn_mc_pay").performClick();
    }

    private static View shownDialog(MCPayActivity pay, String tag) {
        TestUtil.await(() -> pay.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) pay.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** 读出对话框里的二维码 */
    private static String qr(View dialog) throws Exception {
        ImageView image = dialog.findViewById(ResourceUtil.getIdentifier(dialog.getContext(), "id", "mch_qr_image"));
        // The QR image is set asynchronously, so the code waits for a drawable before reading
        // pixels.
        TestUtil.await(() -> image.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Copies the ARGB pixels into a luminance source, binarizes them and decodes the QR code's
        // text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void alipayAppThroughTheGame() {
        MCPayActivity pay = openPay();
        assertEquals("60钻石", ((TextView) view(pay, "tv_goodname")).getText().toString());
        // No Alipay status is queued here, so this payment fails. It fails with result 11, records
        // code "6001", and closes the pay screen.
        payWith(pay, "cb_zfb");
        awaitLine("支付结果 11 支付失败");
        assertTrue(pay.isFinishing());

        // With status 9000 queued, the next Alipay payment succeeds. It reports result 10 with the
        // order id and records code "0".
        PayTask.setNextResultStatus("9000");
        pay = openPay();
        String order = ApiCallback.order().getExtendInfo();
        assertTrue(order, order.startsWith("AM"));
        payWith(pay, "ll_zfb");
        awaitLine("支付结果 10 支付成功 订单 " + order);
        assertEquals(List.of("6001", "0"), codes);

        AimiPayParams params = new AimiPayParams();
        // A non-numeric amount is rejected with an amount-format failure that the game shows as
        // result 11.
        params.setAmount("六元");
        DralelinSdk.getInstance().pay(params);
        awaitLine("支付结果 11 支付失败,金额格式错误");

        MCPayActivity back = openPay();
        // Pressing back on an open pay screen also reports result 11 and finishes the screen.
        back.onBackPressed();
        awaitLine("支付结果 11 支付失败");
        assertTrue(back.isFinishing());
    }

    @Test
    public void alipayQrAndWeChatApp() throws Exception {
        View sm = shownDialog(withChannel("ll_sm"), "SmDialog");
        // The QR text is URL-encoded, so it is decoded before checking the JSON fields for amount
        // and subject.
        String content = URLDecoder.decode(qr(sm), StandardCharsets.UTF_8);
        assertTrue(content, content.contains("\"total_amount\":\"6.00\"") && content.contains("\"subject\":\"60钻石\""));


        // 微信 app：没装微信只提示；装上后打开支付页面，未支付回调 -1 并关闭支付页
        MCPayActivity pay = withChannel("ll_wx");
        // The first press happens before any WeChat package exists, so only a toast appears.
        TestUtil.await(() -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name satisfies the installed-app check for the next
        // press.
        shadowOf(pay.getPackageManager()).installPackage(weixin);
        view(pay, "btn_mc_pay").performClick();
        ActivityController<MCWapPayActivity> wap = wxPage(pay);
        // Leaving and returning to the WeChat page without paying reports result 11 and closes
        // both screens. That records code "-1".
        wap.pause().stop().restart();
        awaitLine("支付结果 11 支付失败");
        assertTrue(wap.get().isFinishing() && pay.isFinishing());

        // 已在微信付款：按返回键回调 0
        MCWapPayActivity paid = wxPage(withChannel("ll_wx")).get();
        WxOrderInfo order = (WxOrderInfo) paid.getIntent().getSerializableExtra("WXOrderInfo");
        WebView web = (WebView) ((ViewGroup) paid.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(order.getPayUrl(), shadowOf(web).getLastLoadedUrl());
        // Marks the order paid on the stub, so the back press below is reported as success with
        // code "0".
        assertTrue(WebPayStub.payOrder(order.getOrderId()));
        paid.onBackPressed();
        awaitLine("支付结果 10 支付成功 订单 " + ApiCallback.order().getExtendInfo());
        assertEquals(List.of("-1", "0"), codes);
    }

    /** 微信扫码：关闭二维码时查询订单，未支付 11、已支付 10，支付页都关闭 */
    @Test
    public void weChatQrReportsOnClose() throws Exception {
        // The first round closes the QR dialog unpaid and the second after paying. Each round
        // expects a different result line and code.
        for (boolean paid : new boolean[] {false, true}) {
            MCPayActivity pay = withChannel("ll_wx_sm");
            View wxSm = shownDialog(pay, "WxSmDialog");
            // The order id is whatever follows the fixed label prefix on the dialog's text.
            String orderId = ((TextView) wxSm.findViewById(ResourceUtil.getIdentifier(game, "id", "mch_qr_text"))).getText().toString().substring("订单号：".length());
            String content = qr(wxSm);
            // The WeChat order id starts with "WX" and forms the end of the QR content.
            assertTrue(content, orderId.startsWith("WX") && content.endsWith(orderId));
            if (paid) {
                assertTrue(WebPayStub.payOrder(orderId));
            }
            wxSm.findViewById(ResourceUtil.getIdentifier(game, "id", "mch_qr_close")).performClick();
            awaitLine(paid ? "支付结果 10 支付成功 订单 " + ApiCallback.order().getExtendInfo() : "支付结果 11 支付失败");
            assertTrue(pay.isFinishing());
        }
        assertEquals(List.of("-1", "0"), codes);
    }

    private MCPayActivity withChannel(String channel) {
        MCPayActivity pay = openPay();
        payWith(pay, channel);
        return pay;
    }

    private static ActivityController<MCWapPayActivity> wxPage(MCPayActivity pay) {
        TestUtil.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // Returns the controller, not the activity, so callers can drive later lifecycle steps
        // such as pause and restart.
        return Robolectric.buildActivity(MCWapPayActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
    }
}
