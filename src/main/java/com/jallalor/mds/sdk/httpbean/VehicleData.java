/*
 * Read-only server data on a vehicle brand and its maxver value.
 */
package com.jallalor.mds.sdk.httpbean;

public class VehicleData {
    private String vehicleBrand;
    private String maxver;

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getMaxver() {
        return maxver;
    }
}
