/*
 * Asks the user to accept a login that LoginRequester held back because the account was last used
 * on another device. Nothing is written to prefs until the positive button is pressed. Then the
 * session is saved, and only after that is ConfirmListener told. The caller sets the listener
 * before show().
 */
package com.jallalor.mds.dialog;

import android.content.Context;

import com.jallalor.mds.sdk.account.request.SessionRequester;
import com.jallalor.mds.sdk.httpbean.LoginBean;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jpt.mds.C80.R;

/**
 * 账号上次在其他设备登录时确认：确定后保存登录会话并通知 ConfirmListener，取消则不登录
 */
public class LoginConfirmDialog {

    public interface ConfirmListener {
        void onConfirm(String username, LoginBean loginBean);
    }

    private final Context context;
    private final LoginBean loginBean;
    private final PreferenceStore prefs;
    /**
     * May stay null; confirming then only saves the session.
     */
    private ConfirmListener confirmListener;

    public LoginConfirmDialog(Context context, LoginBean loginBean, PreferenceStore prefs) {
        this.context = context;
        this.loginBean = loginBean;
        this.prefs = prefs;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAlertType(1);
        builder.setTitle(context.getString(R.string.str_alert_info_caption));
        builder.setMessage(context.getString(R.string.login_confirm_message, loginBean.getUsername()));
        // A null listener means cancel just closes the dialog, so no session is saved.
        builder.setNegativeButton(context.getString(R.string.str_alert_info_cacel), null);
        builder.setPositiveButton(context.getString(R.string.str_alert_info_confirm), (dialog, which) -> {
            dialog.dismiss();
            // The session is saved before the listener runs, so the listener already finds the
            // token in prefs.
            SessionRequester.saveSession(prefs, loginBean);
            if (confirmListener != null) {
                confirmListener.onConfirm(loginBean.getUsername(), loginBean);
            }
        });
        AlertDialog dialog = builder.create();
        // Not cancelable, so back or an outside tap cannot close it without one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
