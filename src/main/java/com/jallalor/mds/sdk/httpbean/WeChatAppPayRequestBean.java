/*
 * Payment request fields for the WeChat app SDK, filled from the order reply and read-only.
 */
package com.jallalor.mds.sdk.httpbean;

import com.google.gson.annotations.SerializedName;

public class WeChatAppPayRequestBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is "package", which is a Java keyword, so the field takes another name and
     * SerializedName maps the key onto it.
     */
    @SerializedName("package")
    private String appPackage;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
