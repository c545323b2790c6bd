/*
 * Binds battery-pack data-stream rows in three styles, chosen by the item's ID string: a "group"
 * label row, a blank spacer row when the ID is empty, and a value row. Value rows colour their
 * background by the item's max/min marker. They switch to an abnormal style when the parsed value
 * lies outside the item's min-max range. Each branch sets visibility, text and drawables again,
 * since holders are reused across styles.
 */
package com.jallalor.mds.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.jallalor.mds.sdk.model.DataStreamInfo;
import com.jallalor.mds.sdk.recyclerview.CommonRecyclerAdapter;
import com.jallalor.mds.sdk.recyclerview.CommonViewHolder;
import com.jpt.mds.C80.R;

import java.util.List;

public class DataStreamChildAdapter extends CommonRecyclerAdapter<DataStreamInfo> {

    public DataStreamChildAdapter(Context context, List<DataStreamInfo> mDatas) {
        super(context, mDatas, R.layout.battery_pack_data_stream_child_item);
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, DataStreamInfo data, final int position) {
        // An ID of exactly "group" marks a label row; equals is called on getStrID(), so the ID
        // must be non-null here.
        if (data.getStrID().equals("group")){
            // Captions are hidden for positions 0 to 5 and shown from 6 on, in both label and
            // spacer rows.
            if (position < 6){
                holder.getTextView(R.id.tvCaption).setVisibility(View.GONE);
            }else {
                holder.getTextView(R.id.tvCaption).setVisibility(View.VISIBLE);
            }
            holder.getTextView(R.id.tvCaption).setText("");
            holder.getTextView(R.id.tvValue).setText(data.getStrCaption());
            holder.getTextView(R.id.tvValue).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tvValue).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            // Clears any max, min or normal background left by a value row this holder showed
            // before.
            holder.getTextView(R.id.tvValue).setBackground(null);
            holder.getTextView(R.id.tvValue).setTextColor(mContext.getResources().getColor(R.color.master_text_color));
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.battery_data_stream_label_left_drawable);//获取图片
            // The left marker is sized from the y12 by y32 dimensions; setCompoundDrawables draws
            // a drawable only with explicit bounds.
            drawableLeft.setBounds(0, 0, (int)mContext.getResources().getDimension(R.dimen.y12), (int)mContext.getResources().getDimension(R.dimen.y32));
            holder.getTextView(R.id.tvValue).setCompoundDrawables(drawableLeft, null, null, null);
        }else if (TextUtils.isEmpty(data.getStrID())){
            if (position < 6){
                holder.getTextView(R.id.tvCaption).setVisibility(View.GONE);
            }else {
                holder.getTextView(R.id.tvCaption).setVisibility(View.VISIBLE);
            }
            holder.getTextView(R.id.tvCaption).setText("");
            holder.getTextView(R.id.tvValue).setVisibility(View.GONE);
            holder.getTextView(R.id.tvValue).setCompoundDrawables(null, null, null, null);
            holder.getTextView(R.id.tvValue).setTextColor(mContext.getResources().getColor(R.color.color_222222));
        }else {
            holder.getTextView(R.id.tvCaption).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tvCaption).setText(data.getStrCaption());
            // Value and unit are joined with no space, e.g. "3.21" and "V" give "3.21V".
            holder.getTextView(R.id.tvValue).setText(data.getStrValue()
                    + data.getStrUnit());
            holder.getTextView(R.id.tvValue).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tvValue).setGravity(Gravity.CENTER);
            holder.getTextView(R.id.tvValue).setCompoundDrawables(null, null, null, null);
            holder.getTextView(R.id.tvValue).setTextColor(mContext.getResources().getColor(R.color.color_222222));
            // A showNum of "max" or "min" picks the highlighted background; any other value,
            // including null, gets the normal one.
            if ("max".equals(data.getShowNum())) {
                holder.getTextView(R.id.tvValue).setTextColor(mContext.getResources().getColor(R.color.battery_normal_text_color));
                holder.getTextView(R.id.tvValue).setBackgroundResource(R.drawable.battery_data_stream_value_max_bg);
            } else if ("min".equals(data.getShowNum())) {
                holder.getTextView(R.id.tvValue).setTextColor(mContext.getResources().getColor(R.color.battery_normal_text_color));
                holder.getTextView(R.id.tvValue).setBackgroundResource(R.drawable.battery_data_stream_value_min_bg);
            } else {
                holder.getTextView(R.id.tvValue).setTextColor(mContext.getResources().getColor(R.color.battery_normal_text_color));
                holder.getTextView(R.id.tvValue).setBackgroundResource(R.drawable.battery_data_stream_value_normal_bg);
            }
            // The range check runs only when both bounds are present, and on a hit it overrides
            // the colour and background set above. Example: value 3.8 with min 3.0 and max 3.6
            // turns abnormal, while 3.2 keeps its earlier style.
            if (!TextUtils.isEmpty(data.getStrMaxValue()) && !TextUtils.isEmpty(data.getStrMinValue())) {
                try {
                    float value = Float.parseFloat(data.getStrValue());
                    if (value > Float.parseFloat(data.getStrMaxValue()) || value < Float.parseFloat(data.getStrMinValue())) {
                        holder.getTextView(R.id.tvValue).setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.getTextView(R.id.tvValue).setBackgroundResource(R.drawable.battery_data_stream_value_abnormal_bg);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
