/*
 * Supplies LauncherView with the item count and the view for each position.
 */
package com.jallalor.mds.sdk.launcher;

import android.view.View;

/**
 * Description:Launcher适配
 */
public abstract class LauncherAdapter {

    public abstract int getCount();
    public abstract View getView(int position);

}
