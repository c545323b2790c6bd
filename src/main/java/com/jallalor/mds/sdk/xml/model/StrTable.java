/*
 * Holds one text id with Chinese and English versions; the version is chosen at read time from the
 * current app language.
 */
package com.jallalor.mds.sdk.xml.model;

import java.io.Serializable;

/**
 * 一条多语言文本
 */
public class StrTable implements Serializable {
    private String id;
    private String strChinese;
    private String strEnglish;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStrChinese() {
        return strChinese;
    }

    public void setStrChinese(String strChinese) {
        this.strChinese = strChinese;
    }

    public String getStrEnglish() {
        return strEnglish;
    }

    public void setStrEnglish(String strEnglish) {
        this.strEnglish = strEnglish;
    }

    /** 按当前应用语言取文本 */
    public String getStr() {
        // Only an exact "zh_CN" match selects Chinese; any other value, including null, gives the
        // English text.
        return "zh_CN".equals(com.jallalor.mds.sdk.model.AppLanguage.currentLanguage) ? strChinese : strEnglish;
    }
}
