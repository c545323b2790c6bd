/*
 * Compares dotted version strings and looks up a vehicle series' highest version in the
 * repository's vehicle data list.
 */
package com.jallalor.mds.sdk.util;

import android.text.TextUtils;

import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.data.VehicleDataRepository;
import com.jallalor.mds.sdk.httpbean.VehicleData;
import com.jallalor.mds.sdk.xml.model.VehicleMenu;

import java.util.List;

public class VersionUtils {

    /**
     * Returns true when olderVersion is below newerVersion. An empty older value counts as older,
     * an empty newer value as not newer, and identical strings as not older.
     */
    public static boolean isOlderVersion(String olderVersion, String newerVersion) {
        if (TextUtils.isEmpty(olderVersion)) {
            return true;
        }
        if (TextUtils.isEmpty(newerVersion)) {
            return false;
        }
        // 需排除车系的两个版本号相同的特殊情况
        if (olderVersion.equals(newerVersion)) {
            return false;
        }

        // Drops the first character of each string, so "V1.2" and "v1.2" compare as equal and the
        // method returns false.
        olderVersion = olderVersion.substring(1, olderVersion.length());
        newerVersion = newerVersion.substring(1, newerVersion.length());

        String[] olderParts = olderVersion.split("\\.");
        String[] newerParts = newerVersion.split("\\.");

        // Walks newer's segments as numbers. "V1.2" against "V1.10" is true because 2 < 10. "V1.2"
        // against "V1.2.1" is true because older runs out of segments. "V1.2.1" against "V1.2"
        // falls through to false. Any non-numeric segment returns true.
        for (int i = 0; i < newerParts.length; i++) {
            try {
                int newerPart = Integer.valueOf(newerParts[i]);
                if (i < olderParts.length) {
                    int olderPart = Integer.valueOf(olderParts[i]);
                    if (olderPart < newerPart) {
                        return true;
                    } else if (olderPart > newerPart) {
                        return false;
                    }
                } else {
                    // 旧版本号段数较少
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询本车系的最高版本号
     */
    public static String findMaxVersion(VehicleMenu vehicleMenu) {
        return findMaxVersionForBrand(vehicleMenu, ApiConfig.vehicleDataKey);
    }

    public static String findMaxVersionForBrand(VehicleMenu vehicleMenu, String brand) {
        List<VehicleData> mVehicleData = VehicleDataRepository.getInstance().getVehicleDataList(brand);
        for (VehicleData vehicleData : mVehicleData) {
            // Compares the menu's Chinese caption exactly with each entry's vehicle brand and
            // returns the first match's maxver, or null when no entry matches.
            if (vehicleMenu.getCaptionStrTable().getStrChinese().equals(vehicleData.getVehicleBrand())) {
                return vehicleData.getMaxver();
            }
        }
        return null;
    }
}
