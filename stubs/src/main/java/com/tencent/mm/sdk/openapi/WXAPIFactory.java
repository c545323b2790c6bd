// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.sdk), not the real library.
// WeChat counts as installed and takes the pay request, but no payment ever happens here: the
// order stays unpaid and no pay result comes back to the app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredId;

            @Override
            public boolean registerApp(String id) {
                registeredId = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return registeredId != null && req.prepayId != null && req.sign != null;
            }
        };
    }
}
