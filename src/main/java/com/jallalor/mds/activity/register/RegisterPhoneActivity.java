/*
 * Account form for phone registration, and also a base for other phone-verified forms, which
 * override the title, the submit path and the success step. The send-code button goes through
 * GetCodeRequester, which reports back through the CodeView methods here. The submit button posts
 * all fields as a form to the API. When the server answers code 0, onSubmitted runs; any other
 * answer only shows the server message.
 */
package com.jallalor.mds.activity.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.activity.LoginActivity;
import com.jallalor.mds.base.ActivityBase;
import com.jallalor.mds.sdk.account.request.CodeRequester;
import com.jallalor.mds.sdk.account.request.GetCodeRequester;
import com.jallalor.mds.sdk.account.view.CodeView;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.httpbean.IdentifyCode;
import com.jallalor.mds.sdk.httpbean.ResultBean;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.util.ToastUtils;
import com.jallalor.mds.sdk.widget.ProgressDialogUtil;
import com.jpt.mds.C80.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号注册：用户名、手机号、验证码、密码；成功后回到登录页并填好账号密码
 */
public class RegisterPhoneActivity extends ActivityBase implements View.OnClickListener, CodeView {
    /**
     * Protected so that subclasses can read or prefill the fields once super.onCreate has bound
     * them.
     */
    protected EditText usernameInput, phoneInput, codeInput, passwordInput;
    private Button getCodeButton;
    private CodeRequester codeRequester;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_form;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usernameInput = (EditText) findViewById(R.id.etFormUsername);
        phoneInput = (EditText) findViewById(R.id.etFormPhone);
        codeInput = (EditText) findViewById(R.id.etFormCode);
        passwordInput = (EditText) findViewById(R.id.etFormPassword);
        getCodeButton = (Button) findViewById(R.id.btFormGetCode);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btFormSubmit).setOnClickListener(this);
        codeRequester = new GetCodeRequester(this);
        // Calls the overridable getTitleRes, so a subclass title is already in place when the
        // screen first shows.
        mTitleBar.setTitleText(getTitleRes());
        mLead.setVisibility(View.GONE);
    }

    protected int getTitleRes() {
        return R.string.login_register_title;
    }

    /**
     * Appended to ApiConfig.apiUrl when the form is submitted.
     */
    protected String getSubmitPath() {
        return "/user/register";
    }

    /** 提交成功 */
    protected void onSubmitted() {
        // Passes the entered username and password to LoginActivity as the Username and Password
        // extras. It then finishes, so this form leaves the back stack.
        Intent intent = new Intent();
        intent.putExtra("Username", usernameInput.getText().toString());
        intent.putExtra("Password", passwordInput.getText().toString());
        startActivity(intent, LoginActivity.class);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Any click other than the send-code button counts as submit, because only these two views
        // have this listener.
        if (v.getId() == R.id.btFormGetCode) {
            codeRequester.requestCode(ApiConfig.codeUrl, "018029", ApiConfig.codeParam, "");
            return;
        }
        // Only phone and code are trimmed, so spaces in the username and password are sent as
        // typed.
        Map<String, String> params = new HashMap<>();
        params.put("appCode", "018029");
        params.put("username", usernameInput.getText().toString());
        params.put("phone", getPhoneText());
        params.put("code", codeInput.getText().toString().trim());
        params.put("password", passwordInput.getText().toString());
        // Shown before the request starts. It is dismissed directly on success and through
        // ProgressDialogUtil.dismiss on error.
        final Dialog progress = getHttpRequestProgress();
        JbtOkHttp.getInstance().postForm(ApiConfig.apiUrl + getSubmitPath(), params,
                new TypeToken<ResultBean<Object>>() {
                }.getType(), new JbtOkHttp.Callback<ResultBean<Object>>() {
                    @Override
                    public void onSuccess(ResultBean<Object> result) {
                        progress.dismiss();
                        ToastUtils.showToast(context, result.getMsg(), Toast.LENGTH_SHORT);
                        // Only code 0 counts as success. The message toast above appears for every
                        // answer.
                        if (result.getCode() == 0) {
                            onSubmitted();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Uses the same CodeView error path as a failed code request.
                        onRequestError(message);
                    }
                });
    }

    @Override
    public String getPhoneText() {
        // The submit form also uses this value, so the phone number is always sent trimmed.
        return phoneInput.getText().toString().trim();
    }

    @Override
    public Button getSendCodeButton() {
        return getCodeButton;
    }

    @Override
    public void onIdentifyCodeResult(IdentifyCode code) {
        ToastUtils.showToast(context, code.getMessage(), Toast.LENGTH_SHORT);
    }

    @Override
    public Dialog getHttpRequestProgress() {
        return ProgressDialogUtil.show(this, getString(R.string.login_auth_submit), false, false, null);
    }

    @Override
    public void onRequestError(String message) {
        ProgressDialogUtil.dismiss();
        ToastUtils.showToast(context, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onRequestCancel() {
    }
}
