package com.jallalor.mds.sdk.ui.util;

import android.os.SystemClock;
import android.view.View;

public class ClickChecker {

    private static View lastView;
    private static long lastTime;

    /** 1 for a click to handle, 0 when the same view was clicked less than interval ms before. */
    public static int check(View view, long interval) {
        long now = SystemClock.uptimeMillis();
        if (view == lastView && now - lastTime < interval) {
            return 0;
        }
        lastView = view;
        lastTime = now;
        return 1;
    }
}
