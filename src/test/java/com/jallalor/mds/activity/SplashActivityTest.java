/*
 * Drives SplashActivity under Robolectric against a TestBackend that all tests in the class share,
 * following start-up from the agreement dialog through the permission request, advertisement
 * download and countdown to the next screen. setUp empties the "shared_file" preference store and
 * the server's recorded requests, so each test begins as a fresh install. Tests that change the
 * server's "advertisements" table put it back in finally blocks, because the static rule outlives
 * a single test. requested scans the recorded request paths, and texts gathers every TextView text
 * under a view so dialog content can be checked without knowing its layout.
 */
package com.jallalor.mds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallalor.mds.TestBackend;
import com.jallalor.mds.UserFlow;
import com.jallalor.mds.dialog.AgreeMentActivity;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.security.HashUtils;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jpt.mds.C80.R;

import org.junit.Before;
import org.junit.ClassRule;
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

import stub.backend.SplashRoutes;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A class rule, so one backend and its tables serve every test here; any row a test changes
     * stays changed unless the test restores it.
     */
    @ClassRule
    public static final TestBackend server = new TestBackend();
    private Application app;
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance(app, "shared_file");
        // Clearing also resets the privacy flag, so the agreement dialog appears again on the next
        // launch.
        prefs.clear();
        // The request log grows across tests; clearing it means requested() sees only this test's
        // calls.
        server.requests.clear();
    }

    @Test
    public void firstLaunchAgreesAsksPermissionsShowsAdvertiseThenHome() throws Exception {
        // setup() runs create, start and resume, so the agreement dialog is already showing when
        // the latest dialog is fetched below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        List<String> texts = texts(agreement.getWindow().getDecorView());
        assertTrue(texts.contains("用户授权"));
        assertTrue(texts.contains("我已阅读并同意《用户协议》与《隐私政策》。"));

        // The assertions pin the started screen and an ExplainInfo extra of 1004; the default of 0
        // passed to getIntExtra makes a missing extra fail.
        splash.openAgreement("《隐私政策》", 1);
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(AgreeMentActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(1004, policy.getIntExtra("ExplainInfo", 0));

        // click returns whether a view with that text was found; agreeing must store the flag and
        // then request three permissions under code 10000.
        assertTrue(UserFlow.click(agreement.getWindow().getDecorView(), "同意"));
        assertTrue(prefs.isAgreePrivacy());
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(10000, asked.requestCode);
        assertEquals(3, asked.requestedPermissions.length);

        // Granting on the shadow application before the callback makes later permission checks
        // pass; the three zeros are PERMISSION_GRANTED, one per requested permission.
        shadowOf(app).grantPermissions(UserFlow.PERMISSIONS);
        splash.onRequestPermissionsResult(10000, UserFlow.PERMISSIONS, new int[]{0, 0, 0});
        View adImage = splash.findViewById(R.id.advertisingimage);
        // The download completes off the main thread, so the test polls for the image view turning
        // visible instead of idling once.
        UserFlow.waitUntil(() -> adImage.getVisibility() == View.VISIBLE);
        assertTrue(new File(AppConfig.dataPath, "DIAGNOSIS/BT/menu.xml").isFile());
        // The stored hash must be of the full image URL built from the backend's base URL.
        assertEquals(HashUtils.hash(server.url() + "/advertise/image/1.png"), prefs.getAdvertiseImageHash());
        assertTrue(new File(AppConfig.advertisePath, "hjg-start-advertise.png").isFile());

        splash.findViewById(R.id.btn_jump_over).performClick();
        // Idling runs the navigation posted by the skip click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Default locale here gives language 1; the zh-rCN test below expects 0.
        assertEquals(242, prefs.getAppVersionCode());
        assertEquals(1, prefs.getAppLanguage());
    }

    @Test
    public void newUserLogsInThenNextStartSyncsDevicesAndMovesOnWithoutAdvertImage() throws Exception {
        // First start: the advertisement's image can't be had, so the splash moves on after 1 s.
        SplashRoutes.Advertisement ad = server.<SplashRoutes.Advertisement>table("advertisements").get(0);
        // The original fields are kept so the finally block can restore the shared row for later
        // tests.
        String imagePath = ad.imagePath;
        byte[] image = ad.image;
        ad.imagePath = "/advertise/image/gone.png";
        ad.image = null;
        try {
            assertEquals(HomeActivity.class.getName(), UserFlow.startApp().getComponent().getClassName());
        } finally {
            ad.imagePath = imagePath;
            ad.image = image;
        }
        // The missing image path was still requested, so the splash tried the image before moving
        // on.
        assertTrue(requested("/advertise/image/gone.png"));
        // No sync is recorded before any user has logged in.
        assertTrue(server.<SplashRoutes.Sync>table("syncs").isEmpty());
        assertEquals(HomeActivity.class.getName(), UserFlow.logIn("demo01", "123456").getComponent().getClassName());

        // Next start: the user's VCI list (saved from the user info) drives the device steps.
        List<SplashRoutes.Advertisement> ads = server.table("advertisements");
        List<SplashRoutes.Advertisement> saved = new ArrayList<>(ads);
        // With the list emptied, the second start has no advertisement at all; the copy restores
        // it in finally.
        ads.clear();
        try {
            // Resetting drops dialogs from the first start, so a null latest dialog proves the
            // stored agreement suppresses the dialog.
            ShadowDialog.reset();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertNull(ShadowDialog.getLatestDialog());
            // The VCI serial comes from the user info saved at login and must reach both the
            // preferences and the static ApiConfig field.
            assertEquals("C80A00001", prefs.getVciSn());
            assertEquals("C80A00001", ApiConfig.vciSn);

            // Waiting for the list request and then settling the network lets the device and sync
            // calls finish before they are checked.
            UserFlow.waitUntil(() -> requested("/advertise/list"));
            UserFlow.settleNetwork();
            assertTrue(requested("/device/list"));
            assertTrue(SplashRoutes.devicesOf(server, "demo01").get(0).online);
            List<SplashRoutes.Sync> syncs = server.table("syncs");
            assertEquals(1, syncs.size());
            assertFalse(syncs.get(0).devicesn.isEmpty());
            assertEquals(prefs.getDeviceSn(), syncs.get(0).devicesn);

            // Idling 999 ms starts nothing, and one more millisecond starts Home, pinning the
            // delay at exactly 1000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
            assertNull(shadowOf(app).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            ads.addAll(saved);
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void newChineseInstallGoesToLeadAfterAdvertiseCountdown() throws Exception {
        // Permissions are granted before launch, so this test never feeds a permission result
        // after agreeing.
        shadowOf(app).grantPermissions(UserFlow.PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        UserFlow.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        View skip = splash.findViewById(R.id.btn_jump_over);
        UserFlow.waitUntil(() -> skip.getVisibility() == View.VISIBLE);

        // Nothing starts within 29 s of the skip button showing, and the lead screen starts by 31
        // s, bounding the countdown between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LeadMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs.getAppLanguage());
    }

    private boolean requested(String path) {
        // The list's monitor is held for the whole scan, so appends made under the same lock
        // cannot interleave with the stream.
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(r -> r.path.equals(path));
        }
    }

    /**
     * Depth-first: a TextView, Buttons included, adds its text; a ViewGroup recurses into its
     * children in order; any other view adds nothing.
     */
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
}
