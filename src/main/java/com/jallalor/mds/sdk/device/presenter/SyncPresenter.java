/*
 * Posts the saved token, app code and device serial to /device/sync and tells the listener whether
 * the server answered with code 0. Both the reply path and the error path end in onSdkReady, so a
 * caller waiting on it is released either way.
 */
package com.jallalor.mds.sdk.device.presenter;

import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.sdk.device.listener.SyncListener;
import com.jallalor.mds.sdk.httpbean.ResultBean;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 同步本机与用户的设备；无论成功与否都通知 onSdkReady
 */
public class SyncPresenter {
    private final SyncListener listener;

    public SyncPresenter(SyncListener listener) {
        this.listener = listener;
    }

    public void syncDevice(String url, String appCode, String deviceSn) {
        // The preferences come from the Context held by the JbtOkHttp singleton rather than one
        // passed in.
        PreferenceStore prefs = PreferenceStore.getInstance(JbtOkHttp.getInstance().getContext(), "shared_file");
        Map<String, String> params = new HashMap<>();
        params.put("token", prefs.getToken());
        params.put("appCode", appCode);
        // The serial is sent under the key "devicesn" here, whereas the online report uses
        // "vcisn".
        params.put("devicesn", deviceSn);
        JbtOkHttp.getInstance().postForm(url + "/device/sync", params,
                new TypeToken<ResultBean<Object>>() {
                }.getType(), new JbtOkHttp.Callback<ResultBean<Object>>() {
                    @Override
                    public void onSuccess(ResultBean<Object> result) {
                        // A reply with a non-zero code counts as a failure, just like a transport
                        // error.
                        listener.onSdkReady(result.getCode() == 0);
                    }

                    @Override
                    public void onError(String message) {
                        listener.onSdkReady(false);
                    }
                });
    }
}
