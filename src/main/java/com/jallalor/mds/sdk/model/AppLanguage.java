/*
 * Two display languages, each with a fixed numeric id, plus one shared static string that holds
 * the current locale text and starts as Chinese.
 */
package com.jallalor.mds.sdk.model;

public enum AppLanguage {
    CHINESE_SIMPLE(0),
    ENGLISH(1);

    /** "zh_CN" or "en_US", as LanguageSwitcher sets it from the saved language. */
    public static String currentLanguage = "zh_CN";

    private final int languageId;

    AppLanguage(int languageId) {
        this.languageId = languageId;
    }

    public int getLanguageId() {
        return languageId;
    }
}
