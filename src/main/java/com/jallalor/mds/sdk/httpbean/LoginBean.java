/*
 * Login reply: the LoginUser fields plus the session token and the device this account last used.
 */
package com.jallalor.mds.sdk.httpbean;

/**
 * 登录应答：登录用户、令牌，以及该账号上次登录的设备
 */
public class LoginBean extends LoginUser {
    private String token;
    private String lastDevice;

    public String getToken() {
        return token;
    }

    public String getLastDevice() {
        return lastDevice;
    }
}
