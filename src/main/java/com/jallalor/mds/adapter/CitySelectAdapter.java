/*
 * Binds city rows for a RecyclerView list and shows a first-letter header only on the first row
 * with that letter. bindViewHolder calls getFirstLetterCode and findFirstPositionOfLetter, which
 * both read the shared mDatas list; updateData can swap that list out.
 */
package com.jallalor.mds.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jallalor.mds.sdk.qd.bean.CityBean;
import com.jallalor.mds.sdk.recyclerview.CommonRecyclerAdapter;
import com.jallalor.mds.sdk.recyclerview.CommonViewHolder;
import com.jpt.mds.C80.R;

import java.util.List;

public class CitySelectAdapter extends CommonRecyclerAdapter<CityBean> {

    public CitySelectAdapter(Context context, List<CityBean> mDatas) {
        super(context, mDatas, R.layout.item_select_city);
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, CityBean data, final int position) {
        if (data == null){
            return;
        }
        holder.getTextView(R.id.tv_qd_select_city).setText(data.getCityName());
        TextView cityFirstLetter = holder.getTextView(R.id.tv_qd_city_firstLetter);
        // The letter is upper-cased, so "a" and "A" rows share one header. Example: letters A, a,
        // B at positions 0 to 2 give headers at 0 and 2 only.
        int catalog = getFirstLetterCode(position);
        // The header goes only on the first match in the list, so rows need to be grouped by
        // letter for each group to get one header.
        if (position == findFirstPositionOfLetter(catalog)) {
            cityFirstLetter.setVisibility(View.VISIBLE);
            cityFirstLetter.setText(data.getFirstLetter());
        } else {
            cityFirstLetter.setVisibility(View.GONE);
        }
    }

    /**
     * 找到字母第一次出现的位置
     * @param catalog 字母
     * @return position
     */
    public int findFirstPositionOfLetter(int catalog) {
        // Scans from the top on every bind and returns -1 when no row has this letter.
        for (int i = 0; i < mDatas.size(); i++) {
            char firstChar = mDatas.get(i).getFirstLetter().toUpperCase().charAt(0);
            if (firstChar == catalog) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 得到对应position的首字母
     * @param position 位置
     * @return 首字母
     */
    public int getFirstLetterCode(int position) {
        char letter = mDatas.get(position).getFirstLetter().toUpperCase().charAt(0);
        return letter;
    }

    public void updateData(List<CityBean> datas){
        // Replaces the list reference and redraws every row.
        mDatas = datas;
        notifyDataSetChanged();
    }
}
