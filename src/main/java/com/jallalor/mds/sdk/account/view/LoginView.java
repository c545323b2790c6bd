/*
 * Joins the three views so one screen can serve LoginRequester.
 */
package com.jallalor.mds.sdk.account.view;

/**
 * 登录页：输入、结果与验证码回调
 */
public interface LoginView extends AccountInputView, LoginResultView, CodeView {
    void setLoginEnabled(boolean loginEnable, boolean showProgressBar);
}
