/*
 * Binds the top-city rows, each showing only its city name from a CityBean; null items are left
 * unbound.
 */
package com.jallalor.mds.adapter;

import android.content.Context;

import com.jallalor.mds.sdk.qd.bean.CityBean;
import com.jallalor.mds.sdk.recyclerview.CommonRecyclerAdapter;
import com.jallalor.mds.sdk.recyclerview.CommonViewHolder;
import com.jpt.mds.C80.R;

import java.util.List;

public class TopCityAdapter extends CommonRecyclerAdapter<CityBean> {
    public TopCityAdapter(Context context, List<CityBean> mDatas) {
        super(context, mDatas, R.layout.item_select_city_top);
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, CityBean data, final int position) {
        if (data == null){
            return;
        }
        // Uses the same tv_qd_select_city view ID as the main city list, inside its own item
        // layout.
        holder.getTextView(R.id.tv_qd_select_city).setText(data.getCityName());
    }


}
