/*
 * Fetches the user's VCI device list from the server using the saved token and caches it as JSON
 * in preferences, where VciDeviceHelper.getVciDevice reads it back. The request is asynchronous:
 * nothing is returned and failures are only logged.
 */
package com.jallalor.mds.sdk.device.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.sdk.httpbean.ResultBean;
import com.jallalor.mds.sdk.httpbean.VciDevice;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.okhttp.utils.GsonUtils;
import com.jallalor.mds.sdk.tools.Logger;
import com.jallalor.mds.sdk.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取用户名下的 VCI 列表，保存为设备列表 JSON
 */
public class DeviceListPresenter {
    private final PreferenceStore prefs;

    public DeviceListPresenter(Context context) {
        // Uses the same "shared_file" store as the other device presenters, so the token and the
        // cached list live together.
        prefs = PreferenceStore.getInstance(context, "shared_file");
    }

    public void requestDeviceList(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("token", prefs.getToken());
        // The token goes as a GET parameter to url + "/device/list"; the anonymous TypeToken
        // subclass keeps the generic type so the reply parses into ResultBean of a VciDevice list.
        JbtOkHttp.getInstance().get(url + "/device/list", params,
                new TypeToken<ResultBean<List<VciDevice>>>() {
                }.getType(), new JbtOkHttp.Callback<ResultBean<List<VciDevice>>>() {
                    @Override
                    public void onSuccess(ResultBean<List<VciDevice>> result) {
                        // Only code 0 with non-null data overwrites the cache; an error code or
                        // missing data leaves the previous list in place.
                        if (result.getCode() == 0 && result.getData() != null) {
                            prefs.setVciDeviceListJson(GsonUtils.toJsonStr(result.getData()));
                        } else {
                            Logger.info("DeviceListPresenter", "device list: " + result.getMsg());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        Logger.info("DeviceListPresenter", "device list: " + message);
                    }
                });
    }
}
