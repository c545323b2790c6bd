/*
 * Robolectric tests of the login screen against one local backend per class. Preferences are
 * cleared before each test, but accounts and the request log stay on the server. open starts
 * LoginActivity with a LOGIN_FROM value, type and text write and read an EditText, and button
 * finds a Button by exact text depth-first or returns null. Waits go through UserFlow.waitUntil,
 * because the app's answers arrive only while the main looper is run between sleeps.
 */
package com.jallalor.mds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.jallalor.mds.TestBackend;
import com.jallalor.mds.C90Application;
import com.jallalor.mds.UserFlow;
import com.jallalor.mds.dialog.AlertDialog;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jpt.mds.C80.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @ClassRule
    public static final TestBackend server = new TestBackend();
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "shared_file");
        // Only local preferences are cleared; accounts added to the server remain for later tests,
        // so each test uses its own usernames.
        prefs.clear();
    }

    private LoginActivity open(int loginFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("LOGIN_FROM", loginFrom);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void passwordLoginSavesUserSyncsAndRoutesByLoginFrom() throws Exception {
        LoginRoutes.addAccount(server, "tester01", "secret1", "13900000001");
        // A pending sync entry before login: the successful login uploads it, leaving "[]" locally
        // and one row in the server's synced table.
        prefs.setSyncListJson("[{\"case\":7}]");
        LoginActivity home = open(1);
        type(home, R.id.etUsername, "tester01");
        type(home, R.id.etPassword, "secret1");
        home.findViewById(R.id.btLogin).performClick();
        // The activity finishing is the sign that the login succeeded.
        UserFlow.waitUntil(home::isFinishing);

        // The user is kept in memory and in preferences, along with the password and the list of
        // saved names.
        assertEquals("tester01", C90Application.getInstance().getLoginUser().getUsername());
        assertTrue(prefs.getLoginUser().contains("tester01"));
        assertEquals("secret1", prefs.getLoginPassWord());
        assertTrue(prefs.getUserNameList().contains("tester01"));
        assertEquals("[]", prefs.getSyncListJson());
        assertEquals(1, server.<JsonObject>table("synced").size());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // From another device: the confirm dialog, then result 205 for LOGIN_FROM 2.
        LoginRoutes.find(server, "username", "tester01").addProperty("lastDevice", "other-device");
        // Only the password is typed: the username field is filled from the last login.
        LoginActivity fromDiag = open(2);
        type(fromDiag, R.id.etPassword, "secret1");
        fromDiag.findViewById(R.id.btLogin).performClick();
        UserFlow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The dialog has opened, but the activity waits for confirmation before it finishes.
        assertFalse(fromDiag.isFinishing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm.getWindow().getDecorView(), "确定").performClick();
        // Runs the work the confirm click posted, after which the activity finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fromDiag.isFinishing());
        assertEquals(205, shadowOf(fromDiag).getResultCode());

        // The same prefilled user with a wrong password gets a toast, and the screen stays open.
        LoginActivity wrong = open(1);
        type(wrong, R.id.etPassword, "secret2");
        wrong.findViewById(R.id.btLogin).performClick();
        UserFlow.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void tooShortUsernameOrPasswordIsRefusedWithoutRequest() {
        // The log isn't cleared in this class, so requests are counted from here.
        int before = server.requests.size();
        LoginActivity login = open(1);
        // Five characters are refused for the username, while "abc123" with six passes on to the
        // password check, where five characters are refused too.
        type(login, R.id.etUsername, "abc12");
        type(login, R.id.etPassword, "secret1");
        login.findViewById(R.id.btLogin).performClick();
        assertEquals(login.getString(R.string.hint_register_username), ShadowToast.getTextOfLatestToast());
        type(login, R.id.etUsername, "abc123");
        type(login, R.id.etPassword, "12345");
        login.findViewById(R.id.btLogin).performClick();
        assertEquals(login.getString(R.string.hint_register_password), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requests.size());
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedUsernameDropDownAndPasswordEye() throws Exception {
        LoginRoutes.addAccount(server, "beta0002", "secret2", "13900000003");
        LoginRoutes.addAccount(server, "alpha001", "pw1234", "13900000004");
        // "remember password" starts checked: the last user's password is kept
        UserFlow.logIn("beta0002", "secret2");
        // Each login adds its name to the saved list; alpha001 logs in last, so its password is
        // the one kept.
        UserFlow.logIn("alpha001", "pw1234");

        LoginActivity login = open(1);
        assertEquals("pw1234", text(login, R.id.etPassword));

        EditText username = login.findViewById(R.id.etUsername);
        long t = SystemClock.uptimeMillis();
        // A touch released 2 px from the right edge of the username field opens the saved-name
        // popup.
        username.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, username.getWidth() - 2, 5, 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());

        // Rows are made with getView, so clicking a fresh row's view runs the adapter's listener;
        // row 0 is beta0002, whose password isn't kept, so the field empties.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvAccountName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("beta0002", text(login, R.id.etUsername));
        assertEquals("", text(login, R.id.etPassword));
        // Picking alpha001, the last user, restores its kept password.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tvAccountName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pw1234", text(login, R.id.etPassword));

        // Deleting row 0 removes beta0002 from the list and from the saved JSON.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivAccountDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("[\"alpha001\"]", prefs.getUserNameList());

        EditText password = login.findViewById(R.id.etPassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The same right-edge touch on the password field turns off masking.
        password.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, password.getWidth() - 2, 5, 0));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void phoneLoginWithIssuedCodeAndWrongCodeDialog() throws Exception {
        String phone = "13900000002";
        LoginRoutes.addAccount(server, "phoneuser", "secret9", phone);
        LoginActivity login = open(1);
        login.findViewById(R.id.btnPhoneLogin).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_phone).getVisibility());
        type(login, R.id.etPhone, phone);
        login.findViewById(R.id.tvTestGetCode).performClick();
        // The get-code control turning disabled shows that the code request has been answered.
        UserFlow.waitUntil(() -> !login.findViewById(R.id.tvTestGetCode).isEnabled());
        // The server's record of the code sent to this phone.
        String code = LoginRoutes.issuedCode(server, phone);
        assertNotNull(code);

        // A wrong code with the same start: the sixth character swaps between '0' and '1', so
        // "123450" becomes "123451". The code must have at least six characters.
        type(login, R.id.etTestGetCode, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        login.findViewById(R.id.btLogin).performClick();
        // A wrong code brings an AlertDialog rather than a toast, and the screen stays open.
        UserFlow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        type(login, R.id.etTestGetCode, code);
        login.findViewById(R.id.btLogin).performClick();
        UserFlow.waitUntil(login::isFinishing);
        assertEquals("phoneuser", C90Application.getInstance().getLoginUser().getUsername());
        // Phone login also stores a non-empty token.
        assertNotEquals("", prefs.getToken());
    }
}
