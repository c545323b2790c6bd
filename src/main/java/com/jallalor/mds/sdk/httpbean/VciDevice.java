/*
 * One VCI of the user, serializable and filled from the cached device list JSON; VciDeviceHelper
 * matches devices on vcisn and isdefault.
 */
package com.jallalor.mds.sdk.httpbean;

import java.io.Serializable;

/**
 * 用户名下的一台 VCI，isdefault 为 1 表示默认设备
 */
public class VciDevice implements Serializable {
    private String vcisn;
    private int isdefault;

    public String getVcisn() {
        return vcisn;
    }

    public void setVcisn(String vcisn) {
        this.vcisn = vcisn;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
