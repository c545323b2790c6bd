/*
 * Exercises MeasuredActivity against a VciBox stub linked under one serial, with the function
 * table loaded from test resources. setUp builds a UIShowData with a title trail, vehicle info and
 * two params, starts the activity and keeps the module-number field; tearDown destroys the
 * activity before closing the box. Tests type a number, press read and wait for rows; helpers
 * click after 1.1 s of looper time, advance looper and wall clock together, and read rows as
 * "name=value" strings. box.requests counts requests sent to the stub and is compared before and
 * after pumping to show whether polling runs.
 */
package com.jallalor.mds.activity.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallalor.mds.sdk.analyse.UIShowData;
import com.jallalor.mds.sdk.model.IntentTitleLeader;
import com.jallalor.mds.sdk.xml.model.FunctionList;
import com.jallalor.mds.sdk.xml.model.ParamInfo;
import com.jpt.mds.C80.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stub.vci.VciBox;

@RunWith(RobolectricTestRunner.class)
public class MeasuredActivityTest {

    private final VciBox box = new VciBox();
    private ActivityController<MeasuredActivity> controller;
    private MeasuredActivity activity;
    private EditText number;

    @Before
    public void setUp() throws Exception {
        // FunctionList.load is given the directory holding function.txt, hence getParent on the
        // resource file.
        FunctionList.load(new File(getClass().getResource("/diagengine/function.txt").toURI()).getParent());
        box.link("VCI000001");
        IntentTitleLeader leader = new IntentTitleLeader();
        leader.setTitleString("测量值");
        // Keys order the trail levels; the first test expects them shown as "汽车诊断 > 测量值".
        HashMap<Integer, String> trail = new HashMap<>();
        trail.put(0, "汽车诊断");
        trail.put(1, "测量值");
        leader.setMapLeader(trail);
        UIShowData data = new UIShowData();
        data.setTitleLeader(leader);
        data.setVehicle_info("LSVAA4182E2000001");
        data.addParam(new ParamInfo(1, "", "F0701"));
        data.addParam(new ParamInfo(2, "MEASURE", ""));
        controller = Robolectric.buildActivity(MeasuredActivity.class,
                new Intent().putExtra("UIShowData", data)).setup();
        activity = controller.get();
        number = activity.findViewById(R.id.etgnumber);
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        box.close();
    }

    @Test
    public void readsTypedModuleWithNamesFromStringTable() throws Exception {
        assertEquals("汽车诊断 > 测量值", ((TextView) activity.findViewById(R.id.tvCbPath)).getText().toString());
        assertEquals("LSVAA4182E2000001", ((TextView) activity.findViewById(R.id.vehicle_info)).getText().toString());
        // Every case here shows the first value as 25 times the module number: 16 gives 400, 17
        // gives 425, 255 gives 6375 and 1 gives 25.
        read("16");
        assertEquals(Arrays.asList("发动机转速=400", "蓄电池电压=13.6", "空调开关=打开"), waitRows("发动机转速=400"));
    }

    @Test
    public void plusMinusStepKeepPollingAndStopAtEnds() throws Exception {
        read("16");
        waitRows("发动机转速=400");
        // Plus steps 16 to 17 and reads that module at once, without pressing read.
        click(R.id.btDataAdd);
        assertEquals("17", number.getText().toString());
        // MEA1101.. have no text: names fall back to DDS00001..; DDS00003 has none either, so blank
        assertEquals(Arrays.asList("数据项1=425", "数据项2=13.7", "=关闭"), waitRows("数据项1=425"));
        // At least two more requests must arrive within 1.2 s after the new rows appear, so
        // polling goes on after a step.
        int sent = box.requests.get();
        pump(1200);
        assertTrue("keeps polling", box.requests.get() >= sent + 2);
        click(R.id.btDataSubtraction);
        waitRows("发动机转速=400");

        // 255 is the upper end: plus leaves it at 255 and disables itself; 1 is the lower end,
        // where minus disables itself and plus is enabled again.
        read("255");
        waitRows("数据项1=6375");
        click(R.id.btDataAdd);
        assertEquals("255", number.getText().toString());
        assertFalse(activity.findViewById(R.id.btDataAdd).isEnabled());
        read("1");
        waitRows("数据项1=25");
        click(R.id.btDataSubtraction);
        assertEquals("1", number.getText().toString());
        assertFalse(activity.findViewById(R.id.btDataSubtraction).isEnabled());
        assertTrue(activity.findViewById(R.id.btDataAdd).isEnabled());
    }

    @Test
    public void pollingResumesOnANewLinkAfterAFailedRead() throws Exception {
        read("16");
        waitRows("发动机转速=400");
        // Closing the box makes the next poll fail; a new box linked under the same serial must
        // then receive requests without any new read press.
        box.close();
        pump(700);
        VciBox relinked = new VciBox();
        try {
            relinked.link("VCI000001");
            pump(1200);
            assertTrue(relinked.requests.get() > 0);
        } finally {
            relinked.close();
        }
    }

    @Test
    public void emptyOrOutOfRangeShowsHintAndSendsNothing() throws Exception {
        // Empty, 0 and 256 all fall outside 1 to 255; each must show the hint toast and leave both
        // step buttons disabled.
        for (String input : new String[]{"", "0", "256"}) {
            read(input);
            assertEquals(activity.getString(R.string.measured_hint), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.findViewById(R.id.btDataAdd).isEnabled());
            assertFalse(activity.findViewById(R.id.btDataSubtraction).isEnabled());
        }
        pump(700);
        // Even after 700 ms of pumping, no request was sent and the list stays empty.
        assertEquals(0, box.requests.get());
        assertTrue(rows().isEmpty());
    }

    private void read(String input) {
        number.setText(input);
        click(R.id.btread);
    }

    /** Clicks after the 1 s in which ClickChecker drops a second click on the same view. */
    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.findViewById(id).performClick();
    }

    private List<String> rows() {
        ListView list = activity.findViewById(R.id.lvread_measured);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Adapter positions include header views, so counting starts after them.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvMeasuredName)).getText() + "="
                    + ((TextView) row.findViewById(R.id.tvMeasuredValue)).getText());
        }
        return rows;
    }

    private void pump(int millis) throws InterruptedException {
        // Steps of 20 ms, e.g. 1200 gives 60 idles and about 1.2 s of real sleep, so work off the
        // main thread gets wall time and its posted results get the looper.
        for (int t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private List<String> waitRows(String first) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s; requiring the expected first row keeps stale rows
        // from an earlier module from passing.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> rows = rows();
            if (!rows.isEmpty() && rows.get(0).equals(first)) {
                return rows;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no rows " + first + ", got " + rows());
    }
}
