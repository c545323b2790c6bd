package com.jallalor.mds.sdk.user.presenter;

import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.sdk.httpbean.ResultBean;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.user.listener.SyncListener;
import com.jallalor.mds.sdk.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后上传未同步的记录（SyncListJson），成功后清空；无论成功与否都通知 onSyncFinished
 */
public class SyncPresenter {
    private final SyncListener listener;

    public SyncPresenter(SyncListener listener) {
        this.listener = listener;
    }

    public void sync(String url, String appCode, String syncListJson) {
        final PreferenceStore prefs = PreferenceStore.getInstance(JbtOkHttp.getInstance().getContext(), "shared_file");
        Map<String, String> params = new HashMap<>();
        params.put("token", prefs.getToken());
        params.put("appCode", appCode);
        params.put("data", syncListJson);
        JbtOkHttp.getInstance().postForm(url + "/user/sync", params,
                new TypeToken<ResultBean<Object>>() {
                }.getType(), new JbtOkHttp.Callback<ResultBean<Object>>() {
                    @Override
                    public void onSuccess(ResultBean<Object> result) {
                        boolean success = result.getCode() == 0;
                        if (success) {
                            prefs.setSyncListJson("[]");
                        }
                        listener.onSyncFinished(success);
                    }

                    @Override
                    public void onError(String message) {
                        listener.onSyncFinished(false);
                    }
                });
    }
}
