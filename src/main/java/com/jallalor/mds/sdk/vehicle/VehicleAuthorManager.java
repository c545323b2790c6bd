package com.jallalor.mds.sdk.vehicle;

import java.io.File;

/**
 * 车型授权：授权库 VehicleAuthor.db 位于数据目录
 */
public class VehicleAuthorManager {
    private static VehicleAuthorManager instance;
    private File authorFile;

    public static synchronized VehicleAuthorManager getInstance() {
        if (instance == null) {
            instance = new VehicleAuthorManager();
        }
        return instance;
    }

    public void init(String dataPath) {
        authorFile = new File(dataPath, "VehicleAuthor.db");
    }

    /** init 之后才有值 */
    public File getAuthorFile() {
        return authorFile;
    }
}
