/*
 * Immutable pair of a scanned system's name and its event state string, both set once in the
 * constructor.
 */
package com.jallalor.mds.sdk.xml.model;

/**
 * 系统扫描结果：系统名称与事件状态
 */
public class ScanSystemInfo {
    private String systemName;
    private String eventState;

    public ScanSystemInfo(String systemName, String eventState) {
        this.systemName = systemName;
        this.eventState = eventState;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getEventState() {
        return eventState;
    }
}
