/*
 * Requests runtime permissions for one PermissionCallback. requestPermissions asks only for the
 * permissions not yet granted. The activity must forward its result to onRequestPermissionsResult,
 * which reports success or failure to the same callback.
 */
package com.jallalor.mds.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private final Activity activity;
    private final PermissionCallback callback;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Asks for the callback's permissions that are not granted yet; all granted: success at once. */
    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : callback.getPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.requestPermissionsSuccess();
        } else {
            // Sends the callback's request code so that the reply can be matched below.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]),
                    callback.getPermissionsRequestCode());
        }
    }

    /** The activity forwards its onRequestPermissionsResult here; one refusal fails the request. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes belong to other requests and are ignored.
        if (requestCode != callback.getPermissionsRequestCode()) {
            return;
        }
        // Example: results of granted then denied fail; an empty grantResults array passes the
        // loop and reports success.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.requestPermissionsFail();
                return;
            }
        }
        callback.requestPermissionsSuccess();
    }
}
