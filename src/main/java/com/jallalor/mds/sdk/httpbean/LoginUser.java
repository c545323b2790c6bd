/*
 * Serializable logged-in user saved as JSON in preferences; it holds only the username, and
 * LoginBean extends it.
 */
package com.jallalor.mds.sdk.httpbean;

import java.io.Serializable;

/**
 * 当前登录用户，以 JSON 保存在偏好设置 LOGIN_USER 中
 */
public class LoginUser implements Serializable {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
