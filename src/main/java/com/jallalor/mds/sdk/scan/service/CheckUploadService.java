package com.jallalor.mds.sdk.scan.service;

import android.content.Context;

/**
 * 检测结果上传服务
 */
public class CheckUploadService {
    private final Context context;

    public CheckUploadService(Context context) {
        this.context = context;
    }
}
