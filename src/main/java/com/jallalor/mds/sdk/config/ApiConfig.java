/*
 * Global mutable fields shared across the app. Those without a default stay null until assigned,
 * so readers must run after startup has filled them. The string defaults below are the only values
 * set in code.
 */
package com.jallalor.mds.sdk.config;

/**
 * 服务器与接口的静态配置，由 C90Application.initServerUrls 填写。
 */
public class ApiConfig {
    public static String SECRET_KEY_FORMAT_SIGN;
    public static String SECRET_KEY_FORMAT_TOKEN;
    public static String SECRET_KEY_FORMAT_UPLOAD;
    public static String SECRET_KEY_SALT;
    public static String APK_UPLOAD_PURPOSE;
    public static String VIN_GET_CAR_MODEL_PURPOSE;
    public static String PACKAGE_ID;
    public static String APPID_RELEASE;
    public static String TOKEN;

    public static String API_BASE_URL;
    public static String RELEASE_URL;

    // 各请求的服务器地址
    public static String serverUrl;
    public static String apiUrl;
    public static String baseUrl;
    public static String codeUrl;
    public static String phoneLoginUrl;

    /**
     * Appended after "/user/" by the requesters; for example, phoneLoginUrl + "/user/" +
     * phoneLoginParam gives phoneLoginUrl/user/phoneLogin.
     */
    public static String loginParam = "login";
    public static String phoneLoginParam = "phoneLogin";
    public static String codeParam = "getCode";

    public static String UPDATE_APP_ID = "IMS_C80";
    public static String UPDATE_VERSION = "V2.4.2";

    // 启动页广告
    public static String adType = "1";
    public static String adPosition = "1";
    public static String adPlatform = "C80";

    /**
     * Runtime values with no default; they stay null until assigned.
     */
    public static String deviceId;
    public static String vciSn;
    public static String fileDecryptKey;
    public static String vehicleDataKey;
    public static String currentMenuCaption;
    /**
     * Starts false; any code may flip it at run time.
     */
    public static boolean isIntelligentDiagnosis = false;
}
