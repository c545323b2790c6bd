/*
 * Reply to a verification code request or check, with its result code and message carried as
 * strings.
 */
package com.jallalor.mds.sdk.httpbean;

/**
 * 验证码请求与校验的应答
 */
public class IdentifyCode {
    private String resultcode;
    private String message;
    /**
     * telcode has no setter, so only deserialization fills it.
     */
    private String telcode;

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTelcode() {
        return telcode;
    }
}
