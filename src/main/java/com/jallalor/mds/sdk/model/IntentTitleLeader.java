/*
 * Serializable holder for a title and an integer-keyed map of path entries, so both travel
 * together in one Intent extra. The map's runtime type must also be serializable for the whole
 * object to serialize.
 */
package com.jallalor.mds.sdk.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 随 Intent 传递的标题与导航路径
 */
public class IntentTitleLeader implements Serializable {
    private Map<Integer, String> mapLeader;
    private String titleString;

    public Map<Integer, String> getMapLeader() {
        return mapLeader;
    }

    public void setMapLeader(Map<Integer, String> mapLeader) {
        this.mapLeader = mapLeader;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }
}
