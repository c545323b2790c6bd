/*
 * Values the login requests read from the screen at the moment they are sent.
 */
package com.jallalor.mds.sdk.account.view;

/**
 * 登录输入：账号密码或手机号验证码
 */
public interface AccountInputView {
    String getUserName();

    String getPassword();

    boolean isRememberPassword();

    String getPhoneNumber();

    String getVerifyCode();

    int getLoginType();
}
