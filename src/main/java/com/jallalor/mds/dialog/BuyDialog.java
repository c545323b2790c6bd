/*
 * Purchase dialog whose Builder can add a close icon at the right end of the title row. With a
 * close listener set, addTitle moves the finished title into a FrameLayout row together with the
 * icon. The icon appears only when a title is set, because create calls addTitle only then.
 */
package com.jallalor.mds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 购买提示框:内容视图、购买按钮,标题栏右侧有关闭按钮
 */
public class BuyDialog extends Dialog {

    public BuyDialog(Context context) {
        super(context);
    }

    public static class Builder extends BaseDialogBuilder<BuyDialog> {
        private DialogInterface.OnClickListener closeListener;
        /**
         * Set by newDialog at the start of create, so the close icon's listener, built later in
         * addTitle, can pass this dialog.
         */
        private BuyDialog dialog;

        public Builder(Context context) {
            super(context);
        }

        public Builder setCloseButton(DialogInterface.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        @Override
        protected BuyDialog newDialog(Context context) {
            dialog = new BuyDialog(context);
            return dialog;
        }

        @Override
        protected TextView addTitle(LinearLayout body) {
            TextView titleView = super.addTitle(body);
            if (closeListener != null) {
                // The title is removed first because a view can have only one parent, and it is
                // then placed in the frame.
                body.removeView(titleView);
                FrameLayout bar = new FrameLayout(context);
                bar.addView(titleView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                ImageView close = new ImageView(context);
                close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                // Reports BUTTON_NEUTRAL so the listener can tell the close icon from the other
                // buttons. The dialog is not dismissed here.
                close.setOnClickListener(v -> closeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL));
                bar.addView(close, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.END | Gravity.CENTER_VERTICAL));
                body.addView(bar);
            }
            return titleView;
        }
    }
}
