/*
 * Writes an accepted login into prefs: the whole LoginBean as JSON for the login user, and its
 * token on its own. LoginRequester and LoginConfirmDialog call saveSession only after the server
 * accepted the login.
 */
package com.jallalor.mds.sdk.account.request;

import android.content.Context;

import com.jallalor.mds.sdk.account.view.LoginResultView;
import com.jallalor.mds.sdk.httpbean.LoginBean;
import com.jallalor.mds.sdk.okhttp.utils.GsonUtils;
import com.jallalor.mds.sdk.util.PreferenceStore;

/**
 * 登录会话：登录用户（LOGIN_USER，应用启动时读取）与令牌
 */
public class SessionRequester {

    public SessionRequester(Context context, LoginResultView view) {
    }

    public static void saveSession(PreferenceStore prefs, LoginBean loginBean) {
        prefs.setLoginUser(GsonUtils.toJsonStr(loginBean));
        prefs.setToken(loginBean.getToken());
    }
}
