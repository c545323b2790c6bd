/*
 * Plain mutable pair of texts for one measured-values row; both start empty, so an unset row shows
 * blanks instead of null.
 */
package com.jallalor.mds.sdk.model;

/** One measured-values row: its name and value texts. */
public class MeasuredInfo {

    private String measuredName = "";
    private String measuredValue = "";

    public String getMeasuredName() {
        return measuredName;
    }

    public void setMeasuredName(String measuredName) {
        this.measuredName = measuredName;
    }

    public String getMeasuredValue() {
        return measuredValue;
    }

    public void setMeasuredValue(String measuredValue) {
        this.measuredValue = measuredValue;
    }
}
