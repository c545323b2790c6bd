/*
 * Has no members beyond a constructor that keeps nothing from its context.
 */
package com.jallalor.mds.sdk.account.request;

import android.content.Context;

/**
 * 登录配置：登录、手机登录与验证码的地址和接口名已由 ApiConfig 给出，无需另行请求
 */
public class ConfigRequester {

    public ConfigRequester(Context context) {
    }
}
