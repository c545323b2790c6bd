/*
 * What GetCodeRequester needs from a screen: the phone number, the send button to lock, a progress
 * dialog and result callbacks.
 */
package com.jallalor.mds.sdk.account.view;

import android.app.Dialog;
import android.widget.Button;

import com.jallalor.mds.sdk.httpbean.IdentifyCode;

public interface CodeView {
    String getPhoneText();

    Button getSendCodeButton();

    void onIdentifyCodeResult(IdentifyCode code);

    Dialog getHttpRequestProgress();

    void onRequestError(String message);

    void onRequestCancel();
}
