/*
 * Callback that receives the values decoded from one data stream answer, together with the user
 * they belong to.
 */
package com.jallalor.mds.sdk.datasave.views;

import com.jallalor.mds.sdk.model.DataStreamInfo;

import java.util.List;

/** Receives each data stream read to save it. */
public interface IDataSaveViewForDiagnosis {

    void saveDataStream(String username, List<DataStreamInfo> values);
}
