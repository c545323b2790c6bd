/*
 * Builds the form from the serial, the user and the system, plus the token from the view's
 * preference store, and posts it to serverUrl + "/isuzu/authorCode". The answer is routed to the
 * view: the data on success, loginAgain when the server reports code 4, and a toast for any other
 * code or a network error.
 */
package com.jallalor.mds.sdk.authcode.presenter;

import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.sdk.authcode.view.IsuzuAuthorCodeView;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.httpbean.IsuzuAuthorCode;
import com.jallalor.mds.sdk.httpbean.ResultBean;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器申请 isuzu 授权码（按 VCI 序列号、用户与系统）。应答 code 0 成功，4 未登录。
 */
public class IsuzuAuthorCodePresenter {
    private final IsuzuAuthorCodeView view;

    public IsuzuAuthorCodePresenter(IsuzuAuthorCodeView view) {
        this.view = view;
    }

    public void requestAuthorCode(String serial, String userName, String system) {
        Map<String, String> params = new HashMap<>();
        params.put("vciSn", serial);
        params.put("username", userName);
        params.put("system", system);
        // The token is read when the request is made, so one saved by a newer login is the one
        // sent.
        params.put("token", view.getSharedFileUtils().getToken());
        JbtOkHttp.getInstance().postForm(ApiConfig.serverUrl + "/isuzu/authorCode", params,
                new TypeToken<ResultBean<IsuzuAuthorCode>>() {
                }.getType(), new JbtOkHttp.Callback<ResultBean<IsuzuAuthorCode>>() {
                    @Override
                    public void onSuccess(ResultBean<IsuzuAuthorCode> result) {
                        if (result.getCode() == 0) {
                            view.onAuthorCodeReceived(result.getData());
                        } else if (result.getCode() == 4) {
                            view.loginAgain();
                        } else {
                            // Other codes reuse onError, so the server message appears as the same
                            // short toast as a transport failure.
                            onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Uses the view's Activity as the toast context; nothing else is reported
                        // on failure.
                        ToastUtils.showToast(view.getActivity(), message, Toast.LENGTH_SHORT);
                    }
                });
    }
}
