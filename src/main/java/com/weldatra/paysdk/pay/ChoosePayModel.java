/*
 * Runs a checkout screen. It binds the channel rows, shows the price, discount, voucher and
 * balance information, and sends the chosen channel to the matching order request. The constructor
 * binds the views and starts the balance, default-discount and voucher-list requests. Their
 * answers come back as Handler messages, and each message code picks the view update. payType and
 * the two balance flags are shared by the selection listeners, the submit path and the result
 * display. FlagControl.flag stops repeat taps on the main pay button until a failure or balance
 * path sets it again. Every outcome is reported through finishPay, and only code "0" closes the
 * activity.
 */
package com.weldatra.paysdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.FlagControl;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.activity.MCDjjActivity;
import com.weldatra.paysdk.activity.MCVisitorUpdateInfo;
import com.weldatra.paysdk.activity.MCWapPayActivity;
import com.weldatra.paysdk.callback.PtbTypeCallback;
import com.weldatra.paysdk.callback.WftPayCallback;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.dialog.PTBPayResultDialog;
import com.weldatra.paysdk.dialog.SelectPTBTypeDialog;
import com.weldatra.paysdk.dialog.WxSmDialog;
import com.weldatra.paysdk.entity.DiscountInfo;
import com.weldatra.paysdk.entity.PayChannelInfo;
import com.weldatra.paysdk.entity.PayResult;
import com.weldatra.paysdk.entity.PriceInfo;
import com.weldatra.paysdk.entity.UserPtbInfo;
import com.weldatra.paysdk.entity.WxOrderInfo;
import com.weldatra.paysdk.http.request.DefaultDiscountRequest;
import com.weldatra.paysdk.http.request.DiscountQueryRequest;
import com.weldatra.paysdk.http.request.PayRequest;
import com.weldatra.paysdk.http.request.PtbBalanceRequest;
import com.weldatra.paysdk.http.request.VoucherListRequest;
import com.weldatra.paysdk.http.request.WftWapPayRequest;
import com.weldatra.paysdk.pay.alipay.PayOrderRequest;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.NumberUtil;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.utils.SpUtil;
import com.weldatra.paysdk.utils.WeixinUtil;

import java.util.Locale;

/**
 * 选择支付渠道Model
 */
public class ChoosePayModel {

	/**
	 * Must be the hosting Activity. The listeners, dialogs and finishPay cast it to Activity to
	 * finish it, to start activities and to reach its fragment manager.
	 */
	private Context context;
	/**
	 * Root of the pay layout. Every view below is looked up in it by resource name through
	 * getResId.
	 */
	private View rootView;
	
	private LinearLayout ptbLayout;
	private LinearLayout zfbLayout;
	private LinearLayout wxLayout;
	private LinearLayout smLayout;
    private LinearLayout wxSmLayout;
	private LinearLayout ptbBbLayout;
	private LinearLayout userDiscountLayout;

	private Button mcPayButton;
	private Button ptbPayButton;
	
	private CheckBox ptbCheckBox;
	private CheckBox zfbCheckBox;
	private CheckBox wxCheckBox;
	private CheckBox smCheckBox;
    private CheckBox wxSmCheckBox;

	private CheckBox ptbBbCheckBox;
	private TextView ptbNumberText;
	private TextView ptbBbNumberText;

	private ImageView djjIntroduceImage;
	
	private TextView voucherText;
	private TextView payAmountText;
	private TextView userDiscountText;
	private TextView userDiscountHideText;
	private TextView voucherIdText;
	private View userDiscountView;

	private EditText qqEdit;
	private EditText wxEdit;
	/**
	 * Read from the current order while the fields are set up, before the constructor body runs.
	 * It is a yuan string that Float.parseFloat must accept, and it stays the undiscounted price.
	 */
	public String originalPrice = ApiCallback.order().getGoodsPriceYuan();
	/**
	 * The amount charged for channel and platform-coin payments. It equals originalPrice until
	 * applyDiscount rewrites it, and the balance checks parse it as a float.
	 */
	public String payPrice = originalPrice;
	/**
	 * Discount on a scale of tenths: 10 is full price and 8 is 80%. loadDefaultDiscount sets it to
	 * 10 before the server answers.
	 */
	public  float discountRate;
    /**
     * These values double as view tags.
     */
    private final int ptbPayType = 0;
    /**
     * These fields are final and set from constants, so they are compile-time constants. That is
     * what lets selectPayType and payWithBalance use them as switch case labels.
     */
    private final int wxPayType = 1;
    private final int zfbPayType = 2;
    private final int bindBalancePayType = 3;
    private final int smPayType = 4;
    private final int wxSmPayType = 5;

    public int discountState;
	/**
	 * The selected channel. It starts as the zfb type until applyPayChannels or a tap changes it,
	 * and submitPay and payWithBalance both branch on it.
	 */
	private int payType = zfbPayType;
	/**
	 * Platform-coin and bind-coin balances as two-decimal strings written by updateBalances. Both
	 * stay empty until the balance query answers.
	 */
	private String ptbBalance = "";
	private String bindBalance = "";

	/**
	 * 是否使用平台币
	 */
	private boolean ptbPaySelected;
	/**
	 * 是否使用绑定币
	 */
	private boolean bindBalancePaySelected;
	/**
	 * The original and discounted price, built in applyDiscount. It is null until the default
	 * discount arrives.
	 */
	private PriceInfo priceInfo;

