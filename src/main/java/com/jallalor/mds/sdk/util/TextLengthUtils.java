/*
 * Checks that a string is non-empty and at least eleven characters long.
 */
package com.jallalor.mds.sdk.util;

import android.text.TextUtils;

public class TextLengthUtils {
    /**
     * 是否至少为11位字符。
     */
    public static boolean isAtLeastElevenChars(String text) {
        return !TextUtils.isEmpty(text) && text.length() >= 11;
    }
}
