// Stand-in for the Baidu map SDK's SDKInitializer, not the real library: it only records the calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static boolean initialized;
    public static CoordType coordType;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
