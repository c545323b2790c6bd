/*
 * Diagnostic data transfer service; it only keeps the Context passed to its constructor.
 */
package com.jallalor.mds.sdk.datatransfer;

import android.content.Context;

/**
 * 诊断数据传输服务
 */
public class DataTransferService {
    private final Context context;

    public DataTransferService(Context context) {
        this.context = context;
    }
}
