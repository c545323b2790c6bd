/*
 * Lazily created singleton that holds the app info string DiagnoseLogManager writes at the top of
 * each new log.
 */
package com.jallalor.mds.sdk.feedback.utils;

/**
 * 日志中记录的软件信息（如 "IMS_C80_V2.4.2"）
 */
public class LogSaveUtils {
    private static LogSaveUtils instance;
    private String appInfo = "";

    /**
     * Synchronized so that two threads calling first cannot create two instances.
     */
    public static synchronized LogSaveUtils getInstance() {
        if (instance == null) {
            instance = new LogSaveUtils();
        }
        return instance;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getAppInfo() {
        return appInfo;
    }
}
