/*
 * Runs the app's launch screen: it shows a splash image for the current language, obtains the
 * privacy agreement and runtime permissions, sets up device and SDK state, loads asset files, and
 * may show an advertisement before opening the home or lead screen. Control moves through
 * callbacks in a fixed order: permission result, then device sync or SDK init, then storage check,
 * then asset load, then advertisement result. splashHandler carries the shared timing: message 1
 * leaves the screen, message 2 reveals the ad and its countdown, and message 3 is a 20-second
 * guard that forces the exit if nothing else does. A stored app version code below 242 marks the
 * run as a new install.
 */
package com.jallalor.mds.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.AppInitializer;
import com.jallalor.mds.C90Application;
import com.jallalor.mds.base.ActivityBase;
import com.jallalor.mds.dialog.AgreeMentActivity;
import com.jallalor.mds.listener.OnAgreementClickListener;
import com.jallalor.mds.sdk.assets.AssetsFileLoader;
import com.jallalor.mds.sdk.assets.AssetsLoadListener;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.device.vci.VciDeviceHelper;
import com.jallalor.mds.sdk.device.listener.SyncListener;
import com.jallalor.mds.sdk.device.presenter.DeviceListPresenter;
import com.jallalor.mds.sdk.device.presenter.DeviceOnlinePresenter;
import com.jallalor.mds.sdk.device.presenter.SyncPresenter;
import com.jallalor.mds.sdk.user.presenter.UserInfoPresenter;
import com.jallalor.mds.sdk.util.FileUtils;
import com.jallalor.mds.sdk.httpbean.LoginUser;
import com.jallalor.mds.sdk.httpbean.VciDevice;
import com.jallalor.mds.sdk.model.AppLanguage;
import com.jallalor.mds.sdk.okhttp.utils.GsonUtils;
import com.jallalor.mds.sdk.okhttp.utils.NetWorkUtils;
import com.jallalor.mds.sdk.permission.PermissionCallback;
import com.jallalor.mds.sdk.permission.PermissionHelper;
import com.jallalor.mds.sdk.security.HashUtils;
import com.jallalor.mds.sdk.splash.presenter.SplashPresenter;
import com.jallalor.mds.sdk.splash.view.SplashView;
import com.jallalor.mds.sdk.vin.bean.AdvertiseOrderInfo;
import com.jallalor.mds.sdk.widget.CountdownPropressbar;
import com.jallalor.mds.sdk.widget.LoadingDialog;
import com.jallalor.mds.ui.AgreementDialog;
import com.jallalor.mds.dialog.AlertDialog;
import com.jpt.mds.C80.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This activity is the view and listener for the splash, asset, permission, sync and agreement
 * callbacks, so each presenter and helper created in onCreate reports back into this one activity.
 */
