/*
 * One call that asks the server to send a verification code.
 */
package com.jallalor.mds.sdk.account.request;

public interface CodeRequester {
    void requestCode(String url, String appCode, String param, String type);
}
