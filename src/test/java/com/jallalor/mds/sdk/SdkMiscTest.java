/*
 * Exercises several sdk helpers under Robolectric with the application context. LauncherView lays
 * out adapter items one per page and turns swipes and clicks into listener events.
 * CaseRecordManager saves and finds records by channel. LanguageSwitcher turns the saved language
 * into the app locale. OBDChangeDataToQRCodePresenter turns check results into a URL-encoded,
 * pipe-separated string that it delivers to a view asynchronously. VersionUtils compares version
 * strings and looks up a brand's maximum version in a JSON file under the configured data path.
 * The tests share no state, but some leave static config such as AppLanguage.currentLanguage,
 * AppConfig.dataPath and ApiConfig.vehicleDataKey set.
 */
package com.jallalor.mds.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.launcher.LauncherAdapter;
import com.jallalor.mds.sdk.launcher.LauncherChangeListener;
import com.jallalor.mds.sdk.launcher.LauncherView;
import com.jallalor.mds.sdk.maintaincase.db.CaseRecordItem;
import com.jallalor.mds.sdk.maintaincase.db.CaseRecordManager;
import com.jallalor.mds.sdk.model.AppLanguage;
import com.jallalor.mds.sdk.obdproject.anche.bean.AnCheCheckResultBean;
import com.jallalor.mds.sdk.obdproject.anche.bean.JBTCheckResultBean;
import com.jallalor.mds.sdk.obdproject.obdpresenter.OBDChangeDataToQRCodePresenter;
import com.jallalor.mds.sdk.obdproject.view.IOBDChangeDataToQRCodeView;
import com.jallalor.mds.sdk.setting.language.LanguageSwitcher;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.util.VersionUtils;
import com.jallalor.mds.sdk.xml.model.StrTable;
import com.jallalor.mds.sdk.xml.model.VehicleMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SdkMiscTest {

    /**
     * The application context, used for every view, manager and preference store in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherViewPagesItemsAndReportsClicksAndPageChanges() {
        List<String> events = new ArrayList<>();
        LauncherView view = new LauncherView(context);
        // Recording events as strings lets one comparison check both their order and their
        // content.
        view.setLauncherListener(new LauncherChangeListener() {
            public void onItemClick(View v, int position) {
                events.add("click " + position);
            }

            public void onPageChanged(int oldPage, int newPage) {
                events.add("page " + oldPage + ">" + newPage);
            }
        });
        // Three items, each a TextView, so the view holds three pages.
        view.setAdapter(new LauncherAdapter() {
            public int getCount() {
                return 3;
            }

            public View getView(int position) {
                TextView item = new TextView(context);
                item.setText("item " + position);
                return item;
            }
        });
        // With one item per 480-pixel page, child 2 is placed at left padding plus 2 × 480 = 960.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        assertEquals(3, view.getChildCount());
        assertEquals(3, view.getTotalPage());
        assertEquals(view.getLeftPadding() + 2 * 480, view.getChildAt(2).getLeft());

        // Clicking child 1 reports position 1 without changing the page.
        view.getChildAt(1).performClick();
        long t = SystemClock.uptimeMillis();
        // Down at x 300, then up at x 100 after 100 ms: a 200-pixel leftward swipe turns page 0
        // into page 1.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10, 0));
        assertEquals(1, view.getCurrentPage());
        // goToPage also reports the change, as page 1>2.
        view.goToPage(2);
        assertEquals(2, view.getCurrentPage());
        assertEquals("[click 1, page 0>1, page 1>2]", events.toString());

        // In a view 200 px from the screen's left edge, a leftward swipe still turns to the next page.
        view.goToPage(1);
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 10, 0);
        // The offset moves the events' local x to 200 and 100, as a view placed 200 px in from the
        // screen edge would see them; the 100-pixel leftward move must still turn page 1 into page
        // 2.
        down.offsetLocation(-200, 0);
        up.offsetLocation(-200, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        assertEquals(2, view.getCurrentPage());
    }

    @Test
    public void caseRecordIsFoundByChannelUntilDeleted() {
        CaseRecordManager manager = new CaseRecordManager();
        CaseRecordItem item = new CaseRecordItem();
        item.setChannel("obd");
        item.setContent("P0100");
        item.setPage(2);
        item.setTime(1700000000000L);
        // Saving assigns a positive id to the item.
        manager.save(item);
        assertTrue(item.getId() > 0);

        // A new manager instance finds the record, so the record outlives the instance that saved
        // it.
        CaseRecordItem found = new CaseRecordManager().getLastCaseRecord("obd");
        assertEquals(item.getId(), found.getId());
        assertEquals("P0100", found.getContent());
        assertEquals(2, found.getPage());
        assertEquals(1700000000000L, found.getTime());
        // A channel text with quotes and an always-true clause finds nothing, so the channel is
        // matched as a plain value, not as query text.
        assertNull(manager.getLastCaseRecord("obd' OR '1'='1"));

        // Deleting the found record leaves no record for that channel.
        manager.deleteRecordChannel(found);
        assertNull(manager.getLastCaseRecord("obd"));
    }

    @Test
    public void savedLanguageSetsLocale() {
        PreferenceStore store = PreferenceStore.getInstance(context, "shared_file");
        LanguageSwitcher switcher = new LanguageSwitcher(context);
        // 1 gives en_US and Locale.US; 0 gives zh_CN and simplified Chinese. applyLanguage reads
        // the value from the store and sets both AppLanguage and the resource configuration.
        store.setAppLanguage(1);
        switcher.applyLanguage(store);
        assertEquals("en_US", AppLanguage.currentLanguage);
        assertEquals(Locale.US, context.getResources().getConfiguration().locale);
        store.setAppLanguage(0);
        switcher.applyLanguage(store);
        assertEquals("zh_CN", AppLanguage.currentLanguage);
        assertEquals(Locale.SIMPLIFIED_CHINESE, context.getResources().getConfiguration().locale);
    }

    /**
     * Runs the presenter with a view that captures the string given to showDataLoadFinish; the
     * bean's class picks type 0 for JBT and 1 for AnChe. It polls 100 times with 50 ms sleeps and
     * looper idles, and returns null if nothing arrives within about 5 s.
     */
    private String qrContent(OBDChangeDataToQRCodePresenter presenter, String vin, Object bean) throws Exception {
        String[] shown = new String[1];
        IOBDChangeDataToQRCodeView view = new IOBDChangeDataToQRCodeView() {
            public void showDataLoading() {
            }

            public void showDataLoadFinish(String qrCodeStr) {
                shown[0] = qrCodeStr;
            }
        };
        if (bean instanceof JBTCheckResultBean) {
            presenter.startChangeDataToQRCode(context, vin, 0, (JBTCheckResultBean) bean, view);
        } else {
            presenter.startChangeDataToQRCode(context, vin, 1, (AnCheCheckResultBean) bean, view);
        }
        for (int i = 0; i < 100 && shown[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown[0];
    }

    @Test
    public void checkResultsGiveQrContent() throws Exception {
        // The kssj text parsed in the JVM's default zone; the expected string begins with these
        // epoch milliseconds.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-01 10:20:30").getTime();
        JBTCheckResultBean jbt = new JBTCheckResultBean();
        jbt.kssj = "2024-03-01 10:20:30";
        // The padded VIN appears trimmed in the expected string; with an empty VIN argument, the
        // bean's own VIN is used.
        jbt.vin = " LSVAA4182E2184321 ";
        jbt.obdTable = "1";
        jbt.obdxtgzzsq = "合格";
        jbt.txjg = "通讯成功";
        jbt.obdxtgzzsqbj = "有";
        jbt.jxwwcxm = "催化器;氧传感器";
        jbt.milxslc = "12345";
        jbt.jcjg = "不合格";
        jbt.obddet = "初检";
        jbt.redetterm = "通讯失败 存在永久故障码";
        jbt.vcinumber = "VCI001";
        jbt.hphm = "粤A12345";
        // Codes and statuses are semicolon lists with a trailing separator; the output pairs them
        // as P0100-08,P0200-04, each status padded to two digits.
        jbt.faultCodeNumber = "P0100;P0200;";
        jbt.dtcStatus = "8;4;";
        String expected = time + "|LSVAA4182E2184321|1|1|1|1|3|0|12345|0|1|2|129|VCI001|0|粤A12345|P0100-08,P0200-04";
        OBDChangeDataToQRCodePresenter presenter = new OBDChangeDataToQRCodePresenter();
        // The expected text is URL-encoded as UTF-8, so the Chinese plate is encoded along with
        // the separators.
        assertEquals(URLEncoder.encode(expected, "UTF-8"), qrContent(presenter, "", jbt));

        AnCheCheckResultBean anChe = new AnCheCheckResultBean();
        anChe.kssj = "2024-03-01 10:20:30";
        // For the AnChe type the VIN argument is used, so this value never appears in the output.
        anChe.vin = "IGNORED";
        anChe.obdTable = "0";
        anChe.obdxtgzzsq = "不合格";
        anChe.txjg = "未知";
        anChe.txyy = "找不到OBD接口";
        anChe.jcjg = "合格";
        anChe.obddet = "复检";
        anChe.countryAndActivatePath = "CN-1";
        // Fields left unset give empty segments, such as the two trailing ones.
        expected = time + "|WVIN0000000000001|0|0|3|2|15|15|0|2|0|1|0||CN-1||";
        assertEquals(URLEncoder.encode(expected, "UTF-8"),
                qrContent(new OBDChangeDataToQRCodePresenter(), "WVIN0000000000001", anChe));
    }

    @Test
    public void versionsCompareAndBrandMaxVersionIsFound() throws Exception {
        // Segments compare as numbers, so V1.2.3 is older than V1.10 because 2 < 10. V1.2.1 is not
        // older than V1.2, while V1.2 is older than V1.2.0, so an extra segment counts as newer
        // even when it is 0. Equal versions are not older. An empty version is older than any
        // other, and a non-numeric segment such as x compares below 0.
        assertTrue(VersionUtils.isOlderVersion("V1.2.3", "V1.10"));
        assertFalse(VersionUtils.isOlderVersion("V1.2.1", "V1.2"));
        assertTrue(VersionUtils.isOlderVersion("V1.2", "V1.2.0"));
        assertFalse(VersionUtils.isOlderVersion("V1.2", "V1.2"));
        assertTrue(VersionUtils.isOlderVersion("", "V1.0"));
        assertFalse(VersionUtils.isOlderVersion("V1.0", ""));
        assertTrue(VersionUtils.isOlderVersion("V1.x", "V1.0"));

        File dir = Files.createTempDirectory("data").toFile();
        // findMaxVersion reads vehicle_data_<key>.json under AppConfig.dataPath, so both settings
        // must be set before the file is written.
        AppConfig.dataPath = dir.getPath();
        ApiConfig.vehicleDataKey = "C80";
        Files.write(new File(dir, "vehicle_data_C80.json").toPath(),
                "[{\"vehicleBrand\":\"大众\",\"maxver\":\"V3.10\"},{\"vehicleBrand\":\"丰田\",\"maxver\":\"V2.1\"}]"
                        .getBytes(StandardCharsets.UTF_8));
        VehicleMenu menu = new VehicleMenu();
        StrTable caption = new StrTable();
        caption.setStrChinese("丰田");
        menu.setCaptionStrTable(caption);
        // The menu's Chinese caption is matched against vehicleBrand, and that entry's maxver is
        // returned; a brand with no entry, such as 本田, gives null.
        assertEquals("V2.1", VersionUtils.findMaxVersion(menu));
        caption.setStrChinese("本田");
        assertNull(VersionUtils.findMaxVersion(menu));
        assertNull(VersionUtils.findMaxVersionForBrand(menu, "D80"));
    }
}