	/**
	 * Views must be bound before any request is posted, because the answers are written straight
	 * into those views. initViews also starts the balance check, so all three loads begin here.
	 */
	public ChoosePayModel(Context context, View rootView) {
		setContextAndView(context, rootView);
		initViews();
		loadDefaultDiscount();
		loadVouchers();
	}

	/**
	 * Each selectable row and its checkbox get the same pay-type tag and share payTypeListener, so
	 * tapping either one selects the same channel. The listener tells the views apart by view id.
	 */
	private void initViews() {

		ptbLayout = (LinearLayout) rootView.findViewById(getResId("ll_ptb"));
		ptbCheckBox = (CheckBox) rootView.findViewById(getResId("cb_ptb"));
        ptbNumberText = (TextView) rootView.findViewById(getResId("number_ptb"));
		ptbCheckBox.setTag(ptbPayType);
		ptbLayout.setTag(ptbPayType);
        ptbCheckBox.setOnClickListener(payTypeListener);
        ptbLayout.setOnClickListener(payTypeListener);

		zfbLayout = (LinearLayout) rootView.findViewById(getResId("ll_zfb"));
		zfbCheckBox = (CheckBox) rootView.findViewById(getResId("cb_zfb"));
		zfbCheckBox.setTag(zfbPayType);
		zfbLayout.setTag(zfbPayType);
        zfbCheckBox.setOnClickListener(payTypeListener);
        zfbLayout.setOnClickListener(payTypeListener);

        wxLayout = (LinearLayout) rootView.findViewById(getResId("ll_wx"));
        wxCheckBox = (CheckBox) rootView.findViewById(getResId("cb_wx"));
        wxLayout.setTag(wxPayType);
        wxCheckBox.setTag(wxPayType);
        wxCheckBox.setOnClickListener(payTypeListener);
        wxLayout.setOnClickListener(payTypeListener);


        smLayout = (LinearLayout) rootView.findViewById(getResId("ll_sm"));
        smLayout.setTag(smPayType);
        smLayout.setOnClickListener(payTypeListener);

        wxSmLayout = (LinearLayout) rootView.findViewById(getResId("ll_wx_sm"));
        wxSmLayout.setTag(wxSmPayType);
        wxSmLayout.setOnClickListener(payTypeListener);
        wxSmCheckBox = (CheckBox) rootView.findViewById(getResId("cb_wx_sm"));
        wxSmCheckBox.setTag(wxSmPayType);
        wxSmCheckBox.setOnClickListener(payTypeListener);

		smCheckBox = (CheckBox) rootView.findViewById(getResId("cb_sm"));
		smCheckBox.setTag(smPayType);
		smCheckBox.setOnClickListener(payTypeListener);

		ptbBbLayout = (LinearLayout) rootView.findViewById(getResId("ll_ptb_bb"));
		ptbBbCheckBox = (CheckBox) rootView.findViewById(getResId("cb_ptb_bb"));
        ptbBbNumberText = (TextView) rootView.findViewById(getResId("number_ptb_bb"));
		ptbBbCheckBox.setTag(bindBalancePayType);
		ptbBbLayout.setTag(bindBalancePayType);
        ptbBbCheckBox.setOnClickListener(payTypeListener);
        ptbBbLayout.setOnClickListener(payTypeListener);
        
        
		mcPayButton = (Button) rootView.findViewById(getResId("btn_mc_pay"));
		// The main pay button starts visible and the balance-pay button starts hidden.
		// selectPayType swaps them when a coin type is chosen.
		mcPayButton.setVisibility(View.VISIBLE);
		mcPayButton.setOnClickListener(payListener);

		ptbPayButton = (Button) rootView.findViewById(getResId("btn_mc_ptb_pay"));
		ptbPayButton.setVisibility(View.GONE);
		// The balance-pay button uses payTypeListener, not payListener. The listener recognises it
		// by id and runs the coin payment path.
		ptbPayButton.setOnClickListener(payTypeListener);

		voucherText = (TextView) rootView.findViewById(getResId("txt_mch_djj"));
		voucherText.setOnClickListener(djjListener);
        payAmountText = (TextView) rootView.findViewById(getResId("txt_mch_yf"));

        userDiscountLayout = (LinearLayout) rootView.findViewById(getResId("ll_mch_user_discount"));
        userDiscountText = (TextView) rootView.findViewById(getResId("txt_mch_user_discount"));
        // The discount label and its divider stay hidden until applyDiscount receives a real
        // discount.
        userDiscountText.setVisibility(View.GONE);
        userDiscountView = rootView.findViewById(getResId("view_mch_user_discount"));
        userDiscountView.setVisibility(View.GONE);
        // Hidden text that holds the discount rate as a string. It holds "10" when no discount
        // applies.
        userDiscountHideText = (TextView) rootView.findViewById(getResId("txt_mch_user_discount_hide"));

		// Hidden view that carries the chosen voucher id. Its trimmed text is sent as the voucher
		// id with every channel order.
		voucherIdText = (TextView) rootView.findViewById(getResId("tv_djj_id_hidden"));
        djjIntroduceImage = (ImageView)rootView.findViewById(getResId("tv_djj_introduce"));
        djjIntroduceImage.setOnClickListener(djjIntroduceListener);

		ptbNumberText = (TextView) rootView.findViewById(getResId("number_ptb"));
		ptbBbNumberText = (TextView) rootView.findViewById(getResId("number_ptb_bb"));
		qqEdit = (EditText) rootView.findViewById(getResId("edit_mch_qq"));
		wxEdit = (EditText) rootView.findViewById(getResId("edit_mch_wx"));

		TextView goodsNameText = (TextView) rootView.findViewById(getResId("tv_goodname"));
		TextView goodsMoneyText = (TextView) rootView.findViewById(getResId("textView5"));
		goodsNameText.setText(ApiCallback.order().getProductName());
		// Shows the order's undiscounted yuan price. The payable amount is shown separately in
		// payAmountText.
		goodsMoneyText.setText(ApiCallback.order().getGoodsPriceYuan() + "元");
		ImageView imageView = (ImageView) rootView.findViewById(getResId("iv_mch_pay_back"));
		imageView.setOnClickListener(backListener);

        LogUtil.debug("ChoosePayModel", "account: " + UserManager.getInstance().getAccount());

        // 平台币支付
		checkPtbPay();
	}

