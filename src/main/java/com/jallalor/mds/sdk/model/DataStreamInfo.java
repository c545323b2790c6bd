/*
 * Mutable text record for one data stream row. The descriptive fields are fixed when the row is
 * built, while the value and the max/min marker are filled in later through setters. Every field
 * starts as an empty string, so a row made with the no-argument constructor reads as blanks rather
 * than nulls.
 */
package com.jallalor.mds.sdk.model;

/**
 * One data stream row. strID "group" is a group header (its caption is the group name); label
 * "max_min" puts the value in its group's max/min marking; showNum is "max", "min" or "".
 */
public class DataStreamInfo {

    private String strID = "";
    private String strCaption = "";
    private String strValue = "";
    private String strUnit = "";
    private String strMinValue = "";
    private String strMaxValue = "";
    private String label = "";
    private String showNum = "";

    public DataStreamInfo() {
    }

    /**
     * Leaves strValue and showNum at their empty defaults; they are set afterwards through
     * setStrValue and setShowNum.
     */
    public DataStreamInfo(String strID, String strCaption, String strUnit, String strMinValue,
                          String strMaxValue, String label) {
        this.strID = strID;
        this.strCaption = strCaption;
        this.strUnit = strUnit;
        this.strMinValue = strMinValue;
        this.strMaxValue = strMaxValue;
        this.label = label;
    }

    /**
     * Builds a new row from the descriptive fields only, so the copy starts with an empty strValue
     * and showNum and carries no reading or max/min marking.
     */
    public DataStreamInfo copy() {
        return new DataStreamInfo(strID, strCaption, strUnit, strMinValue, strMaxValue, label);
    }

    public String getStrID() {
        return strID;
    }

    public void setStrID(String strID) {
        this.strID = strID;
    }

    public String getStrCaption() {
        return strCaption;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    public String getStrUnit() {
        return strUnit;
    }

    public String getStrMinValue() {
        return strMinValue;
    }

    public String getStrMaxValue() {
        return strMaxValue;
    }

    public String getLabel() {
        return label;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }
}
