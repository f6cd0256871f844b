/*
 * Exercises the pay screen for a 6.00 yuan order. It covers platform-coin and bind-coin payment,
 * discount and voucher display, the bind-phone and account-upgrade prompts, and the voucher
 * picker. PayStub seeds each account's balances, discounts and vouchers before the screen opens.
 * start logs the account in and calls MCApi.pay from a bare activity, then builds the pay screen
 * from the recorded intent. results receives the game-side codes and is cleared at each start.
 */
package com.dralelin.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralelin.stub.ChannelStub;
import com.dralelin.stub.PayStub;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.paysdk.activity.MCDjjActivity;
import com.weldatra.paysdk.activity.MCPayActivity;
import com.weldatra.paysdk.activity.MCVisitorUpdateInfo;
import com.weldatra.paysdk.entity.LoginInfo;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {
    private static final String PHONE = "13800000000";
    /**
     * Collects the codes passed to the pay callback given to MCApi.pay.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestUtil.startServer();
        MCApiFactory.getMCApi().setParams("100", "dralelin", "23", "demo", "A23GAME", "k", "http://api.example/sdk.php");
    }

    /** Logs the account in and opens the pay screen for a 6.00 yuan order through MCApi.pay. */
    private MCPayActivity open(String account, String phone) {
        // Crediting zero only looks up the stub account, whose token is then used for login.
        MCPayActivity pay = start(account, PayStub.credit(account, 0, 0).token, phone);
        // Waits for the balance, the payable amount and a voucher line that is no longer loading.
        // Each is fetched asynchronously.
        TestUtil.await(() -> text(pay, "number_ptb").length() > 0 && text(pay, "txt_mch_yf").length() > 0
                && !text(pay, "txt_mch_djj").startsWith("代金券加载"));
        return pay;
    }

    private MCPayActivity start(String account, String token, String phone) {
        LoginInfo info = new LoginInfo();
        info.setUserName(account);
        info.setToken(token);
        info.setPhone(phone);
        UserManager.getInstance().login(info);
        OrderInfo order = new OrderInfo();
        order.setProductName("元宝");
        order.setAmount(600);
        // Clearing here means every assertion on results covers only the screen just opened.
        results.clear();
        Activity game = Robolectric.setupActivity(Activity.class);
        MCApiFactory.getMCApi().pay(game, order, results::add);
        // Robolectric records the pay intent instead of starting it, so the screen is built from
        // that intent.
        return Robolectric.buildActivity(MCPayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static View view(Activity a, String name) {
        return a.findViewById(ResourceUtil.getIdentifier(a, "id", name));
    }

    private static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }

    /** Pays with the coin type's box and returns the result dialog's text, then presses OK or a key. */
    private String payAndConfirm(MCPayActivity pay, String box, boolean byKey) {
        view(pay, box).performClick();
        view(pay, "btn_mc_ptb_pay").performClick();
        // The result dialog is a DialogFragment added after the server answers, so the code waits
        // for its tag.
        TestUtil.await(() -> pay.getFragmentManager().findFragmentByTag("PTBPayResultDialog") != null);
        Dialog dialog = ((DialogFragment) pay.getFragmentManager().findFragmentByTag("PTBPayResultDialog")).getDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        if (byKey) {
            // A back key needs both the down and up events for the dialog to treat it as pressed.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            dialog.findViewById(android.R.id.button1).performClick();
        }
        // Either way of closing the dialog must report code "0" and finish the pay screen.
        assertEquals(List.of("0"), results);
        assertTrue(pay.isFinishing());
        return shown;
    }

    /** 小数点为逗号的地区 */
    @Test
    @Config(qualifiers = "de-rDE")
    public void platformCoins() {
        // Discount type 1 at rate 8 is applied as 6.00 × 8 / 10 = 4.80, the value asserted for
        // txt_mch_yf.
        PayStub.discount("ptb1", 1, 8);
        PayStub.voucher("ptb1", 5, 0);
        // Of the two vouchers, only the 5-yuan one is offered. Its threshold of 0 is met, while
        // the 20-yuan voucher needs 100, so the text reports at most 5.00.
        PayStub.voucher("ptb1", 20, 100);
        MCPayActivity pay = open("ptb1", PHONE);
        assertEquals("元宝", text(pay, "tv_goodname"));
        assertEquals("6.00元", text(pay, "textView5"));
        assertEquals("首充折扣:8.0", text(pay, "txt_mch_user_discount"));
        // The screen runs under a German locale, which uses a comma as the decimal mark, yet the
        // amounts must still show a point.
        assertEquals("4.80", text(pay, "txt_mch_yf"));
        assertEquals("未选代金券，最高5.00元可用>", text(pay, "txt_mch_djj"));
        assertEquals("平台币余额:0.00", text(pay, "number_ptb"));
        view(pay, "cb_ptb").performClick();
        view(pay, "btn_mc_ptb_pay").performClick();
        // With a zero balance, the platform-coin payment stops at a dialog and passes no code to
        // the game.
        assertEquals("平台币余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(results.isEmpty());

        // 余额正好等于折后价
        PayStub.credit("ptb1", 4.8, 0);
        String shown = payAndConfirm(open("ptb1", PHONE), "cb_ptb", false);
        assertTrue(shown, shown.contains("4.80元") && shown.contains("平台币") && shown.contains("元宝"));
        // Paying exactly 4.80 from a 4.80 balance leaves zero, read back through a zero credit.
        assertEquals(0, PayStub.credit("ptb1", 0, 0).ptbMoney, 0.001);
    }

    @Test
    public void bindCoinsAndBack() {
        // 绑币不打折：付原价
        PayStub.discount("bb1", 2, 8);
        MCPayActivity pay = open("bb1", PHONE);
        view(pay, "ll_ptb_bb").performClick();
        // Even with a type-2 discount of 8 on the account, the bind-coin option shows the full
        // 6.00.
        assertEquals("6.00", text(pay, "txt_mch_yf"));
        view(pay, "btn_mc_ptb_pay").performClick();
        TestUtil.await(() -> !results.isEmpty());
        // Unlike platform coins, a short bind-coin balance shows a toast and reports "-1" to the
        // game.
        assertEquals("绑币余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("-1"), results);

        // The third argument credits bind coins, which is enough to cover the full 6.00.
        PayStub.credit("bb1", 0, 6);
        String shown = payAndConfirm(open("bb1", PHONE), "cb_ptb_bb", true);
        assertTrue(shown, shown.contains("6.00元") && shown.contains("绑币"));

        pay = open("bb1", PHONE);
        // The back icon reports "-1" and closes the screen.
        view(pay, "iv_mch_pay_back").performClick();
        assertEquals(List.of("-1"), results);
        assertTrue(pay.isFinishing());
    }

    /** 余额没取到时按余额 0 算 */
    @Test
    public void balanceNotLoaded() {
        // Starting with an unknown token skips open's wait. The balance request fails with a
        // toast, and the balance is then treated as 0.
        MCPayActivity pay = start("nobal1", "bad", PHONE);
        TestUtil.await(() -> ShadowToast.showedToast("获取平台币出现异常：用户不存在"));
        view(pay, "cb_ptb").performClick();
        view(pay, "btn_mc_ptb_pay").performClick();
        assertEquals("平台币余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void noPhoneAndVisitor() {
        // 无折扣（类型 0）、无代金券
        MCPayActivity pay = open("nophone1", "");
        // Discount type 0 hides the discount row and leaves the hidden field at "10".
        assertEquals(View.GONE, view(pay, "ll_mch_user_discount").getVisibility());
        assertEquals("10", text(pay, "txt_mch_user_discount_hide"));
        assertEquals("6.00", text(pay, "txt_mch_yf"));
        assertEquals("暂无可用代金券", text(pay, "txt_mch_djj"));
        view(pay, "btn_mc_pay").performClick();
        // With no phone on the account, the main pay button asks the user to bind a phone first.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("绑定手机"));

        pay = open("yk_1001", PHONE);
        view(pay, "btn_mc_pay").performClick();
        // Confirming the prompt for this account closes the pay screen and opens
        // MCVisitorUpdateInfo.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.await(pay::isFinishing);
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(MCVisitorUpdateInfo.class.getName(), next.getComponent().getClassName());
        MCVisitorUpdateInfo update = Robolectric.buildActivity(MCVisitorUpdateInfo.class, next).setup().get();
        ((EditText) update.findViewById(android.R.id.text1)).setText("player1001");
        ((EditText) update.findViewById(android.R.id.text2)).setText("pw1001");
        update.findViewById(android.R.id.button1).performClick();
        TestUtil.await(update::isFinishing);
        // After the update form is submitted, UserManager holds the new account name. No pay code
        // has been reported at that point.
        assertEquals("player1001", UserManager.getInstance().getAccount());
        assertTrue(results.isEmpty());
    }

    @Test
    public void voucherPicker() {
        // 续充折扣 10 即不打折；满 6 元可用的代金券正好可用
        PayStub.discount("djj1", 2, 10);
        PayStub.voucher("djj1", 3, 6);
        PayStub.voucher("djj1", 8, 50);
        MCPayActivity pay = open("djj1", PHONE);
        assertEquals(View.GONE, view(pay, "ll_mch_user_discount").getVisibility());
        assertEquals("6.00", text(pay, "txt_mch_yf"));
        view(pay, "txt_mch_djj").performClick();
        // The voucher picker is started for a result with request code 1.
        ShadowActivity.IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        MCDjjActivity djj = Robolectric.buildActivity(MCDjjActivity.class, request.intent).setup().get();
        ViewGroup list = djj.findViewById(android.R.id.list);
        TestUtil.await(() -> list.getChildCount() > 1);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        // Robolectric does not pass results between activities on its own, so the picker's result
        // intent is handed to the pay screen by hand.
        shadowOf(pay).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(djj).getResultIntent());
        assertEquals("已选代金券：3.00元>", text(pay, "txt_mch_djj"));
        assertFalse(text(pay, "tv_djj_id_hidden").isEmpty());
    }
}
