package com.jallalor.mds.sdk.time.util;

public class TimeUtils {
    /**
     * 补足两位，如 5 -> "05"
     */
    public static String formatTwoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
