/*
 * Keeps one shared progress dialog: show closes any existing one before creating and tracking the
 * new one, and dismiss closes it and forgets it. The showWith variants only resolve the message
 * and delegate to show. createProgressDialog builds a dialog without tracking it, so dismiss never
 * closes a dialog made that way.
 */
package com.jallalor.mds.sdk.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 全局只保留一个进度对话框
 */
public class ProgressDialogUtil {
    private static Dialog progressDialog;

    public static Dialog createProgressDialog(Context context, String message, boolean cancelable,
                                              boolean cancelOnTouchOutside, DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    public static Dialog show(Context context, String message, boolean cancelable,
                              boolean cancelOnTouchOutside, DialogInterface.OnCancelListener listener) {
        // Closing first keeps a single tracked dialog; otherwise the old one would stay on screen
        // with no reference left to close it.
        dismiss();
        progressDialog = createProgressDialog(context, message, cancelable, cancelOnTouchOutside, listener);
        progressDialog.show();
        return progressDialog;
    }

    public static Dialog showWithText(Context context, String message, boolean cancelable,
                                      boolean cancelOnTouchOutside, DialogInterface.OnCancelListener listener) {
        return show(context, message, cancelable, cancelOnTouchOutside, listener);
    }

    public static Dialog showWithRes(Context context, int resId, boolean cancelable,
                                     boolean cancelOnTouchOutside, DialogInterface.OnCancelListener listener) {
        return show(context, context.getString(resId), cancelable, cancelOnTouchOutside, listener);
    }

    public static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so repeated calls do nothing.
        progressDialog = null;
    }
}
