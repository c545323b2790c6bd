/*
 * Outcome callbacks of a login; showLoginConfirm receives the bean when another device was used
 * last.
 */
package com.jallalor.mds.sdk.account.view;

import com.jallalor.mds.sdk.httpbean.LoginBean;

public interface LoginResultView {
    void onLoginSuccess(String username, LoginBean data);

    void showLoginConfirm(LoginBean loginBean);

    void onLoginFinished(boolean success);
}
