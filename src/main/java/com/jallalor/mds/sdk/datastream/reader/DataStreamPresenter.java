/*
 * Drives a live data stream screen. initDataStream builds the row list and the first id set, and
 * resume starts a worker thread that sends a read for nextIds through AnalysePresenter. Each
 * answer is posted to the main looper, where the view shows it and nextIds is recomputed from the
 * visible rows. The reader field acts as the loop's ownership token: a loop runs only while reader
 * is its own thread. pending and released coordinate with the main thread, so isStopped waits for
 * the last post and release keeps later posts from reaching the view.
 */
package com.jallalor.mds.sdk.datastream.reader;

import android.content.Context;
import android.os.Handler;

import com.jallalor.mds.sdk.analyse.AnalysePresenter;
import com.jallalor.mds.sdk.analyse.UIShowData;
import com.jallalor.mds.sdk.datasave.views.IDataSaveViewForDiagnosis;
import com.jallalor.mds.sdk.function.unit.FunctionUnit;
import com.jallalor.mds.sdk.model.DataStreamInfo;
import com.jallalor.mds.sdk.model.GroupInfo;
import com.jallalor.mds.sdk.model.TreeNode;
import com.jallalor.mds.sdk.protocol.AnalysisPackageInfo;
import com.jallalor.mds.sdk.protocol.DataItem;
import com.jallalor.mds.sdk.protocol.HexConverter;
import com.jallalor.mds.sdk.protocol.ReadDataParam;
import com.jallalor.mds.sdk.tools.ByteConverter;
import com.jallalor.mds.sdk.xml.model.ParamInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Reads the picked data stream items over and over on a worker thread. Each answer is handed to
 * the view on the main thread; the next read is sent rate ms after the view has taken it.
 */
public class DataStreamPresenter {

    private final Handler handler;
    private final ShowBatteryPackDataStreamActivityIUI view;
    private final String label;
    private final FunctionUnit functionUnit;
    private final int rate;
    private final boolean readAll;
    private final AnalysePresenter analysePresenter;
    /**
     * Header rows and item rows as laid out by initDataStream; the view's top and bottom indexes
     * point into this list.
     */
    private List<DataStreamInfo> rows = new ArrayList<>();
    private String username = "";
    /**
     * Holds the running read thread, or null; setting it to null or to another thread makes the
     * old loop exit at its next check.
     */
    private volatile Thread reader;
    /** An answer is on its way to showDataStreamData. */
    private volatile boolean pending;
    /**
     * Set only by release and never cleared; it blocks resume and the view update inside posted
     * runnables.
     */
    private volatile boolean released;
    /**
     * Holds the ids for the next request; the main thread replaces it after each answer and the
     * worker reads it when building a request.
     */
    private Vector<String> nextIds = new Vector<>();

