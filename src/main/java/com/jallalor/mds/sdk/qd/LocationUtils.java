package com.jallalor.mds.sdk.qd;

public class LocationUtils {
    private static final double EARTH_RADIUS = 6378.137;//地球半径 km

    /**
     * 两点间球面距离，单位 km，保留两位小数
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double latDiff = radLat1 - radLat2;
        double lngDiff = Math.toRadians(lng1) - Math.toRadians(lng2);
        double angle = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(lngDiff / 2), 2)));
        return Math.round(angle * EARTH_RADIUS * 100) / 100.0;
    }
}
