/*
 * Binds several list adapters into a RecyclerView in a plain Activity and checks what each row
 * shows. show puts in a fresh RecyclerView with a linear layout and forces measure and layout at
 * 1080×20000 px, so every row gets a bound holder without a real screen; layout repeats that after
 * data changes. Tests feed beans built directly or parsed from lenient JSON through Gson, and read
 * text, visibility, checked state, text colour and GradientDrawable fills by adapter position.
 * Fills are compared with the app's own drawables through fill(int), so the tests do not depend on
 * their colour values.
 */
package com.jallalor.mds.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallalor.mds.sdk.model.DataStreamInfo;
import com.jallalor.mds.sdk.qd.bean.*;
import com.jallalor.mds.sdk.storeinfomation.bean.ScopeListBean;
import com.jallalor.mds.sdk.xml.model.ScanSystemInfo;
import com.jpt.mds.C80.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private Activity activity;
    private RecyclerView rv;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void show(RecyclerView.Adapter<?> adapter) {
        rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        layout();
    }

    private void layout() {
        // 20000 px of exact height keeps every row inside the viewport, so no position lacks a
        // holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
    }

    private TextView textView(int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return textView(position, id).getText().toString();
    }

    private int fill(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    private int fill(int drawable) {
        return ((GradientDrawable) activity.getDrawable(drawable)).getColor().getDefaultColor();
    }

    @Test
    public void orderCardsBindPriceOfferCategoryPlateDistanceAndCountdown() {
        long now = System.currentTimeMillis();
        // Server time is set three days behind the device clock; the countdowns below still read
        // as if they were computed from nowTime rather than the device clock.
        long serverTime = now - 3 * 24 * 3600 * 1000L;
        // expireTime is 3725000 ms after nowTime, i.e. 1 h 2 min 5 s, hence "01:02:05"; after 65 s
        // it reads 3660 s, i.e. minutes "01" and seconds "00". The second order expires at nowTime
        // and shows all zeros.
        String json = "{data:{list:[{serviceModule:1002,offerCount:3,serviceMode:1,createTime:" + now
                + ",nowTime:" + serverTime + ",expireTime:" + (serverTime + 3725000) + ",biddingItem:{type:'商业险',title:'续保'},"
                + "vehicleInfo:{plateNum:'粤B12345',vehicleName:'宝马X5'},addressInfo:{longitude:'114.06',latitude:'22.55'}},"
                + "{serviceModule:2004,serviceMode:0,createTime:" + now + ",nowTime:" + serverTime + ",expireTime:" + serverTime
                + ",biddingItem:{price:'299',type:'新车首保'},vehicleInfo:{plateNum:'',vehicleName:'卡罗拉'}}]}}";
        List<QdNewsListBean.DataBean.ListBean> orders = new Gson().fromJson(json, QdNewsListBean.class).getData().getList();
        QdNewsListAdapter adapter = new QdNewsListAdapter(activity, orders);
        // From 113.26,23.13 to the order at 114.06,22.55; the assertion only bounds the distance
        // between 95 and 110 km.
        adapter.setUserLocation(113.26, 23.13);
        show(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        // serviceMode 1 binds "竞价" and hides the price layout; serviceMode 0 binds "定价" with the
        // price.
        assertEquals("竞价", text(0, R.id.tv_the_price));
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.price_layout).getVisibility());
        assertEquals("已有 3 家金粉店报价", text(0, R.id.tv_offerCount));
        assertEquals("车险", text(0, R.id.qd_news_category));
        // The plate keeps its first two and last two characters around "***"; an empty plate binds
        // "【无车牌信息】" instead.
        assertEquals("【粤B***45】宝马X5", text(0, R.id.qd_news_vehicleName));
        double km = Double.parseDouble(text(0, R.id.tv_location).replace("距离", "").replace("km", ""));
        assertTrue(km > 95 && km < 110); // Guangzhou to Shenzhen
        assertEquals("01:02:05", text(0, R.id.tv_hour) + ":" + text(0, R.id.tv_minute) + ":" + text(0, R.id.tv_second));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("01:00", text(0, R.id.tv_minute) + ":" + text(0, R.id.tv_second));

        assertEquals("定价", text(1, R.id.tv_the_price));
        assertEquals("299", text(1, R.id.tv_price));
        assertEquals("一口价订单先抢先得", text(1, R.id.tv_offerCount));
        assertEquals("保养", text(1, R.id.qd_news_category));
        assertEquals("新车", text(1, R.id.qd_item_tv_insurance_type));
        assertEquals("【无车牌信息】卡罗拉", text(1, R.id.qd_news_vehicleName));
        assertEquals("00:00:00", text(1, R.id.tv_hour) + ":" + text(1, R.id.tv_minute) + ":" + text(1, R.id.tv_second));

        // Rebound holders: an expired order clears the countdown shown before; no bidding item binds too.
        QdNewsListBean.DataBean.ListBean noBid = new Gson().fromJson("{serviceModule:2001,serviceMode:0,createTime:" + now
                + ",nowTime:" + serverTime + ",expireTime:" + serverTime + ",vehicleInfo:{plateNum:'',vehicleName:'思域'}}",
                QdNewsListBean.DataBean.ListBean.class);
        // updateData rebinds the existing holders, so an expired order must reset the countdown
        // left from the earlier first row, and an order without a biddingItem must still bind.
        adapter.updateData(Arrays.asList(orders.get(1), noBid));
        layout();
        for (int i = 0; i < 2; i++) {
            assertEquals("00:00:00", text(i, R.id.tv_hour) + ":" + text(i, R.id.tv_minute) + ":" + text(i, R.id.tv_second));
        }
        assertEquals("维修", text(1, R.id.qd_news_category));
        // Stops the countdown timers so they do not keep running past the test.
        adapter.cancelAllTimers();
    }

    @Test
    public void cityHeadersAndCheckedScopes() {
        // A header shows when a city's letter differs from the row before; "d" after "C" differs,
        // so the last row gets one.
        List<CityBean> cities = Arrays.asList(new CityBean("鞍山", "A"), new CityBean("安庆", "A"),
                new CityBean("北京", "B"), new CityBean("保定", "B"), new CityBean("成都", "C"), new CityBean("大连", "d"));
        show(new CitySelectAdapter(activity, cities));
        boolean[] header = {true, false, true, false, true, true};
        for (int i = 0; i < cities.size(); i++) {
            assertEquals(cities.get(i).getCityName(), text(i, R.id.tv_qd_select_city));
            assertEquals(header[i] ? View.VISIBLE : View.GONE, textView(i, R.id.tv_qd_city_firstLetter).getVisibility());
        }

        // A scope without checked binds unchecked; getCheckedScopes returns the checked ones in
        // list order.
        List<ScopeListBean.ScopesBean> scopes = new Gson().fromJson("{scopes:[{name:'保养',checked:1},{name:'钣喷'},{name:'维修',checked:1}]}",
                ScopeListBean.class).getScopes();
        ScopeAdapter scopeAdapter = new ScopeAdapter(activity, scopes);
        show(scopeAdapter);
        assertFalse(((CheckBox) textView(1, R.id.checkBox_scope_select)).isChecked());
        assertTrue(((CheckBox) textView(2, R.id.checkBox_scope_select)).isChecked());
        assertEquals(Arrays.asList(scopes.get(0), scopes.get(2)), scopeAdapter.getCheckedScopes());
    }

    @Test
    public void scanFaultColourAndDataStreamCells() {
        // "有故障" takes the fault colour and any other state the normal text colour.
        show(new ScanSystemAdapter(activity, Arrays.asList(new ScanSystemInfo("发动机", "有故障"),
                new ScanSystemInfo("ABS", "正常")), R.layout.item_scan_system));
        assertEquals(activity.getColor(R.color.scan_system_fault_text_color), textView(0, R.id.scan_event_state_Tv).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.master_text_color), textView(1, R.id.scan_event_state_Tv).getCurrentTextColor());

        // Rows: a group title with a leading drawable and no caption, an empty info whose value is
        // hidden, four cells marked max, min, none and max, then three range rows.
        show(new DataStreamChildAdapter(activity, Arrays.asList(new DataStreamInfo("group", "电池组1", "", "", "", ""),
                new DataStreamInfo(), cell("3.41", "max"), cell("3.20", "min"), cell("3.30", ""), cell("4.50", "max"),
                range("8", "-20", "60"), range("100", "-20", "60"), range("12.6", "9.5", "14.5"))));
        assertEquals(View.GONE, textView(0, R.id.tvCaption).getVisibility());
        assertEquals("电池组1", text(0, R.id.tvValue));
        assertNotNull(textView(0, R.id.tvValue).getCompoundDrawables()[0]);
        assertEquals(View.GONE, textView(1, R.id.tvValue).getVisibility());
        assertEquals("3.41V", text(2, R.id.tvValue));
        assertEquals(fill(R.drawable.battery_data_stream_value_max_bg), fill(textView(2, R.id.tvValue)));
        assertEquals(fill(R.drawable.battery_data_stream_value_min_bg), fill(textView(3, R.id.tvValue)));
        assertEquals(fill(R.drawable.battery_data_stream_value_normal_bg), fill(textView(4, R.id.tvValue)));
        // 4.50 is above the 3.60 limit, so it gets the abnormal fill and white text even though it
        // is marked max.
        assertEquals(fill(R.drawable.battery_data_stream_value_abnormal_bg), fill(textView(5, R.id.tvValue)));
        assertEquals(activity.getColor(R.color.white), textView(5, R.id.tvValue).getCurrentTextColor());
        // limits of another digit count are compared as numbers
        assertEquals(fill(R.drawable.battery_data_stream_value_normal_bg), fill(textView(6, R.id.tvValue)));
        assertEquals(fill(R.drawable.battery_data_stream_value_abnormal_bg), fill(textView(7, R.id.tvValue)));
        // 12.6 lies within 9.5 to 14.5 as numbers, though as text "12.6" would sort before "9.5".
        assertEquals(fill(R.drawable.battery_data_stream_value_normal_bg), fill(textView(8, R.id.tvValue)));
    }

    private static DataStreamInfo range(String value, String min, String max) {
        // Range rows have an empty unit and no showNum, so only the min and max limits decide the
        // fill.
        DataStreamInfo info = new DataStreamInfo("0x02", "温度", "", min, max, "");
        info.setStrValue(value);
        return info;
    }

    private static DataStreamInfo cell(String value, String showNum) {
        // Cells carry unit "V" and limits 3.00 to 3.60, so "3.41" shows as "3.41V" and showNum
        // picks the max or min fill.
        DataStreamInfo info = new DataStreamInfo("0x01", "单体电压", "V", "3.00", "3.60", "max_min");
        info.setStrValue(value);
        info.setShowNum(showNum);
        return info;
    }
}
