/*
 * Read-only server data on how a device's functions are restricted: the restriction type, the
 * remaining time, a hint to show, and the restricted function list.
 */
package com.jallalor.mds.sdk.httpbean;

import java.util.List;

/**
 * 设备功能限制信息
 */
public class DeviceRestrictTypeBean {
    private String vcisn;
    private int imposeType;
    private long surplusTime;
    private String hint;
    private List<String> imposeFunctions;

    public String getVcisn() {
        return vcisn;
    }

    public int getImposeType() {
        return imposeType;
    }

    public long getSurplusTime() {
        return surplusTime;
    }

    public String getHint() {
        return hint;
    }

    public List<String> getImposeFunctions() {
        return imposeFunctions;
    }
}
