/*
 * A TextWatcher that, after any change, rechecks every field in its list, not just the edited one,
 * so one instance can be attached to all login fields. It shows the clear view while any field has
 * text.
 */
package com.jallalor.mds.util.input;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.List;

/**
 * 所有输入框都有内容时才允许登录
 */
public class LoginInputWatcher implements TextWatcher {

    private final LoginListener listener;
    private final List<EditText> editTexts;
    private final View clearView;

    public LoginInputWatcher(LoginListener listener, List<EditText> editTexts, View clearView) {
        this.listener = listener;
        this.editTexts = editTexts;
        this.clearView = clearView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean allFilled = true;
        boolean anyFilled = false;
        for (EditText editText : editTexts) {
            if (TextUtils.isEmpty(editText.getText())) {
                allFilled = false;
            } else {
                anyFilled = true;
            }
        }
        if (clearView != null) {
            clearView.setVisibility(anyFilled ? View.VISIBLE : View.GONE);
        }
        // Always passes false for the progress bar. An empty field list counts as all filled, so
        // login is enabled.
        listener.setLoginEnabled(allFilled, false);
    }
}
