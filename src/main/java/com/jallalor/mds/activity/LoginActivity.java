/*
 * Runs a login screen that signs in either with a username and password or with a phone number and
 * a verification code, exposing the typed values through the view-interface getters it implements.
 * onCreate binds views, attaches listeners and fills initial field values before creating the
 * requesters and presenters. A successful login stores the user on the application, asks for user
 * info, then either syncs pending data or goes straight to finishWithResult, which routes by the
 * LOGIN_FROM extra. Saved usernames live in shared preferences as a JSON list, shown in a
 * drop-down popup whose row taps and deletions arrive as messages on messageHandler.
 */
package com.jallalor.mds.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.StyleSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.C90Application;
import com.jallalor.mds.activity.register.RegisterPhoneActivity;
import com.jallalor.mds.adapter.AccountListAdapter;
import com.jallalor.mds.base.ActivityBase;
import com.jallalor.mds.dialog.AlertDialog;
import com.jallalor.mds.dialog.LoginConfirmDialog;
import com.jallalor.mds.utils.AppUtil;
import com.jallalor.mds.util.input.LoginInputWatcher;
import com.jallalor.mds.util.input.LoginListener;
import com.jallalor.mds.sdk.account.request.CodeRequester;
import com.jallalor.mds.sdk.account.request.ConfigRequester;
import com.jallalor.mds.sdk.account.request.GetCodeRequester;
import com.jallalor.mds.sdk.account.request.LoginRequester;
import com.jallalor.mds.sdk.account.request.SessionRequester;
import com.jallalor.mds.sdk.account.view.AccountInputView;
import com.jallalor.mds.sdk.account.view.CodeView;
import com.jallalor.mds.sdk.account.view.LoginResultView;
import com.jallalor.mds.sdk.account.view.LoginView;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.util.ToastUtils;
import com.jallalor.mds.sdk.httpbean.IdentifyCode;
import com.jallalor.mds.sdk.httpbean.LoginBean;
import com.jallalor.mds.sdk.user.presenter.SyncPresenter;
import com.jallalor.mds.sdk.user.presenter.UserInfoPresenter;
import com.jallalor.mds.sdk.user.listener.SyncListener;
import com.jallalor.mds.sdk.okhttp.utils.GsonUtils;
import com.jallalor.mds.sdk.widget.ProgressDialogUtil;
import com.jallalor.mds.view.TitleBar;
import com.jpt.mds.C80.R;

import legacy.user.account.data.SavedUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面
 */
