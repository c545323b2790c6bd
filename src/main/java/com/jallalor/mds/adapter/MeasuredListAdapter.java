/*
 * Shows each MeasuredInfo from a caller-supplied list as one row of name and value text, reusing
 * recycled rows. The list is held by reference, so the owner updates it and calls
 * notifyDataSetChanged to refresh.
 */
package com.jallalor.mds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallalor.mds.sdk.model.MeasuredInfo;
import com.jpt.mds.C80.R;

import java.util.List;

/** Name and value rows of the measured-values list. */
public class MeasuredListAdapter extends BaseAdapter {

    private final List<MeasuredInfo> list;
    private final Context context;

    public MeasuredListAdapter(List<MeasuredInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the typed element, so callers need no cast from Object.
     */
    @Override
    public MeasuredInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_list_item_measured, parent, false);
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous entry's
        // values.
        MeasuredInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvMeasuredName)).setText(info.getMeasuredName());
        ((TextView) convertView.findViewById(R.id.tvMeasuredValue)).setText(info.getMeasuredValue());
        return convertView;
    }
}
