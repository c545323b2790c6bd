/*
 * Binds diagnosis menu items to grid cells of a size the caller chooses. Caption and lock label
 * are set on every cell. Items without a caption string table count as filler and get no icon.
 * Real items load an icon file from iconDir, or a default picture when there is none.
 */
package com.jallalor.mds.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallalor.mds.sdk.recyclerview.CommonRecyclerAdapter;
import com.jallalor.mds.sdk.recyclerview.CommonViewHolder;
import com.jallalor.mds.sdk.xml.model.VehicleMenu;
import com.jpt.mds.C80.R;

import java.io.File;
import java.util.List;

/**
 * 诊断菜单网格:每格 columnWidth x rowHeight,图标取自菜单目录,受限项显示"未购买";
 * 没有标题的补位格为空白。
 */
public class DiagnosisMenuAdapter extends CommonRecyclerAdapter<VehicleMenu> {
    private final String iconDir;
    private final int columnWidth;
    private final int rowHeight;

    public DiagnosisMenuAdapter(Context context, List<VehicleMenu> datas, String iconDir, int columnWidth, int rowHeight) {
        super(context, datas, R.layout.item_diagnosis_menu);
        this.iconDir = iconDir;
        this.columnWidth = columnWidth;
        this.rowHeight = rowHeight;
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, VehicleMenu data, int position) {
        // The size is forced on every bind, so cell size comes from columnWidth and rowHeight
        // rather than from the layout file.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = columnWidth;
        params.height = rowHeight;
        holder.itemView.setLayoutParams(params);

        ImageView icon = holder.getImageView(R.id.ivMenuIcon);
        holder.getTextView(R.id.tvMenuCaption).setText(data.getCaption());
        holder.getView(R.id.tvMenuLock).setVisibility(data.isHavePermission() ? View.VISIBLE : View.GONE);
        if (data.getCaptionStrTable() == null) {
            // Cleared explicitly because a recycled holder may still show the previous item's
            // icon.
            icon.setImageDrawable(null);
            return;
        }
        // Icon paths use backslashes. For example, icon img\a.png becomes iconDir/img/a.png.
        File file = data.getIcon() == null ? null : new File(iconDir, data.getIcon().replace("\\", File.separator));
        if (file != null && file.exists()) {
            icon.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else {
            // Used both when the item names no icon and when the named file is missing.
            icon.setImageResource(R.drawable.car_auto);
        }
    }
}
