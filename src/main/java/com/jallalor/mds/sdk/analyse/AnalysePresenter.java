/*
 * Sends one request to the VCI through AppManager and wraps the raw answer for AnalyseActivity.
 * setReadParam must be called before readData or executeFunction, since the label and values come
 * from it. executeFunction blocks on the read on whatever thread calls it; only the display step
 * is posted to the main looper.
 */
package com.jallalor.mds.sdk.analyse;

import android.os.Handler;
import android.os.Looper;

import com.jallalor.mds.base.AnalyseActivity;
import com.jallalor.mds.sdk.function.unit.FunctionUnit;
import com.jallalor.mds.sdk.manager.AppManager;
import com.jallalor.mds.sdk.protocol.DataItem;
import com.jallalor.mds.sdk.protocol.ReadDataParam;
import com.jallalor.mds.sdk.tools.ByteConverter;
import com.jallalor.mds.sdk.tools.Logger;
import com.jallalor.mds.sdk.util.HexUtils;
import com.jallalor.mds.sdk.xml.model.ParamInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Runs a function's read on the VCI. The request is a packet of the function's frame type: first
 * item the function id with the label, then one item per value to read. The answer packet comes
 * back as the hex value of a type 0 ParamInfo.
 */
public class AnalysePresenter {

    private final AnalyseActivity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Must be set before any read; readData dereferences it directly.
     */
    private ReadDataParam readParam;

    public AnalysePresenter(AnalyseActivity activity) {
        this.activity = activity;
    }

    public void setReadParam(ReadDataParam readParam) {
        this.readParam = readParam;
    }

    /** Reads on the calling thread and shows the answer on the main thread; an empty one when the read fails. */
    public void executeFunction(FunctionUnit unit) {
        final UIShowData read = readData(unit);
        // A failed read still updates the screen, but with an empty UIShowData.
        final UIShowData data = read != null ? read : new UIShowData();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.showUIMsg(data);
            }
        });
    }

    /** The VCI's answer to the read param for this function, or null when the link fails. */
    public UIShowData readData(FunctionUnit unit) {
        // Taken into a local so the whole packet uses one param even if setReadParam runs
        // meanwhile.
        ReadDataParam param = readParam;
        Vector<DataItem> items = new Vector<DataItem>();
        // Example: id "12" and label "RPM" give a first item whose parts are the bytes 31 32 and
        // 52 50 4D. Each value then follows as an item with an empty second part.
        items.add(new DataItem(bytes(unit.getId()), bytes(param.getLabel())));
        for (String value : param.getValues()) {
            items.add(new DataItem(bytes(value), new byte[0]));
        }
        try {
            // Blocks until the VCI answers or the link throws IOException.
            byte[] answer = AppManager.getInstance().request(ByteConverter.toPackage(unit.getCommand(), items));
            UIShowData data = new UIShowData();
            // The whole answer becomes one hex string under the request's label, stored serialized
            // by addParam.
            data.addParam(new ParamInfo(0, param.getLabel(), HexUtils.toHex(answer)));
            return data;
        } catch (IOException e) {
            Logger.info("AnalysePresenter", "read " + unit.getId() + " failed: " + e.getMessage());
            // null tells executeFunction to substitute an empty UIShowData.
            return null;
        }
    }

    private static byte[] bytes(String text) {
        // A null text becomes zero bytes rather than throwing, so a missing id or label still
        // yields an item.
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
