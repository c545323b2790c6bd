/*
 * Drives each dialog under Robolectric against a local test backend and a fresh temporary data
 * folder, checking the views, toasts, preference flags and callback lists it produces. setUp
 * clears the shared preference store, forces Chinese and builds a plain host activity for the
 * dialogs. A test that links a VciBox keeps it in a field, so unlinkVci can close it afterwards.
 * waitFor alternates real sleeps with advancing the main looper's clock, so work finished on
 * background threads or driven by delayed messages, such as icon loading and the author-code
 * countdown, becomes visible before the asserts.
 */
package com.jallalor.mds.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallalor.mds.TestBackend;
import com.jallalor.mds.UserFlow;
import com.jallalor.mds.sdk.model.AppLanguage;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.xml.model.StrTable;
import com.jallalor.mds.sdk.xml.model.VehicleMenu;
import com.jpt.mds.C80.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
import stub.vci.VciBox;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Static, so one backend serves every test in the class; AuthorCodeRoutes.issuedCode reads the
     * codes it stored.
     */
    @ClassRule
    public static final TestBackend server = new TestBackend();
    /**
     * A new folder per test, used as the data root in which the menu dialog resolves icon paths.
     */
    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();
    private PreferenceStore prefs;
    private Activity host;
    private VciBox box;

    @Before
    public void setUp() {
        // Clearing per test keeps saved state such as the kept author code or the tips flag from
        // carrying into the next test.
        prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "shared_file");
        prefs.clear();
        // Captions and toast texts are compared in Chinese below, which assumes this language.
        AppLanguage.currentLanguage = "zh_CN";
        // setup() takes the activity through create, start and resume so dialogs can be shown on
        // it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void unlinkVci() throws Exception {
        // Only the author-code test links a box; the null check lets the other tests skip the
        // close.
        if (box != null) {
            box.close();
        }
    }

    /**
     * Polls up to 250 rounds, each sleeping 20 ms of real time and idling the main looper by 100
     * ms of simulated time, so about 5 s real and 25 s simulated pass before the final assert
     * fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Only the Chinese string of the caption table is set; icon may be null or a
     * backslash-separated path relative to the data root.
     */
    private static VehicleMenu menu(String caption, String icon) {
        VehicleMenu menu = new VehicleMenu();
        menu.setCaptionStrTable(new StrTable());
        menu.getCaptionStrTable().setStrChinese(caption);
        menu.setIcon(icon);
        return menu;
    }

    @Test
    public void vehicleMenuDialogListsChildrenWithIconsAndReportsTap() throws Exception {
        // The dialog resolves icon paths under the data root passed to it, so the image must sit
        // in its menu folder.
        new File(dataDir.getRoot(), "menu").mkdir();
        Files.write(new File(dataDir.getRoot(), "menu/bms.png").toPath(), Base64.getDecoder().decode(// 3x2 PNG
                "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGPgEpGDIAY4CwANrAFp+FF+3AAAAABJRU5ErkJggg=="));
        VehicleMenu parent = menu("电池", null);
        // The three children cover an existing image, a missing file and a null icon; the last two
        // are expected to fall back to the default drawable.
        parent.getChilds().add(menu("BMS", "menu\\bms.png"));
        parent.getChilds().add(menu("充电机", "menu\\none.png"));
        parent.getChilds().add(menu("绝缘", null));
        List<Integer> picked = new ArrayList<>();
        // The callback receives the parent menu and the tapped position; picked keeps each
        // position for the final check.
        VehicleMenuDialog dialog = new VehicleMenuDialog(host, parent, dataDir.getRoot().getPath(),
                (selected, position) -> { assertSame(parent, selected); picked.add(position); });
        dialog.show();
        // Idling runs the work that show() posts, such as binding the list, before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = dialog.findViewById(R.id.rvCheckInterface);
        // Without a manual measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1600, 800);
        ImageView[] icons = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(parent.getChilds().get(i).getCaption(), ((TextView) item.findViewById(R.id.tvInterfaceCaption)).getText().toString());
            icons[i] = item.findViewById(R.id.ivInterfaceIcon);
        }
        // The missing file and the null icon both show car_auto at once, with no waiting.
        assertEquals(R.drawable.car_auto, shadowOf(icons[1].getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.car_auto, shadowOf(icons[2].getDrawable()).getCreatedFromResId());
        // The real icon arrives asynchronously, so this waits until a bitmap 3 pixels wide, taken
        // from the written file, replaces the first drawable.
        waitFor(() -> icons[0].getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icons[0].getDrawable()).getBitmap().getWidth() == 3);

        // Clicking the button inside item 1 must report position 1 and close the dialog.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btInter).performClick();
        assertEquals(List.of(1), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void authorCodeDialogGetsCodeCountsDownAndChecksIt() throws Exception {
        // The code request is made for the logged-in user, demo01.
        UserFlow.logIn("demo01", "123456");
        box = new VciBox();
        // The linked box supplies the serial VCI0001 under which the backend issues the code.
        box.link("VCI0001");
        List<Boolean> results = new ArrayList<>();

        // Both dialog instances add to the same list, so the final check sees every confirm result
        // in order.
        AuthorCodeDialog first = new AuthorCodeDialog(host, "ISUZU_ECU", prefs, results::add);
        first.show();
        View codeView = first.findViewById(R.id.messageView);
        // The code area stays hidden until a code has been requested.
        assertEquals(View.GONE, codeView.getVisibility());
        first.findViewById(R.id.btGetAuthorCode).performClick();
        // The request goes through the backend, so the area becomes visible only once the answer
        // has been posted back.
        waitFor(() -> codeView.getVisibility() == View.VISIBLE);
        // The code the backend issued for this device, user and function key, kept to be typed in
        // later.
        String code = AuthorCodeRoutes.issuedCode(server, "VCI0001", "demo01", "ISUZU_ECU");
        assertNotNull(code);
        TextView message = first.findViewById(R.id.tvMessage);
        // A countdown started from one hour shows 59:5x during its first ten seconds, for example
        // 59:58.
        waitFor(() -> message.getText().toString().contains("59:5"));
        first.findViewById(R.id.btCancel).performClick();

        // reopened within the hour: the running countdown and the kept code
        AuthorCodeDialog again = new AuthorCodeDialog(host, "ISUZU_ECU", prefs, results::add);
        // This second instance is cancelled-and-reopened state: its countdown is still in the
        // first minute, so it resumes instead of starting over.
        again.show();
        TextView againMessage = again.findViewById(R.id.tvMessage);
        waitFor(() -> againMessage.getText().toString().contains("59:5"));
        EditText input = again.findViewById(R.id.etAuthorCode);
        View confirm = again.findViewById(R.id.btConfirm);
        // With empty input the confirm shows a toast and adds nothing to results.
        confirm.performClick();
        assertEquals("授权码不能为空", ShadowToast.getTextOfLatestToast());
        // Picks a value that always differs from the issued code.
        input.setText(code.equals("000000") ? "111111" : "000000");
        confirm.performClick();
        // A wrong code shows a toast and leaves the dialog open; it adds false to results.
        assertEquals("授权码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
        input.setText(code);
        confirm.performClick();
        // Only two entries: false from the wrong code and true from the right one; the empty
        // attempt added none.
        assertEquals(List.of(false, true), results);
        assertFalse(again.isShowing());
    }

    @Test
    public void promptDialogShowsOnceAtATime() {
        List<Integer> clicked = new ArrayList<>();
        // The static show returns the new instance; while it is showing, a second show returns
        // null instead of opening another.
        PromptDialog dialog = PromptDialog.show(host, "确认退出？", "取消", "确定", v -> clicked.add(v.getId()));
        assertNull(PromptDialog.show(host, "again", "no", "yes", v -> { }));
        TextView no = dialog.findViewById(R.id.button_prompt_no);
        TextView yes = dialog.findViewById(R.id.button_prompt_yes);
        assertEquals("取消|确定", no.getText() + "|" + yes.getText());
        // The listener receives each clicked view, told apart here by id, and clicking one button
        // does not stop the other from reporting.
        no.performClick();
        yes.performClick();
        assertEquals(List.of(R.id.button_prompt_no, R.id.button_prompt_yes), clicked);
        // After dismissInstance a new show succeeds again; the final call leaves no shown instance
        // behind.
        PromptDialog.dismissInstance();
        assertNotNull(PromptDialog.show(host, "next", "no", "yes", v -> { }));
        PromptDialog.dismissInstance();
    }

    @Test
    public void singleDialogDismissCurrentClosesTheShownOne() {
        SingleDialog dialog = new SingleDialog(host);
        dialog.show();
        // dismissCurrent is static and closes the dialog that is showing without needing a
        // reference to it.
        SingleDialog.dismissCurrent();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void qdTipsClearsFlagAndLookCallsListener() {
        // A FragmentActivity provides the support fragment manager; the controller is kept so the
        // activity can be recreated later.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // A one-element array, so the lambda can increment the count.
        int[] dismissed = {0};
        for (int button : new int[]{R.id.btn_dialog_close, R.id.btn_look_qd}) {
            // The flag is set before each show, because showing the fragment clears it.
            prefs.setQdTips(true);
            QdTipsDialogFragment tips = new QdTipsDialogFragment(prefs);
            tips.setDismissListener(() -> dismissed[0]++);
            // showNow commits at once, so getView() is usable on the next line.
            tips.showNow(activity.getSupportFragmentManager(), "qd");
            assertFalse(prefs.isQdTips());
            // Either button removes the fragment, which the tag lookup then confirms.
            tips.getView().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("qd"));
        }
        // A count of 1 after both buttons shows only one of them calls the dismiss listener.
        assertEquals(1, dismissed[0]);

        // Shown tips come back when the screen is recreated.
        new QdTipsDialogFragment(prefs).showNow(activity.getSupportFragmentManager(), "qd");
        // After recreate the new activity's manager holds a restored fragment under the same tag,
        // with its view built again.
        controller.recreate();
        assertNotNull(((QdTipsDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("qd")).getView());
    }
}
