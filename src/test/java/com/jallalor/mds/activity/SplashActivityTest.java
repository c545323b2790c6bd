package com.jallalor.mds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jallalor.mds.dialog.AgreeMentActivity;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.security.HashUtils;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jpt.mds.C80.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import stub.backend.BackendServer;
import stub.backend.LoginRoutes;
import stub.backend.SplashRoutes;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private static BackendServer server;
    private Application app;
    private PreferenceStore prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start(0);
        System.setProperty("mds.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("mds.server.url");
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance(app, "shared_file");
        prefs.clear();
        server.requests.clear();
    }

    @Test
    public void firstLaunchAgreesAsksPermissionsShowsAdvertiseThenHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        List<String> texts = texts(agreement.getWindow().getDecorView());
        assertTrue(texts.contains("用户授权"));
        assertTrue(texts.contains("我已阅读并同意《用户协议》与《隐私政策》。"));

        splash.openAgreement("《隐私政策》", 1);
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(AgreeMentActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(1004, policy.getIntExtra("ExplainInfo", 0));

        assertTrue(click(agreement.getWindow().getDecorView(), "同意"));
        assertTrue(prefs.isAgreePrivacy());
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(10000, asked.requestCode);
        assertEquals(3, asked.requestedPermissions.length);

        shadowOf(app).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(10000, PERMISSIONS, new int[]{0, 0, 0});
        View adImage = splash.findViewById(R.id.advertisingimage);
        waitUntil(() -> adImage.getVisibility() == View.VISIBLE);
        assertTrue(new File(AppConfig.dataPath, "DIAGNOSIS/BT/menu.xml").isFile());
        assertEquals(HashUtils.hash(server.url() + "/advertise/image/1.png"), prefs.getAdvertiseImageHash());
        assertTrue(new File(AppConfig.advertisePath, "hjg-start-advertise.png").isFile());

        splash.findViewById(R.id.btn_jump_over).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(242, prefs.getAppVersionCode());
        assertEquals(1, prefs.getAppLanguage());
    }

    @Test
    public void secondLaunchSkipsAgreementReportsDefaultDeviceAndMovesOnOneSecondWithoutAdvertise() throws Exception {
        JsonObject account = LoginRoutes.find(server, "username", "demo01");
        account.addProperty("token", "tok-splash");
        prefs.setToken("tok-splash");
        prefs.setAppVersionCode(242);
        prefs.setAgreePrivacy(true);
        prefs.setDeviceSn("TAB-0001");
        prefs.setVciDeviceListJson("[{\"vcisn\":\"C80A00002\",\"isdefault\":0},{\"vcisn\":\"C80A00001\",\"isdefault\":1}]");
        shadowOf(app).grantPermissions(PERMISSIONS);
        List<SplashRoutes.Advertisement> ads = server.table("advertisements");
        List<SplashRoutes.Advertisement> saved = new ArrayList<>(ads);
        ads.clear();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals("C80A00001", prefs.getVciSn());
            assertEquals("C80A00001", ApiConfig.vciSn);

            waitUntil(() -> requested("/advertise/list"));
            settleNetwork();
            assertTrue(SplashRoutes.devicesOf(server, "demo01").get(0).online);
            List<SplashRoutes.Sync> syncs = server.table("syncs");
            assertEquals("TAB-0001", syncs.get(syncs.size() - 1).devicesn);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
            assertNull(shadowOf(app).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            ads.addAll(saved);
            account.addProperty("token", "");
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void newChineseInstallGoesToLeadAfterAdvertiseCountdown() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        View skip = splash.findViewById(R.id.btn_jump_over);
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LeadMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs.getAppLanguage());
    }

    private boolean requested(String path) {
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(r -> r.path.equals(path));
        }
    }

    /** Runs the main looper (clock held) until the condition holds, letting worker threads answer. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void settleNetwork() throws InterruptedException {
        Dispatcher dispatcher = JbtOkHttp.getInstance().getClient().dispatcher();
        waitUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
