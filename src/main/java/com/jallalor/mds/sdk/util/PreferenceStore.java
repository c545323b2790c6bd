/*
 * Keeps the app's settings as typed key-value pairs in one private SharedPreferences file, reached
 * through a lazily built singleton. getInstance opens the file and a single Editor once and stores
 * both in static fields. The other accessors go through the private typed helpers or use those
 * fields directly, each with a fixed key and a default that is returned when the key is absent.
 * Every write is committed at once, so it is on disk when the setter returns. One group of
 * accessors locks on the class object, which is also the monitor getInstance uses while it builds
 * the instance.
 */
package com.jallalor.mds.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PreferenceStore {
    /**
     * volatile, so that once the double-checked read in getInstance sees a non-null instance, it
     * sees a fully built one.
     */
    private static volatile PreferenceStore instance;
    /**
     * Static and assigned only inside getInstance's initialising branch, so every instance method
     * reads this one file.
     */
    private static SharedPreferences prefs;
    /**
     * A single Editor created from prefs and shared by clear and by every setter. Each setter
     * commits it straight after its put.
     */
    private static SharedPreferences.Editor editor;

    /**
     * name and mContext are used only on the first call. Later calls return the existing instance
     * and ignore both arguments, so every caller shares whichever file was opened first.
     */
    public static PreferenceStore getInstance(Context mContext, String name) {
        // The unlocked check lets calls after initialisation skip the monitor. The second check
        // inside the lock stops two threads that both saw null from each opening the file and
        // building an instance.
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    // MODE_PRIVATE limits the file to this app's own user id.
                    prefs = mContext.getSharedPreferences(name,
                            Context.MODE_PRIVATE);
                    editor = prefs.edit();
                    // Published last, so no caller sees the instance before its file and editor.
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    /**
     * Puts through the shared editor and commits synchronously. The int, long and string put
     * helpers below follow the same pattern.
     */
    private void putBooleanPref(String pref, boolean value) {
        editor.putBoolean(pref, value).commit();
    }

    /**
     * Returns def only when the key is missing. SharedPreferences throws ClassCastException if the
     * key holds another type, so a key must keep one type across its getter and setter.
     */
    private boolean getBooleanPref(String pref, boolean def) {
        return prefs.getBoolean(pref, def);
    }

    private int getIntPref(String pref, int def) {
        return prefs.getInt(pref, def);
    }

    private void putIntPref(String pref, int value) {
        // A key stored here as an int must be read back with getInt; reading it as a long or a
        // string throws ClassCastException.
        editor.putInt(pref, value).commit();
    }

    private void putLongPref(String pref, long value) {
        editor.putLong(pref, value).commit();
    }

    /**
     * Per SharedPreferences.Editor, a null value removes the key, so the matching getter then
     * returns its default.
     */
    private void putStringPref(String pref, String value) {
        editor.putString(pref, value).commit();
    }

    private String getStringPref(String pref, String def) {
        return prefs.getString(pref, def);
    }

    /**
     * def is a boxed Long that is unboxed for getLong, so a null default would throw
     * NullPointerException. The callers in this class pass 0L.
     */
    private long getLongPref(String pref, Long def) {
        return prefs.getLong(pref, def);
    }

    /**
     * Removes every key in the file, including device_sn. Afterwards each getter returns its
     * default and the next getDeviceSn call makes a new number.
     */
    public void clear() {
        if (editor != null) {
            editor.clear().commit();
        }
    }

    /****** 功能使用Flag ************/

    public boolean isMenuWifiAutoUpdate() {
        // The key strings are the stored contract. Renaming one orphans the value saved under the
        // old name, and the getter falls back to its default.
        return getBooleanPref("menu_wifi_auto_update", false);
    }

    public void setMenuWifiAutoUpdate(boolean menuWifiAutoUpdate) {
        putBooleanPref("menu_wifi_auto_update", menuWifiAutoUpdate);
    }

    public int getMenuMasterVersion() {
        // Integer getters in this group return 0 when the key was never written.
        return getIntPref("menu_master_version", 0);
    }

    public void setMenuMasterVersion(int menuMasterVersion) {
        putIntPref("menu_master_version", menuMasterVersion);
    }

    public int getMenuSecondVersion() {
        return getIntPref("menu_second_version", 0);
    }

    public void setMenuSecondVersion(int menuSecondVersion) {
        putIntPref("menu_second_version", menuSecondVersion);
    }

    public int getMenuUpdatePeriod() {
        return getIntPref("menu_update_period", 0);
    }

    public void setMenuUpdatePeriod(int menuUpdatePeriod) {
        putIntPref("menu_update_period", menuUpdatePeriod);
    }

    public boolean isDiagnosisWifiAutoUpdate() {
        return getBooleanPref("diagnosis_wifi_auto_update", false);
    }

    public void setDiagnosisWifiAutoUpdate(boolean diagnosisWifiAutoUpdate) {
        putBooleanPref("diagnosis_wifi_auto_update", diagnosisWifiAutoUpdate);
    }

    public int getDiagnosisUpdatePeriod() {
        return getIntPref("diagnosis_update_period", 0);
    }

    public void setDiagnosisUpdatePeriod(int diagnosisUpdatePeriod) {
        putIntPref("diagnosis_update_period", diagnosisUpdatePeriod);
    }

    /**
     * login_flag has only a setter in this class, as do several other keys such as
     * chi_da_login_flag and agree_privacy's neighbours app_launched and has_apk_new_version. Their
     * values can be read back through isFlagSet with the same key.
     */
    public void setLoginFlag(boolean loginFlag) {
        putBooleanPref("login_flag", loginFlag);
    }

    public void setQdTips(boolean qdTips) {
        putBooleanPref("QDTIPS", qdTips);
    }

    public boolean isQdTips() {
        // Defaults to true, so it reads true until false has been stored explicitly.
        return getBooleanPref("QDTIPS", true);
    }

    /**
     * Generic boolean access by a caller-supplied key, with a false default. A key that holds
     * another type, such as one of the string keys here, makes getBoolean throw
     * ClassCastException.
     */
    public boolean isFlagSet(String flagName) {
        return getBooleanPref(flagName, false);
    }

    public void setFlag(String flagName, boolean value) {
        putBooleanPref(flagName, value);
    }

    public boolean isJumpTestInfo() {
        return getBooleanPref("jump_test_info", false);
    }

    public void setJumpTestInfo(boolean isJump) {
        putBooleanPref("jump_test_info", isJump);
    }

    /**
     * Reads 0 when no port has been stored.
     */
    public int getAncheSocketPort() {
        return getIntPref("anche_socket_port", 0);
    }

    public void setAncheSocketPort(int socketPort) {
        putIntPref("anche_socket_port", socketPort);
    }

    public int getAncheSelectItem() {
        return getIntPref("anche_select_item", 0);
    }

    public void setAncheSelectItem(int selectItem) {
        putIntPref("anche_select_item", selectItem);
    }

    public String getAncheRouteMenu() {
        // The string getters in this group return an empty string, not null, when the key is
        // absent.
        return getStringPref("anche_route_menu", "");
    }

    public void setAncheRouteMenu(String routeMenu) {
        putStringPref("anche_route_menu", routeMenu);
    }

    public String getAncheCaption() {
        return getStringPref("anche_caption", "");
    }

    public void setAncheCaption(String caption) {
        putStringPref("anche_caption", caption);
    }

    public String getAncheSocketAddr() {
        return getStringPref("anche_socket_addr", "");
    }

    public void setAncheSocketAddr(String socketAddr) {
        putStringPref("anche_socket_addr", socketAddr);
    }

    /**
     * No dedicated setter exists for anche_wait_check_addr or anche_wait_check_port. Within this
     * class only setStringValue can write them.
     */
    public String getAncheWaitCheckAddr() {
        return getStringPref("anche_wait_check_addr", "");
    }

    public String getAncheBasediagnosisPath() {
        return getStringPref("anche_basediagnosis_path", "");
    }

    public void setAncheBasediagnosisPath(String ancheBasediagnosisPath) {
        putStringPref("anche_basediagnosis_path", ancheBasediagnosisPath);
    }

    public String getAncheWaitCheckPort() {
        return getStringPref("anche_wait_check_port", "");
    }

    public String getAncheDiagnosisPath() {
        return getStringPref("anche_diagnosis_path", "");
    }

    public void setAncheDiagnosisPath(String ancheDiagnosisPath) {
        putStringPref("anche_diagnosis_path", ancheDiagnosisPath);
    }

    public String getAnCheLicensePlateLetters() {
        return getStringPref("an_che_license_plate_letters", "");
    }

    public void setAnCheLicensePlateLetters(String licensePlateLetters) {
        putStringPref("an_che_license_plate_letters", licensePlateLetters);
    }

    public String getAnCheLicensePlate() {
        return getStringPref("an_che_license_plate", "");
    }

    public void setAnCheLicensePlate(String licensePlate) {
        putStringPref("an_che_license_plate", licensePlate);
    }

    public void setAnCheContactPhone(String anCheContactPhone) {
        putStringPref("an_che_contact_phone", anCheContactPhone);
    }

    public void setAnCheContact(String anCheContact) {
        putStringPref("an_che_contact", anCheContact);
    }

    public boolean isGetInformation() {
        return getBooleanPref("get_information", false);
    }

    public void setGetInformation(boolean isGet) {
        putBooleanPref("get_information", isGet);
    }


    public String getGuid() {
        return getStringPref("guid", "");
    }

    public void setGuid(String guid) {
        putStringPref("guid", guid);
    }

    public String getAddress() {
        return getStringPref("address", "");
    }

    public void setAddress(String address) {
        putStringPref("address", address);
    }

    /**
     * chi_da_addr, chi_da_port, the nm_obd keys, obd_print_addr and hua_yan_server_address are
     * likewise readable here but writable only through setStringValue.
     */
    public String getChiDaAddr() {
        return getStringPref("chi_da_addr", "");
    }

    public String getChiDaPort() {
        return getStringPref("chi_da_port", "");
    }

    public void setChiDaLoginFlag(boolean chiDaLoginFlag) {
        putBooleanPref("chi_da_login_flag", chiDaLoginFlag);
    }

    public String getNmObdJkxlh() {
        return getStringPref("nm_obd_jkxlh", "");
    }

    public String getNmObdServer() {
        return getStringPref("nm_obd_server", "");
    }

    public String getNmObdOrgan() {
        return getStringPref("nm_obd_organ", "");
    }

    public String getObdPrintAddr() {
        return getStringPref("obd_print_addr", "");
    }

    public String getObdPrintPort() {
        // Unlike the neighbouring address getters, this port defaults to "8123" instead of an
        // empty string, and it is held as a string rather than an int.
        return getStringPref("obd_print_port", "8123");
    }

    public void setJbtObdLoginName(String loginName) {
        putStringPref("jbt_obd_login_name", loginName);
    }

    public void setJbtObdLoginPassword(String loginPassword) {
        putStringPref("jbt_obd_login_password", loginPassword);
    }

    /**
     * autoUpgrade and InstructionVideoVoice default to false, while AutoWakeup and VoicePrompts
     * default to true. None of these keys has a setter here, so setFlag is the way to store them.
     */
    public boolean isAutoUpgrade() {
        return getBooleanPref("autoUpgrade", false);
    }

    public boolean isAutoWakeup() {
        return getBooleanPref("AutoWakeup", true);
    }

    public boolean isVoicePrompts() {
        return getBooleanPref("VoicePrompts", true);
    }

    public boolean isInstructionVideoVoice() {
        return getBooleanPref("InstructionVideoVoice", false);
    }

    public void setIsuzuAuthorCode(String author) {
        putStringPref("isuzu_author_code", author);
    }

    public String getIsuzuAuthorCode() {
        return getStringPref("isuzu_author_code", "");
    }

    public void setIsuzuAuthorCodeStartTime(long startTime) {
        // Stored as a long, so it must be read through getLong. An unset start time reads as 0.
        putLongPref("isuzu_author_code_start_time", startTime);
    }

    public long getIsuzuAuthorCodeStartTime() {
        return getLongPref("isuzu_author_code_start_time", 0L);
    }

    public void setIsuzuAuthorCodeSystem(String authorCodeSystem) {
        putStringPref("isuzu_author_code_system", authorCodeSystem);
    }

    public String getIsuzuAuthorCodeSystem() {
        return getStringPref("isuzu_author_code_system", "");
    }

    public void setIsuzuJ3Vci(String vci) {
        putStringPref("isuzuJ3Vci", vci);
    }

    public String getIsuzuJ3Vci() {
        return getStringPref("isuzuJ3Vci", "");
    }

    public void setIsuzuJ3PlateFirstName(String plateFirstName) {
        putStringPref("IsuzuJ3PlateFirstName", plateFirstName);
    }

    public String getIsuzuJ3PlateFirstName() {
        return getStringPref("IsuzuJ3PlateFirstName", "");
    }

    public void setIsuzuJ3PlateSecondName(String plateSecondName) {
        putStringPref("IsuzuJ3PlateSecondName", plateSecondName);
    }

    public String getIsuzuJ3PlateSecondName() {
        return getStringPref("IsuzuJ3PlateSecondName", "");
    }

    public void setApkVerify(String verify) {
        putStringPref("apk_verify", verify);
    }

    public String getApkVerify() {
        return getStringPref("apk_verify", "");
    }

    public void setApkCurrentVerify(String verify) {
        putStringPref("apk_current_verify", verify);
    }

    public String getApkCurrentVerify() {
        return getStringPref("apk_current_verify", "");
    }

    public int getVciCount() {
        return getIntPref("vcicount", 0);
    }

    public void setVciCount(int vciCount) {
        putIntPref("vcicount", vciCount);
    }

    public boolean isAlineSystem() {
        // Reads prefs directly rather than through getBooleanPref, which gives the same result.
        // The key defaults to true. alineSystem, readThrough and locakReadThrough can only be
        // written through setFlag.
        return prefs.getBoolean("alineSystem", true);
    }

    public boolean isReadThrough() {
        return prefs.getBoolean("readThrough", false);
    }

    public boolean isLocakReadThrough() {
        return prefs.getBoolean("locakReadThrough", false);
    }

    public void setBluetoothAdr(String adr) {
        putStringPref("BluetoothAdr", adr);
    }

    public String getBluetoothAdr() {
        return getStringPref("BluetoothAdr", "");
    }

    /****** 软件更新配置 ************/

    public String getDownloadedVersion() {
        // Defaults to "0", not an empty string, as do vehicle_data_md5, APK_NAME and
        // UPDATE_PATH_URL, so an unset value reads as "0".
        return getStringPref("DOWNLOADED_VERSION", "0");
    }

    public void setDownloadedVersion(String downloadedVersion) {
        putStringPref("DOWNLOADED_VERSION", downloadedVersion);
    }

    public String getNewVersion() {
        return getStringPref("NEW_VERSION", "");
    }

    public void setNewVersion(String newVersion) {
        putStringPref("NEW_VERSION", newVersion);
    }

    public String getVehicleDataMd5() {
        return getStringPref("vehicle_data_md5",
                "0");
    }

    public void setVehicleDataMd5(String vehicleDataMd5) {
        putStringPref("vehicle_data_md5", vehicleDataMd5);
    }

    public String getApkName() {
        return getStringPref("APK_NAME", "0");
    }

    public void setApkName(String apkName) {
        putStringPref("APK_NAME", apkName);
    }

    /**
     * Held as an int, so the stored size is limited to the int range.
     */
    public int getApkFileSize() {
        return getIntPref("APK_FILE_SIZE", 0);
    }

    public void setApkFileSize(int apkFileSize) {
        putIntPref("APK_FILE_SIZE", apkFileSize);
    }

    public String getUpdateDetail() {
        return getStringPref("UPDATE_DETAIL", "");
    }

    public void setUpdateDetail(String updateDetail) {
        putStringPref("UPDATE_DETAIL", updateDetail);
    }

    public String getUpdatePathUrl() {
        return getStringPref("UPDATE_PATH_URL",
                "0");
    }

    public void setUpdatePathUrl(String updatePathUrl) {
        putStringPref("UPDATE_PATH_URL", updatePathUrl);
    }

    public String getUserName() {
        return getStringPref("USER_NAME", "");
    }

    public void setUserName(String userName) {
        putStringPref("USER_NAME", userName);
    }

    public void setFtpRoot(String ftpRoot) {
        putStringPref("FTP_ROOT", ftpRoot);
    }

    public String getFtpUser() {
        return getStringPref("FTP_USER", "");
    }

    public void setFtpUser(String ftpUser) {
        putStringPref("FTP_USER", ftpUser);
    }

    public String getFtpPwd() {
        return getStringPref("FTP_PWD", "");
    }

    public void setFtpPwd(String ftpPwd) {
        putStringPref("FTP_PWD", ftpPwd);
    }

    public void setLoginUserName(String userName) {
        putStringPref("LOGIN_USER_NAME", userName);
    }

    public String getUserNameList() {
        return getStringPref("USER_NAME_LIST", "");
    }

    public void saveUserNameList(String userNameList) {
        putStringPref("USER_NAME_LIST", userNameList);
    }

    public String getToken() {
        return getStringPref("TOKEN", "");
    }

    public void setToken(String token) {
        putStringPref("TOKEN", token);
    }

    public String getLoginUserName() {
        return getStringPref("LOGIN_USER_NAME", "");
    }

    public String getLoginUser() {
        return getStringPref("LOGIN_USER", "");
    }

    public void setLoginUser(String loginUser) {
        putStringPref("LOGIN_USER", loginUser);
    }

    public String getLoginPassWord() {
        return getStringPref("LOGIN_PASS_WORD", "");
    }

    public void setLoginPassWord(String loginPassWord) {
        putStringPref("LOGIN_PASS_WORD", loginPassWord);
    }

    public String getTechInfo() {
        return getStringPref("TECH_INFO", "");
    }

    public void setTechInfo(String techInfo) {
        putStringPref("TECH_INFO", techInfo);
    }

    public String getBusinessInfo() {
        return getStringPref("BUSINESS_INFO", "");
    }

    public void setBusinessInfo(String businessInfo) {
        putStringPref("BUSINESS_INFO", businessInfo);
    }

    public String getUserVci() {
        return getStringPref("USER_VCI", "");
    }

    public void setUserVci(String uservci) {
        putStringPref("USER_VCI", uservci);
    }

    public String getFtpUploadPath() {
        return getStringPref("FTP_UPLOADPATH", "");
    }

    public void setFtpUploadPath(String ftpUploadPath) {
        putStringPref("FTP_UPLOADPATH", ftpUploadPath);
    }

    public void setSunReport(String sunReportStr, boolean isSunReport) {
        // Builds one key per argument by prefixing "sun_report_": passing "A1" stores the value
        // under "sun_report_A1". isSunReport must be given the same string to read it back.
        editor.putBoolean("sun_report_" + sunReportStr, isSunReport).commit();
    }

    public boolean isSunReport(String sunReportStr) {
        return prefs.getBoolean("sun_report_" + sunReportStr, false);
    }

    public void setUnJudgeReadyState(boolean unJudgeReadyState) {
        putBooleanPref("un_judge_ready_state", unJudgeReadyState);
    }

    public boolean isUnJudgeReadyState() {
        return getBooleanPref("un_judge_ready_state", false);
    }


    public void setUnJudgeResult(boolean unJudgeResult) {
        putBooleanPref("un_judge_result", unJudgeResult);
    }

    public boolean isUnJudgeResult() {
        return getBooleanPref("un_judge_result", false);
    }

    public void setLoginPswState(boolean loginPswState) {
        // Puts and commits as two statements on the shared editor, which has the same outcome as
        // putBooleanPref.
        editor.putBoolean("login_psw_state", loginPswState);
        editor.commit();
    }

    public boolean isLoginPswState() {
        return getBooleanPref("login_psw_state", false);
    }

    public void setAlarmTime(long alarmTime) {
        putLongPref("alarm_time", alarmTime);
    }

    public long getAlarmTime() {
        return getLongPref("alarm_time", 0l);
    }

    public void setCurrentTime(long currentTime) {
        // The key is the camel-case "currentTime", and lookups are case-sensitive.
        putLongPref("currentTime", currentTime);
    }

    public long getCurrentTime() {
        return getLongPref("currentTime", 0L);
    }

    public String getHuaYanServerAddress() {
        return getStringPref("hua_yan_server_address",
                "");
    }

    public void setAppLanguage(int appLanguage) {
        putIntPref("app_language", appLanguage);
    }

    public int getAppLanguage() {
        return getIntPref("app_language", 0);
    }

    public void setAppVersionCode(int appVersionCode) {
        putIntPref("app_version_code", appVersionCode);
    }

    public int getAppVersionCode() {
        return getIntPref("app_version_code", 0);
    }

    public void setDsApkVersion(int dsApkVersion) {
        putIntPref("ds_apk_version", dsApkVersion);
    }

    public int getDsApkVersion() {
        return getIntPref("ds_apk_version", 0);
    }

    public void setDsCurrentApkVersion(int dsCurrentApkVersion) {
        putIntPref("ds_current_apk_version", dsCurrentApkVersion);
    }

    public int getDsCurrentApkVersion() {
        return getIntPref("ds_current_apk_version", 0);
    }

    public void setShowHonorWall(boolean flag) {
        editor.putBoolean("show_honor_wall", flag).commit();
    }

    public boolean isShowHonorWall() {
        // Uses prefs directly. The true default means it reads true until false is stored, and
        // show_honor_wall_flag behaves the same way.
        return prefs.getBoolean("show_honor_wall", true);
    }

    public void setPasswordStatus(boolean flag) {
        editor.putBoolean("PASSWORD_STATUS", flag).commit();
    }

    public boolean isPasswordStatus() {
        return prefs.getBoolean("PASSWORD_STATUS", false);
    }

    public void setShowHonorWallFlag(boolean flag) {
        editor.putBoolean("show_honor_wall_flag", flag).commit();
    }

    public boolean isShowHonorWallFlag() {
        return prefs.getBoolean("show_honor_wall_flag", true);
    }

    public void setMdsPath(String mds_path) {
        putStringPref("MDS_PATH", mds_path);
    }

    public String getMdsPath() {
        return getStringPref("MDS_PATH", "");
    }

    /**
     * 保存上次选择的BrECU路径
     */
    public void setLastBrecuPath(String brecuPath) {
        // The key mixes cases as LAST_BrECU_PATH, and SharedPreferences keys are case-sensitive,
        // so this exact spelling must be kept. The same applies to LAST_BrECU_BIN_PATH.
        putStringPref("LAST_BrECU_PATH", brecuPath);
    }

    public String getLastBrecuPath() {
        return getStringPref("LAST_BrECU_PATH", "");
    }

    /**
     * 保存上次选择的BrECU Bin文件路径
     */
    public void setLastBrecuBinPath(String brecuBinPath) {
        putStringPref("LAST_BrECU_BIN_PATH", brecuBinPath);
    }

    public String getLastBrecuBinPath() {
        return getStringPref("LAST_BrECU_BIN_PATH", "");
    }

    public void setVciStatus(String vciStatus) {
        putStringPref("vci_status", vciStatus);
    }

    public String getVciStatus() {
        return getStringPref("vci_status", "");
    }

    public void setVciImpose(String vciImpose) {
        putStringPref("vci_impose", vciImpose);
    }


    public String getVciImpose() {
        String vciImpose = getStringPref("vci_impose", "");
        return vciImpose;
    }

    public void setVciFunctionPowers(String vciFunctionPowers) {
        putStringPref("vci_function_powers", vciFunctionPowers);
    }

    public void setAgreePrivacy(boolean isChecked) {
        putBooleanPref("agree_privacy", isChecked);
    }

    public boolean isAgreePrivacy() {
        return getBooleanPref("agree_privacy", false);
    }

    public int getAssetsVersion() {
        return getIntPref("assets_version", 0);
    }

    public void setAssetsVersion(int assetsVersion) {
        putIntPref("assets_version", assetsVersion);
    }

    public void setAppLaunched(boolean appLaunched) {
        putBooleanPref("app_launched", appLaunched);
    }

    public void setApkNewVersion(boolean hasApkNewVersion) {
        putBooleanPref("has_apk_new_version", hasApkNewVersion);
    }

    public String getChiDaPageSize() {
        // The page size is kept as a string and defaults to "50".
        return getStringPref("chi_da_page_size", "50");
    }

    /**
     * 通过key获取String类型的值
     */
    public String getStringByKey(String key) {
        // Returns an empty string for a missing key. setStringValue is the matching writer, and
        // both accept any key, including keys that have typed accessors elsewhere in this class.
        return getStringPref(key, "");
    }

    public void setStringValue(String key, String value) {
        putStringPref(key, value);
    }

    public void setTestPerson(String testPerson) {
        putStringPref("test_person", testPerson);
    }

    public String getTestPerson() {
        return getStringPref("test_person", "");
    }

    public void setTestInstitution(String testInstitution) {
        putStringPref("Test_Institution", testInstitution);
    }

    public void setCipherCode(String cipherCode) {
        putStringPref("ciphercode", cipherCode);
    }

    public String getVciSn() {
        // Goes through the generic key pair, so vcisn can equally be read or written with
        // getStringByKey and setStringValue.
        return getStringByKey("vcisn");
    }

    public void setVciSn(String vciSn) {
        setStringValue("vcisn", vciSn);
    }

    public String getVciDeviceListJson() {
        return getStringPref("vci_device_list", "");
    }

    public void setVciDeviceListJson(String vciDeviceListJson) {
        // The JSON is stored as one raw string and is not parsed or validated here.
        putStringPref("vci_device_list", vciDeviceListJson);
    }

    public String getSyncListJson() {
        return getStringPref("sync_list", "");
    }

    public void setSyncListJson(String syncListJson) {
        putStringPref("sync_list", syncListJson);
    }

    /** This tablet's device number: made and saved on the first call, the same afterwards. */
    public String getDeviceSn() {
        // An empty stored value counts as unset. Storing an empty string under device_sn, or
        // calling clear(), therefore leads to a fresh number here.
        String deviceSn = getStringPref("device_sn", "");
        if (deviceSn.isEmpty()) {
            // A random UUID with its four hyphens removed and upper-cased, which gives 32
            // hexadecimal characters.
            deviceSn = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            putStringPref("device_sn", deviceSn);
        }
        return deviceSn;
    }

    public int getVciErrorCount() {
        // Locks on PreferenceStore.class, the same monitor getInstance uses. The lock only orders
        // calls among the accessors that take it, not calls to the unlocked ones.
        synchronized (PreferenceStore.class) {
            return getIntPref("vci_error_count", 0);
        }
    }

    public void setVciErrorCount(int vciErrorCount) {
        synchronized (PreferenceStore.class) {
            putIntPref("vci_error_count", vciErrorCount);
        }
    }

    public int getDetectionStateCheckDuring() {
        synchronized (PreferenceStore.class) {
            // Defaults to -1 rather than 0, as do running_time_check_during,
            // heartbeat_ds_app_during and ds_gps_check_during. An unset value therefore reads as
            // -1, distinct from a stored 0.
            return getIntPref("detection_state_check_during", -1);
        }
    }

    public void setDetectionStateCheckDuring(int detectionStateCheckDuring) {
        synchronized (PreferenceStore.class) {
            putIntPref("detection_state_check_during", detectionStateCheckDuring);
        }
    }

    public int getRunningTimeCheckDuring() {
        synchronized (PreferenceStore.class) {
            return getIntPref("running_time_check_during", -1);
        }
    }

    public void setRunningTimeCheckDuring(int runningTimeCheckDuring) {
        synchronized (PreferenceStore.class) {
            putIntPref("running_time_check_during", runningTimeCheckDuring);
        }
    }

    public boolean isHeartBeatDsState() {
        synchronized (PreferenceStore.class) {
            return getBooleanPref("heart_beat_ds_state", false);
        }
    }

    public void setHeartBeatDsState(boolean heartBeatDsState) {
        synchronized (PreferenceStore.class) {
            putBooleanPref("heart_beat_ds_state", heartBeatDsState);
        }
    }

    public int getHeartbeatDsAppDuring() {
        synchronized (PreferenceStore.class) {
            return getIntPref("heartbeat_ds_app_during", -1);
        }
    }

    public void setHeartbeatDsAppDuring(int heartbeatDsAppDuring) {
        synchronized (PreferenceStore.class) {
            putIntPref("heartbeat_ds_app_during", heartbeatDsAppDuring);
        }
    }

    public String getDsGpsInfo() {
        synchronized (PreferenceStore.class) {
            return getStringPref("ds_gps_info", "");
        }
    }

    public void setDsGpsInfo(String dsGpsInfo) {
        synchronized (PreferenceStore.class) {
            putStringPref("ds_gps_info", dsGpsInfo);
        }
    }

    public int getDsGpsCheckDuring() {
        synchronized (PreferenceStore.class) {
            return getIntPref("ds_gps_check_during", -1);
        }
    }

    public void setDsGpsCheckDuring(int dsGpsCheckDuring) {
        synchronized (PreferenceStore.class) {
            putIntPref("ds_gps_check_during", dsGpsCheckDuring);
        }
    }

    public String getDsStateMask() {
        // Not locked, unlike its neighbours. clearDsStateMask stores an empty string rather than
        // removing the key, so both a cleared key and a missing key read as "".
        return getStringPref("DsStateMask", "");
    }

    public void clearDsStateMask() {
        putStringPref("DsStateMask", "");
    }


    public String getScanDeviceSn() {
        synchronized (PreferenceStore.class) {
            // Defaults to "0" rather than to an empty string.
            return getStringPref("scan_device_sn", "0");
        }
    }

    public void setScanDeviceSn(String scanDeviceSn) {
        synchronized (PreferenceStore.class) {
            putStringPref("scan_device_sn", scanDeviceSn);
        }
    }

    public long getScanCountFirstTime() {
        synchronized (PreferenceStore.class) {
            // Read under the class lock, and stored as a long through putLongPref by its setter.
            return getLongPref("scan_count_first_time", 0l);
        }
    }

    public void setScanCountFirstTime(long scanCountFirstTime) {
        synchronized (PreferenceStore.class) {
            putLongPref("scan_count_first_time", scanCountFirstTime);
        }
    }

    public boolean isScanInitConfirm() {
        synchronized (PreferenceStore.class) {
            return getBooleanPref("scan_init_confirm", false);
        }
    }

    /**
     * Only ever stores true. Within this class, only setFlag or clear() can change it back.
     */
    public void markScanInitConfirmed() {
        synchronized (PreferenceStore.class) {
            putBooleanPref("scan_init_confirm", true);
        }
    }

    /**
     * No getter exists for scanning_wait_info here, so it can be read back only through
     * getStringByKey.
     */
    public void setScanningWaitInfo(String scanningWaitInfo) {
        synchronized (PreferenceStore.class) {
            putStringPref("scanning_wait_info", scanningWaitInfo);
        }
    }

    public int getRegularReport() {
        synchronized (PreferenceStore.class) {
            // The default is 3 * 60 * 1000, which is 180000.
            return getIntPref("RegularReport", 3 * 60 * 1000);
        }
    }

    public void setRegularReport(int report) {
        synchronized (PreferenceStore.class) {
            putIntPref("RegularReport", report);
        }
    }

    public boolean isScan13400() {
        return getBooleanPref("scan_13400", false);
    }

    public void setScan13400(boolean scan13400) {
        putBooleanPref("scan_13400", scan13400);
        // Logs the new value under the SetPopupWindow tag after the commit.
        Log.i("SetPopupWindow", "saveScan13400Flag: isChecked:" + scan13400);
    }

    public void setQdCityList(String qdCityList) {
        putStringPref("qdCityList", qdCityList);
    }

    public String getQdCityList() {
        return getStringPref("qdCityList", "");
    }

    public void setQdAppVersion(String qdAppVersion) {
        putStringPref("qd_app_version", qdAppVersion);
    }

    public String getQdAppVersion() {
        return getStringPref("qd_app_version", "");
    }

    public void setQdAppNewsList(String qdAppNewsList) {
        putStringPref("qd_app_news_list", qdAppNewsList);
    }

    /**
     * Write-only in this class; qrCodeListJson and qd_app_news_list are read back through
     * getStringByKey.
     */
    public void setQrCodeListJson(String qrCodeListJson) {
        putStringPref("qrCodeListJson", qrCodeListJson);
    }

    // Home页的广告语
    public void setHomeAdvertise(String homeAdvertise) {
        putStringPref("homeAdvertise", homeAdvertise);
    }

    public String getHomeAdvertise() {
        return getStringPref("homeAdvertise", "");
    }

    public String getAdvertiseImageHash() {
        return getStringPref("advertise_image_hash", "");
    }

    public void setAdvertiseImageHash(String hash) {
        putStringPref("advertise_image_hash", hash);
    }

    // 环境光的广告语
    public void setHjgAdvertise(String hjgAdvertise) {
        // The stored key is spelled HJGAdvertise in capitals, and that spelling is what the getter
        // must match.
        putStringPref("HJGAdvertise", hjgAdvertise);
    }

    public String getHjgAdvertise() {
        return getStringPref("HJGAdvertise", "");
    }

    /**
     * Kept as a string rather than a boolean, so the getter returns "" when the key is unset.
     */
    public void setHjgShowScanResult(String showScanResult) {
        putStringPref("HJG_SHOW_SCANRESULT", showScanResult);
    }

    public String getHjgShowScanResult() {
        return getStringPref("HJG_SHOW_SCANRESULT", "");
    }

}
