// Stand-in for Umeng's MobclickAgent (analytics SDK), not the real library: it only records the calls.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL}

    public static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
