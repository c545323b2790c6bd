/*
 * Starts the messaging SDK and Umeng analytics at launch. Users whose stored version code is below
 * 242 and whose stored language is simplified Chinese get them only after the stored privacy
 * consent is set. Baidu map setup is a separate call.
 */
package com.jallalor.mds;

import android.app.Application;
import android.content.Context;

import cn.leo.messenger.MagicMessenger;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.support.logging.core.AppLogger;
import com.jallalor.mds.sdk.model.AppLanguage;
import com.umeng.commonsdk.UMConfigure;

public class AppInitializer {
    public static void init(Application app) {
        // A user outside that group gets both SDKs started at once. A user inside it who has not
        // agreed gets neither, and init does not try again.
        if (!(isLegacyChineseUser(app))) {
            MagicMessenger.init(app);
            initUmeng(app);
            AppLogger.i("不需要授权隐私初始化");
        } else {
            PreferenceStore mPrefs = PreferenceStore.getInstance(app, "shared_file");
            if (mPrefs.isAgreePrivacy()) {
                MagicMessenger.init(app);
                initUmeng(app);
                AppLogger.i("授权隐私初始化");
            }
        }
    }

    public static void initBaiduMap(Application app) {
        SDKInitializer.initialize(app);
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    private static void initUmeng(Application app) {
        UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
        AppLogger.i("友盟初始化完成");
    }

    public static boolean isLegacyChineseUser(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context, "shared_file");
        // Example: a stored version code of 241 with the simplified-Chinese language id gives
        // true; 242, or any other language, gives false.
        boolean legacyVersion = prefs.getAppVersionCode() < 242;
        boolean languageChinese = prefs.getAppLanguage() == AppLanguage.CHINESE_SIMPLE.getLanguageId();
        return legacyVersion && languageChinese;
    }
}
