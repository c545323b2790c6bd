// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.sdk), not the real library.
// WeChat counts as installed and takes the pay request, but no payment ever happens here: it answers
// the app's pay entry (<package>.wxapi.WXPayEntryActivity) at once as a user who cancelled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String ERR_CODE = "wxapi_resp_errcode";
    private static final int ERR_USER_CANCEL = -2;

    /**
     * appId and checkSignature are ignored, though the real factory uses them.
     */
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
                // Only these three checks are made; the SDK's own argument check of the other
                // fields is not run.
                if (registeredId == null || req.prepayId == null || req.sign == null) {
                    return false;
                }
                Intent reply = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(ERR_CODE, ERR_USER_CANCEL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(reply);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Reads only this stub's own extra, not the SDK's response bundle.
                if (!intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