	/**
	 * Built with the no-argument Handler constructor while the fields are set up. It therefore
	 * binds to the looper of the thread that creates this model, and that thread must have one.
	 * Messages are told apart only by their what code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 82:
				DiscountInfo discount = (DiscountInfo) msg.obj;
				// applyDiscount updates the price and then posts the next discount query to this
				// same handler.
				applyDiscount(discount);
				break;
			case 83:
				ToastUtil.show(context, (String) msg.obj);
				break;
			case 80:
				PayChannelInfo payChannelInfo = (PayChannelInfo) msg.obj;
				applyPayChannels(payChannelInfo);
				break;
			case 81:
				ToastUtil.show(context, (String) msg.obj);
				break;
			case 121:
				// The voucher amount string. updateVoucherText needs it to be non-null.
				updateVoucherText((String) msg.obj);
				break;
			case 128:
				ToastUtil.show(context, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * A null info leaves the layout and the current selection as they are. Otherwise the default
	 * channel is picked in order: zfb if enabled, else wx if enabled, else platform coin. Example:
	 * zfb off and wx on gives wxPayType, and both off gives ptbPayType, which shows the
	 * balance-pay button.
	 */
	private void applyPayChannels(final PayChannelInfo payChannelInfo) {
		
		if (payChannelInfo != null) {
			LogUtil.info("ChoosePayModel", payChannelInfo.toString());
			zfbLayout.setVisibility(payChannelInfo.isZfbEnabled() ? View.VISIBLE : View.GONE);
			wxLayout.setVisibility(payChannelInfo.isWxEnabled() ? View.VISIBLE : View.GONE);
			payType = payChannelInfo.isWxEnabled() ? wxPayType : ptbPayType;
			// This second assignment overrides the first, which is what gives zfb priority over
			// wx.
			payType = payChannelInfo.isZfbEnabled() ? zfbPayType : payType;
			selectPayType(payType);
		}
	}

	/**
	 * 默认折扣
	 * @param discount
	 */
	private void applyDiscount(DiscountInfo discount) {

		// Type 0, or a rate of exactly 10, means no discount. The row is hidden and payPrice and
		// discountRate keep their earlier values. Any other case scales the price by rate/10.
		// Example: original "30.00" with rate 8 gives 30 × 8 / 10 = "24.00".
		if(discount.getDiscountType() == 0 || 10 == discount.getDiscount()){
			userDiscountLayout.setVisibility(View.GONE);
            userDiscountHideText.setText(String.valueOf(10));
		} else {
			discountRate = discount.getDiscount();
			// Locale.US keeps the decimal point a dot, so later Float.parseFloat calls on payPrice
			// still succeed under locales that use a comma.
			payPrice = String.format(Locale.US, "%.2f", Float.parseFloat(originalPrice) * discountRate / 10);
			String edtext="";
			// Types 1 and 2 get their own label prefixes. Any other non-zero type shows a
			// placeholder rate.
			if(1 == discount.getDiscountType())
	           edtext = "首充折扣:"+discount.getDiscount();
			else if(2 == discount.getDiscountType())
	           edtext = "续充折扣:"+discount.getDiscount();
			else
	           edtext = "折扣:--";

			userDiscountText.setText(edtext);
			userDiscountLayout.setVisibility(View.VISIBLE);
			userDiscountText.setVisibility(View.VISIBLE);
			userDiscountView.setVisibility(View.VISIBLE);
			userDiscountHideText.setText(String.valueOf(discountRate));
		}

        // Runs after both branches, so the payable amount and priceInfo always match the discount
        // decision.
        payAmountText.setText(payPrice);
        priceInfo = new PriceInfo();
        priceInfo.setOriginalPrice(originalPrice);
        priceInfo.setPayPrice(payPrice);

 		// 获取可用优惠劵金额
		new DiscountQueryRequest().post(handler);
	}

	/**
	 * Sets the rate to full price before asking the server. Until an answer is applied, payments
	 * stay at originalPrice.
	 */
	private void loadDefaultDiscount() {

		this.discountRate = 10.0F;
		new DefaultDiscountRequest().post(handler);
	}

