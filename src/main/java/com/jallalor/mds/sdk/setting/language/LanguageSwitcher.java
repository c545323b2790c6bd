/*
 * Applies the language stored in PreferenceStore to this context's resources. It maps the stored
 * number to a Locale, records a matching code in AppLanguage.currentLanguage, then pushes the
 * changed configuration back through updateConfiguration.
 */
package com.jallalor.mds.sdk.setting.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.jallalor.mds.sdk.model.AppLanguage;
import com.jallalor.mds.sdk.base.BaseComponent;
import com.jallalor.mds.sdk.util.PreferenceStore;

import java.util.Locale;

public class LanguageSwitcher extends BaseComponent implements LanguageListener {

    private Context context;

    public LanguageSwitcher(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void applyLanguage(PreferenceStore preferenceStore) {

        Resources resources = this.context.getResources();

        // 获得设置对象
        Configuration config = resources.getConfiguration();
        // 获得屏幕参数：主要是分辨率，像素等。
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int setLanguage = preferenceStore.getAppLanguage();

        // 保存设置语言的类型
        switch (setLanguage) {
            // 0 selects simplified Chinese and 1 selects US English. Any other value uses the
            // device default locale but still records zh_CN.
            case 0:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                AppLanguage.currentLanguage = "zh_CN";
                break;
            case 1:
                config.locale = Locale.US;
                AppLanguage.currentLanguage = "en_US";
                break;
            default:
                AppLanguage.currentLanguage = "zh_CN";
                config.locale = Locale.getDefault();
                break;
        }
        // 更新配置
        resources.updateConfiguration(config, metrics);
    }

}
