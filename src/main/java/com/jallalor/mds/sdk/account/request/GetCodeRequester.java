/*
 * Sends the verification-code form for the phone number shown in CodeView and reports the answer
 * back to it. The form goes to url + "/user/" + param; for example, codeUrl with
 * ApiConfig.codeParam posts to codeUrl/user/getCode. The view's progress dialog is dismissed in
 * both callbacks.
 */
package com.jallalor.mds.sdk.account.request;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.widget.Button;

import com.jallalor.mds.sdk.account.view.CodeView;
import com.jallalor.mds.sdk.httpbean.IdentifyCode;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 向 getPhoneText() 的手机号请求验证码；发送成功后按钮倒计时 60 秒
 */
public class GetCodeRequester implements CodeRequester {
    private final CodeView view;

    public GetCodeRequester(CodeView view) {
        this.view = view;
    }

    @Override
    public void requestCode(String url, String appCode, String param, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("appCode", appCode);
        // The phone is read from the view at call time, not passed in.
        params.put("phone", view.getPhoneText());
        params.put("type", type);
        final Dialog progress = view.getHttpRequestProgress();
        JbtOkHttp.getInstance().postForm(url + "/user/" + param, params, IdentifyCode.class,
                new JbtOkHttp.Callback<IdentifyCode>() {
                    @Override
                    public void onSuccess(IdentifyCode code) {
                        progress.dismiss();
                        // Only "0000" locks the button; other codes still reach
                        // onIdentifyCodeResult so the view can show the server message.
                        if ("0000".equals(code.getResultcode())) {
                            startCountdown(view.getSendCodeButton());
                        }
                        view.onIdentifyCodeResult(code);
                    }

                    @Override
                    public void onError(String message) {
                        progress.dismiss();
                        view.onRequestError(message);
                    }
                });
    }

    private void startCountdown(final Button button) {
        // The label is saved before the countdown overwrites it, so onFinish can put it back.
        final CharSequence text = button.getText();
        button.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms left shows as "59s".
                button.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
