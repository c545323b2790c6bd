/*
 * Base for the order views: each one supplies the dialog that OrderRequest dismisses when a
 * request ends.
 */
package com.jallalor.mds.sdk.order;

import android.app.Dialog;

public interface IOrderHttpView {
    /** 显示请求进度框,请求结束时关闭 */
    Dialog getHttpRequestProgress();
}
