/*
 * Runs ShowBatteryPackDataStreamActivity on a tall screen with a logged-in backend user and a
 * linked VciBox stub. setUp loads the function table, fills the static DataStreamCache.treeNodes
 * with eight nodes and starts the screen with extras for label, read rate, read_all, function and
 * title trail. Tests wait until the RecyclerView shows eight voltages, then check row layout, max
 * and min marking, out-of-range highlighting and that back stops requests. Helpers read views from
 * the holders bound at adapter positions, parse values and pull fill colours out of
 * GradientDrawable backgrounds.
 */
package com.jallalor.mds.activity.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallalor.mds.TestBackend;
import com.jallalor.mds.UserFlow;
import com.jallalor.mds.sdk.datastream.reader.DataStreamCache;
import com.jallalor.mds.sdk.model.IntentTitleLeader;
import com.jallalor.mds.sdk.model.TreeNode;
import com.jallalor.mds.sdk.xml.model.FunctionList;
import com.jpt.mds.C80.R;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import stub.vci.VciBox;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class ShowBatteryPackDataStreamActivityTest {

    @ClassRule
    public static final TestBackend server = new TestBackend();
    private final VciBox box = new VciBox();
    private ActivityController<ShowBatteryPackDataStreamActivity> controller;
    private ShowBatteryPackDataStreamActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        FunctionList.load(new File(getClass().getResource("/diagengine/function.txt").toURI()).getParent());
        box.link("VCI000001");
        UserFlow.logIn("demo01", "123456");
        // A fresh list each time, since the static field is shared across tests and the screen
        // takes nodes from it.
        DataStreamCache.treeNodes = new ArrayList<>();
        // Five DS1 nodes and three DS2 nodes become two groups: in a four-column grid, each group
        // title fills a whole row (title at 0, blanks 1–3; title at 12, blanks 13–15), cells take
        // 4–8 and 16–18, and blanks 9–11 finish the first group's last row, 19 items in all.
        for (String id : "DS101 DS102 DS103 DS104 DS105 DS201 DS202 DS203".split(" ")) {
            DataStreamCache.treeNodes.add(new TreeNode(id));
        }
        IntentTitleLeader leader = new IntentTitleLeader();
        HashMap<Integer, String> trail = new HashMap<>();
        trail.put(0, "电池包数据流");
        leader.setMapLeader(trail);
        Intent intent = new Intent().putExtra("UseLabel", "BMS").putExtra("ReadRate", "30")
                .putExtra("read_all", true).putExtra("FunctionID", "F0801").putExtra("titleleader", leader);
        controller = Robolectric.buildActivity(ShowBatteryPackDataStreamActivity.class, intent).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.rvBatteryPackDataStream);
    }

    @After
    public void tearDown() throws Exception {
        // The back test has already finished the activity, so only a live one is driven to
        // destroy.
        if (activity != null && !activity.isFinishing()) {
            controller.pause().stop().destroy();
        }
        box.close();
    }

    @Test
    public void showsGroupsAsFullRowsAndStreamsChangingValues() throws Exception {
        String first = waitValues(null);
        assertEquals(19, grid.getAdapter().getItemCount());
        assertEquals("电池组1", value(0).getText().toString());
        assertEquals("电池组2", value(12).getText().toString());
        for (int blank : new int[]{1, 2, 3, 9, 10, 11, 13, 14, 15}) {
            assertEquals(View.GONE, value(blank).getVisibility());
        }
        assertEquals("单体电压1", caption(4).getText().toString());
        assertEquals("单体电压5", caption(8).getText().toString());
        assertEquals("总压偏差", caption(18).getText().toString());
        assertTrue(value(4).getText().toString().matches("3\\.\\d\\dV"));
        // Passing the first set as previous makes waitValues accept only a changed set, showing
        // that values keep streaming.
        assertNotEquals(first, waitValues(first));

        // The screen survives being recreated after it took the shared nodes.
        controller.recreate();
        activity = controller.get();
        idle();
        assertTrue(activity.findViewById(R.id.rvBatteryPackDataStream).isShown());
    }

    @Test
    public void marksMaxAndMinPerGroupAndHighlightsOutOfRange() throws Exception {
        waitValues(null);
        int maxBg = color(R.drawable.battery_data_stream_value_max_bg);
        int minBg = color(R.drawable.battery_data_stream_value_min_bg);
        int normalBg = color(R.drawable.battery_data_stream_value_normal_bg);
        // Strict comparisons keep the earliest position on ties, so with equal voltages the first
        // such cell carries the max or min mark.
        for (int[] group : new int[][]{{4, 8}, {16, 17}}) {
            int max = group[0], min = group[0];
            for (int i = group[0]; i <= group[1]; i++) {
                max = number(i) > number(max) ? i : max;
                min = number(i) < number(min) ? i : min;
            }
            for (int i = group[0]; i <= group[1]; i++) {
                assertEquals("cell " + i, i == max ? maxBg : i == min ? minBg : normalBg, background(i));
            }
        }
        // 总压偏差 reads 3.xx against its range 4.00..4.20
        assertEquals(color(R.drawable.battery_data_stream_value_abnormal_bg), background(18));
        // White text on the abnormal background, as the adapter test also expects.
        assertEquals(Color.WHITE, value(18).getCurrentTextColor());
    }

    @Test
    public void backStopsTheStreamAndClosesTheScreen() throws Exception {
        waitValues(null);
        // dispatchKeyEvent returns true only when the back key was consumed.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            idle();
        }
        assertTrue(activity.isFinishing());
        // Ten more 20 ms rounds after finishing must add no request to the stub.
        int sent = box.requests.get();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(sent, box.requests.get());
    }

    private String waitValues(String previous) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            StringBuilder values = new StringBuilder();
            // This loop runs only once position 18 has a holder, and the next loop only if this
            // one added text, so values stays empty until the grid is bound.
            for (int p = 16; p <= 18 && grid.findViewHolderForAdapterPosition(18) != null; p++) {
                values.append(value(p).getText()).append(' ');
            }
            for (int p = 4; p <= 8 && values.length() > 0; p++) {
                values.append(value(p).getText()).append(' ');
            }
            // Exactly eight "3.ddV" values from positions 16–18 and 4–8; when previous is given,
            // the set must also differ from it.
            if (values.toString().matches("(3\\.\\d\\dV ){8}") && !values.toString().equals(previous)) {
                return values.toString();
            }
        }
        throw new AssertionError("no values");
    }

    private void idle() throws InterruptedException {
        // Advances 20 ms of looper time and 20 ms of wall time together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    private TextView value(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvValue);
    }

    private TextView caption(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvCaption);
    }

    private float number(int position) {
        // Drops the unit, so "3.41V" parses as 3.41.
        return Float.parseFloat(value(position).getText().toString().replace("V", ""));
    }

    private int background(int position) {
        return ((GradientDrawable) value(position).getBackground()).getColor().getDefaultColor();
    }

    private int color(int drawable) {
        return ((GradientDrawable) activity.getDrawable(drawable)).getColor().getDefaultColor();
    }
}