    public DataStreamPresenter(Context context, ShowBatteryPackDataStreamActivityIUI view, String label,
                               FunctionUnit functionUnit, int rate, boolean readAll, AnalysePresenter analysePresenter) {
        // All posts go to the main looper, so every view call made for the worker runs on the UI
        // thread.
        this.handler = new Handler(context.getMainLooper());
        this.view = view;
        this.label = label;
        this.functionUnit = functionUnit;
        this.rate = rate;
        this.readAll = readAll;
        this.analysePresenter = analysePresenter;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Lays the picked items out under their group headers (strID "group", caption the group's),
     * groups in program order and empty groups left out, as the one group the view shows.
     */
    public void initDataStream(List<TreeNode> treeNodes, Map<String, GroupInfo> groups, boolean start) {
        // Duplicate ids collapse into the set, and each membership test below is a constant-time
        // lookup.
        Set<String> picked = new HashSet<>();
        for (TreeNode node : treeNodes) {
            picked.add(node.getId());
        }
        GroupInfo page = new GroupInfo(functionUnit.getCaption());
        for (GroupInfo group : groups.values()) {
            List<DataStreamInfo> items = new ArrayList<>();
            for (DataStreamInfo item : group.getListDataStream()) {
                if (picked.contains(item.getStrID())) {
                    items.add(item.copy());
                }
            }
            if (!items.isEmpty()) {
                // A header row with strID "group" comes before each group's items, and idsToRead
                // skips it; groups A{1,2} and B{3}, with 1 and 3 picked, give rows [A, 1, B, 3].
                page.getListDataStream().add(new DataStreamInfo("group", group.getCaption(), "", "", "", ""));
                page.getListDataStream().addAll(items);
            }
        }
        rows = page.getListDataStream();
        view.showDataStreamList(Collections.singletonList(page));
        // Computed before any read, so the first request already carries ids.
        nextIds = idsToRead();
        if (start) {
            resume();
        }
    }

    /** Ids of the rows to read: all, or those between the view's top and bottom index. */
    private Vector<String> idsToRead() {
        // With readAll false, rows [A, 1, B, 3, 4, 5] and the view showing indexes 2 to 5, header
        // B is skipped and the ids are 3, 4, 5; with readAll set and no rows, bottom is -1 and
        // nothing is read.
        int top = readAll ? 0 : view.getTopIndex();
        int bottom = readAll ? rows.size() - 1 : view.getBottomIndex();
        Vector<String> ids = new Vector<>();
        // The size check keeps a bottom index past the end from reading beyond the list.
        for (int i = top; i <= bottom && i < rows.size(); i++) {
            if (!"group".equals(rows.get(i).getStrID())) {
                ids.add(rows.get(i).getStrID());
            }
        }
        return ids;
    }

    private void readLoop() {
        // The loop ends as soon as stop clears reader or resume installs a newer thread.
        while (reader == Thread.currentThread()) {
            ReadDataParam param = new ReadDataParam();
            param.setType(1);
            param.setLabel(label);
            param.setValues(nextIds);
            // pending is raised before the read, so isStopped cannot report stopped while an
            // answer is still being fetched or posted.
            pending = true;
            analysePresenter.setReadParam(param);
            // Blocks the worker until the answer arrives; a null answer ends the loop after it has
            // been posted.
            final UIShowData data = analysePresenter.readData(functionUnit);
            // The latch holds the worker until the main thread has taken this answer, so the rate
            // delay counts from display and answers never queue up behind each other.
            final CountDownLatch taken = new CountDownLatch(1);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared on the main thread, so isStopped turns true only after the answer
                    // has been shown or dropped.
                    pending = false;
                    if (!released) {
                        view.showDataStreamData(data);
                        // Recomputed after the view has shown the data, so the next request
                        // follows whatever rows are visible now.
                        nextIds = idsToRead();
                    }
                    taken.countDown();
                }
            });
            // A null answer is still posted, so the view gets showDataStreamData(null) once; the
            // loop then ends without waiting on the latch.
            if (data == null) {
                break;
            }
            try {
                // An interrupt from stop lands here, during either the wait or the sleep, and ends
                // the loop.
                taken.await();
                Thread.sleep(rate);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Clears reader only if no newer thread has taken over, so a stop followed by resume is
        // not undone when the old thread exits.
        if (reader == Thread.currentThread()) {
            reader = null;
        }
    }

    /** Turns each value of the answer into an updateView call and hands the values to the data save view. */
    public void handleData(UIShowData data) {
        // A null answer does nothing, and the save view is not called either.
        if (data == null) {
            return;
        }
        List<DataStreamInfo> values = new ArrayList<>();
        for (byte[] bytes : data.getVectorValue()) {
            // Each entry is a serialized ParamInfo; only type 0 entries whose package parsePackage
            // accepts yield values, and other entries are skipped without notice.
            ParamInfo param = (ParamInfo) ByteConverter.deserialize(bytes);
            AnalysisPackageInfo info = new AnalysisPackageInfo();
            Vector<DataItem> items = new Vector<>();
            if (param.getType() == 0
                    && ByteConverter.parsePackage(HexConverter.toByteVector(param.getValue()), info, items)) {
                for (DataItem item : items) {
                    DataStreamInfo value = new DataStreamInfo();
                    value.setStrID(ByteConverter.bytesToString(item.getId().getData()));
                    value.setStrValue(ByteConverter.bytesToString(item.getValue().getData()));
                    // Each value goes to the view as soon as it is decoded and is also kept for
                    // the save view.
                    view.updateView(value);
                    values.add(value);
                }
            }
        }
        // The save view is optional; when it is present it still gets called, even if no value was
        // decoded and the list is empty.
        IDataSaveViewForDiagnosis saveView = view.getDataSaveViewForDiagnosis();
        if (saveView != null) {
            saveView.saveDataStream(username, values);
        }
    }

    /** Ends the reading; an answer already on its way still reaches the view. */
    public void stop() {
        // Reads reader once, so the interrupt reaches the thread that was running even if resume
        // installs a new one right after.
        Thread thread = reader;
        // Clearing reader first ends the loop even when the interrupt arrives while readData is
        // blocking.
        reader = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Stopped, with no answer left on its way. */
    public boolean isStopped() {
        // Both checks are needed: reader is null as soon as stop runs, but an answer posted before
        // that may still be pending.
        return reader == null && !pending;
    }

    public boolean isRunning() {
        return reader != null;
    }

    public void resume() {
        // Does nothing while a reader is set, and always does nothing after release.
        if (reader == null && !released) {
            reader = new Thread(this::readLoop, "data-stream");
            reader.start();
        }
    }

    /** Stops for good: no more answers reach the view. */
    public void release() {
        // released is set before stop, so an answer that the interrupted thread still posts is
        // dropped.
        released = true;
        stop();
    }

    /** Reading starts again when a screen opened from this one returns. */
    public void setResumeRead(boolean resumeRead) {
        // A false argument is ignored; this method never stops reading.
        if (resumeRead) {
            resume();
        }
    }
}
