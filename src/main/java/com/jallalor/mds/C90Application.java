/*
 * Process-wide Application that fixes server addresses and signing formats, starts analytics,
 * push, HTTP and diagnostic services, and restores the saved login user. Its single instance is
 * published through getInstance as soon as onCreate begins. Activities are tracked in a plain list
 * that callers fill through addActivity. A lifecycle callback counts started activities: whenever
 * the count rises from zero, the app re-reads the preference store, initializes AppConfig if
 * needed, reloads the login user and sets up vehicle authorization. prefs is first loaded in
 * onCreate and replaced on every such return.
 */
package com.jallalor.mds;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.jallalor.mds.sdk.vehicle.VehicleAuthorManager;
import com.jallalor.mds.sdk.datatransfer.DataTransferService;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.setting.language.LanguageSwitcher;
import com.jallalor.mds.sdk.feedback.FeedbackService;
import com.jallalor.mds.sdk.feedback.utils.LogSaveUtils;
import com.jallalor.mds.sdk.support.AnalyticsHelper;
import com.jallalor.mds.sdk.httpbean.LoginUser;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.okhttp.utils.GsonUtils;
import com.jallalor.mds.sdk.scan.service.CheckUploadService;
import com.jallalor.mds.sdk.vin.VinUtils;
import com.jallalor.mds.sdk.vin.http.BaseUrl;
import com.jallalor.mds.view.customview.CustomViewHelper;
import com.jpt.mds.C80.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import core.install.BaseContextInstaller;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class C90Application extends Application {


    private static C90Application instance;
    /**
     * Public list with entries added only by addActivity and removed only by finishLastActivity,
     * so finishAllActivities finishes every listed activity but leaves the entries in place.
     */
    public List<Activity> activityStack = new LinkedList<Activity>();
    /**
     * In-memory flag that starts false in each process; AppInitializer reads the consent stored in
     * preferences, not this field.
     */
    private boolean privacyAgreed = false;
    private DataTransferService dataTransferService = null;
    private FeedbackService feedbackService = null;
    private CheckUploadService checkUploadService;
    private LoginUser loginUser;
    private PreferenceStore prefs;

    static { //下拉刷新默认风格
        // Registered in a static block so both default creators exist when the class loads, before
        // any refresh layout in the app is built.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.gray, android.R.color.white);//全局设置主题颜色
            return new ClassicsHeader(context);//指定为经典Header
        });
        //上拉刷新
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            //指定为经典Footer
            ClassicsFooter footer = new ClassicsFooter(context);
            footer.setDrawableSize(20);
            return footer;
        });
    }

    public static C90Application getInstance() {
        return instance;
    }

    private void initServerUrls() {
        ApiConfig.SECRET_KEY_FORMAT_SIGN = "API_SECRET_PLACEHOLDER^%s@%s";
        ApiConfig.SECRET_KEY_FORMAT_TOKEN = "API_SECRET_PLACEHOLDER^SALT^%s";
        ApiConfig.SECRET_KEY_FORMAT_UPLOAD = "API_SECRET_PLACEHOLDER^%s@%s";
        ApiConfig.SECRET_KEY_SALT = "SALT_PLACEHOLDER";
        ApiConfig.APK_UPLOAD_PURPOSE = "ds.diagnose.upload";
        ApiConfig.VIN_GET_CAR_MODEL_PURPOSE = "ds.diagnose.query";
        ApiConfig.PACKAGE_ID = "YOUR_PACKAGE_ID";
        ApiConfig.APPID_RELEASE = "YOUR_APP_ID";
        ApiConfig.TOKEN = "YOUR_TOKEN";

        // The system property mds.server.url points every server address at another host.
        String server = System.getProperty("mds.server.url");
        ApiConfig.API_BASE_URL = server != null ? server : "http://platform.example/v2";
        ApiConfig.RELEASE_URL = server != null ? server : "http://access-platform.example/api/v1/service";
        BaseUrl.PLATFORM_URL = ApiConfig.API_BASE_URL;
        // The chained assignment gives all five address fields the API base value, so these fields
        // never take RELEASE_URL's default host.
        ApiConfig.serverUrl = ApiConfig.apiUrl = ApiConfig.baseUrl = ApiConfig.codeUrl = ApiConfig.phoneLoginUrl = ApiConfig.API_BASE_URL;
    }

    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
        // A null user is stored but sends nothing to JPush; otherwise the username becomes the
        // push alias, with sequence number 0.
        if (loginUser!=null)
            JPushInterface.setAlias(this, 0, loginUser.getUsername());
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is already attached when the
        // installer receives this application.
        BaseContextInstaller.install(this);
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : activityStack) {
            if (activity != null)
                activity.finish();
        }
    }

    public void finishLastActivity() {
        // Reads and removes the last entry, then finishes it; on an empty list get(-1) throws
        // IndexOutOfBoundsException.
        Activity activity = activityStack.get(activityStack.size() - 1);
        activityStack.remove(activityStack.size() - 1);
        activity.finish();
    }

    public CheckUploadService getCheckUploadService() {
        return checkUploadService;
    }

    public Activity getTopActivity() {
        int size = activityStack.size();
        // Returns the most recently added entry; an empty list throws IndexOutOfBoundsException
        // rather than returning null.
        return activityStack.get(size - 1);
    }

    public DataTransferService getDataTransferService() {
        return dataTransferService;
    }

    public FeedbackService getFeedbackService() {
        return feedbackService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before anything else, so later init calls that reach getInstance see this
        // object.
        instance = this;
        CustomViewHelper.init(C90Application.this);
        initServerUrls();

        // Pre-initializes Umeng with no key or channel; the keyed UMConfigure.init comes later
        // through AppInitializer.init, after its consent check.
        UMConfigure.preInit(this, null, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        prefs = PreferenceStore.getInstance(this, "shared_file");
        // The saved language is applied before the HTTP client and services below are created.
        new LanguageSwitcher(this).applyLanguage(prefs);

        JbtOkHttp.getInstance().init(this);
        AnalyticsHelper.AnalyticsSettings.init(C90Application.this);
        // Collection is switched off right after the analytics settings are initialized.
        AnalyticsHelper.AnalyticsSettings.setEnabled(false);
        VinUtils.init(this);
        LogSaveUtils.getInstance().setAppInfo("IMS_C80_V2.4.2");
        setFeedbackService(new FeedbackService(this));
        setDataTransferService(new DataTransferService(this));
        setCheckUploadService(new CheckUploadService(this));

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        //替换默认 VmPolicy
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        AppInitializer.init(this);
        //从本地读取用户信息

        String loginInfo = prefs.getLoginUser();
        // The saved JSON is parsed straight into LoginUser; an empty or null string leaves
        // loginUser null.
        if (!TextUtils.isEmpty(loginInfo))
            setLoginUser(GsonUtils.fromJson(loginInfo, LoginUser.class));

        // Registered last; the first activity starts only after onCreate returns, so that start
        // finds the counter at zero and runs the foreground reload.
        registerActivityLifecycleCallbacks(activityCallbacks);
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    /**
     * Hands AppConfig.dataPath to VehicleAuthorManager. The foreground callback calls this only
     * when a saved user exists, and only after AppConfig.init has had its chance to run.
     */
    public void initVehicleAuthor() {
        int versionCode = prefs.getAppVersionCode();
        VehicleAuthorManager mgr = VehicleAuthorManager.getInstance();
        File authorFile = new File(AppConfig.dataPath + File.separator + "VehicleAuthor.db");
        if (versionCode >= 242 && authorFile.exists()) {
            mgr.init(AppConfig.dataPath);
        } else {
            mgr.init(AppConfig.dataPath);
        }
    }

    public boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public void setPrivacyAgreed(boolean privacyAgreed) {
        this.privacyAgreed = privacyAgreed;
    }

    public void setCheckUploadService(CheckUploadService mCheckUploadService) {
        this.checkUploadService = mCheckUploadService;
    }

    public void setDataTransferService(DataTransferService dataTransferService) {
        this.dataTransferService = dataTransferService;
    }

    public void setFeedbackService(FeedbackService feedbackService) {
        this.feedbackService = feedbackService;
    }

    /**
     * These are written when the started count drops to zero, recording that no activity is
     * visible and which one stopped last.
     */
    private boolean inBackground;
    private int startedActivityCount = 0;
    private Activity lastStoppedActivity;

    ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        public void onActivityStarted(Activity activity) {
            // Zero means nothing is started: either the first start after launch or a return from
            // background. Example: A starts (0 to 1), A starts B (2), A stops (1), B stops (0), B
            // starts again and the reload runs once more.
            if (startedActivityCount == 0) {
                // prefs is replaced here rather than reused, and initVehicleAuthor below reads the
                // version code from this new instance.
                prefs = PreferenceStore.getInstance(instance, "shared_file");
                String loginInfo = prefs.getLoginUser();
                // AppConfig is set up only while basePath is still empty, so later returns to the
                // foreground do not repeat it.
                if (TextUtils.isEmpty(AppConfig.basePath)) {
                    AppConfig.init(instance, prefs, "C80", "IMS_C80", true, "IMS_C80");
                }
                // Login restore and vehicle authorization happen only when a saved user exists;
                // otherwise the current loginUser is left as it was.
                if (!TextUtils.isEmpty(loginInfo)) {
                    LoginUser user = GsonUtils.fromJson(loginInfo, LoginUser.class);
                    setLoginUser(user);
                    initVehicleAuthor();
                }
            }
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Each stop pairs with an earlier start, so the count falls back to zero only when
            // every started activity has stopped.
            startedActivityCount--;
            if (startedActivityCount == 0) {
                lastStoppedActivity = activity;
                inBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

}
