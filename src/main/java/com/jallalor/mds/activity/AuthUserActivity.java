/*
 * Reuses the phone registration form to reset a password. It changes only the title, the submit
 * path and the success step, and prefills the username passed in by the caller.
 */
package com.jallalor.mds.activity;

import android.os.Bundle;

import com.jallalor.mds.activity.register.RegisterPhoneActivity;
import com.jpt.mds.C80.R;

/**
 * 忘记密码：用户名（由登录页带入）、绑定的手机号、验证码和新密码；成功后回到登录页
 */
public class AuthUserActivity extends RegisterPhoneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which binds usernameInput.
        usernameInput.setText(getIntent().getStringExtra("username"));
    }

    @Override
    protected int getTitleRes() {
        return R.string.login_auth_title;
    }

    @Override
    protected String getSubmitPath() {
        return "/user/resetPassword";
    }

    @Override
    protected void onSubmitted() {
        finish();
    }
}
