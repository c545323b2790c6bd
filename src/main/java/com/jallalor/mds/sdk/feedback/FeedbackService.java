/*
 * Feedback service that owns one DiagnoseLogManager per instance and hands it out; it only stores
 * the Context.
 */
package com.jallalor.mds.sdk.feedback;

import android.content.Context;

/**
 * 问题反馈服务，持有诊断日志
 */
public class FeedbackService {
    private final Context context;
    private final DiagnoseLogManager diagnoseLogManager = new DiagnoseLogManager();

    public FeedbackService(Context context) {
        this.context = context;
    }

    public DiagnoseLogManager getDiagnoseLogManager() {
        return diagnoseLogManager;
    }
}
