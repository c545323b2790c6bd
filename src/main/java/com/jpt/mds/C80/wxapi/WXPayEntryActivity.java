/*
 * Relays a WeChat payment result: the response's error code goes out as an in-app broadcast and
 * the activity closes.
 */
package com.jpt.mds.C80.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's pay result entry: hands the response's error code on to DiagnosisMenuFragment's
 * PayResultReceiver (extra "Code", within this app's package) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A handled intent reaches onResp; when handleIntent returns false the activity closes
        // here instead.
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent result = new Intent("com.jallalor.mds.fragment.RequestBroadcast");
        // Limits delivery to receivers in this app's own package.
        result.setPackage(getPackageName());
        result.putExtra("Code", resp.errCode);
        sendBroadcast(result);
        finish();
    }
}
