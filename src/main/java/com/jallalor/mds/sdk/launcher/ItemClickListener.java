/*
 * Handles clicks for one fixed item position and forwards the clicked view and that position to a
 * LauncherChangeListener; it does nothing when the listener is null.
 */
package com.jallalor.mds.sdk.launcher;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    private LauncherChangeListener listener;
    private int position = -1;

    public ItemClickListener(int position, LauncherChangeListener listener) {
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onItemClick(v, this.position);
        }
    }
}
