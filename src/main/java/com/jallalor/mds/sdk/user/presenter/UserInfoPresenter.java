package com.jallalor.mds.sdk.user.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.sdk.httpbean.ResultBean;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.tools.Logger;
import com.jallalor.mds.sdk.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取登录用户的信息：保存到 TECH_INFO，用户名下的 VCI 保存到 USER_VCI（没有则清空），VCI 列表保存为设备列表
 * JSON，各 VCI 的功能限制（DeviceRestrictTypeBean 列表）保存到 vci_impose
 */
public class UserInfoPresenter {
    private final PreferenceStore prefs;

    public UserInfoPresenter(Context context) {
        prefs = PreferenceStore.getInstance(context, "shared_file");
    }

    public void requestUserInfo(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("token", prefs.getToken());
        JbtOkHttp.getInstance().get(url + "/user/info", params,
                new TypeToken<ResultBean<JsonObject>>() {
                }.getType(), new JbtOkHttp.Callback<ResultBean<JsonObject>>() {
                    @Override
                    public void onSuccess(ResultBean<JsonObject> result) {
                        if (result.getCode() != 0 || result.getData() == null) {
                            Logger.info("UserInfoPresenter", "user info: " + result.getMsg());
                            return;
                        }
                        JsonObject user = result.getData();
                        prefs.setTechInfo(user.toString());
                        prefs.setUserVci(user.has("vci") && user.get("vci").isJsonObject() ? user.get("vci").toString() : "");
                        prefs.setVciDeviceListJson(user.has("devices") ? user.get("devices").toString() : "");
                        prefs.setVciImpose(user.has("imposes") ? user.get("imposes").toString() : "");
                    }

                    @Override
                    public void onError(String message) {
                        Logger.info("UserInfoPresenter", "user info: " + message);
                    }
                });
    }
}
