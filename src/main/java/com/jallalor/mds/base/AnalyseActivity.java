/*
 * Base for diagnosis screens. It holds one AnalysePresenter per activity, and subclasses override
 * the empty showUIMsg to display results.
 */
package com.jallalor.mds.base;

import android.os.Bundle;

import com.jallalor.mds.sdk.analyse.AnalysePresenter;
import com.jallalor.mds.sdk.analyse.UIShowData;

/** A diagnosis screen: reads through mAnalysePresenter and gets each answer in showUIMsg. */
public abstract class AnalyseActivity extends ActivityBase {

    protected AnalysePresenter mAnalysePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so the base views already exist when the presenter
        // receives this activity.
        mAnalysePresenter = new AnalysePresenter(this);
    }

    /** Called on the main thread with each answer of executeFunction. */
    public void showUIMsg(UIShowData data) {
    }
}
