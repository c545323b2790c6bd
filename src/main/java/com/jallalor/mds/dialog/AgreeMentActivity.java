/*
 * Shows a fixed agreement text under a title passed in by the caller.
 */
package com.jallalor.mds.dialog;

import android.os.Bundle;
import android.widget.TextView;

import com.jallalor.mds.base.ActivityBase;
import com.jpt.mds.C80.R;

/**
 * 协议页：ExplainInfo 1001 用户协议，1004 隐私政策；标题为 server_or_help
 */
public class AgreeMentActivity extends ActivityBase {

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setTitleText(getIntent().getStringExtra("server_or_help"));
        int explainInfo = getIntent().getIntExtra("ExplainInfo", 1001);
        TextView content = findViewById(R.id.tv_agreement_content);
        // Only 1004 selects the privacy text. The default 1001, a missing extra or any other
        // number shows the user agreement.
        content.setText(explainInfo == 1004 ? R.string.agreement_privacy_text : R.string.agreement_user_text);
    }
}
