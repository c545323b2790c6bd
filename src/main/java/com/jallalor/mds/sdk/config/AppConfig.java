/*
 * Derives every app folder from one root and creates them. init must run before any path is read,
 * since all of them start as empty strings.
 */
package com.jallalor.mds.sdk.config;

import android.content.Context;
import android.os.Environment;

import com.jallalor.mds.sdk.util.PreferenceStore;

import java.io.File;

/**
 * 应用的文件路径。rootPath 与 userPath 以分隔符结尾，其余不带。
 */
public class AppConfig {
    public static String rootPath = "";
    public static String basePath = "";
    public static String dataPath = "";
    public static String userPath = "";
    public static String advertisePath = "";
    public static String DOWNLOAD_DIR = "";
    public static String productName = "";
    public static String appName = "";

    /**
     * @param external true 时放在外部存储，否则放在应用私有目录
     */
    public static void init(Context context, PreferenceStore prefs, String product, String app,
                            boolean external, String rootDir) {
        // external picks the shared external storage root; otherwise the app's own files directory
        // is used.
        File base = external ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        productName = product;
        appName = app;
        // Example: rootDir "MDS" gives rootPath "<base>/MDS/", dataPath "<base>/MDS/Data" and
        // userPath "<base>/MDS/User/"; basePath is the same string as rootPath.
        rootPath = base.getAbsolutePath() + File.separator + rootDir + File.separator;
        basePath = rootPath;
        dataPath = rootPath + "Data";
        userPath = rootPath + "User" + File.separator;
        advertisePath = rootPath + "Advertise";
        DOWNLOAD_DIR = rootPath + "Download";
        // mkdirs also creates rootPath as their parent; folders that already exist are left as
        // they are.
        for (String path : new String[]{dataPath, userPath, advertisePath, DOWNLOAD_DIR}) {
            new File(path).mkdirs();
        }
        // The root is also saved in prefs.
        prefs.setMdsPath(rootPath);
    }
}
