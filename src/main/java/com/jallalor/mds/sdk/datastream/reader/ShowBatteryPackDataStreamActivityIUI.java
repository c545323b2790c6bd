/*
 * View side of the data stream screen: it receives the row layout, each raw answer and each
 * decoded value, and it reports the visible row range that sets the next ids.
 */
package com.jallalor.mds.sdk.datastream.reader;

import com.jallalor.mds.sdk.analyse.UIShowData;
import com.jallalor.mds.sdk.datasave.views.IDataSaveViewForDiagnosis;
import com.jallalor.mds.sdk.model.DataStreamInfo;
import com.jallalor.mds.sdk.model.GroupInfo;

import java.util.List;

/** The battery pack data stream screen as DataStreamPresenter drives it (all calls on the main thread). */
public interface ShowBatteryPackDataStreamActivityIUI {

    /**
     * Receives null once when a read returns nothing, and reading stops after that.
     */
    void showDataStreamData(UIShowData data);

    void showDataStreamList(List<GroupInfo> groupInfo);

    void updateView(DataStreamInfo streamInfo);

    /** Index in the first group's rows of the first row shown. */
    int getTopIndex();

    /** Index in the first group's rows of the last row shown. */
    int getBottomIndex();

    /**
     * The presenter checks this for null and skips saving when it is null.
     */
    IDataSaveViewForDiagnosis getDataSaveViewForDiagnosis();
}
