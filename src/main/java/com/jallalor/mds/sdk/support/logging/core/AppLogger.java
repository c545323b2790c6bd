package com.jallalor.mds.sdk.support.logging.core;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "MDS";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
