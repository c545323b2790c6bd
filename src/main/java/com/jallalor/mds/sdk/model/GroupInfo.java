/*
 * Pairs a fixed caption with a growable list of rows; the getter returns the list itself, so
 * callers add rows to it directly.
 */
package com.jallalor.mds.sdk.model;

import java.util.ArrayList;
import java.util.List;

/** A caption with its data stream rows. */
public class GroupInfo {

    private final String caption;
    private final List<DataStreamInfo> listDataStream = new ArrayList<>();

    public GroupInfo(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public List<DataStreamInfo> getListDataStream() {
        return listDataStream;
    }
}
