/*
 * Serializable reply to an app update check: where the package is, its version, and an update
 * flag.
 */
package com.jallalor.mds.sdk.httpbean;

import java.io.Serializable;

public class CheckApkUpdateBean implements Serializable {
    private String path;
    private String version;
    /**
     * An int flag rather than a boolean, so its meaning rests on the values the server sends.
     */
    private int isupdate;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }
}
