/*
 * Gives the activity on top of the application's stack; AliPayTask uses it to build its PayTask.
 */
package com.jallalor.mds.sdk.common.util;

import android.app.Activity;

import com.jallalor.mds.C90Application;

/**
 * 读取 C90Application 的界面栈
 */
public class ActivityStack {
    public static Activity getCurrentActivity() {
        return C90Application.getInstance().getTopActivity();
    }
}
