/*
 * Runs the diagnosis menu grid end to end: the root menu on the home screen, a brand's sub menu
 * with its title trail, locked items and the purchase flow, and the intelligent diagnosis item
 * that reads a VIN through a stub VCI box. Before each test the preferences and language are
 * reset, AppManager is disconnected, and UserFlow starts the app and logs in against the
 * TestBackend. Each test then builds a fresh HomeActivity. The helpers wait for the grid to fill,
 * read the adapter's data, tap items and find buttons by their text. Menu loading, server calls
 * and VIN reads finish asynchronously, so waitFor mixes real sleeps with looper time.
 */
package com.jallalor.mds.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallalor.mds.TestBackend;
import com.jallalor.mds.UserFlow;
import com.jallalor.mds.activity.DiagnosisActivity;
import com.jallalor.mds.activity.HomeActivity;
import com.jallalor.mds.adapter.DiagnosisMenuAdapter;
import com.jallalor.mds.dialog.BuyDialog;
import com.jallalor.mds.dialog.MessageDialog;
import com.jallalor.mds.sdk.manager.AppManager;
import com.jallalor.mds.sdk.model.AppLanguage;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.vin.bean.MatchVin.MatchPathInfo;
import com.jallalor.mds.sdk.xml.model.VehicleMenu;
import com.jpt.mds.C80.R;
import com.jpt.mds.C80.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.OrderRoutes;
import stub.vci.CarVin;
import stub.vci.VciBox;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisMenuFragmentTest {
    @ClassRule
    public static final TestBackend server = new TestBackend();
    private Application app;
    private PreferenceStore prefs;

    /** A new user: the app started once (menu data copied, agreement saved), then demo01 logged in. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance(app, "shared_file");
        prefs.clear();
        AppLanguage.currentLanguage = "zh_CN";
        // Drops any link left by an earlier test, so the intelligent diagnosis test starts with no
        // VCI connected and gets the connect toast.
        AppManager.getInstance().disconnect();
        // Both calls return the intent of the next screen; expecting HomeActivity twice confirms
        // that startup and login each completed.
        assertEquals(HomeActivity.class.getName(), UserFlow.startApp().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), UserFlow.logIn("demo01", "123456").getComponent().getClassName());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 10 ms real sleep and 50 ms of looper time: about 2 s real and 10 s
        // simulated before the assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView grid(Activity activity) throws InterruptedException {
        RecyclerView rv = activity.findViewById(R.id.rvSpecilFun);
        // The grid is filled asynchronously; waiting for an adapter and at least one laid-out
        // child ensures tap can find view holders.
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return rv;
    }

    private static List<VehicleMenu> items(RecyclerView rv) {
        // The cast assumes the grid is backed by DiagnosisMenuAdapter; getDatas gives the menu
        // list the grid shows.
        return ((DiagnosisMenuAdapter) rv.getAdapter()).getDatas();
    }

    private static void tap(RecyclerView rv, int pos) {
        // Idling lets any navigation, toast or dialog posted by the click happen before the caller
        // asserts.
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first Button whose text equals the given text, returning null
     * when none matches; it finds 购买正式版 inside the buy dialog's decor view.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void rootMenuFillsGridAndTapOpensSubMenuWithTitleTrail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = grid(home);
        List<VehicleMenu> menus = items(rv);
        // The root has 12 entries; the first five carry these captions, and the sixth has no
        // caption table at all.
        assertEquals(12, menus.size());
        String[] captions = {"智能识别", "汽车诊断", "大众", "丰田", "本田"};
        for (int i = 0; i < captions.length; i++) {
            assertEquals(captions[i], menus.get(i).getCaption());
        }
        assertNull(menus.get(5).getCaptionStrTable());

        // Position 2, 大众, starts DiagnosisActivity with a menu path ending in that brand's folder,
        // DZ.
        tap(rv, 2);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DiagnosisActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("LoadMenuXmlPath").endsWith("DIAGNOSIS/DZ/"));
        // Building the sub screen from the started intent passes it the LoadMenuXmlPath extra.
        DiagnosisActivity sub = Robolectric.buildActivity(DiagnosisActivity.class, next).setup().get();
        List<VehicleMenu> subMenus = items(grid(sub));
        assertEquals("高尔夫", subMenus.get(0).getCaption());
        assertEquals("帕萨特", subMenus.get(1).getCaption());
        assertNull(subMenus.get(2).getCaptionStrTable());
        // The title trail sits in the second child of the menu container's parent and joins the
        // parent caption and the sub menu title with " > ".
        assertEquals("大众 > 大众==V2.10", ((TextView) ((ViewGroup) sub.findViewById(R.id.menuContainer)
                .getParent()).getChildAt(1)).getText().toString());
    }

    @Test
    public void restrictedItemsStayLockedAfterWeChatCancelAndOpenOnTheStartAfterPayment() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = grid(home);
        // Here true goes with a locked item: item 3 reports true and tapping it opens the buy
        // dialog, while item 2 reports false and opens normally.
        assertTrue(items(rv).get(3).isHavePermission());
        assertFalse(items(rv).get(2).isHavePermission());
        // A locked item shows its lock badge, as item 4 does.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tvMenuLock).getVisibility());

        // Locked: the buy dialog, then the order from the server in the pay popup.
        tap(rv, 3);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The buy dialog is the most recent dialog shown, so it is taken from ShadowDialog rather
        // than by reference.
        BuyDialog buy = (BuyDialog) ShadowDialog.getLatestDialog();
        button(buy.getWindow().getDecorView(), "购买正式版").performClick();
        // The pay popup opens only after the order comes back from the server, so it is waited
        // for.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("¥ 99.00", ((TextView) popup.getContentView().findViewById(R.id.tvPayPrice)).getText().toString());
        // The order the stub backend stored, used both to check its pay type and to mark it paid
        // later.
        OrderRoutes.Order order = server.<OrderRoutes.Order>table("orders").get(0);

        // WeChat answers the app's pay entry as cancelled: the failure toast, and still locked.
        popup.getContentView().findViewById(R.id.btWxPay).performClick();
        waitFor(() -> !popup.isShowing());
        assertEquals(0, order.payType);
        // The pay click starts WXPayEntryActivity with the cancel reply; building it lets it
        // handle the reply and finish straight away.
        Intent wxReply = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wxReply.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, wxReply).setup().get().isFinishing());
        // Idling delivers the failure toast that the reply posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
        // The same grid still reports item 3 as locked after the cancelled payment.
        assertTrue(items(rv).get(3).isHavePermission());

        // After the order is marked paid, a fresh app start and a new HomeActivity are needed
        // before the grid shows items 3 and 4 as open; tapping item 3 then starts
        // DiagnosisActivity.
        OrderRoutes.markPaid(server, order.orderNumber);
        assertEquals(HomeActivity.class.getName(), UserFlow.startApp().getComponent().getClassName());
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView open = grid(next);
        assertFalse(items(open).get(3).isHavePermission());
        assertFalse(items(open).get(4).isHavePermission());
        tap(open, 3);
        assertEquals(DiagnosisActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void intelligentDiagnosisNeedsVciThenMatchesVinOrAlerts() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = grid(home);
        // Without a linked VCI, tapping intelligent diagnosis only shows a toast.
        tap(rv, 0);
        assertEquals("请先连接VCI设备", ShadowToast.getTextOfLatestToast());

        VciBox box = new VciBox();
        try {
            // The VIN is plugged in before linking, so the box reports it when the app reads it.
            CarVin.plugIn(box, "LSVAU2180N2183294");
            box.link("C80A00001");
            tap(rv, 0);
            // The VIN is read off the main thread, so this peeks until an activity is queued
            // before taking it.
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertTrue(next.getStringExtra("LoadMenuXmlPath").endsWith("DIAGNOSIS/QCZD/"));
            // The match info carries the menu path for the matched VIN, here DZ/PASSAT.
            MatchPathInfo info = next.getParcelableExtra("match_path_info");
            assertEquals("DZ/PASSAT", info.getPath());

            // For each of these VINs a message dialog appears and nothing is started; the reset
            // keeps an earlier dialog from satisfying the wait.
            for (String vin : new String[]{"LNOTKNOWN00000000", "LFV2A21K8A4000001"}) {
                ShadowDialog.reset();
                CarVin.plugIn(box, vin);
                tap(rv, 0);
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                assertNull(shadowOf(home).getNextStartedActivity());
            }

            // A petrol menu with no 汽车诊断 item alerts on a match.
            ShadowDialog.reset();
            CarVin.plugIn(box, "LSVAU2180N2183294");
            tap(rv, 2);
            // The FunctionName extra is added to the started intent before the sub screen is
            // built, so it opens as the 汽油车型 menu.
            Intent petrol = shadowOf(home).getNextStartedActivity().putExtra("FunctionName", "汽油车型");
            DiagnosisActivity sub = Robolectric.buildActivity(DiagnosisActivity.class, petrol).setup().get();
            tap(grid(sub), 0);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
            // The sub screen starts no activity when the match is made.
            assertNull(shadowOf(sub).getNextStartedActivity());
        } finally {
            // Closing in finally unlinks the box even when an assert fails, so later tests do not
            // find it connected.
            box.close();
        }
    }
}
