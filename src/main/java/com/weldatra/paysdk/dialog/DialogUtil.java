/*
 * Helpers that build and show an AlertDialog on the owner context, with one or two buttons that
 * just dismiss it.
 */
package com.weldatra.paysdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示框
 */
public class DialogUtil {

    /** 只有一个按钮的提示框 */
    public static void showDialog(Context context, String title, String message, Context owner, String ok) {
        // The one-button form is cancelable, so the back key also dismisses it.
        showDialog(context, title, message, owner, ok, null, true);
    }

    /** cancel 为 null 时没有取消按钮；两个按钮都只关闭提示框 */
    public static void showDialog(Context context, String title, String message, Context owner, String ok,
                                  String cancel, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner).setTitle(title).setMessage(message)
                .setPositiveButton(ok, null).setCancelable(cancelable);
        // A non-null cancel adds a second button beside ok.
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        // Builder.show creates and displays the dialog in one step. owner must be an Activity
        // context for the dialog window to attach.
        builder.show();
    }

    public static void showAlert(Context context, String title, String message, Context owner, String ok) {
        // Same as the one-button showDialog: cancelable, with no cancel button.
        showDialog(context, title, message, owner, ok);
    }
}
