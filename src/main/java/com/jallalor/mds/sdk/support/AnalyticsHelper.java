package com.jallalor.mds.sdk.support;

import android.content.Context;

/**
 * 统计开关
 */
public class AnalyticsHelper {
    public static class AnalyticsSettings {
        private static Context context;
        private static boolean enabled = true;

        public static void init(Context ctx) {
            context = ctx.getApplicationContext();
        }

        public static void setEnabled(boolean isEnabled) {
            enabled = isEnabled;
        }

        public static boolean isEnabled() {
            return enabled;
        }
    }
}
