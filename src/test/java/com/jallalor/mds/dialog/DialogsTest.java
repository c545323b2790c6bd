package com.jallalor.mds.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jallalor.mds.C90Application;
import com.jallalor.mds.sdk.httpbean.LoginUser;
import com.jallalor.mds.sdk.manager.AppManager;
import com.jallalor.mds.sdk.model.AppLanguage;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.xml.model.StrTable;
import com.jallalor.mds.sdk.xml.model.VehicleMenu;
import com.jpt.mds.C80.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.AuthorCodeRoutes;
import stub.backend.BackendServer;
import stub.backend.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    // 3x2 PNG
    private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGPgEpGDIAY4CwANrAFp+FF+3AAAAABJRU5ErkJggg==";
    private static BackendServer server;
    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();
    private PreferenceStore prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start(0);
        System.setProperty("mds.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "shared_file");
        prefs.clear();
        AppLanguage.currentLanguage = "zh_CN";
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static VehicleMenu menu(String caption, String icon) {
        StrTable t = new StrTable();
        t.setStrChinese(caption);
        VehicleMenu m = new VehicleMenu();
        m.setCaptionStrTable(t);
        m.setNoteStrTable(t);
        m.setIcon(icon);
        return m;
    }

    @Test
    public void vehicleMenuDialogListsChildrenWithIconsAndReportsTap() throws Exception {
        new File(dataDir.getRoot(), "menu").mkdir();
        Files.write(new File(dataDir.getRoot(), "menu/bms.png").toPath(), Base64.getDecoder().decode(ICON));
        VehicleMenu parent = menu("电池", null);
        parent.getChilds().add(menu("BMS", "menu\\bms.png"));
        parent.getChilds().add(menu("充电机", "menu\\none.png"));
        parent.getChilds().add(menu("绝缘", null));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        VehicleMenuDialog dialog = new VehicleMenuDialog(host, parent, dataDir.getRoot().getPath(),
                (p, position) -> { assertSame(parent, p); picked.add(position); });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = dialog.findViewById(R.id.rvCheckInterface);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1600, 800);
        assertEquals(3, rv.getAdapter().getItemCount());
        String[] captions = {"BMS", "充电机", "绝缘"};
        for (int i = 0; i < 3; i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(captions[i], ((TextView) item.findViewById(R.id.tvInterfaceCaption)).getText().toString());
            if (i > 0) {
                ImageView icon = item.findViewById(R.id.ivInterfaceIcon);
                assertEquals(R.drawable.car_auto, shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
        ImageView fileIcon = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivInterfaceIcon);
        waitFor(() -> fileIcon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) fileIcon.getDrawable()).getBitmap().getWidth() == 3);

        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btInter).performClick();
        assertEquals(List.of(1), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void authorCodeDialogGetsCodeCountsDownAndChecksIt() throws Exception {
        JsonObject account = LoginRoutes.find(server, "username", "demo01");
        account.addProperty("token", "tok-demo01");
        prefs.setToken("tok-demo01");
        LoginUser user = new LoginUser();
        user.setUsername("demo01");
        C90Application.getInstance().setLoginUser(user);
        AppManager.getInstance().setConnectedDevice("VCI0001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new ArrayList<>();

        AuthorCodeDialog first = new AuthorCodeDialog(host, "ISUZU_ECU", prefs, results::add);
        first.show();
        View codeView = first.findViewById(R.id.messageView);
        assertEquals(View.GONE, codeView.getVisibility());
        first.findViewById(R.id.btGetAuthorCode).performClick();
        waitFor(() -> codeView.getVisibility() == View.VISIBLE);
        String code = AuthorCodeRoutes.issuedCode(server, "VCI0001", "demo01", "ISUZU_ECU");
        assertNotNull(code);
        assertEquals(View.GONE, first.findViewById(R.id.btGetAuthorCode).getVisibility());
        TextView message = first.findViewById(R.id.tvMessage);
        waitFor(() -> message.getText().toString().contains("59:5"));
        first.findViewById(R.id.btCancel).performClick();
        assertEquals(List.of(false), results);

        // reopened within the hour: the running countdown and the kept code
        AuthorCodeDialog again = new AuthorCodeDialog(host, "ISUZU_ECU", prefs, results::add);
        again.show();
        assertEquals(View.VISIBLE, again.findViewById(R.id.messageView).getVisibility());
        TextView message2 = again.findViewById(R.id.tvMessage);
        waitFor(() -> message2.getText().toString().contains("59:5"));
        EditText input = again.findViewById(R.id.etAuthorCode);
        Button confirm = again.findViewById(R.id.btConfirm);
        confirm.performClick();
        assertEquals("授权码不能为空", ShadowToast.getTextOfLatestToast());
        input.setText(code.equals("000000") ? "111111" : "000000");
        confirm.performClick();
        assertEquals("授权码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
        input.setText(code);
        confirm.performClick();
        assertEquals(List.of(false, true), results);
        assertFalse(again.isShowing());
        assertEquals("", prefs.getIsuzuAuthorCode());

        // another system has no running code; a wrong token is refused by the server
        prefs.setToken("stale");
        AuthorCodeDialog other = new AuthorCodeDialog(host, "ISUZU_TCM", prefs, results::add);
        assertEquals(View.VISIBLE, other.findViewById(R.id.btGetAuthorCode).getVisibility());
        other.findViewById(R.id.btGetAuthorCode).performClick();
        waitFor(() -> server.requests.stream().filter(r -> "stale".equals(r.param("token"))).count() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AuthorCodeRoutes.issuedCode(server, "VCI0001", "demo01", "ISUZU_TCM"));
        assertEquals(View.GONE, other.findViewById(R.id.messageView).getVisibility());
    }

    @Test
    public void promptDialogShowsOnceAtATime() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicked = new ArrayList<>();
        PromptDialog dialog = PromptDialog.show(host, "确认退出？", "取消", "确定", v -> clicked.add(v.getId()));
        assertTrue(dialog.isShowing());
        assertNull(PromptDialog.show(host, "again", "no", "yes", v -> { }));
        assertEquals("确认退出？", ((TextView) dialog.findViewById(R.id.textView_prompt_words)).getText().toString());
        Button no = dialog.findViewById(R.id.button_prompt_no);
        Button yes = dialog.findViewById(R.id.button_prompt_yes);
        assertEquals("取消", no.getText().toString());
        assertEquals("确定", yes.getText().toString());
        no.performClick();
        yes.performClick();
        assertEquals(List.of(R.id.button_prompt_no, R.id.button_prompt_yes), clicked);
        PromptDialog.dismissInstance();
        assertFalse(dialog.isShowing());
        PromptDialog next = PromptDialog.show(host, "next", "no", "yes", v -> { });
        assertNotNull(next);
        PromptDialog.dismissInstance();
    }

    @Test
    public void qdTipsClearsFlagAndLookCallsListener() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] dismissed = {0};
        QdTipsDialogFragment close = new QdTipsDialogFragment(prefs);
        close.setDismissListener(() -> dismissed[0]++);
        close.showNow(host.getSupportFragmentManager(), "qd");
        assertFalse(prefs.isQdTips());
        close.getView().findViewById(R.id.btn_dialog_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dismissed[0]);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("qd"));

        QdTipsDialogFragment look = new QdTipsDialogFragment(prefs);
        look.setDismissListener(() -> dismissed[0]++);
        look.showNow(host.getSupportFragmentManager(), "qd");
        assertTrue(look.getDialog().isShowing());
        look.getView().findViewById(R.id.btn_look_qd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed[0]);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("qd"));
    }
}
