package com.jallalor.mds.sdk.splash.view;

import com.jallalor.mds.sdk.vin.bean.AdvertiseOrderInfo;

import java.util.ArrayList;

public interface SplashView {
    void onStorageChecked(boolean isStart);

    void onAdvertiseLoaded(ArrayList<AdvertiseOrderInfo> advertiseInfos);

    void onAdvertiseNone();
}