	/**
	 * 加载代金券信息
	 */
	private void loadVouchers() {

		discountState = 0;
		new VoucherListRequest().post(handler);
	}

	/**
	 * Only the exact string "0" counts as having no vouchers. Any other value, such as "5", is
	 * shown as the highest usable amount.
	 */
	private void updateVoucherText(String money) {

		if (!money.equals("0")) {
			voucherText.setText("未选代金券，最高" + money + "元可用>");
		} else {
			voucherText.setText("暂无可用代金券");
		}
	}
	
	/**
	 * 更改支付方式
	 * 
	 * @param type 支付方式
	 */
	private void selectPayType(int type) {
		LogUtil.info("ChoosePayModel", "selectPayType:" + type);

		// Drawables are found by name at run time. getIdentifier returns 0 when a name is missing,
		// and setBackgroundResource(0) removes the background.
		int pressedId = context.getResources().getIdentifier("mch_checkbox_pressed", "drawable", context.getPackageName());
		int disableId = context.getResources().getIdentifier("mch_selectptb_unselected", "drawable", context.getPackageName());

        // All six boxes are reset first, so the switch leaves at most one checked.
        ptbCheckBox.setBackgroundResource(disableId);
        zfbCheckBox.setBackgroundResource(disableId);
        wxCheckBox.setBackgroundResource(disableId);
        ptbBbCheckBox.setBackgroundResource(disableId);
        smCheckBox.setBackgroundResource(disableId);
        wxSmCheckBox.setBackgroundResource(disableId);

		ptbCheckBox.setChecked(false);
        zfbCheckBox.setChecked(false);
        wxCheckBox.setChecked(false);
        ptbBbCheckBox.setChecked(false);
        smCheckBox.setChecked(false);
        wxSmCheckBox.setChecked(false);

		// Default button state for channel payments. Only the two coin cases swap it for the
		// balance-pay button.
		mcPayButton.setVisibility(View.VISIBLE);
		ptbPayButton.setVisibility(View.GONE);
		mcPayButton.setText("立即支付");
		
		// The two selection flags decide the coin label and the recorded amount later in
		// handlePayResult. An unknown type leaves every box unchecked and the flags as they were.
		switch (type) {
        case ptbPayType:
            ptbCheckBox.setBackgroundResource(pressedId);
            ptbCheckBox.setChecked(true);
            mcPayButton.setVisibility(View.GONE);
            ptbPayButton.setVisibility(View.VISIBLE);
            ptbPaySelected = true;
            bindBalancePaySelected = false;
            break;
            
        case wxPayType:
            ptbPaySelected = false;
            bindBalancePaySelected = false;
            wxCheckBox.setBackgroundResource(pressedId);
            wxCheckBox.setChecked(true);
            break;
            
        case zfbPayType:
            ptbPaySelected = false;
            bindBalancePaySelected = false;
            zfbCheckBox.setBackgroundResource(pressedId);
            zfbCheckBox.setChecked(true);
            break;
            
        case bindBalancePayType:
            ptbBbCheckBox.setBackgroundResource(pressedId);
            ptbBbCheckBox.setChecked(true);
            mcPayButton.setVisibility(View.GONE);
            ptbPayButton.setVisibility(View.VISIBLE);
            ptbPaySelected = false;
            bindBalancePaySelected = true;
            break;
        case smPayType: ptbPaySelected = false;
            bindBalancePaySelected = false;
            smCheckBox.setBackgroundResource(pressedId);
            smCheckBox.setChecked(true);
            break;

            case wxSmPayType: ptbPaySelected = false;
            bindBalancePaySelected = false;
            wxSmCheckBox.setBackgroundResource(pressedId);
            wxSmCheckBox.setChecked(true);
            break;
        default:
            break;
		}
	}
	
	/**
	 * Handles the PayResult of a coin trade. Status "1" is success: the shown and stored amount is
	 * originalPrice for bind coin and payPrice otherwise. Any other result, including null, shows
	 * the server message or a default text and reports "-1" without closing the screen.
	 */
	protected void handlePayResult(Object result) {

		final PayResult payResult = (PayResult) result;
		// The progress tip is closed before either branch, so it never stays up past the result.
		dismissTip();
		if (payResult != null && payResult.getStatus().equals("1")) {
			String money;
            if (bindBalancePaySelected) {
                money = originalPrice;
            } else {
                money = payPrice;
            }
            // SpUtil is given the context before saveRecord. The record is keyed by order id and
            // stores the amount as a float.
            SpUtil.init(context);
	        SpUtil.saveRecord(payResult.getOrderId(), "PtbPay", Float.parseFloat(money));
            // The dialog's OK button and a key-up both report "0" through finishPay, which closes
            // the activity.
            if (ptbPaySelected) {
                new PTBPayResultDialog.Builder().setMoney(money).setGoodsName(ApiCallback.order().getProductName()).setCoinType("平台币").setOrderId(payResult.getOrderId()).setOnKeyListener(keyListener).setOnOkClickListener(okListener).show(context, ((Activity)context).getFragmentManager());
            } else {
                new PTBPayResultDialog.Builder().setMoney(money).setGoodsName(ApiCallback.order().getProductName()).setCoinType("绑币").setOrderId(payResult.getOrderId()).setOnKeyListener(keyListener).setOnOkClickListener(okListener).show(context, ((Activity)context).getFragmentManager());
            }
		} else {
			String msg = "支付失败";
			if (payResult != null && !TextUtils.isEmpty(payResult.getMessage())) {
				msg = payResult.getMessage();
			}
            showToast(msg);
            finishPay("-1");
		}
	}

