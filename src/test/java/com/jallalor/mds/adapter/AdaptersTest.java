package com.jallalor.mds.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.sdk.model.DataStreamInfo;
import com.jallalor.mds.sdk.qd.bean.CityBean;
import com.jallalor.mds.sdk.qd.bean.QdNewsListBean;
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

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static View item(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView text(RecyclerView rv, int position, int id) {
        return item(rv, position).findViewById(id);
    }

    private static int fill(Drawable d) {
        return ((GradientDrawable) d).getColor().getDefaultColor();
    }

    private int color(int id) {
        return activity.getColor(id);
    }

    @Test
    public void orderCardsBindPriceOfferCategoryPlateDistanceAndCountdown() {
        long now = System.currentTimeMillis();
        long server = now - 3 * 24 * 3600 * 1000L;
        String json = "{data:{list:["
                + "{serviceModule:1002,offerCount:3,serviceMode:1,city:'广州',createTime:" + (now - 5 * 60 * 1000) + ",nowTime:" + server
                + ",expireTime:" + (server + 3725000) + ",biddingItem:{type:'商业险',title:'车险续保',name:'平安保险'},"
                + "vehicleInfo:{plateNum:'粤B12345',vehicleName:'宝马X5'},addressInfo:{longitude:'114.06',latitude:'22.55'}},"
                + "{serviceModule:2004,offerCount:0,serviceMode:0,city:'深圳',createTime:" + (now - 3 * 3600 * 1000) + ",nowTime:" + server
                + ",expireTime:" + server + ",biddingItem:{price:'299',type:'新车首保',title:'小保养',name:'机油'},"
                + "vehicleInfo:{plateNum:'',vehicleName:'卡罗拉'},addressInfo:{}}]}}";
        List<QdNewsListBean.DataBean.ListBean> orders = new Gson().fromJson(json, QdNewsListBean.class).getData().getList();
        QdNewsListAdapter adapter = new QdNewsListAdapter(activity, orders);
        adapter.setUserLocation(113.26, 23.13);
        RecyclerView rv = show(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("竞价", text(rv, 0, R.id.tv_the_price).getText().toString());
        assertEquals(View.GONE, item(rv, 0).findViewById(R.id.price_layout).getVisibility());
        assertEquals("已有 3 家金粉店报价", text(rv, 0, R.id.tv_offerCount).getText().toString());
        assertEquals("立即报价", text(rv, 0, R.id.btn_qd_news_quote_immediately).getText().toString());
        assertEquals("车险", text(rv, 0, R.id.qd_news_category).getText().toString());
        assertEquals("商业险", text(rv, 0, R.id.qd_item_tv_insurance_type).getText().toString());
        assertEquals("【粤B***45】宝马X5", text(rv, 0, R.id.qd_news_vehicleName).getText().toString());
        assertEquals("上门服务", text(rv, 0, R.id.qd_news_modeDescription).getText().toString());
        String distance = text(rv, 0, R.id.tv_location).getText().toString();
        double km = Double.parseDouble(distance.replace("距离", "").replace("km", ""));
        assertTrue(distance, km > 95 && km < 110);
        assertEquals("5分钟前", text(rv, 0, R.id.tv_time_interval).getText().toString());
        assertEquals("01:02:05", text(rv, 0, R.id.tv_hour).getText() + ":" + text(rv, 0, R.id.tv_minute).getText()
                + ":" + text(rv, 0, R.id.tv_second).getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("01:01:00", text(rv, 0, R.id.tv_hour).getText() + ":" + text(rv, 0, R.id.tv_minute).getText()
                + ":" + text(rv, 0, R.id.tv_second).getText());

        assertEquals("定价", text(rv, 1, R.id.tv_the_price).getText().toString());
        assertEquals("299", text(rv, 1, R.id.tv_price).getText().toString());
        assertEquals("一口价订单先抢先得", text(rv, 1, R.id.tv_offerCount).getText().toString());
        assertEquals("立即抢单", text(rv, 1, R.id.btn_qd_news_quote_immediately).getText().toString());
        assertEquals("保养", text(rv, 1, R.id.qd_news_category).getText().toString());
        assertEquals("新车", text(rv, 1, R.id.qd_item_tv_insurance_type).getText().toString());
        assertEquals("【无车牌信息】卡罗拉", text(rv, 1, R.id.qd_news_vehicleName).getText().toString());
        assertEquals(View.GONE, text(rv, 1, R.id.tv_location).getVisibility());
        assertEquals("3小时前", text(rv, 1, R.id.tv_time_interval).getText().toString());
        assertEquals("", text(rv, 1, R.id.tv_hour).getText().toString());
        adapter.cancelAllTimers();
    }

    @Test
    public void cityStepAndScopeRows() {
        List<CityBean> cities = Arrays.asList(new CityBean("鞍山", "A"), new CityBean("安庆", "A"),
                new CityBean("北京", "B"), new CityBean("保定", "B"), new CityBean("成都", "C"));
        RecyclerView rv = show(new CitySelectAdapter(activity, cities));
        boolean[] header = {true, false, true, false, true};
        for (int i = 0; i < cities.size(); i++) {
            assertEquals(cities.get(i).getCityName(), text(rv, i, R.id.tv_qd_select_city).getText().toString());
            assertEquals(header[i] ? View.VISIBLE : View.GONE, text(rv, i, R.id.tv_qd_city_firstLetter).getVisibility());
        }
        assertEquals("B", text(rv, 2, R.id.tv_qd_city_firstLetter).getText().toString());
        assertEquals("北京", text(show(new TopCityAdapter(activity, cities)), 2, R.id.tv_qd_select_city).getText().toString());

        rv = show(new ProcessStepAdapter(activity, Arrays.asList(new ProcessStepAdapter.Step("接单", "a"),
                new ProcessStepAdapter.Step("完工", "b"))));
        assertEquals("1", text(rv, 0, R.id.tvDot).getText().toString());
        assertEquals("完工", text(rv, 1, R.id.tvProcessTitle).getText().toString());
        assertEquals(View.VISIBLE, item(rv, 0).findViewById(R.id.line_divider_view_solid).getVisibility());
        assertEquals(View.GONE, item(rv, 1).findViewById(R.id.line_divider_view_solid).getVisibility());

        List<ScopeListBean.ScopesBean> scopes = new Gson().fromJson("[{name:'保养',checked:1},{name:'钣喷',checked:0},{name:'维修',checked:1}]",
                new TypeToken<List<ScopeListBean.ScopesBean>>() { }.getType());
        ScopeAdapter scopeAdapter = new ScopeAdapter(activity, scopes);
        rv = show(scopeAdapter);
        assertFalse(((CheckBox) text(rv, 1, R.id.checkBox_scope_select)).isChecked());
        assertTrue(((CheckBox) text(rv, 2, R.id.checkBox_scope_select)).isChecked());
        List<ScopeListBean.ScopesBean> checked = scopeAdapter.getCheckedScopes();
        assertEquals(Arrays.asList(scopes.get(0), scopes.get(2)), checked);
    }

    @Test
    public void scanRowsColourFaultState() {
        RecyclerView rv = show(new ScanSystemAdapter(activity, Arrays.asList(new ScanSystemInfo("系统", "状态"),
                new ScanSystemInfo("发动机", "有故障"), new ScanSystemInfo("ABS", "正常")), R.layout.item_scan_system));
        assertEquals(Gravity.CENTER, text(rv, 0, R.id.scan_system_name_Tv).getGravity());
        assertEquals(color(R.color.scan_system_fault_text_color), text(rv, 1, R.id.scan_event_state_Tv).getCurrentTextColor());
        assertEquals(color(R.color.master_text_color), text(rv, 2, R.id.scan_event_state_Tv).getCurrentTextColor());
        assertEquals("发动机", text(rv, 1, R.id.scan_system_name_Tv).getText().toString());
    }

    @Test
    public void dataStreamCellsStyleGroupBlankMaxMinAndOutOfRange() {
        DataStreamInfo group = new DataStreamInfo("group", "电池组1", "", "", "", "");
        DataStreamInfo blank = new DataStreamInfo("", "", "", "", "", "");
        DataStreamInfo max = cell("3.41", "max");
        DataStreamInfo min = cell("3.20", "min");
        DataStreamInfo normal = cell("3.30", "");
        DataStreamInfo high = cell("4.50", "max");
        RecyclerView rv = show(new DataStreamChildAdapter(activity, Arrays.asList(group, blank, max, min, normal, high)));

        assertEquals(View.GONE, text(rv, 0, R.id.tvCaption).getVisibility());
        assertEquals("电池组1", text(rv, 0, R.id.tvValue).getText().toString());
        assertNotNull(text(rv, 0, R.id.tvValue).getCompoundDrawables()[0]);
        assertEquals(View.GONE, text(rv, 1, R.id.tvValue).getVisibility());
        assertEquals("单体电压", text(rv, 2, R.id.tvCaption).getText().toString());
        assertEquals("3.41V", text(rv, 2, R.id.tvValue).getText().toString());
        assertEquals(fill(activity.getDrawable(R.drawable.battery_data_stream_value_max_bg)), fill(text(rv, 2, R.id.tvValue).getBackground()));
        assertEquals(fill(activity.getDrawable(R.drawable.battery_data_stream_value_min_bg)), fill(text(rv, 3, R.id.tvValue).getBackground()));
        assertEquals(fill(activity.getDrawable(R.drawable.battery_data_stream_value_normal_bg)), fill(text(rv, 4, R.id.tvValue).getBackground()));
        assertEquals(color(R.color.battery_normal_text_color), text(rv, 4, R.id.tvValue).getCurrentTextColor());
        assertEquals(fill(activity.getDrawable(R.drawable.battery_data_stream_value_abnormal_bg)), fill(text(rv, 5, R.id.tvValue).getBackground()));
        assertEquals(color(R.color.white), text(rv, 5, R.id.tvValue).getCurrentTextColor());
    }

    private static DataStreamInfo cell(String value, String showNum) {
        DataStreamInfo info = new DataStreamInfo("0x01", "单体电压", "V", "3.00", "3.60", "max_min");
        info.setStrValue(value);
        info.setShowNum(showNum);
        return info;
    }
}
