/*
 * Binds vehicle menu rows with a caption, a note and an icon loaded from a file under the given
 * icon directory, falling back to the car_auto drawable. Button clicks go to the shared item
 * listener.
 */
package com.jallalor.mds.adapter;

import android.content.Context;
import android.view.View;

import com.jallalor.mds.sdk.recyclerview.CommonRecyclerAdapter;
import com.jallalor.mds.sdk.recyclerview.CommonViewHolder;
import com.jallalor.mds.sdk.xml.model.VehicleMenu;
import com.jpt.mds.C80.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class VehicleMenuAdapter extends CommonRecyclerAdapter<VehicleMenu> {
    private String iconDir;
    public VehicleMenuAdapter(Context context, List<VehicleMenu> mDatas, String mIconDir) {
        super(context, mDatas, R.layout.battery_check_interface_item);
        this.iconDir = mIconDir;
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, VehicleMenu data, final int position) {
        holder.getTextView(R.id.tvInterfaceCaption).setText(data.getCaption());
        holder.getTextView(R.id.tvInterfaceNote).setText(data.getNoteStr());
        if (data.getIcon() != null) {
            // Backslashes in the stored icon path become the platform separator, e.g. iconDir /x
            // and icon img\a.png give /x/img/a.png.
            String path = iconDir + File.separator + data.getIcon().replace("\\", File.separator);
            File file = new File(path);
            // A missing file or a null icon sets car_auto directly; Picasso also shows car_auto
            // while loading and on a load error.
            if (file.exists()) {
                Picasso.with(mContext).load(file).placeholder(R.drawable.car_auto).error(R.drawable.car_auto).into(holder.getImageView(R.id.ivInterfaceIcon));
            } else
                holder.getImageView(R.id.ivInterfaceIcon).setImageDrawable(mContext.getResources().getDrawable(R.drawable.car_auto));
        } else
            holder.getImageView(R.id.ivInterfaceIcon).setImageDrawable(mContext.getResources().getDrawable(R.drawable.car_auto));

        holder.getButton(R.id.btInter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when no listener is set; the position is the one captured at
                // bind time.
                if (mOnItemEventListener != null)
                    mOnItemEventListener.onItemClick(v, position);
            }
        });

    }
}
