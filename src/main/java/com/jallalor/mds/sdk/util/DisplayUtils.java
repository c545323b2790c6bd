/*
 * Measures an activity's default display in pixels, converts dp to pixels, and sizes a dialog as
 * fractions of the screen. Both screen getters check getSdkVersion to choose between
 * Display.getSize and the older getWidth and getHeight calls. setDialogSize calls both getters to
 * find the orientation and to compute the dialog size.
 */
package com.jallalor.mds.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtils {
    @SuppressLint("NewApi")
    public static int getScreenWidth(Activity act) {
        int width = 0;
        // SuppressLint lets getSize build against a lower minimum SDK, and this check keeps that
        // call off releases before API 13.
        if (getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Display display = act.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            width = point.x;
        } else {
            Display disp = act.getWindowManager().getDefaultDisplay();
            width = disp.getWidth();
        }
        return width;
    }

    @SuppressLint("NewApi")
    public static int getScreenHeight(Activity act) {
        int height = 0;
        if (getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Display display = act.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            height = point.y;
        } else {
            Display disp = act.getWindowManager().getDefaultDisplay();
            height = disp.getHeight();
        }
        return height;
    }

    /**
     * context must be an Activity, or the casts throw ClassCastException. percent1 scales the
     * shorter screen side into the width and percent2 scales the longer side into the height, so
     * the dialog has the same size in either orientation. For example, on 1080x1920 or 1920x1080
     * with 0.8 and 0.5, the dialog is 864 wide and 960 tall.
     */
    public static void setDialogSize(Dialog dialog, Context context, double percent1, double percent2) {
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (getScreenHeight((Activity) context) >= getScreenWidth((Activity) context)) {
            lp.width = (int) (getScreenWidth((Activity) context) * percent1);
            lp.height = (int) (getScreenHeight((Activity) context) * percent2);
        } else {
            lp.width = (int) (getScreenHeight((Activity) context) * percent1);
            lp.height = (int) (getScreenWidth((Activity) context) * percent2);
        }
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which casts to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getSdkVersion() {
        return Integer.parseInt(Build.VERSION.SDK);
    }
}
