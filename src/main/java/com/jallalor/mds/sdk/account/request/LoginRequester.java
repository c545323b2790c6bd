/*
 * Posts the login form for either username/password or phone/code and turns the answer into view
 * callbacks. Both entry points fill their own fields and share send. send adds appCode, deviceId
 * and login type, disables login while the request runs, and parses a ResultBean<LoginBean>. An
 * accepted answer either saves the session and reports success, or hands the bean to
 * showLoginConfirm when the account was last used on another device.
 */
package com.jallalor.mds.sdk.account.request;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.sdk.account.view.LoginView;
import com.jallalor.mds.sdk.httpbean.IdentifyCode;
import com.jallalor.mds.sdk.httpbean.LoginBean;
import com.jallalor.mds.sdk.httpbean.ResultBean;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户名密码登录与手机验证码登录
 */
public class LoginRequester {
    private final Context context;
    private final LoginView view;
    private final PreferenceStore prefs;

    public LoginRequester(Context context, LoginView view) {
        this.context = context;
        this.view = view;
        // The remember-password fields and the session are all written to the "shared_file"
        // preference store.
        prefs = PreferenceStore.getInstance(context, "shared_file");
    }

    public void login(String url, String appCode, String param, String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("username", view.getUserName());
        params.put("password", view.getPassword());
        // true marks a password login, which changes both how failures are reported and whether
        // credentials are stored.
        send(url + "/user/" + param, appCode, deviceId, params, true);
    }

    public void loginByPhone(String url, String appCode, String param, String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", view.getPhoneNumber());
        params.put("code", view.getVerifyCode());
        send(url + "/user/" + param, appCode, deviceId, params, false);
    }

    private void send(String url, String appCode, final String deviceId, Map<String, String> params,
                      final boolean byPassword) {
        params.put("appCode", appCode);
        params.put("deviceId", deviceId);
        params.put("logintype", String.valueOf(view.getLoginType()));
        // Turns the login button off and the progress bar on; every callback path turns the button
        // back on.
        view.setLoginEnabled(false, true);
        final Dialog progress = view.getHttpRequestProgress();
        JbtOkHttp.getInstance().postForm(url, params, new TypeToken<ResultBean<LoginBean>>() {
        }.getType(), new JbtOkHttp.Callback<ResultBean<LoginBean>>() {
            @Override
            public void onSuccess(ResultBean<LoginBean> result) {
                progress.dismiss();
                view.setLoginEnabled(true, false);
                LoginBean loginBean = result.getData();
                // A nonzero code or missing data counts as failure. A password login sends it
                // through onError, which shows a toast and calls onRequestError. A phone login
                // wraps it as an IdentifyCode; for example, code 3 becomes resultcode "3" with the
                // server message, so the view handles it like a failed code request.
                if (result.getCode() != 0 || loginBean == null) {
                    if (byPassword) {
                        onError(result.getMsg());
                    } else {
                        IdentifyCode code = new IdentifyCode();
                        code.setResultcode(String.valueOf(result.getCode()));
                        code.setMessage(result.getMsg());
                        view.onIdentifyCodeResult(code);
                    }
                    return;
                }
                if (byPassword) {
                    // The user name is always stored. The password is stored only when remember is
                    // on; otherwise it is cleared to "", dropping any earlier saved one.
                    boolean remember = view.isRememberPassword();
                    prefs.setUserName(view.getUserName());
                    prefs.setLoginPswState(remember);
                    prefs.setLoginPassWord(remember ? view.getPassword() : "");
                }
                String lastDevice = loginBean.getLastDevice();
                // An empty lastDevice, or one equal to this deviceId, logs in at once. Any other
                // value returns here without saving anything; the session is saved only if the
                // user confirms in LoginConfirmDialog.
                if (!TextUtils.isEmpty(lastDevice) && !lastDevice.equals(deviceId)) {
                    view.showLoginConfirm(loginBean);
                    return;
                }
                SessionRequester.saveSession(prefs, loginBean);
                view.onLoginSuccess(loginBean.getUsername(), loginBean);
            }

            @Override
            public void onError(String message) {
                progress.dismiss();
                view.setLoginEnabled(true, false);
                ToastUtils.showToast(context, message, Toast.LENGTH_SHORT);
                view.onRequestError(message);
            }
        });
    }
}
