// Stand-in for Umeng's UMConfigure (analytics SDK set-up), not the real library: it only records the calls.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static boolean preInitDone;
    /** The app key of the last init call; null while the SDK was not initialised. */
    public static String initAppKey;
    public static int initCount;

    /**
     * The arguments are ignored; only the flag is set.
     */
    public static void preInit(Context context, String appKey, String channel) {
        preInitDone = true;
    }

    public static void init(Context context, int deviceType, String appKey) {
        initAppKey = appKey;
        initCount++;
    }
}
