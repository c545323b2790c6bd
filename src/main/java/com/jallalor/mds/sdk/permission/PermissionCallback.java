/*
 * Supplies the permissions and the request code that PermissionHelper uses, and receives its
 * single outcome of success or failure.
 */
package com.jallalor.mds.sdk.permission;

public interface PermissionCallback {
    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
