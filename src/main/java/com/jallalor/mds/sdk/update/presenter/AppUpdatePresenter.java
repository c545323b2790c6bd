package com.jallalor.mds.sdk.update.presenter;

import android.app.Dialog;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.httpbean.CheckApkUpdateBean;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.okhttp.utils.GsonUtils;
import com.jallalor.mds.sdk.update.view.UpdateView;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether a newer app version exists. The answer is {code, msg, data}; data is null when there is
 * none, else it holds path, version, isupdate and detail; version and detail are saved for UpdatePopupDialog.
 */
public class AppUpdatePresenter {
    private final UpdateView view;

    public AppUpdatePresenter(UpdateView view) {
        this.view = view;
    }

    public void requestUpdate(String appId, String product, String version, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("product", product);
        params.put("version", version);
        params.put("type", type);
        Dialog progress = view.getHttpRequestProgress();
        progress.show();
        JbtOkHttp.getInstance().get(ApiConfig.serverUrl + "/app/checkUpdate", params, JsonObject.class,
                new JbtOkHttp.Callback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        progress.dismiss();
                        if (data.get("code").getAsInt() != 0) {
                            onError(data.get("msg").getAsString());
                            return;
                        }
                        JsonElement update = data.get("data");
                        if (update == null || update.isJsonNull()) {
                            view.checkApkUpdateResult(false, null);
                            return;
                        }
                        CheckApkUpdateBean bean = GsonUtils.fromJson(update.toString(), CheckApkUpdateBean.class);
                        JsonElement detail = update.getAsJsonObject().get("detail");
                        PreferenceStore prefs = PreferenceStore.getInstance(progress.getContext(), "shared_file");
                        prefs.setNewVersion(bean.getVersion());
                        prefs.setUpdateDetail(detail == null || detail.isJsonNull() ? "" : detail.getAsString());
                        view.checkApkUpdateResult(true, bean);
                    }

                    @Override
                    public void onError(String message) {
                        progress.dismiss();
                        ToastUtils.showToast(progress.getContext(), message, Toast.LENGTH_SHORT);
                    }
                });
    }
}
