/*
 * Loading indicator as a DialogFragment. The Builder copies its message into a new instance and
 * shows it under the tag MCTipDialog. onCreateDialog then wraps that message in a ProgressDialog.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 加载提示框
 */
public class MCTipDialog extends DialogFragment {
    /**
     * Set by the Builder before show; it is not kept in the fragment arguments.
     */
    private String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        return dialog;
    }

    @Override
    public void dismiss() {
        // Dismisses only while a fragment manager is attached. dismissAllowingStateLoss avoids the
        // IllegalStateException that a plain dismiss throws after state is saved.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    public static class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MCTipDialog show(Context context, FragmentManager manager) {
            MCTipDialog dialog = new MCTipDialog();
            dialog.message = message;
            dialog.show(manager, "MCTipDialog");
            return dialog;
        }
    }
}
