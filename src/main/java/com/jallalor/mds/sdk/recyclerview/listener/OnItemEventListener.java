package com.jallalor.mds.sdk.recyclerview.listener;

import android.view.View;

public interface OnItemEventListener {
    void onItemClick(View view, int position);

    boolean onItemLongClick(View view, int position);
}
