/*
 * Read-only holder for an advertisement's name, content and hyperlink; it has getters only, with
 * no setters or constructor arguments.
 */
package com.jallalor.mds.sdk.vin.bean;

public class AdvertiseOrderInfo {
    private String name;
    private String content;
    private String hyperlink;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getHyperlink() {
        return hyperlink;
    }
}
