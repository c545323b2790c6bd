/*
 * Server reply carrying a single authorization code string, read-only.
 */
package com.jallalor.mds.sdk.httpbean;

/**
 * isuzu 授权码
 */
public class IsuzuAuthorCode {
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }
}
