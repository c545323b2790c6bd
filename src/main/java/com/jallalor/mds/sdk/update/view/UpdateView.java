package com.jallalor.mds.sdk.update.view;

import android.app.Dialog;

import com.jallalor.mds.sdk.httpbean.CheckApkUpdateBean;

public interface UpdateView {
    void checkApkUpdateResult(boolean result, CheckApkUpdateBean checkApkUpdate);

    Dialog getHttpRequestProgress();
}