public class SplashActivity extends ActivityBase implements SplashView,
        AssetsLoadListener, PermissionCallback, SyncListener, OnAgreementClickListener {

    private DeviceOnlinePresenter deviceOnlinePresenter;
    private SyncPresenter deviceSyncPresenter;
    private UserInfoPresenter userInfoPresenter;

    private SplashPresenter splashPresenter;

    private ImageView splashImage, advertisingImage;
    private CountdownPropressbar skipCountdown;

    /**
     * Holds the first advertisement from the latest result, or null when there is none; the ad
     * click handler opens a page only when this is set and has a hyperlink.
     */
    private AdvertiseOrderInfo advertiseInfo;
    private AlertDialog alertDialog = null;
    private AgreementDialog confirmDialog = null;
    /**
     * Placeholder, error and fallback all use the splash drawable for the current language, so a
     * failed ad download still shows the splash image.
     */
    private RequestOptions imageOptions;
    private LoginUser loginUser;
    /**
     * Set in onPause when a guard message 3 was pending, so onResume knows to post it again.
     */
    private boolean guardPaused = false;

    @SuppressLint("HandlerLeak")
    private Handler splashHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Dropping the guard first stops a pending message 3 from scheduling a second
                    // exit after the page has already been left.
                    splashHandler.removeMessages(3);
                    goToNextPage();
                    break;
                case 2:
                    // Once the ad is visible, the 30-second countdown takes over from the
                    // 20-second guard, which is why the guard is removed before the countdown
                    // starts.
                    splashImage.setVisibility(View.GONE);
                    advertisingImage.setVisibility(View.VISIBLE);
                    splashHandler.removeMessages(3);
                    skipCountdown.start();
                    skipCountdown.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    splashHandler.removeMessages(3);
                    // The guard fired before any ad or exit arrived, so the splash is left at
                    // once.
                    scheduleMainEntry(0);
                    break;
            }
        }

    };

    private void initAppSdk() {
        // Reached from requestPermissionsSuccess when there are no devices or no network, and from
        // onSdkReady after the device sync path.
        splashPresenter.init(true, "C80", "IMS_C80", "IMS_C80");
    }

    @Override
    public int getLayoutId() {
        return R.layout.mds_splash;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass handler, so key presses are neither
        // consumed here nor passed to the default activity handling.
        return false;
    }

    /**
     * 上线默认设备
     **/
    private void reportDefaultDevice() {
        String deviceJson = mSharedFileUtils.getVciDeviceListJson();
        // Skipped when the stored list is empty, is the literal "[]", or there is no network.
        if (!TextUtils.isEmpty(deviceJson) && !deviceJson.equals("[]") && NetWorkUtils.isNetworkAvailable(this) != NetWorkUtils.NETWORK_NONE) {
            List<VciDevice> deviceList = GsonUtils.fromJson(deviceJson, new TypeToken<List<VciDevice>>() {
            }.getType());
            for (int i = 0; i < deviceList.size(); i++) {
                VciDevice device = deviceList.get(i);
                // Every device flagged isdefault == 1 is reported, so a list with two flagged
                // devices produces two online calls.
                if (device.getIsdefault() == 1) {
                    deviceOnlinePresenter.deviceOnline(ApiConfig.serverUrl, "018029", device.getVcisn());
                }
            }
        }
    }

    private void scheduleMainEntry(int delayMillis) {
        // Removing a pending guard means only message 1 drives the exit; a delay of 0 leaves on
        // the next loop pass, and 1000 leaves after one second.
        splashHandler.removeMessages(3);
        splashHandler.sendEmptyMessageDelayed(1, delayMillis);
    }

    private void acceptAgreement(DialogInterface dialog, int which) {
        // The agreement is saved before the libraries start, so a later launch's showConfirmDialog
        // skips the dialog; the permission request then continues the same flow as the no-dialog
        // path.
        mSharedFileUtils.setAgreePrivacy(true);
        AppInitializer.initBaiduMap(getApplication());
        AppInitializer.init(getApplication());
        mPermissionHelper.requestPermissions();
        dialog.dismiss();
    }

    private int getLanguageId() {
        Locale cfgLocale = getResources().getConfiguration().locale;
        Locale curLocale = Locale.getDefault();
        // Only the default locale's language code is checked: "zh" gives simplified Chinese, while
        // "en" or any other code gives English.
        String languageCode = curLocale.getLanguage();
        if (languageCode.endsWith("zh")) {
            return AppLanguage.CHINESE_SIMPLE.getLanguageId();
        } else {
            return AppLanguage.ENGLISH.getLanguageId();
        }
    }

    private void showUserAgreementDialog() {
        String complianceText = "     欢迎使用IMS-C80软件。我们深知个人信息对于您的重要性，我们将严格遵守相关法律法规和隐私政策以保护您的个人信息。为了提供基础服务，IMS-C80软件需要联网调用您的如下权限或功能，并且在静默状态下或后台运行时收集必要信息：\n"
                + "获取蓝牙权限：用于连接硬件设备。\n"
                + "获取存储权限：用于缓存应用数据，应用升级。\n"
                + "获取定位权限：获取用户当前位置，用于蓝牙定位和连接。\n"
                + "获取相机和相册权限：用于商家门面的选择。\n"
                + "获取IMEI和MAC地址：用于推送软件升级服务。\n"
                + "获取当前软件列表：用于获取是否安装本公司其他应用，以便提供服务。\n"
                + "访问蜂窝移动网络：获取网络连接，与服务器通信。\n"
                + "访问WLAN：获取网络连接，与服务器通信。";
        // These two labels become the links in the dialog text, and clicks on them come back
        // through openAgreement with type 0 or 1.
        String[] agreementTitles = new String[]{"《用户协议》", "《隐私政策》"};
        String link = "我已阅读并同意《用户协议》与《隐私政策》。";
        String title = "用户授权";
        String posBtn = "同意";
        String negBtn = "退出";
        showConfirmDialog(complianceText, link, title, agreementTitles, posBtn, negBtn);
    }

    private void goToNextPage() {
        // A stored version of 241 counts as a new install; 242 or higher does not.
        boolean newInstall = this.mSharedFileUtils.getAppVersionCode() < 242;
        // Only a new install running in Chinese goes to the lead screen; every other case opens
        // the home screen.
        if (!newInstall || !isChineseLanguage()) {
            if (NetWorkUtils.isNetworkAvailable(this) != NetWorkUtils.NETWORK_NONE) {
                // The user info request is only started here; navigation does not wait for its
                // answer.
                userInfoPresenter.requestUserInfo(ApiConfig.serverUrl);
            }

            String loginUserJson = mSharedFileUtils.getLoginUser();
            // An empty stored JSON leaves the app-wide login user null.
            if (TextUtils.isEmpty(loginUserJson)) {
                loginUser = null;
            } else {
                loginUser = GsonUtils.fromJson(loginUserJson, LoginUser.class);
            }
            mSharedFileUtils.getDeviceSn();
            C90Application.getInstance().setLoginUser(loginUser);
            launchAndFinish(HomeActivity.class);
        } else {
            launchAndFinish(LeadMainActivity.class);
        }
    }

    private void launchAndFinish(Class<?> activityToLaunch) {
        // Writing 242 here means later launches are no longer new installs, so the lead screen and
        // the language reset in onStorageChecked happen only until the first launch that reaches
        // this point.
        mSharedFileUtils.setAppVersionCode(242);
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, activityToLaunch);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing removes the splash, so it does not stay behind the opened screen.
        finish();
    }

    private void setListener() {
        advertisingImage.setOnClickListener(v -> {
            // A click does nothing unless the current ad has a hyperlink.
            if (advertiseInfo != null && !TextUtils.isEmpty(advertiseInfo.getHyperlink())) {
                Intent intent = new Intent(SplashActivity.this, ExternalWebViewActivity.class);
                Bundle b = new Bundle();
                b.putString("URL", advertiseInfo.getHyperlink());
                b.putString("TITLE", advertiseInfo.getName());
                intent.putExtras(b);
                startActivityForResult(intent, 1100);
                // Stopping the countdown and removing messages 1 and 3 holds the splash until the
                // web page returns with request code 1100.
                skipCountdown.stop();
                splashHandler.removeMessages(1);
                splashHandler.removeMessages(3);
            }
        });

        // The skip countdown runs for 30000 ms, after which the progress listener leaves the
        // splash.
        skipCountdown.setTimeMillis(30000);
        skipCountdown.setProgressColor(getResources().getColor(
                R.color.jbt_color));
        skipCountdown.setOutLineColor(getResources().getColor(
                R.color.time_color_bg));
        skipCountdown.setCircleTextColor(getResources().getColor(
                R.color.color_222222));
        skipCountdown.setOutLineWidth((int) getResources().getDimension(
                R.dimen.x4));
        skipCountdown.setProgressLineWidth((int) getResources().getDimension(
                R.dimen.x4));
        skipCountdown.setOnClickListener(v -> {
            // Skipping stops the countdown and cancels pending exit and guard messages before
            // scheduling an immediate exit, so only one exit message is queued.
            skipCountdown.stop();
            splashHandler.removeMessages(1);
            splashHandler.removeMessages(3);
            scheduleMainEntry(0);
        });
        // Whichever direction the progress runs, reaching its end leaves the splash through
        // scheduleMainEntry(0).
        skipCountdown.setOnProgressListener(0, new CountdownPropressbar.OnProgressListener() {
            @Override
            public void update(int what, int progress) {
                // A count-back timer ends when progress reaches 0. The other progress type ends
                // when progress reaches 100.
                if (CountdownPropressbar.ProgressType.COUNT_BACK == skipCountdown.getProgressType()) {
                    if (progress == 0) {
                        scheduleMainEntry(0);
                    }
                } else {
                    if (progress == 100) {
                        scheduleMainEntry(0);
                    }
                }
            }

        });
    }

    @Override
    @RequiresApi(api = 26)
    public String[] getPermissions() {
        // These storage and phone-state permissions are the set PermissionHelper asks for before
        // requestPermissionsSuccess or requestPermissionsFail is called.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    public void onStorageChecked(boolean isStart) {

        String jbtMdsPath = AppConfig.rootPath + "Download" + File.separator;
        // When isStart is false, an error dialog is shown, and confirming it finishes the
        // activity.
        if (isStart) {
            boolean newInstall = this.mSharedFileUtils.getAppVersionCode() < 242;
            // A new install saves the language taken from the device locale, while an existing
            // install reports its default device online; both then load the asset files for
            // version 242.
            if (newInstall) {
                this.mSharedFileUtils
                        .setAppLanguage(this.getLanguageId());
            } else {
                reportDefaultDevice();
            }

            new AssetsFileLoader(this, 242,
                    this.mSharedFileUtils).load();
        } else {
            showErrorDialog(getString(R.string.str_sd_nopath));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the ad page (1100) leaves the splash at once, and request code 5000 asks
        // for the permissions again.
        if (requestCode == 1100) {
            scheduleMainEntry(0);
        } else if (requestCode == 5000) {//处理权限相关的
            mPermissionHelper.requestPermissions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is not the root of its task, it finishes before any setup, so
        // launching into an existing task does not restart the splash flow.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }

        this.getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.splashImage = (ImageView) findViewById(R.id.splashimage);
        this.advertisingImage = (ImageView) findViewById(R.id.advertisingimage);
        this.skipCountdown = (CountdownPropressbar) findViewById(R.id.btn_jump_over);// 倒计时按钮

        // The splash drawable, and the Glide options used for the ad download, follow whether the
        // current language is "zh_CN".
        boolean isZhLang = AppLanguage.currentLanguage.equals("zh_CN");
        if (isZhLang) {
            this.splashImage.setImageResource(R.drawable.start);
            imageOptions = new RequestOptions().placeholder(
                    R.drawable.start).error(R.drawable.start).fallback(R.drawable.start);
        } else {
            this.splashImage.setImageResource(R.drawable.start_en);
            imageOptions = new RequestOptions().placeholder(
                    R.drawable.start_en)
                    .error(R.drawable.start_en).fallback(R.drawable.start_en);
        }

        mTitleBar.setVisibility(View.GONE);
        mLead.setVisibility(View.GONE);
        this.mSharedFileUtils.setAppLaunched(true);

        deviceOnlinePresenter = new DeviceOnlinePresenter(this);
        deviceSyncPresenter = new SyncPresenter(this);
        userInfoPresenter = new UserInfoPresenter(this);
        splashPresenter = new SplashPresenter(this, this,
                this);

        // The helper must exist before this point, because both the agreement path and the direct
        // path below call requestPermissions on it.
        mPermissionHelper = new PermissionHelper(this, this);

        int versionCode = this.mSharedFileUtils.getAppVersionCode();
        boolean isFirst = AppInitializer.isLegacyChineseUser(this);
        // Users that need the agreement get the dialog, and showConfirmDialog itself skips it when
        // the agreement is already saved.
        if (isFirst) {
            showUserAgreementDialog();
        } else {
            mPermissionHelper.requestPermissions();
        }
        if (mSharedFileUtils != null) {
            // When no serial is stored, one is taken from the default device, and both the stored
            // value and ApiConfig.vciSn are set to it.
            if (TextUtils.isEmpty(mSharedFileUtils.getVciSn())) {
                String deviceArrayJson = mSharedFileUtils.getVciDeviceListJson();
                if (!TextUtils.isEmpty(deviceArrayJson)) {
                    // With a stored device list, the default device is picked from it; without
                    // one, VciDeviceHelper reads the default device from the stored settings.
                    List<VciDevice> vciDevices = GsonUtils.jsonToArrayList(deviceArrayJson, VciDevice.class);
                    VciDevice vciDevice = VciDeviceHelper.findDefaultDevice(vciDevices);
                    if (vciDevice != null) {
                        mSharedFileUtils.setVciSn(vciDevice.getVcisn());
                        ApiConfig.vciSn = vciDevice.getVcisn();
                    }

                } else {
                    VciDevice vciDevice = VciDeviceHelper.readDefaultDevice(mSharedFileUtils);
                    if (vciDevice != null) {
                        mSharedFileUtils.setVciSn(vciDevice.getVcisn());
                        ApiConfig.vciSn = vciDevice.getVcisn();
                    }
                }
            } else {
                // A stored serial is copied into ApiConfig so later API calls use it.
                ApiConfig.vciSn = mSharedFileUtils.getVciSn();
            }
        }

        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止倒计时
        if (skipCountdown != null) {
            // Stopping the countdown here keeps it from ticking and calling scheduleMainEntry
            // after the activity is destroyed.
            skipCountdown.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The guard is dropped here so it cannot fire while the activity is paused, and posted
        // again on resume.
        guardPaused = splashHandler.hasMessages(3);
        splashHandler.removeMessages(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (guardPaused) {
            guardPaused = false;
            // The guard restarts with the full 20000 ms, not with the time that was left when the
            // activity paused.
            splashHandler.sendEmptyMessageDelayed(3, 20000);
        }
        // This runs on every resume, whether or not the guard was restored.
        hideBluetoothConnectStateView();
    }

    @Override
    public void requestPermissionsFail() {
        // A question dialog lets the user either retry getting the permissions or cancel.
        questionDlg(context.getString(R.string.permission_msg_tip),
                context.getString(R.string.permission_msg_get),
                context.getString(R.string.permission_msg_cancel), "left");
    }

    @Override
    public void requestPermissionsSuccess() {
        String deviceJson = mSharedFileUtils.getVciDeviceListJson();
//        存在设备并且有网络情况下
        if (!TextUtils.isEmpty(deviceJson) && !deviceJson.equals("[]") && NetWorkUtils.isNetworkAvailable(this) != NetWorkUtils.NETWORK_NONE) {
            // With devices and network, the device list is refreshed and the device is synced, and
            // SDK init waits for onSdkReady; otherwise SDK init runs right away.
            DeviceListPresenter deviceListPresenter = new DeviceListPresenter(this);
            deviceListPresenter.requestDeviceList(ApiConfig.serverUrl);
            deviceSyncPresenter.syncDevice(ApiConfig.serverUrl, "018029", mSharedFileUtils.getDeviceSn());
        } else {
            initAppSdk();
        }
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public void openAgreement(String title, int type) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // Type 0 opens the user agreement (code 1001); any other type opens the privacy policy
        // (code 1004).
        if (0 == type) {
            b.putInt("ExplainInfo", 1001);
            b.putString("server_or_help", "用户协议");
        } else {
            b.putInt("ExplainInfo", 1004);
            b.putString("server_or_help", "隐私政策");
        }
        intent.putExtras(b);
        intent.setClass(this, AgreeMentActivity.class);
        startActivity(intent);
    }

    public void showConfirmDialog(String message, String link, String title,
                                     String[] agreementTitles,
                                     String positiveBtn, String negativeBtn) {
        // If the agreement was already accepted, no dialog is shown. This path runs only
        // AppInitializer.init, while acceptAgreement also runs initBaiduMap.
        if (this.mSharedFileUtils.isAgreePrivacy()) {
            // Already agreed: the common init runs and permissions are requested without showing a
            // dialog.
            AppInitializer.init(getApplication());
            mPermissionHelper.requestPermissions();
            return;
        } else {
            AgreementDialog.Builder builder = new AgreementDialog.Builder(context);
            builder.setTitle(title);
            builder.setAgreementTitles(agreementTitles);
            builder.setMessageGravity("left");
            builder.setOnAgreementClickListener(this);
            builder.setAgreementText(link);
            builder.setMessage(message);
            builder.setPositiveButton(
                    positiveBtn,
                    (dialog, which) -> acceptAgreement(dialog, which));
            builder.setNegativeButton(
                    negativeBtn,
                    (dialog, which) -> {
//                        不同意用户协议，强制退出app
                        System.exit(0);
                        dialog.dismiss();
                    });
            confirmDialog = builder.create();
            confirmDialog.setOwnerActivity(this);
            // The dialog cannot be dismissed with back or an outside touch, so the user has to
            // choose agree or exit.
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        }
    }

    public void showErrorDialog(String text) {
        // The error dialog cannot be cancelled, and its confirm button dismisses it and finishes
        // the activity, ending the splash flow.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setMessage(text);
        builder.setPositiveButton(getResources().getString(
                R.string.str_alert_info_confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        alertDialog.dismiss();
                        finish();
                    }
                });
        alertDialog = builder.create();
        alertDialog.setOwnerActivity(this);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onSdkReady(boolean isSuccess) {
        // isSuccess is not checked, so SDK init runs after the sync whether or not the sync
        // succeeded.
        initAppSdk();
    }

    @Override
    public void showAssetsFileLoading() {

    }

    @Override
    public void loadAssetsFileResult(boolean isSuccess) {
        LoadingDialog.dismissLoading();
        // On success, the 20-second guard is armed before the ad request, so the splash still
        // leaves if the ad never answers.
        if (isSuccess) {
            splashHandler.sendEmptyMessageDelayed(3, 20000);
            splashPresenter.requestAdvertise(ApiConfig.adType, ApiConfig.adPosition, ApiConfig.adPlatform);
        } else {
            showErrorDialog("加载菜单文件失败!");
        }
    }

    @Override
    public void onAdvertiseLoaded(ArrayList<AdvertiseOrderInfo> advertiseInfos) {
        // Only the first ad in the list is used; an empty or null list leaves at once.
        if (advertiseInfos != null && advertiseInfos.size() > 0) {
            advertiseInfo = advertiseInfos.get(0);
            String imgPath = AppConfig.advertisePath + File.separator
                    + "hjg-start-advertise.png";
            final File imageFile = new File(imgPath);
            // 只保留一个
            if (mSharedFileUtils.getAdvertiseImageHash().equals(
                    HashUtils.hash(advertiseInfo
                            .getContent()))
                    && imageFile.exists()) {
                RequestBuilder<Drawable> rm = Glide.with(this)
                        .load(imageFile);
                rm.apply(new RequestOptions().skipMemoryCache(
                        true).diskCacheStrategy(DiskCacheStrategy.NONE));
                rm.into(advertisingImage);
                splashHandler.sendEmptyMessageDelayed(2, 0);
            } else {
                // On a cache miss, the old file is deleted and the content is downloaded with the
                // splash-image options.
                try {
                    FileUtils.deleteFile(imageFile); // 删除原文件
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestBuilder<Drawable> rm = Glide.with(this)
                        .load(advertiseInfo.getContent());
                rm.apply(imageOptions);
                rm.into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The downloaded image is saved under the same file name and its content
                        // hash is stored, so the next launch with the same content takes the cache
                        // branch.
                        Bitmap bitmap = FileUtils.drawableToBitmap(resource);
                        FileUtils.saveBitmap(imageFile, bitmap);
                        advertisingImage.setImageDrawable(resource);
                        mSharedFileUtils.setAdvertiseImageHash(HashUtils
                                .hash(advertiseInfo.getContent()));
                        splashHandler.sendEmptyMessageDelayed(2, 0);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed download drops the guard and leaves the splash after one
                        // second.
                        splashHandler.removeMessages(3);
                        scheduleMainEntry(1000);
                    }
                });
            }
        } else {
            advertiseInfo = null;
            scheduleMainEntry(0);
        }
    }

    @Override
    public void onAdvertiseNone() {
        // With no ad, the splash stays for one more second before leaving.
        advertiseInfo = null;
        scheduleMainEntry(1000);
    }
}
