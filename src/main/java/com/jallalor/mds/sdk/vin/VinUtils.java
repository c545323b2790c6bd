/*
 * Holds one process-wide application context for the VIN code; call init first, because getContext
 * returns null until then.
 */
package com.jallalor.mds.sdk.vin;

import android.content.Context;

/**
 * VIN 识别所用的应用上下文
 */
public class VinUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
