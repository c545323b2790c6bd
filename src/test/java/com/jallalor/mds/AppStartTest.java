/*
 * Robolectric tests of application start-up. One checks that the application instance, the server
 * URL and the feedback service are ready, and that starting any activity restores the saved login
 * user, sets it as the push alias and prepares the data directory. The other checks when
 * AppInitializer.init holds SDK setup back for the privacy agreement. Preferences and the two SDK
 * init counters are reset before each test, so counts start at zero.
 */
package com.jallalor.mds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.model.AppLanguage;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.vehicle.VehicleAuthorManager;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.jpush.android.api.JPushInterface;
import cn.leo.messenger.MagicMessenger;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private C90Application app;
    private PreferenceStore prefs;

    /**
     * Runs before the application is built for the tests, which is why ApiConfig.serverUrl can be
     * expected to equal this value.
     */
    @BeforeClass
    public static void pointServerHere() {
        System.setProperty("mds.server.url", "http://127.0.0.1:9");
    }

    @Before
    public void setUp() {
        app = (C90Application) RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance(app, "shared_file");
        prefs.clear();
        UMConfigure.initCount = 0;
        MagicMessenger.initCount = 0;
    }

    @Test
    public void appStartRestoresSavedUserWhenFirstActivityStarts() {
        assertSame(app, C90Application.getInstance());
        assertEquals("http://127.0.0.1:9", ApiConfig.serverUrl);
        assertNotNull(app.getFeedbackService().getDiagnoseLogManager());

        // Version code 242 with a saved user JSON; the user is restored when the first activity
        // starts, so both are set before building one.
        prefs.setAppVersionCode(242);
        prefs.setLoginUser("{\"username\":\"tester01\"}");
        Robolectric.buildActivity(Activity.class).setup();

        assertEquals("tester01", app.getLoginUser().getUsername());
        assertEquals("tester01", JPushInterface.alias);
        assertTrue(new File(AppConfig.dataPath).isDirectory());
        assertEquals(new File(AppConfig.dataPath, "VehicleAuthor.db"),
                VehicleAuthorManager.getInstance().getAuthorFile());
    }

    @Test
    public void sdkInitWaitsForPrivacyAgreementOnlyForLegacyChineseUser() {
        // A fresh install reads version 0 and Chinese: a legacy Chinese user.
        assertTrue(AppInitializer.isLegacyChineseUser(app));
        AppInitializer.init(app);
        assertEquals(0, UMConfigure.initCount);
        assertEquals(0, MagicMessenger.initCount);

        prefs.setAgreePrivacy(true);
        AppInitializer.init(app);
        assertEquals(1, UMConfigure.initCount);
        assertEquals(1, MagicMessenger.initCount);

        prefs.clear();
        prefs.setAppLanguage(AppLanguage.ENGLISH.getLanguageId());
        assertFalse(AppInitializer.isLegacyChineseUser(app));
        // English makes the user non-legacy, and so does version 242 in the default language; each
        // of these two init calls sets up UMConfigure without agreement, giving 1 + 2 = 3.
        AppInitializer.init(app);
        prefs.clear();
        prefs.setAppVersionCode(242);
        assertFalse(AppInitializer.isLegacyChineseUser(app));
        AppInitializer.init(app);
        assertEquals(3, UMConfigure.initCount);

        // initBaiduMap runs apart from init and sets the coordinate type to BD09LL.
        AppInitializer.initBaiduMap(app);
        assertTrue(SDKInitializer.initialized);
        assertEquals(CoordType.BD09LL, SDKInitializer.coordType);
    }
}