public class LoginActivity extends ActivityBase implements View.OnClickListener, LoginView,
        AccountInputView, LoginResultView, LoginListener, SyncListener, CodeView {

    /**
     * Layout resource for this screen; every findViewById call in initView depends on ids defined
     * in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_login_new;
    }

    /**
     * The username and password fields belong to password mode, the phone and code fields to phone
     * mode; isPasswordMode decides which pair is visible and which login path the button takes.
     */
    private EditText usernameInput, passwordInput, phoneInput, testCodeInput;
    private Button loginButton, getCodeButton;
    private TextView registerText, forgetPasswordText, phoneLoginToggle;
    private CheckBox rememberCheckBox; //记住用户名密码的check
    private RelativeLayout passwordLayout, phoneLayout;
    private LoginRequester loginRequester;
    private UserInfoPresenter userInfoPresenter;
    private CodeRequester codeRequester;

    /**
     * Last login read from shared preferences in initData; the drop-down handler refills the
     * password only when the chosen entry equals savedUsername.
     */
    private String savedUsername, savedPassword;
    /**
     * Replaced in onCreate by the LOGIN_FROM extra, default 1; finishWithResult maps 1 to opening
     * HomeActivity, 2, 3 and 5 to result codes 205, 206 and 200, and any other value to finishing
     * with no result set.
     */
    private int loginFrom = 0;
    private SyncPresenter syncPresenter;

    private ListView optionsList = null;
    /**
     * Backs the drop-down adapter. loadSavedUsernames may replace this reference with a newly
     * parsed list, so it has to run before the adapter is built, as setupAccountList does; a later
     * replacement would leave the adapter on the old list.
     */
    private List<String> savedUsernames = new ArrayList<>();
    private PopupWindow accountPopup = null;
    private View accountPopupView;
    private AccountListAdapter accountAdapter = null;
    /**
     * Recomputed on every password login to decide whether the typed name must be appended to the
     * saved list.
     */
    private boolean isNewUsername = true;
    /**
     * True shows the username/password layout; onClick reads it both to pick the login method and
     * to flip between the two layouts.
     */
    private boolean isPasswordMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置控件
        initView();

        //设置监听
        setListener();

        // Starts disabled; initData re-enables it when the intent carries a Username extra, and
        // the code-field watcher switches it as the code is typed.
        loginButton.setEnabled(false);

        //初始化功能
        initData();

        // With no extra the default of 1 makes a finished login open HomeActivity.
        loginFrom = getIntent().getIntExtra("LOGIN_FROM", 1);
        loginRequester = new LoginRequester(LoginActivity.this, this);
        // SessionRequester and ConfigRequester are constructed but not kept, so nothing in this
        // activity calls them afterwards.
        new SessionRequester(LoginActivity.this, this);
        syncPresenter = new SyncPresenter(this);
        new ConfigRequester(this);
        userInfoPresenter = new UserInfoPresenter(this);
        codeRequester = new GetCodeRequester(this);

        // The left title text acts as cancel and the right text opens the help dialog; both
        // handlers are attached in initView.
        mTitleBar.setTitleText(R.string.bn_login); //标题
        mTitleBar.setLeftText(R.string.str_alert_info_cacel);
        mTitleBar.setLeftIconVisibility(View.GONE);

        mLead.setVisibility(View.GONE);
        mTitleBar.setRightText(R.string.help);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the views, builds the account drop-down, locks down password-field selection and
     * attaches the title bar handlers.
     */
    private void initView() {
        usernameInput = (EditText) findViewById(R.id.etUsername);
        ListView loginList = (ListView) findViewById(R.id.loginList);

        passwordInput = (EditText) findViewById(R.id.etPassword);
        loginButton = (Button) findViewById(R.id.btLogin);
        registerText = (TextView) findViewById(R.id.tvRegisterImmediately);
        forgetPasswordText = (TextView) findViewById(R.id.tvForgetPsw);
        rememberCheckBox = (CheckBox) findViewById(R.id.ckRememberPassword);

        phoneLoginToggle = (TextView) findViewById(R.id.btnPhoneLogin);
        passwordLayout = (RelativeLayout) findViewById(R.id.layout_password);
        phoneLayout = (RelativeLayout) findViewById(R.id.layout_phone);
        phoneInput = (EditText) findViewById(R.id.etPhone);
        testCodeInput = (EditText) findViewById(R.id.etTestGetCode);
        getCodeButton = (Button) findViewById(R.id.tvTestGetCode);

        // Must run before setListener, because the username touch listener reads savedUsernames to
        // decide whether the drop-down can open.
        setupAccountList();

        // With the callback below, stops text selection on the password field;
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor in
        // landscape.
        passwordInput.setTextIsSelectable(false);
        passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // 禁止密码框弹出复制粘贴菜单
        passwordInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                // Returning false aborts creation of the action mode, so the cut, copy and paste
                // bar never appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        mTitleBar.setOnTitleBarViewClickListener(new TitleBar.OnTitleBarViewClickListener() {
            @Override
            public void onTitleBarLeftViewClickListener() {
                // Cancel logs out, leaves the login flow through AppUtil.leaveLogin, then finishes
                // with a slide-out animation; the back key path does the same except for
                // leaveLogin.
                Logout();
                AppUtil.leaveLogin(context);
                getActivity().finish();
                //设置动画
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }

            @Override
            public void onTitleBarTitleTextClickListener() {

            }

            @Override
            public void onTitleBarRightViewClickListener() {
                // Builds the help text as label, bold heading 1, body 1, bold heading 2, body 2,
                // bold heading 3, body 3, bold heading 4; each bold span covers its whole string
                // and is kept when appended to the builder.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                String head = getString(R.string.str_login_help_label);
                ssb.append(head);
                String text = getString(R.string.str_login_help_1);
                SpannableString spanText = new SpannableString(text);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(spanText);

                String text1 = getString(R.string.str_login_help_1_1);
                ssb.append(text1);
                String text2 = getString(R.string.str_login_help_2);
                SpannableString spanText2 = new SpannableString(text2);
                spanText2.setSpan(new StyleSpan(Typeface.BOLD), 0, text2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(spanText2);
                String text2_1 = getString(R.string.str_login_help_2_1);
                ssb.append(text2_1);

                String text3 = getString(R.string.str_login_help_3);
                SpannableString spanText3 = new SpannableString(text3);
                spanText3.setSpan(new StyleSpan(Typeface.BOLD), 0, text3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(spanText3);
                String text4 = getString(R.string.str_login_help_3_1);
                ssb.append(text4);

                String text5 = getString(R.string.str_login_help_4);
                SpannableString spanText5 = new SpannableString(text5);
                spanText5.setSpan(new StyleSpan(Typeface.BOLD), 0, text5.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(spanText5);
                tipDialog("登录提示", ssb, 3, 0.68);
            }
        });

    }

    /**
     * Kept in a field so the confirm button's callback can dismiss it.
     */
    private AlertDialog specialFunctionDialog = null;

    /**
     * Shown by initData when a SpecialFunction directory exists under AppConfig.rootPath; the
     * confirm button tries to delete that directory before dismissing.
     */
    private void showSpecialFunctionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources()
                .getString(R.string.str_alert_info_caption));
        String alertInfo = getResources().getString(
                R.string.tips_frist_login_old_a90);
        builder.setMessage(alertInfo);
        builder.setPositiveButton(
                getResources().getString(R.string.str_alert_info_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File directory = new File(AppConfig.rootPath
                                + "SpecialFunction");
                        if (directory.exists() && directory.isDirectory()) {
                            directory.delete();
                        }
                        specialFunctionDialog.dismiss();
                    }
                });
        specialFunctionDialog = builder.create();
        specialFunctionDialog.setOwnerActivity(LoginActivity.this);
        // Not cancelable, so back or an outside tap cannot close it; the user must press confirm.
        specialFunctionDialog.setCancelable(false);
        specialFunctionDialog.show();
    }

    private AlertDialog loginFailedDialog = null;

    /**
     * Shown by onIdentifyCodeResult when the code request returns a result code other than "0000".
     */
    private void showLoginFailedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAlertType(3); // 设置提示类型
        builder.setTitle(getResources()
                .getString(R.string.str_alert_info_caption));
        String alertInfo = getResources().getString(R.string.str_alert_info_message_faile);
        builder.setMessage(alertInfo); // 设置提示的内容
        builder.setPositiveButton(getResources().getString(R.string.str_alert_info_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginFailedDialog.dismiss();
                    }
                });
        loginFailedDialog = builder.create();
        loginFailedDialog.setOwnerActivity(getActivity());
        loginFailedDialog.setCancelable(false);
        loginFailedDialog.show();
    }

    /**
     * Receives the drop-down's row events from AccountListAdapter, which gets this handler in
     * setupAccountList: what 1 carries selIndex for choosing a name, what 2 carries delIndex for
     * deleting one. Created on the main thread, so handling runs there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    // Example: savedUsernames [user001, user002] and savedUsername user001;
                    // selIndex 0 fills user001 with the remembered password, selIndex 1 fills
                    // user002 and clears the password field.
                    int selIndex = bundle.getInt("selIndex");
                    //选择相同用户名并有默认值时填充默认密码
                    if (savedUsernames.get(selIndex).equals(savedUsername)) {
                        usernameInput.setText(savedUsername);
                        passwordInput.setText(savedPassword);
                    } else {
                        //用户名不同时清空密码
                        usernameInput.setText(savedUsernames.get(selIndex));
                        passwordInput.setText("");
                    }

                    dismissAccountPopup();
                    break;
                case 2:
                    int delIndex = bundle.getInt("delIndex");
                    // Removes by index, writes the shortened list back to preferences as JSON, and
                    // refreshes the adapter, which holds this same list object.
                    savedUsernames.remove(delIndex);
                    mSharedFileUtils.saveUserNameList(GsonUtils.toJsonStr(savedUsernames));
                    accountAdapter.notifyDataSetChanged();
                    dismissAccountPopup();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The popup is created once, sized to the username field's width at the first show, and reused
     * afterwards; being focusable, it takes key input while open.
     */
    public void showAccountPopup() {

        if (accountPopup == null) {
            accountPopup = new PopupWindow(accountPopupView, usernameInput.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        accountPopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        accountPopup.setBackgroundDrawable(new BitmapDrawable());
        // Drops below the username field, lifted 3 pixels to overlap its bottom edge.
        accountPopup.showAsDropDown(usernameInput, 0, -3);

    }

    /**
     * accountPopup stays null until showAccountPopup first runs, so this needs the popup to have
     * been shown at least once.
     */
    public void dismissAccountPopup() {
        accountPopup.dismiss();
    }

    /**
     * 初始化下拉菜单
     */
    private void setupAccountList() {
        // Loads the list first so the adapter is built on the final list object.
        loadSavedUsernames();

        // Inflated with no parent because the PopupWindow supplies its own size.
        accountPopupView = this.getLayoutInflater().inflate(R.layout.options, null);
        optionsList = (ListView) accountPopupView.findViewById(R.id.list);
        accountAdapter = new AccountListAdapter(this, messageHandler, savedUsernames);
        optionsList.setAdapter(accountAdapter);
    }

    /**
     * 加载保存在SharedPreferences中的用户名
     */
    private void loadSavedUsernames() {
        // If preferences hold nothing, the list stays as the cleared object; otherwise the parsed
        // JSON list replaces it.
        savedUsernames.clear();
        String users = mSharedFileUtils.getUserNameList();
        if (!TextUtils.isEmpty(users)) {
            savedUsernames = GsonUtils.fromJson(users, new TypeToken<List<String>>() {
            }.getType());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        // All clicks go to onClick, which switches on the view id; the remember box starts
        // checked, which initData leaves as is when no password was remembered.
        loginButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        phoneLoginToggle.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        rememberCheckBox.setChecked(true);

        List<EditText> editTexts = new ArrayList<>();
        editTexts.add(usernameInput);
        editTexts.add(passwordInput);
        // One LoginInputWatcher instance is shared by both fields and given both of them, so a
        // change in either is checked against the pair.
        TextWatcher textWatcher = new LoginInputWatcher(this, editTexts, null);
        usernameInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        usernameInput.setFocusable(true);
        usernameInput.setFocusableInTouchMode(true);

        // Tapping the right eye icon toggles visibility. Example: width 600, right padding 20,
        // icon 48 wide, so a release at x above 532 toggles. Always returns false so normal focus
        // and cursor handling still run.
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // icon.
                Drawable drawable = passwordInput.getCompoundDrawables()[2];

                //如果右边没有图片，不再处理
                if (drawable == null) {
                    return false;
                }
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (event.getX() > passwordInput.getWidth() - passwordInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    togglePasswordVisibility();
                }

                return false;
            }
        });

        usernameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // With no saved names there is nothing to list, so the popup never opens.
                if (savedUsernames.size() == 0) {
                    return false;
                }

                Drawable drawable = usernameInput.getCompoundDrawables()[2];

                //如果右边没有图片，不再处理
                if (drawable == null) {
                    return false;
                }
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Uses the same right-icon hit test as the password field to open the drop-down.
                if (event.getX() > usernameInput.getWidth() - usernameInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    showAccountPopup();
                }

                return false;
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The get-code button, and its text colour, follow whether the phone field holds
                // any text.
                if (TextUtils.isEmpty(s.toString())) {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_bright_button_disable));
                } else {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_bright_button_enable));
                }
            }
        });

        testCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In phone mode the login button depends only on the code field having text;
                // loginWithPhone does no further local checks.
                if (TextUtils.isEmpty(s.toString())) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * The stored flag is negated and its old value passed as masked. initData starts it false with
     * the field masked; the first tap stores true and unmasks, the second stores false and masks
     * again, so a stored true means the password is shown.
     */
    private void togglePasswordVisibility() {
        boolean showFlag = mSharedFileUtils.isPasswordStatus();
        mSharedFileUtils.setPasswordStatus(!showFlag);
        updatePasswordVisibility(showFlag);
        // Puts the cursor back at the end of the text after the transformation changes.
        if (passwordInput.getText().toString().length() != 0) {
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }

    /**
     * Called after login, confirmation or sync; every branch still calls AppUtil.leaveLogin and
     * finishes this activity.
     */
    private void finishWithResult() {

        Intent intent = new Intent();

        if (loginFrom == 1) {
            // An empty Intent is passed with the target class to the base-class startActivity
            // overload.
            startActivity(intent, HomeActivity.class);
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else if (loginFrom == 2) {
            setResult(205, intent);
        } else if (loginFrom == 3) {
            setResult(206, intent);
        } else if (loginFrom == 5) {
            setResult(200, intent);
        }

        AppUtil.leaveLogin(context);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btLogin:
                // isPasswordMode picks the login request, since both modes share one button.
                if (!isPasswordMode) {
                    loginWithPhone();
                } else {
                    loginWithPassword();
                }
                break;
            case R.id.tvForgetPsw:
                Intent intent = new Intent();
                // Passes the typed username to the reset screen under the key "username".
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("username", usernameInput.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent, AuthUserActivity.class);
                break;
            case R.id.tvRegisterImmediately:
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent, RegisterPhoneActivity.class);
                // Finishing here means leaving registration does not return to this login screen.
                finish();
                break;
            case R.id.btnPhoneLogin:
                if (isPasswordMode) {
                    showPhoneMode();
                } else {
                    showPasswordMode();
                }
                break;
            case R.id.tvTestGetCode:
                // The code button is also exposed through getSendCodeButton.
                codeRequester.requestCode(ApiConfig.codeUrl, "018029", ApiConfig.codeParam, "");
                break;
            default:
                break;
        }
    }

    /**
     * Both fields need at least 6 characters; for example a 5-character username shows the
     * username hint and stops before any request. The empty-string tests are already covered by
     * the length check.
     */
    private void loginWithPassword() {
        final String username = usernameInput.getText().toString();
        final String password = passwordInput.getText().toString();
        //判断账号密码是否合法
        if ("".equals(username) || username.length() < 6) {
            ToastUtils.showResWithDuration(getApplicationContext(), R.string.hint_register_username, Toast.LENGTH_SHORT);
            return;
        }

        if ("".equals(password) || password.length() < 6) {
            ToastUtils.showResWithDuration(getApplicationContext(), R.string.hint_register_password, Toast.LENGTH_SHORT);
            return;
        }

        // Reset before the scan so a name from an earlier attempt does not count.
        isNewUsername = true;
        for (int i = 0; i < savedUsernames.size(); i++) {
            if (username.equals(savedUsernames.get(i))) {
                isNewUsername = false;
                break;
            }
        }
        // The name is saved before the request is sent, so it stays in the drop-down even if the
        // login then fails.
        if (isNewUsername) {
            savedUsernames.add(username);
            mSharedFileUtils.saveUserNameList(GsonUtils.toJsonStr(savedUsernames));
        }
        // The device's ANDROID_ID is put in the shared ApiConfig.deviceId before the request, and
        // the same value is passed to it.
        ApiConfig.deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        loginRequester.login(ApiConfig.apiUrl, "018029", ApiConfig.loginParam, ApiConfig.deviceId);
    }

    /**
     * Sends the phone login with no local validation; the login button is only enabled once the
     * code field has text.
     */
    private void loginWithPhone() {
        ApiConfig.deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        loginRequester.loginByPhone(ApiConfig.phoneLoginUrl, "018029", ApiConfig.phoneLoginParam, ApiConfig.deviceId);
    }

    private void initData() {

        // Forcing the flag to false makes the password field always open masked, whatever was
        // stored before.
        mSharedFileUtils.setPasswordStatus(false);

        updatePasswordVisibility(!mSharedFileUtils.isPasswordStatus()); //初始化密码显示

        Intent intent = getIntent();
        String username = null;
        String password;

        // Username and Password extras take priority over saved credentials.
        if (intent != null) {
            username = intent.getStringExtra("Username");
            password = intent.getStringExtra("Password");
            // Any non-null username, even an empty one, enables the login button.
            if (username != null) {
                loginButton.setEnabled(true);
            }
        } else {
            password = null;
        }

        // An empty or absent Username extra falls back to saved preferences, and then to USER.dat.
        if (TextUtils.isEmpty(username)) { //如果没有用户名的Intent

            //获取存储的用户名和密码，是否记住密码
            savedUsername = mSharedFileUtils.getUserName();
            savedPassword = mSharedFileUtils.getLoginPassWord();
            boolean rememberPwd = mSharedFileUtils.isLoginPswState();

            //设置用户名和密码
            if (!TextUtils.isEmpty(savedUsername)) {
                usernameInput.setText(savedUsername);
                usernameInput.setSelection(savedUsername.length());
                // Without the remember flag the password stays blank; the checkbox is already
                // checked from setListener.
                if (rememberPwd) {
                    passwordInput.setText(savedPassword);
                    rememberCheckBox.setChecked(true);
                }
            } else {
                // Used only when preferences hold no username.
                loadUserFile();
            }
        } else {
            usernameInput.setText(username);
            passwordInput.setText(password);
            usernameInput.setSelection(username.length());
        }

        // The special-function notice appears on every start while this directory exists.
        File directory = new File(AppConfig.rootPath + "SpecialFunction");
        if (directory.exists() && directory.isDirectory()) {
            showSpecialFunctionDialog();
        }

    }

    /**
     * @Description: 加载USER.dat
     */
    private void loadUserFile() {
        // Any exception is printed and ignored, leaving the fields as they were; each field is
        // filled only when the file holds a non-empty value.
        try {
            String userInfoFile = AppConfig.userPath + "USER.dat";
            File userFile = new File(userInfoFile);

            if (userFile.exists() && userFile.isFile()) {
                SavedUser savedUser = AppUtil.readUserFile(userInfoFile);
                if (savedUser != null) {
                    if (savedUser.getUserName() != null
                            && savedUser.getUserName().length() != 0) {
                        usernameInput.setText(savedUser.getUserName());
                        usernameInput.setSelection(savedUser.getUserName().length());
                    }
                    if (savedUser.getPassword() != null
                            && savedUser.getPassword().length() != 0) {
                        passwordInput.setText(savedUser.getPassword());
                        passwordInput.setSelection(savedUser.getPassword().length());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * masked true shows dots with the password_notsee icon; false shows plain text with
     * password_see.
     */
    private void updatePasswordVisibility(boolean masked) {

        Drawable rightDrawable;
        if (masked) {
            rightDrawable = getResources().getDrawable(R.drawable.password_notsee);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            rightDrawable = getResources().getDrawable(R.drawable.password_see);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // setCompoundDrawables draws with each drawable's own bounds, so they are set to the
        // minimum size first or the icon would not show.
        rightDrawable
                .setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());

        //保留原始的左侧图标
        Drawable[] drawables = passwordInput.getCompoundDrawables();
        Drawable leftDrawable = drawables[0];

        // 设置绘制区域
        if (null != leftDrawable) {
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                    leftDrawable.getMinimumHeight());
        }

        //设置输入框左右两侧图标
        passwordInput.setCompoundDrawables(leftDrawable, null, rightDrawable, null);

    }

    /**
     * Also hides the remember-password box, which only applies to password login, and relabels the
     * toggle to switch back.
     */
    private void showPhoneMode() {
        isPasswordMode = false;
        passwordLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        rememberCheckBox.setVisibility(View.GONE);
        phoneLoginToggle.setText(getString(R.string.password_login));
    }

    private void showPasswordMode() {
        isPasswordMode = true;
        passwordLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.GONE);
        rememberCheckBox.setVisibility(View.VISIBLE);
        phoneLoginToggle.setText(getString(R.string.phone_login));
    }

    /**
     * Read through the LoginView and AccountInputView interfaces so that callers get the current
     * field text.
     */
    @Override
    public String getUserName() {
        return usernameInput.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }


    @Override
    public boolean isRememberPassword() {
        return rememberCheckBox.isChecked();
    }

    /**
     * showProgressBar is ignored; only the button's enabled state changes.
     */
    @Override
    public void setLoginEnabled(boolean loginEnable, boolean showProgressBar) {

        if (loginEnable) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Moves on to finishWithResult whether or not the login succeeded.
     */
    @Override
    public void onLoginFinished(boolean success) {
        finishWithResult();
    }

    /**
     * Also reached from the login confirmation dialog. Stores the logged-in user, requests user
     * info, then syncs when the saved sync list is neither empty nor "[]"; otherwise it finishes
     * at once, and onSyncFinished finishes after a sync.
     */
    @Override
    public void onLoginSuccess(String username, LoginBean data) {
        ToastUtils.showToast(getActivity(), getString(R.string.login_success), Toast.LENGTH_SHORT);
        //设置当前登录用户
        C90Application.getInstance().setLoginUser(data);
        userInfoPresenter.requestUserInfo(ApiConfig.apiUrl);

        String syncData = mSharedFileUtils.getSyncListJson();
        if (!TextUtils.isEmpty(syncData) && !syncData.equals("[]")) {
            syncPresenter.sync(ApiConfig.apiUrl, "018029", mSharedFileUtils.getSyncListJson());
        } else {
            finishWithResult();
        }
    }

    /**
     * Closes the progress dialog first, then finishes whether the sync succeeded or failed.
     */
    @Override
    public void onSyncFinished(boolean success) {

        ProgressDialogUtil.dismiss();

        //无论同步成功与否，均跳转至下一页面
        finishWithResult();
    }

    /**
     * Confirming in the dialog continues exactly as a direct successful login through
     * onLoginSuccess.
     */
    @Override
    public void showLoginConfirm(LoginBean loginBean) {
        // 登录确认弹窗
        LoginConfirmDialog loginConfirmDialog = new LoginConfirmDialog(context, loginBean, mSharedFileUtils);
        loginConfirmDialog.setConfirmListener(new LoginConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String username, LoginBean loginBean) {
                onLoginSuccess(username, loginBean);
            }
        });
        loginConfirmDialog.show();
    }

    @Override
    public void onRequestError(String message) {
    }

    @Override
    public Dialog getHttpRequestProgress() {
        // The progress dialog cannot be cancelled by the user while the request runs.
        return ProgressDialogUtil.show(getActivity(),
                getString(R.string.str_login_ing), false, false, null);
    }


    @Override
    public void onRequestCancel() {
    }

    /**
     * Returns 0 in both modes; the mode is chosen by which login call onClick makes.
     */
    @Override
    public int getLoginType() {
        return 0;
    }

    @Override
    public String getPhoneText() {
        // Returns the raw text; getPhoneNumber below trims surrounding spaces.
        return phoneInput.getText().toString();
    }

    @Override
    public String getPhoneNumber() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public String getVerifyCode() {
        return testCodeInput.getText().toString().trim();
    }

    @Override
    public void onIdentifyCodeResult(IdentifyCode code) {
        // Any result code other than "0000" shows the failure dialog; "0000" shows nothing.
        if (code.getResultcode().equals("0000")) {
            code.getTelcode();
        } else {
            showLoginFailedDialog();
        }
    }

    @Override
    public Button getSendCodeButton() {
        return getCodeButton;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handles the back key's press itself: logs out and finishes with the slide animation,
        // returning true so default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Logout();
            getActivity().finish();
            //设置动画
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the Bluetooth connection indicator each time the screen returns to the foreground.
        hideBluetoothConnectStateView();
    }
}
