/*
 * Binds scan-system result rows. Each shows the system name, centred on the first row and
 * left-aligned after it, and an event state in a fault colour when it equals the localized fault
 * string.
 */
package com.jallalor.mds.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.jallalor.mds.sdk.recyclerview.CommonRecyclerAdapter;
import com.jallalor.mds.sdk.recyclerview.CommonViewHolder;
import com.jallalor.mds.sdk.xml.model.ScanSystemInfo;
import com.jpt.mds.C80.R;

import java.util.List;

public class ScanSystemAdapter extends CommonRecyclerAdapter<ScanSystemInfo> {

    private Context context ;

    public ScanSystemAdapter(Context context, List<ScanSystemInfo> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
        this.context = context ;
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, ScanSystemInfo data, final int position) {


        // Gravity is set both ways because holders are recycled between the first row and the
        // rest.
        if (position == 0){
            holder.getTextView(R.id.scan_system_name_Tv).setGravity(Gravity.CENTER);
        }else {
            holder.getTextView(R.id.scan_system_name_Tv).setGravity(Gravity.LEFT);
        }

        holder.getTextView(R.id.scan_system_name_Tv).setText(data.getSystemName());


        String eventStr = data.getEventState() ;
        TextView eventV = holder.getTextView(R.id.scan_event_state_Tv);
        // The state must match the string resource text exactly, so the comparison follows the
        // device language; getEventState() must be non-null.
        if(eventStr.equals(context.getString(R.string.str_scan_system_for_fault))){
            eventV.setTextColor(context.getResources().getColor(R.color.scan_system_fault_text_color));
        }
        else{
            eventV.setTextColor(context.getResources().getColor(R.color.master_text_color));
        }
        eventV.setText(eventStr);
    }
}
