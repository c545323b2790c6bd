/*
 * Shows toasts centred on the screen, built from text, string resources or format strings. Every
 * variant ends in showToast, which skips a null context.
 */
package com.jallalor.mds.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static void showLong(Context context, CharSequence tip) {
        showToast(context, tip, Toast.LENGTH_LONG);
    }

    public static void showLongRes(Context context, int resId) {
        // Needs a non-null context, because its resources are read here, before showToast's null
        // check.
        CharSequence tip = context.getResources().getText(resId);
        showToast(context, tip, Toast.LENGTH_LONG);
    }

    public static void showResWithDuration(Context context, int resId, int duration) {
        CharSequence tip = context.getResources().getText(resId);
        showToast(context, tip, duration);
    }

    public static void showFormatted(Context context, String format, Object... args) {
        // Uses String.format with the default locale, so "%d left" with 3 gives "3 left". A format
        // that does not match its arguments throws before any toast is shown.
        showToast(context, String.format(format, args), Toast.LENGTH_LONG);
    }

    public static void showFormattedWithDuration(Context context, String format, int duration, Object... args){
        showToast(context, String.format(format, args), duration);
    }

    public static void showToast(Context context, CharSequence tip, int duration){
        if(null != context){
            Toast t = Toast.makeText(context, tip, duration);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }
}
