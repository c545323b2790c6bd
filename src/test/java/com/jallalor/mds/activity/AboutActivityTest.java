/*
 * Robolectric tests of the about screen's update check and the update popup, against one local
 * backend per class. Before each test its request log and release table are emptied and its update
 * routes registered again. checkUpdate clicks the check row, waits for an activity start or a
 * toast and consumes any started intent, and popup builds UpdatePopupDialog from it. Cases: a
 * newer release, an equal one, no network, download then install through FileProvider, and a popup
 * whose file is present and then deleted.
 */
package com.jallalor.mds.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jallalor.mds.TestBackend;
import com.jallalor.mds.dialog.UpdatePopupDialog;
import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.httpbean.CheckApkUpdateBean;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jpt.mds.C80.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;
import stub.backend.UpdateRoutes;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Static, so one server serves every test here; it is already running when setUp clears its
     * request log and release table.
     */
    @ClassRule
    public static final TestBackend server = new TestBackend();
    private Application app;
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance(app, "shared_file");
        prefs.clear();
        server.requests.clear();
        server.table("releases").clear();
        // Routes are registered again on the emptied release table; the first test gets V2.5.0
        // without publishing anything itself.
        UpdateRoutes.register(server);
        // As in a new process: paths and FileProvider roots (a static cache) in this test's own storage.
        AppConfig.basePath = "";
        // The field is private, so reflection opens it before the static map is emptied.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Up to 500 rounds of a 10 ms real sleep followed by running due main-looper work, about 5 s
     * in all, then the condition is asserted.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent checkUpdate(AboutActivity about) throws InterruptedException {
        about.findViewById(R.id.linear_checkupdate).performClick();
        // A newer release starts the popup activity and no newer release shows a toast, so either
        // one ends the wait.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private UpdatePopupDialog popup(Intent intent) {
        // Built with buildActivity, so the popup runs as an activity that takes the update_bean
        // extra from the intent.
        return Robolectric.buildActivity(UpdatePopupDialog.class, intent).setup().get();
    }

    @Test
    public void checkUpdateOpensPopupForNewerVersionElseSaysNoNewVersion() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Before any check the field shows the installed version, 2.4.2; the request checked below
        // sends it with a V prefix.
        assertEquals("2.4.2", ((TextView) about.findViewById(R.id.tv_isupdate)).getText().toString());

        Intent popup = checkUpdate(about);
        assertEquals(UpdatePopupDialog.class.getName(), popup.getComponent().getClassName());
        CheckApkUpdateBean bean = (CheckApkUpdateBean) popup.getSerializableExtra("update_bean");
        assertEquals("V2.5.0", bean.getVersion());
        assertEquals(server.url() + "/app/download/IMS_C80_V2.5.0.apk", bean.getPath());
        assertEquals("V2.5.0", prefs.getNewVersion());
        assertTrue(prefs.getUpdateDetail().startsWith("1. 新增车型数据"));
        BackendServer.Request sent = server.requests.get(0);
        assertEquals("V2.4.2", sent.param("version"));
        assertEquals("018029", sent.param("product"));

        server.table("releases").clear();
        // A release equal to the installed V2.4.2 gives no popup; the field then shows the
        // no-new-version text in parentheses, and a toast says so.
        UpdateRoutes.publish(server, "IMS_C80", "V2.4.2", 1, "");
        assertNull(checkUpdate(about));
        String none = "(" + about.getString(R.string.no_new_ims_c90) + ")";
        assertEquals(none, ((TextView) about.findViewById(R.id.tv_isNew)).getText().toString());
        assertEquals(about.getString(R.string.update_no), ShadowToast.getTextOfLatestToast());

        // The about row opens JinbenTengActivity with the site address from R.string.about_site
        // under urlplace.
        about.findViewById(R.id.linear_about_jbt).performClick();
        Intent site = shadowOf(app).getNextStartedActivity();
        assertEquals(JinbenTengActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(about.getString(R.string.about_site), site.getStringExtra("urlplace"));
    }

    @Test
    public void withoutNetworkOnlyTheToastShows() {
        // No active network: both rows only toast, giving two toasts, with no started activity and
        // no request reaching the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.linear_checkupdate).performClick();
        assertEquals(about.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.linear_about_jbt).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void popupDownloadsWithProgressThenInstallsThroughFileProvider() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        UpdatePopupDialog dialog = popup(checkUpdate(about));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_pass).getVisibility());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        dialog.findViewById(R.id.dialog_update).performClick();
        // The download view shows right after the click, while the download itself runs on.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.downloadingView).getVisibility());

        // The downloaded version in preferences is set once the file is complete, so it ends the
        // wait.
        waitFor(() -> "V2.5.0".equals(prefs.getDownloadedVersion()));
        File apk = new File(AppConfig.DOWNLOAD_DIR, "IMS_C80_V2.5.0.apk");
        UpdateRoutes.Release release = server.<UpdateRoutes.Release>table("releases").get(0);
        // The saved file matches the served bytes, and the bar and the label both end at 100.
        assertArrayEquals(release.apk, Files.readAllBytes(apk.toPath()));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.txtProgress)).getText().toString());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress());
        assertEquals("IMS_C80_V2.5.0.apk", prefs.getApkName());

        // Unknown sources not allowed yet: the settings page first, its OK result installs.
        Intent settings = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Allowed before the result is delivered, so the handler of RESULT_OK finds the permission
        // already granted.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(dialog).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file under DOWNLOAD_DIR is exposed through the app's provider authority under the
        // external root.
        assertEquals("content://com.jpt.mds.C80.provider/external/IMS_C80/Download/IMS_C80_V2.5.0.apk",
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void forcedUpdateHidesSkipAndInstallsDownloadedVersion() throws Exception {
        CheckApkUpdateBean bean = new CheckApkUpdateBean();
        bean.setPath(server.url() + "/app/download/IMS_C80_V2.6.0.apk");
        bean.setVersion("V2.6.0");
        // isupdate 2 is the case that hides the skip button.
        bean.setIsupdate(2);
        // A downloaded version equal to the offered one switches the button from download to
        // install.
        prefs.setDownloadedVersion("V2.6.0");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Intent intent = new Intent(app, UpdatePopupDialog.class).putExtra("update_bean", bean);
        UpdatePopupDialog dialog = popup(intent);
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_pass).getVisibility());
        assertEquals(app.getString(R.string.update_install),
                ((TextView) dialog.findViewById(R.id.dialog_update)).getText().toString());

        File apk = new File(AppConfig.DOWNLOAD_DIR, "IMS_C80_V2.6.0.apk");
        // A one-byte file is enough for the button to start the installer.
        Files.write(apk.toPath(), new byte[]{1});
        dialog.findViewById(R.id.dialog_update).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().endsWith("IMS_C80_V2.6.0.apk"));
        // With the file gone, the same button shows a toast, clears the downloaded version to ""
        // and finishes the popup.
        apk.delete();
        dialog.findViewById(R.id.dialog_update).performClick();
        assertEquals("找不到安装文件", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getDownloadedVersion());
        assertTrue(dialog.isFinishing());
    }
}
