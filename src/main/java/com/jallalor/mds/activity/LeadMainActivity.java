/*
 * Guide screen shown before the home screen. It hides the base header rows. The enter button opens
 * HomeActivity and closes this screen, so Back does not return here.
 */
package com.jallalor.mds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallalor.mds.base.ActivityBase;
import com.jpt.mds.C80.R;

/**
 * 新装中文用户的引导页，进入后到首页
 */
public class LeadMainActivity extends ActivityBase {

    @Override
    public int getLayoutId() {
        return R.layout.activity_lead_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setVisibility(View.GONE);
        mLead.setVisibility(View.GONE);
        findViewById(R.id.btn_lead_enter).setOnClickListener(v -> {
            startActivity(new Intent(), HomeActivity.class);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The base onResume makes the connection row visible again on every resume, so it has to
        // be hidden after super.onResume.
        hideBluetoothConnectStateView();
    }
}