	private void setContextAndView(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;
	}
	
	/**
	 * 返回
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// finishPay only closes the activity for "0", so a cancel reports "-1" and then
			// finishes explicitly.
			finishPay("-1");
			((Activity)context).finish();
		}
	};

	/**
	 * 支付回调
	 */
	private View.OnClickListener payListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Guest accounts, those whose name starts with yk_, get a non-cancelable prompt that
			// opens the account upgrade screen and closes this one. For other accounts
			// FlagControl.flag works as a one-submit gate. It is cleared once a submission starts
			// and set again by the failure and balance paths in the handlers. While it is false,
			// taps do nothing.
			LogUtil.info("ChoosePayModel", "start pay");
			if (UserManager.getInstance().getAccount().startsWith("yk_")) {
				new AlertDialog.Builder(context).setTitle("请您尽快绑定游客账号").setMessage("游客账号容易丢失且没有保障，\n请您尽快前往个人中心设置用户名，\n用正式用户名和密码登录游戏!")
						.setCancelable(false).setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								final Intent intent = new Intent(context, MCVisitorUpdateInfo.class);
								context.startActivity(intent);
								((Activity)context).finish();
							}
						}).show();
			} else if (FlagControl.flag) {
				// Without a bound phone the binding dialog is shown and the gate stays set, so the
				// button still works afterwards.
				if (TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
					DialogUtil.showDialog(context, "提示", "为保障用户账户安全，您需要先绑定手机密保才可以进行充值，请点击去绑定！", context, "去绑定", "取消", true);
					return;
				}
				bindPhoneThenPay();
				FlagControl.flag = false;
			}
		}
	};

	/**
	 * 支付方式选择
	 */
	private View.OnClickListener payTypeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Same guest check as the pay button. For other accounts the clicked view is matched
			// by id. The balance-pay button runs payWithBalance after the phone check, and each
			// row or checkbox sets payType and the shown amount.
			LogUtil.info("ChoosePayModel", "select pay type");
			if (UserManager.getInstance().getAccount().startsWith("yk_")) {
				new AlertDialog.Builder(context).setTitle("请您尽快绑定游客账号").setMessage("游客账号容易丢失且没有保障，\n请您尽快前往个人中心设置用户名，\n用正式用户名和密码登录游戏!")
						.setCancelable(false).setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								final Intent intent = new Intent(context, MCVisitorUpdateInfo.class);
								context.startActivity(intent);
								((Activity)context).finish();
							}
						}).show();
			} else {
				if (v.getId() == ptbPayButton.getId()) {
					if (TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
						DialogUtil.showDialog(context, "提示", "为保障用户账户安全，您需要先绑定手机密保才可以进行充值，请点击去绑定！", context, "去绑定", "取消", true);
					} else {
						payWithBalance();
					}
				}
				else if (v.getId() == wxLayout.getId() || v.getId() == wxCheckBox.getId()) {
					payType = wxPayType;
					payAmountText.setText(payPrice);
				}  else if (v.getId() == ptbLayout.getId() || v.getId() == ptbCheckBox.getId()) {
					payType = ptbPayType;
					payAmountText.setText(payPrice);
				}
                else if (v.getId() == zfbLayout.getId() || v.getId() == zfbCheckBox.getId()) {
                    payType = zfbPayType;
                    payAmountText.setText(payPrice);
                }
				else if (v.getId() == ptbBbLayout.getId() || v.getId() == ptbBbCheckBox.getId()) {
					payType = bindBalancePayType;
					// Bind coin is charged without the discount, so the original goods price is
					// shown here instead of payPrice.
					payAmountText.setText(ApiCallback.order().getGoodsPriceYuan());
				}else if (v.getId() == smLayout.getId() || v.getId() == smCheckBox.getId()) {
                    payType = smPayType;
                    payAmountText.setText(payPrice);
                }else if (v.getId() == wxSmLayout.getId() || v.getId() == wxSmCheckBox.getId()) {
                    payType = wxSmPayType;
                    payAmountText.setText(payPrice);
                }

				// Runs for every click, including the balance-pay button, where it only redraws
				// the current selection.
				selectPayType(payType);
			}
		}
	};

	/**
	 * 代金券说明
	 */
	private View.OnClickListener djjIntroduceListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Voucher rules text. Its fourth point gives the charged amount as the original price
			// minus the voucher, times the discount.
			String message = "1.绑币充值无法使用代金券，支付宝和微信可使用"
							+ "\n\n2.提交订单后代金券即为使用状态，如未关闭订单页面,可继续使用"
							+ "\n\n3.在使用代金券抵扣后，如最终金额为0时，需支付0.01元"
							+ "\n\n4.实际支付金额=（道具原价-代金券额度）*折扣"
							+ "\n\n5.最终解释权归示例平台所有";

			DialogUtil.showDialog(context, "提示", message, context, "知道了");
		}
	};

	/**
	 * 代金券
	 */
	private View.OnClickListener djjListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The voucher screen is given the undiscounted price. It is started for result with
			// request code 1, so its answer goes to the hosting activity.
			Intent intent = new Intent(context, MCDjjActivity.class);
			intent.putExtra("initMoney", ApiCallback.order().getGoodsPriceYuan());
			((Activity)context).startActivityForResult(intent, 1);
		}
	};
    /**
     * 微信支付结果回调
     */
    private WftPayCallback wftPayCallback = new WftPayCallback() {

        @Override
        public void onResult(String resultCode) {
            // Code "0" is success, and finishPay then closes the screen itself. Any other code
            // reports "-1" and finishes explicitly, because finishPay keeps the activity open on
            // failure.
            LogUtil.warn("ChoosePayModel", "fun # wftPayCallback code = " + resultCode);
            if (resultCode.equals("0")) {
                finishPay(resultCode);
            } else {
                Log.e("ChoosePayModel", "onResult: 微信支付失败-1|code:" +resultCode);
                finishPay("-1");
                ((Activity)context).finish();
            }
        }
    };

	/**
	 * Looks up view ids by name, so context must be set before initViews runs. That is why the
	 * constructor calls setContextAndView first.
	 */
	private int getResId(String str) {
		
		return ResourceUtil.getIdentifier(context, "id", str);
	}

	/**
	 * One answer path for the wx app order, the balance query and coin trades, and the tip is
	 * closed on every message. Code 34 carries a WxOrderInfo and opens the web pay screen only
	 * when WeChat is installed. A missing app, an order failure (35) or a balance failure (25)
	 * sets FlagControl.flag again so the pay button works.
	 */
	public Handler wxPayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissTip();
			LogUtil.debug("ChoosePayModel", "handleMessage: " +msg.what );
			switch (msg.what) {
				case 34:
                    dismissTip();
                    if (!WeixinUtil.isWeixinInstalled(context)) {
                        ToastUtil.show(context, "没有安装微信");
                        FlagControl.flag = true;
                    } else{
                        WxOrderInfo wap= (WxOrderInfo) msg.obj;
				        Intent intent = new Intent(context, MCWapPayActivity.class);
				        intent.putExtra("WXOrderInfo", wap);
		                context.startActivity(intent);
                    }
					break;

				case 35:
                    dismissTip();
					showToast("支付失败:" + msg.obj);
                    FlagControl.flag = true;
					break;
				case 24:
                    // Balance answer. updateBalances also sets the pay gate again.
                    updateBalances(msg.obj);
					break;
				case 25:
					showToast("获取平台币出现异常：" + msg.obj);
                    FlagControl.flag = true;
					break;
				case 22:
					// Coin trade result from startTrade.
					handlePayResult(msg.obj);
					break;
				case 23:
					showToast((String) msg.obj);
					break;
				default:
					break;
			}

		};
	};

	/**
	 * Holds only the most recently shown tip. dismissTip does nothing before the first showTip.
	 */
	MCTipDialog tipDialog;

	private void showTip(String msg) {
		// Each call creates a new dialog and replaces the reference, so dismissTip reaches only
		// the latest one.
		tipDialog = new MCTipDialog.Builder().setMessage(msg).show(context, ((Activity)context).getFragmentManager());
	}

	private void dismissTip() {
		if (tipDialog != null) {
			tipDialog.dismiss();
		}
	}

	private void showToast(String msg) {

		ToastUtil.show(context, msg);
		LogUtil.warn("ChoosePayModel", msg);
	}

	/**
	 * Checks only for a session token. With a token the order is submitted at once. Without one a
	 * login runs first, and if it fails the pay gate is set again and the user is asked to log in.
	 */
	private void bindPhoneThenPay() {

		LogUtil.warn("ChoosePayModel", "Bind_Phone: " + UserManager.getInstance().bindPhone);
		if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
			submitPay();
			return;
		}
		LoginHelper loginHelper = new LoginHelper(context);
		loginHelper.login(new LoginHelper.Callback() {
			@Override
			public void onResult(boolean res) {
				LogUtil.warn("ChoosePayModel", "reLogin res = " + res);
				if (res) {
					submitPay();
				} else {
					FlagControl.flag = true;
					showToast("请登录");
				}
			}
		});
	}


	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Key down and key up both arrive here; only the key up reports.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				finishPay("0");
			}

			// Returning false leaves the key to the dialog's own handling after the result is
			// reported.
			return false;
		}
	};

    /**
     * dismissAllowingStateLoss closes the dialog even after the activity state is saved, where
     * plain dismiss would throw. ptbTypeDialog must be assigned before this runs.
     */
    View.OnClickListener dismissListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            ptbTypeDialog.dismissAllowingStateLoss();
        }
    };

	private View.OnClickListener okListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
            // Success confirmation. Code "0" makes finishPay close the activity.
            finishPay("0");
		}
	};
    /**
     * 平台币类型选择对话框
     */
    SelectPTBTypeDialog ptbTypeDialog;

    /**
     * 平台币类型回调
     */
    private PtbTypeCallback ptbTypeCallback = new PtbTypeCallback(){

        // isGameType picks bind coin, trade "2", with no balance check here. Otherwise platform
        // coin, trade "1", needs a balance of at least payPrice. Example: balance "12.50" against
        // price "10.00" gives 2.5 ≥ 0 and the trade starts, while "8.00" shows the shortfall alert
        // and sends nothing.
        @Override
        public void onSelected(View v, boolean isGameType) {
			LogUtil.warn("ChoosePayModel", "fun#selectPtbTypeCallback  isGameType = " + isGameType);
			// Set before the trade so handlePayResult records the undiscounted amount for bind
			// coin.
			bindBalancePaySelected = isGameType;
			float moneyFloat = Float.parseFloat(payPrice);
            if (isGameType) {
                ptbPaySelected = false;
				startTrade("2");
            } else {
                // 平台币
                float f = NumberUtil.toFloat(ptbBalance);
                if (f - moneyFloat >= 0) {
                    ptbPaySelected = true;
					startTrade("1");
                } else {
                    DialogUtil.showAlert(context, "提示", "平台币余额不足", context, "确定");
                }
            }
        }
    };

    /**
     * Balances not yet filled by updateBalances count as 0.
     */
    private void payWithBalance(){
        // payPrice must parse as a float. It is the discounted amount.
        float money = Float.parseFloat(payPrice);
		final float ptbMoney = NumberUtil.toFloat(ptbBalance);

		switch (payType) {
			case ptbPayType:
				// Example: a balance of 5.00 against a payPrice of 6.00 gives -1.0, so the alert
				// shows and no trade is sent.
				if (ptbMoney - money >= 0) {
					ptbPaySelected = true;
					startTrade("1");
				} else {
					DialogUtil.showAlert(context, "提示", "平台币余额不足", context, "确定");
				}
				break;
			// Bind coin trades without a balance check. bindBalancePaySelected was already set by
			// selectPayType.
			case bindBalancePayType:
				ptbPaySelected = false;
				startTrade("2");
				break;
			// Channel types never reach here while the balance-pay button is hidden, because
			// selecting them hides it.
			default:
				break;
		}
    }

    /**
     * Called from both handlers on code 24. It sets the pay gate again and formats both balances
     * with Locale.US, so the decimal point stays a dot.
     */
    private void updateBalances(Object result) {
        FlagControl.flag = true;
        UserPtbInfo userPtb = (UserPtbInfo) result;
		LogUtil.debug("ChoosePayModel", "userPtb.getPtbMoney(): " + userPtb.getPtbMoney());
		// Example: a balance of 12.5 becomes "12.50".
		ptbBalance = String.format(Locale.US, "%.2f", userPtb.getPtbMoney());
        bindBalance = String.format(Locale.US, "%.2f", userPtb.getBindMoney());

        ptbNumberText.setText("平台币余额:" + (ptbBalance.equals("") ? "0" : ptbBalance));
        ptbBbNumberText.setText("绑币余额:" + (bindBalance.equals("") ? "0" : bindBalance));
    }

    /**
	 * 微信网页支付
	 * @param discountNum 代金券ID
	 * @param qq QQ号
	 * @param wx 微信号
	 */
	private void wxAppPay(final String discountNum, final String qq, final String wx){

		// smPay registers the same callback, so both wx order paths report through wftPayCallback.
		ApiCallback.setWFTWapPayCallback(wftPayCallback);
		WftWapPayRequest wap_request = new WftWapPayRequest();
		wap_request.setGoodsName(ApiCallback.order().getProductName());
		// The goods price sent is the order's original yuan price, not payPrice. The voucher id
		// comes from the hidden voucher view.
		wap_request.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
		wap_request.setVoucherId(discountNum);
		wap_request.setQq(qq);
		wap_request.setWx(wx);
		wap_request.setGoodsDesc(ApiCallback.order().getProductDesc());
		wap_request.setExtend(ApiCallback.order().getExtendInfo());
		wap_request.setCode("1");
		// Pay mode "app" and the target handler are the only differences from smPay.
		wap_request.setPayMode("app");
		wap_request.setRoleName(ApiCallback.order().getRoleName());
		wap_request.setServerName(ApiCallback.order().getServerName());
		wap_request.post(wxPayHandler);
		showTip("给微信下单...");

	}
    /**
     * Matches wxPayHandler for every code except 34. There the order id is turned into a QR image
     * address and shown in a non-cancelable dialog instead of a pay screen, and the pay gate is
     * left unchanged.
     */
    public Handler smPayHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissTip();
            LogUtil.debug("ChoosePayModel", "handleMessagesm: " +msg.what );
            switch (msg.what) {
                case 34:
                    WxOrderInfo wap= (WxOrderInfo) msg.obj;

                    String order_id=wap.getOrderId();
                    String imgurl="https://pay.example/sdk.php/TestApi/pay_qr/type/spend/url/" +order_id;

                    Log.e("ChoosePayModel","handleMessage: "+ order_id);

                    // 扫码支付：弹出二维码
                    final WxSmDialog.Builder lookImageDialog=new WxSmDialog.Builder().setTitle("1").setOrderId(order_id).setImageUrl(imgurl);

                    // setCancelable(false) keeps the QR dialog open against back presses and
                    // outside taps.
                    lookImageDialog.show(context, ((Activity) context).getFragmentManager()).setCancelable(false);

                     break;

                case 35:
                    dismissTip();
                    showToast("支付失败:" + msg.obj);
                    FlagControl.flag = true;
                    break;
                case 24:
                    updateBalances(msg.obj);
                    break;
                case 25:
                    showToast("获取平台币出现异常：" + msg.obj);
                    FlagControl.flag = true;
                    break;
                case 22:
                    handlePayResult(msg.obj);
                    break;
                case 23:
                    showToast((String) msg.obj);
                    break;
                default:
                    break;
            }

        };
    };
    private void smPay(final String discountNum, final String qq, final String wx){
        ApiCallback.setWFTWapPayCallback(wftPayCallback);
        WftWapPayRequest wap_request = new WftWapPayRequest();
        wap_request.setGoodsName(ApiCallback.order().getProductName());
        wap_request.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
        wap_request.setVoucherId(discountNum);
        wap_request.setQq(qq);
        wap_request.setWx(wx);
        wap_request.setGoodsDesc(ApiCallback.order().getProductDesc());
        wap_request.setExtend(ApiCallback.order().getExtendInfo());
        wap_request.setCode("1");
        wap_request.setPayMode("sm");
        wap_request.setRoleName(ApiCallback.order().getRoleName());
        wap_request.setServerName(ApiCallback.order().getServerName());

        wap_request.post(smPayHandler);
        showTip("给微信下单...");

    }
	/**
	 * Hands the order to PayOrderRequest in "direct" mode with the voucher id and contact fields
	 * read from the views. submitPay uses it for the sm type.
	 */
	private void payDirect() {

		String discountNum=voucherIdText.getText().toString().trim();
		String qq=qqEdit.getText().toString().trim();
		String wx=wxEdit.getText().toString().trim();
		new PayOrderRequest((Activity)context).pay(discountNum, qq, wx, "direct");
	}

	/**
	 * Same as payDirect but in "mobile" mode. submitPay uses it for the zfb type.
	 */
	private void payByMobile() {

		String discountNum=voucherIdText.getText().toString().trim();
		String qq=qqEdit.getText().toString().trim();
		String wx=wxEdit.getText().toString().trim();
		new PayOrderRequest((Activity)context).pay(discountNum, qq, wx, "mobile");
	}

	/**
	 * Routes by payType: zfb to payByMobile, wx to wxAppPay, sm to payDirect, and wxSm to smPay.
	 * The two coin types send nothing here, because they pay through the balance-pay button and
	 * payWithBalance.
	 */
	private void submitPay(){

		LogUtil.info("ChoosePayModel", "selectType = " + payType);

		if(zfbPayType == payType){

			payByMobile();

		}else if(wxPayType == payType){

			wxAppPay(voucherIdText.getText().toString().trim(),qqEdit.getText().toString().trim(),wxEdit.getText().toString().trim());

		} else if (smPayType == payType) {

			payDirect();
		}else if (wxSmPayType == payType) {

            smPay(voucherIdText.getText().toString().trim(),qqEdit.getText().toString().trim(),wxEdit.getText().toString().trim());
        }
	}

	/**
	 * The answer goes to wxPayHandler, which closes the tip shown here.
	 */
	private void queryPtbBalance() {

		showTip("获取平台币信息..");
		LogUtil.debug("ChoosePayModel", "queryUserPtbMoney: 获取平台币");
		new PtbBalanceRequest().post(wxPayHandler);
	}

	/**
	 * 检测平台币
     */
	private void checkPtbPay() {

		// Same token-or-login pattern as bindPhoneThenPay. A failed login only shows a toast, and
		// the balances stay empty.
		if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
			LogUtil.debug("ChoosePayModel", "checkPtbPay: 123" );
			queryPtbBalance();
			return;
		}
		LoginHelper loginHelper = new LoginHelper(context);
		loginHelper.login(new LoginHelper.Callback() {
			@Override
			public void onResult(boolean res) {
				LogUtil.warn("ChoosePayModel", "reLogin res = " + res);
				if (res) {
					LogUtil.debug("ChoosePayModel", "reLoginResult: 123");
					queryPtbBalance();
				} else {
					showToast("请登录");
				}
			}
		});
	}

    /**
     * Every outcome goes through here to the registered pay callback. Only "0" also finishes the
     * activity, so failure callers that must close the screen call finish themselves.
     */
    protected void finishPay(String resultCode) {

        PayCallbackManager.getInstance().getPayCallback().callback(resultCode);

        if (resultCode.equals("0")) {
            ((Activity)context).finish();
        }
    }

    /**
     * platform is the coin type: callers pass "1" for platform coin and "2" for bind coin. The
     * order carries the original yuan price and the contact fields. The answer returns to
     * wxPayHandler, where handlePayResult reads it.
     */
    public final void startTrade(String platform) {

		PayRequest req = new PayRequest();
		req.setGoodsName(ApiCallback.order().getProductName());
		req.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
		req.setGoodsDesc(ApiCallback.order().getProductDesc());
		req.setExtend(ApiCallback.order().getExtendInfo());
		req.setCoinType(platform);
		req.setQq(qqEdit.getText().toString().trim());
		req.setWx(wxEdit.getText().toString().trim());

		req.post(wxPayHandler);

		// The tip is closed by whichever wxPayHandler message arrives next.
		showTip("正在交易...");

	}

}
