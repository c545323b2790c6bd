/*
 * Implements Serializable, so an instance can be put into an Intent or Bundle. AnalysePresenter
 * adds one ParamInfo per read, and readers get each entry back as serialized bytes.
 */
package com.jallalor.mds.sdk.analyse;

import com.jallalor.mds.sdk.model.IntentTitleLeader;
import com.jallalor.mds.sdk.tools.ByteConverter;
import com.jallalor.mds.sdk.xml.model.ParamInfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * What the diagnosis engine hands a screen: the title trail, the vehicle info and the parameters,
 * each kept as a serialized ParamInfo.
 */
public class UIShowData implements Serializable {

    private IntentTitleLeader titleLeader;
    /**
     * Starts as "" and an empty vector, so a fresh instance can be shown without null checks;
     * titleLeader starts null.
     */
    private String vehicle_info = "";
    private Vector<byte[]> vectorValue = new Vector<byte[]>();

    public IntentTitleLeader getTitleLeader() {
        return titleLeader;
    }

    public void setTitleLeader(IntentTitleLeader titleLeader) {
        this.titleLeader = titleLeader;
    }

    public String getVehicle_info() {
        return vehicle_info;
    }

    public void setVehicle_info(String vehicle_info) {
        this.vehicle_info = vehicle_info;
    }

    public Vector<byte[]> getVectorValue() {
        return vectorValue;
    }

    public void addParam(ParamInfo param) {
        // Stores the bytes ByteConverter.serialize returns, so readers must deserialize an entry
        // to get the ParamInfo back.
        vectorValue.add(ByteConverter.serialize(param));
    }
}
