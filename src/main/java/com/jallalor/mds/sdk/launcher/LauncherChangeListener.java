/*
 * Receives callbacks from LauncherView for item clicks and for page changes, given as old page
 * then new page.
 */
package com.jallalor.mds.sdk.launcher;

import android.view.View;

public interface LauncherChangeListener {

    void onItemClick(View view, int position);
    void onPageChanged(int oldPage, int newPage);

}
