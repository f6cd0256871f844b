package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;

/**
 * 平台币类型选择框（支付页面只用到关闭它）
 */
public class SelectPTBTypeDialog extends DialogFragment {
}
