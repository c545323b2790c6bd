/*
 * Holds one application context for the process; getContext returns null until init has run.
 */
package com.jallalor.mds.view.customview;

import android.content.Context;

/**
 * 自定义控件共用的应用上下文
 */
public class CustomViewHelper {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
