/*
 * Picks the VCI device to use from data cached in preferences. It first looks up the saved serial
 * in the cached device list, then falls back to the user's own VCI JSON. All methods are static
 * and return null when nothing matches.
 */
package com.jallalor.mds.sdk.device.vci;

import android.text.TextUtils;

import com.jallalor.mds.sdk.httpbean.VciDevice;
import com.jallalor.mds.sdk.okhttp.utils.GsonUtils;
import com.jallalor.mds.sdk.util.PreferenceStore;

import java.util.List;

public class VciDeviceHelper {

    /** The first device flagged default (isdefault 1), or null. */
    public static VciDevice findDefaultDevice(List<VciDevice> devices) {
        // A null list is treated like a list with no default device.
        if (devices == null) {
            return null;
        }
        for (VciDevice device : devices) {
            if (device.getIsdefault() == 1) {
                return device;
            }
        }
        return null;
    }

    /** The user's own VCI that the user info saved (USER_VCI), or null. */
    public static VciDevice readDefaultDevice(PreferenceStore prefs) {
        String json = prefs.getUserVci();
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, VciDevice.class);
    }

    /** The device of the saved default serial in the device list, else the user's own VCI. */
    public static VciDevice getVciDevice(PreferenceStore prefs) {
        String json = prefs.getVciDeviceListJson();
        String sn = prefs.getVciSn();
        // The list JSON is parsed on every call; if either the list or the serial is missing, the
        // method goes straight to the fallback.
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(sn)) {
            for (VciDevice device : GsonUtils.jsonToArrayList(json, VciDevice.class)) {
                // Calling equals on sn tolerates devices with a null serial, and the first match
                // wins; saved serial B with list [A, B] returns B, while serial C falls back to
                // USER_VCI.
                if (sn.equals(device.getVcisn())) {
                    return device;
                }
            }
        }
        return readDefaultDevice(prefs);
    }
}
