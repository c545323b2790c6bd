/*
 * Plain Dialog whose content is built by the nested Builder. The Builder reuses the shared title,
 * message and button layout and only adds an icon at the title's left by alert type.
 */
package com.jallalor.mds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends BaseDialogBuilder<AlertDialog> {
        /** 1 信息，2 警告，3 错误：决定标题左侧的图标 */
        private int alertType = 0;

        public Builder(Context context) {
            super(context);
        }

        public Builder setAlertType(int alertType) {
            this.alertType = alertType;
            return this;
        }

        @Override
        protected AlertDialog newDialog(Context context) {
            return new AlertDialog(context);
        }

        @Override
        protected TextView addTitle(LinearLayout body) {
            TextView titleView = super.addTitle(body);
            // The default 0, or any value other than 1, 2 or 3, leaves the title without an icon.
            // Values 2 and 3 share the same alert icon.
            if (alertType == 1) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_info, 0, 0, 0);
            } else if (alertType == 2 || alertType == 3) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_alert, 0, 0, 0);
            }
            return titleView;
        }
    }
}
