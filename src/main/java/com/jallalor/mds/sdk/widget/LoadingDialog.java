/*
 * Keeps at most one non-cancelable loading dialog in a static field. Showing a new one first
 * closes the last, and dismissLoading always clears the reference. It is separate from
 * ProgressDialogUtil, so both dialogs can be visible at once.
 */
package com.jallalor.mds.sdk.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 不可取消的加载框，全局一个
 */
public class LoadingDialog {
    private static Dialog loadingDialog;

    public static void showLoading(Context context, String message) {
        dismissLoading();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        loadingDialog = dialog;
        dialog.show();
    }

    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
