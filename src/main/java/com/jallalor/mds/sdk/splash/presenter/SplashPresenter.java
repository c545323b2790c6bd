package com.jallalor.mds.sdk.splash.presenter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.httpbean.ResultBean;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.splash.view.SplashView;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.vin.bean.AdvertiseOrderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动页：初始化应用目录并检查存储，请求启动广告。结果不再交给已结束的界面。
 */
public class SplashPresenter {
    private final Context context;
    private final SplashView view;
    private final Activity activity;

    public SplashPresenter(Context context, SplashView view, Activity activity) {
        this.context = context;
        this.view = view;
        this.activity = activity;
    }

    public void init(boolean external, String product, String app, String rootDir) {
        AppConfig.init(context, PreferenceStore.getInstance(context, "shared_file"), product, app, external, rootDir);
        File data = new File(AppConfig.dataPath);
        view.onStorageChecked(data.isDirectory() && data.canWrite());
    }

    public void requestAdvertise(String adType, String adPosition, String adPlatform) {
        Map<String, String> params = new HashMap<>();
        params.put("adType", adType);
        params.put("adPosition", adPosition);
        params.put("adPlatform", adPlatform);
        JbtOkHttp.getInstance().get(ApiConfig.serverUrl + "/advertise/list", params,
                new TypeToken<ResultBean<ArrayList<AdvertiseOrderInfo>>>() {
                }.getType(), new JbtOkHttp.Callback<ResultBean<ArrayList<AdvertiseOrderInfo>>>() {
                    @Override
                    public void onSuccess(ResultBean<ArrayList<AdvertiseOrderInfo>> result) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (result.getCode() == 0 && result.getData() != null && !result.getData().isEmpty()) {
                            view.onAdvertiseLoaded(result.getData());
                        } else {
                            view.onAdvertiseNone();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (!activity.isFinishing()) {
                            view.onAdvertiseNone();
                        }
                    }
                });
    }
}
