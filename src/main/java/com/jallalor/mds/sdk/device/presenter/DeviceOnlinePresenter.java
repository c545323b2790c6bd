/*
 * Reports to the server, as a form POST to /device/online, that a VCI serial is online for an app
 * code, sending the saved token along. The caller gets no result, and every outcome, success or
 * error, is only logged with the serial.
 */
package com.jallalor.mds.sdk.device.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.sdk.httpbean.ResultBean;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.tools.Logger;
import com.jallalor.mds.sdk.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报一台 VCI 上线
 */
public class DeviceOnlinePresenter {
    private final PreferenceStore prefs;

    public DeviceOnlinePresenter(Context context) {
        prefs = PreferenceStore.getInstance(context, "shared_file");
    }

    public void deviceOnline(String url, String appCode, String vcisn) {
        Map<String, String> params = new HashMap<>();
        params.put("token", prefs.getToken());
        params.put("appCode", appCode);
        params.put("vcisn", vcisn);
        // The post is fire-and-forget: nothing waits for it, and a later call may go out before
        // this one is answered.
        JbtOkHttp.getInstance().postForm(url + "/device/online", params,
                new TypeToken<ResultBean<Object>>() {
                }.getType(), new JbtOkHttp.Callback<ResultBean<Object>>() {
                    @Override
                    public void onSuccess(ResultBean<Object> result) {
                        // Every reply lands here whatever its code, including failures, and is
                        // only written to the log.
                        Logger.info("DeviceOnlinePresenter", vcisn + " online: " + result.getCode() + " " + result.getMsg());
                    }

                    @Override
                    public void onError(String message) {
                        Logger.info("DeviceOnlinePresenter", vcisn + " online: " + message);
                    }
                });
    }
}
