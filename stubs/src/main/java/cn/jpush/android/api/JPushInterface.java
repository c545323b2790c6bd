// Stand-in for JPush's JPushInterface (push SDK), not the real library: it only records the calls.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String alias;
    public static int aliasSequence;

    /**
     * No onAliasOperatorResult callback ever follows here, unlike the real SDK.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.aliasSequence = sequence;
        JPushInterface.alias = alias;
    }
}
