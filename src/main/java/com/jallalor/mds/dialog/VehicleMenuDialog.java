/*
 * Shows the children of one VehicleMenu in a horizontally scrolling grid, and a tap reports the
 * parent and the tapped position to the callback before closing. The constructor builds the
 * adapter, and onCreate chooses the window size and grid span from the number of children before
 * initView creates the RecyclerView and attaches the adapter.
 */
package com.jallalor.mds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallalor.mds.adapter.VehicleMenuAdapter;
import com.jallalor.mds.sdk.util.DisplayUtils;
import com.jallalor.mds.sdk.recyclerview.listener.OnItemEventListener;
import com.jallalor.mds.sdk.xml.model.VehicleMenu;
import com.jpt.mds.C80.R;

import java.util.List;

/**
 * 车辆菜单子项选择弹窗
 */
public class VehicleMenuDialog extends Dialog implements OnItemEventListener {
    private View rootView;
    private RecyclerView recyclerView;
    private Context context;
    private List<VehicleMenu> menuList;
    private VehicleMenu menu;
    private OnMenuItemSelectedListener callback;
    private VehicleMenuAdapter adapter;
    /**
     * For a horizontal GridLayoutManager the span is the number of rows. onCreate reassigns it
     * before initView reads it.
     */
    private int spanCount = 2;


    public VehicleMenuDialog(Context context, VehicleMenu menu, String dataDir, OnMenuItemSelectedListener callback) {
        super(context, R.style.dialog_style);
        this.context = context;
        // The children list must be non-null, since onCreate reads its size.
        this.menuList = menu.getChilds();
        this.menu = menu;
        this.callback = callback;
        // Created here but attached in initView; items reach onItemClick through this listener.
        adapter = new VehicleMenuAdapter(this.context, this.menuList, dataDir);
        adapter.setItemEventListener(this);
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.battery_check_interface_dailog, null);
        setContentView(rootView);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.rvCheckInterface);

        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Five pixels on every side, so neighbouring items end up 10 pixels apart.
                outRect.left = 5;
                outRect.right = 5;
                outRect.top = 5;
                outRect.bottom = 5;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double w = 0.9;
        double h = 0;

        // Example: two children give a 0.9 by 0.5 window with one row; five children give 0.9 by
        // 0.9 with two rows.
        if (menuList.size() <= 2) {
            w = 0.9;
            h = 0.5;
            spanCount = 1;
        } else {
            w = 0.9;
            h = 0.9;
            spanCount = 2;
        }
        DisplayUtils.setDialogSize(this, context, w, h);
        setCancelable(true);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.dimAmount = 0.2f;
        // Must follow the span choice, because initView builds the layout manager from spanCount.
        initView();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes menu's children, the same list the adapter shows.
        callback.onItemSelected(menu, position);
        this.dismiss();
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }
}
