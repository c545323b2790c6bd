/*
 * Binds order cards for a grab-order hall list: pricing mode, service category, vehicle, service
 * mode with distance, city, bid details, time since creation and a live countdown to expiry.
 * bindViewHolder decodes the service-module code to pick the layout. It then calls startCountDown,
 * which runs a one-second CountDownTimer per card. Timers are kept in countDownTimers under the
 * hash code of the card's title view, so rebinding the same holder cancels its earlier timer.
 * Until setUserLocation is called, the user position is 0,0. cancelAllTimers stops every stored
 * timer, and two buttons forward clicks to the shared item listener.
 */
package com.jallalor.mds.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.jallalor.mds.sdk.qd.LocationUtils;
import com.jallalor.mds.sdk.qd.TimeUtils;
import com.jallalor.mds.sdk.qd.bean.QdNewsListBean;
import com.jallalor.mds.sdk.recyclerview.CommonRecyclerAdapter;
import com.jallalor.mds.sdk.recyclerview.CommonViewHolder;
import com.jpt.mds.C80.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class QdNewsListAdapter extends CommonRecyclerAdapter<QdNewsListBean.DataBean.ListBean> {

    /**
     * Both coordinates default to 0.0 until setUserLocation sets them.
     */
    private double userLongitude;//用户经度
    private double userLatitude;//用户纬度
    /**
     * Shared by every bind to turn createTime into text for TimeUtils.getTimeInterval.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Maps the hash code of a holder's title TextView to the timer currently driving that holder's
     * countdown.
     */
    private SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();

    public QdNewsListAdapter(Context context, List<QdNewsListBean.DataBean.ListBean> mDatas) {
        super(context, mDatas, R.layout.item_qd_news_hall);
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, QdNewsListBean.DataBean.ListBean data, final int position) {
        if (data == null) {
            return;
        }
        ConstraintLayout qdItemLayoutInsurance = (ConstraintLayout) holder.getView(R.id.qd_item_layout_insurance);//车险item
        ConstraintLayout qdItemLayoutModeDescription = (ConstraintLayout) holder.getView(R.id.qd_item_layout_modeDescription);//保养、维修item
        LinearLayout priceLayout = (LinearLayout) holder.getView(R.id.price_layout);
        // The module code is handled as text: its first two characters pick bidding ("10") or
        // fixed price, and the rest picks the category. Example: 1002 is a bidding insurance
        // order, 2001 a fixed-price repair order.
        String serviceModule = data.getServiceModule()+"";//服务类型 10-竞价任务
        TextView tvThePrice = holder.getTextView(R.id.tv_the_price);
        if (serviceModule.substring(0, 2).equals("10")) {
            tvThePrice.setText("竞价");
            tvThePrice.setBackground(mContext.getResources().getDrawable(R.drawable.qd_item_bid_bg));
            priceLayout.setVisibility(View.GONE);
            // Zero and negative offer counts both show the waiting text.
            if (data.getOfferCount() <= 0) {
                holder.getTextView(R.id.tv_offerCount).setText("等待金粉店报价");
            } else {
                holder.getTextView(R.id.tv_offerCount).setText(String.format("已有 %d 家金粉店报价", data.getOfferCount()));
            }
            holder.getButton(R.id.btn_qd_news_quote_immediately).setText(mContext.getString(R.string.qd_quote_immediately));
        } else {
            tvThePrice.setText("定价");
            tvThePrice.setBackground(mContext.getResources().getDrawable(R.drawable.qd_item_fixed_price_bg));
            priceLayout.setVisibility(View.VISIBLE);
            // Without a bidding item the price view keeps whatever the recycled holder showed.
            if (data.getBiddingItem() != null) {
                holder.getTextView(R.id.tv_price).setText(data.getBiddingItem().getPrice());
            }
            holder.getTextView(R.id.tv_offerCount).setText("一口价订单先抢先得");
            holder.getButton(R.id.btn_qd_news_quote_immediately).setText(mContext.getString(R.string.qd_grab_an_order));
        }
        // For suffixes other than 02, 04 and 01, the icon, the two layouts, the category text and
        // the type view keep their recycled state.
        if (serviceModule.substring(2).equals("02")) {//车险item

            Glide.with(mContext).load(R.drawable.icon_qd_item_insurance).into(holder.getImageView(R.id.img_qd_itme_title));
            qdItemLayoutInsurance.setVisibility(View.VISIBLE);
            qdItemLayoutModeDescription.setVisibility(View.GONE);
            holder.getTextView(R.id.qd_news_category).setText("车险");
            holder.getTextView(R.id.qd_item_tv_insurance_type).setVisibility(View.VISIBLE);
        } else if (serviceModule.substring(2).equals("04")) {//保养
            Glide.with(mContext).load(R.drawable.icon_qd_item_maintenance).into(holder.getImageView(R.id.img_qd_itme_title));
            qdItemLayoutInsurance.setVisibility(View.GONE);
            qdItemLayoutModeDescription.setVisibility(View.VISIBLE);
            holder.getTextView(R.id.qd_news_category).setText("保养");
            holder.getTextView(R.id.qd_item_tv_insurance_type).setVisibility(View.GONE);
        } else if (serviceModule.substring(2).equals("01")) {//维修
            Glide.with(mContext).load(R.drawable.icon_qd_item_service).into(holder.getImageView(R.id.img_qd_itme_title));
            qdItemLayoutInsurance.setVisibility(View.GONE);
            qdItemLayoutModeDescription.setVisibility(View.VISIBLE);
            holder.getTextView(R.id.qd_news_category).setText("维修");
            holder.getTextView(R.id.qd_item_tv_insurance_type).setVisibility(View.GONE);

        }
        // getVehicleInfo() is used without a null check, so every item needs vehicle info.
        if (TextUtils.isEmpty(data.getVehicleInfo().getPlateNum())) {
            holder.getTextView(R.id.qd_news_vehicleName).setText("【无车牌信息】"+data.getVehicleInfo().getVehicleName());
        } else {
            // Plates longer than four characters are shown masked by maskPlateNum.
            holder.getTextView(R.id.qd_news_vehicleName).setText("【" + maskPlateNum(data.getVehicleInfo().getPlateNum()) + "】" + data.getVehicleInfo().getVehicleName());
        }
        TextView tvLocation = holder.getTextView(R.id.tv_location);//模式的距离

        // Mode 0 is in-store service with the distance hidden; any other value is treated as home
        // service and shows the distance.
        if (data.getServiceMode() == 0) {
            holder.getTextView(R.id.qd_news_modeDescription).setText("到店服务");

            Glide.with(mContext).load(R.drawable.icon_qd_item_drop_inservice).into(holder.getImageView(R.id.qd_item_img_modeDescription));
            //  距离
            tvLocation.setVisibility(View.GONE);

        } else {
            holder.getTextView(R.id.qd_news_modeDescription).setText("上门服务");
            Glide.with(mContext).load(R.drawable.icon_qd_item_go_home_server).into(holder.getImageView(R.id.qd_item_img_modeDescription));
            //  距离
            tvLocation.setVisibility(View.VISIBLE);
            // Address coordinates are strings parsed by Double.valueOf, which throws on
            // non-numeric text. The argument order is user latitude, user longitude, then address
            // latitude and longitude, while setUserLocation takes longitude first.
            tvLocation.setText("距离" + LocationUtils.getDistance(userLatitude, userLongitude, Double.valueOf(data.getAddressInfo().getLatitude()), Double.valueOf(data.getAddressInfo().getLongitude())) + "km");
        }
        holder.getTextView(R.id.tv_Insurance).setText("行驶城市:" + data.getCity());
        // Without a bidding item these views keep what the recycled holder showed.
        if (data.getBiddingItem() != null) {
            // A type that is empty or lacks "新车" is shown as given on the insurance background; a
            // type containing "新车" shows just that label on the new-car background.
            if (TextUtils.isEmpty(data.getBiddingItem().getType()) || !data.getBiddingItem().getType().contains("新车")) {
                holder.getTextView(R.id.qd_item_tv_insurance_type).setText(data.getBiddingItem().getType());
                holder.getTextView(R.id.qd_item_tv_insurance_type).setBackground(mContext.getResources().getDrawable(R.drawable.qd_item_insurance_bg));
            } else {
                holder.getTextView(R.id.qd_item_tv_insurance_type).setText("新车");
                holder.getTextView(R.id.qd_item_tv_insurance_type).setBackground(mContext.getResources().getDrawable(R.drawable.qd_item_new_card_bg));
            }
            holder.getTextView(R.id.qd_news_title).setText(data.getBiddingItem().getTitle());
            holder.getTextView(R.id.tv_Insurance_company).setText(data.getBiddingItem().getName());
            Glide.with(mContext).load(data.getBiddingItem().getImage()).into(holder.getImageView(R.id.img_Insurance_company_logo));
        }

        // Listeners are replaced on every bind and capture this bind's position; both pass the
        // holder's button to the item listener.
        holder.getButton(R.id.btn_qd_news_quote_immediately).setOnClickListener(view -> {
            onQuoteClick(holder, position, view);
        });

        holder.getButton(R.id.btn_qd_news_presentation).setOnClickListener(view -> {
            onPresentationClick(holder, position, view);
        });

        // createTime is formatted as yyyy-MM-dd HH:mm:ss before TimeUtils turns it into an
        // interval label.
        holder.getTextView(R.id.tv_time_interval).setText(TimeUtils.getTimeInterval(format.format(data.getCreateTime())));
        // Each bind restarts the countdown from expireTime minus nowTime, so a card bound again
        // later shows the full span again, not the time left.
        startCountDown(holder, data);
    }

    //到期时间
    private void startCountDown(CommonViewHolder holder, QdNewsListBean.DataBean.ListBean data) {
        // Cancels the timer tied to this holder's title view, so a recycled holder does not run
        // two timers that write to the same views.
        if (countDownTimers.get(holder.getTextView(R.id.qd_news_title).hashCode()) != null) {
            //若countDown存在先取消
            countDownTimers.get(holder.getTextView(R.id.qd_news_title).hashCode()).cancel();
        }
        //倒计时参数
        long expireTime = data.getExpireTime();
        long serverTime = data.getNowTime();
        long countDownInterval = 1000;//每间隔1s执行onTick方法
        // Remaining time is counted from the server's nowTime, not the device clock. When it is
        // zero or negative no timer starts, and the time views show 00:00:00.
        long millisInFuture = expireTime - serverTime;
        if (millisInFuture <= 0) {
            holder.getTextView(R.id.tv_hour).setText("00");
            holder.getTextView(R.id.tv_minute).setText("00");
            holder.getTextView(R.id.tv_second).setText("00");
            return;
        }
        // Ticks every second with the remaining milliseconds and calls onFinish once at zero.
        // After start it is stored under the title view's hash code, replacing any earlier entry,
        // so the map holds one timer per holder view.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                //小时
                long hour = (millisUntilFinished / (1000 * 60 * 60));
                // Example: 3,723,000 ms gives hour 1, minute 2 and second 3, shown as 01:02:03.
                // Hours are not wrapped at 24, so 90,000,000 ms shows hour 25.
                long minute = (millisUntilFinished - hour * (1000 * 60 * 60)) / (1000 * 60);
                //毫秒数转成秒
                long second = (millisUntilFinished - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / 1000;
                // DecimalFormat("00") pads to two digits but grows past 99, e.g. 100 hours shows
                // "100".
                holder.getTextView(R.id.tv_hour).setText(new DecimalFormat("00").format(hour));
                holder.getTextView(R.id.tv_minute).setText(new DecimalFormat("00").format(minute));
                holder.getTextView(R.id.tv_second).setText(new DecimalFormat("00").format(second));
            }

            @Override
            public void onFinish() {
                holder.getTextView(R.id.tv_hour).setText("00");
                holder.getTextView(R.id.tv_minute).setText("00");
                holder.getTextView(R.id.tv_second).setText("00");
            }
        }.start();
        //将titleHashCode值与倒计时的对象保存
        //通过该title的hashCode来标记唯一的holder
        countDownTimers.put(holder.getTextView(R.id.qd_news_title).hashCode(), countDownTimer);
    }

    private void onQuoteClick(CommonViewHolder holder, int position, View view) {
        // Passes the quote button found in the holder, with the bind-time position, to the shared
        // listener.
        mOnItemEventListener.onItemClick(holder.getButton(R.id.btn_qd_news_quote_immediately), position);
    }

    private void onPresentationClick(CommonViewHolder holder, int position, View view) {
        // Passes the presentation button found in the holder, with the bind-time position, to the
        // same listener.
        mOnItemEventListener.onItemClick(holder.getButton(R.id.btn_qd_news_presentation), position);
    }

    /**
     * 车牌第3至5位替换为 *
     */
    private String maskPlateNum(String plateNum) {
        // Null or empty plates, and plates of four characters or fewer, come back unchanged.
        if (TextUtils.isEmpty(plateNum) || plateNum.length() <= 4) {
            return plateNum;
        }

        StringBuilder newPlateNum = new StringBuilder();
        for (int i = 0; i < plateNum.length(); i++) {
            char c = plateNum.charAt(i);
            // Indices 2 to 4 become '*', so "AB12345" turns into "AB***45" and a five-character
            // "ABCDE" into "AB***".
            if (i >= 2 && i <= 4) {
                newPlateNum.append('*');
            } else {
                newPlateNum.append(c);
            }
        }
        return newPlateNum.toString();
    }


    public void cancelAllTimers() {
        if (countDownTimers == null) {
            return;
        }
        // Cancels every stored timer but leaves the entries in the map.
        int size = countDownTimers.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer countDownTimer = countDownTimers.get(countDownTimers.keyAt(i));
            //如果存在countDownTimer则执行其取消响应的方法，否则不执行
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    public void updateData(List<QdNewsListBean.DataBean.ListBean> datas) {
        // Replaces the list reference and redraws every row; running timers are not cancelled
        // here, and each is replaced when its holder is bound again.
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 设置用户位置
     */
    public void setUserLocation(double longitude, double latitude) {

        // Takes longitude first, then latitude; the new values reach only rows bound after this
        // call.
        userLongitude = longitude;
        userLatitude = latitude;
    }

}
