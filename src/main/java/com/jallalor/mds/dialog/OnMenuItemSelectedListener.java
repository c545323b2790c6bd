/*
 * Receives the parent menu and the tapped child's index among its children.
 */
package com.jallalor.mds.dialog;

import com.jallalor.mds.sdk.xml.model.VehicleMenu;

public interface OnMenuItemSelectedListener {
    void onItemSelected(VehicleMenu parent, int position);
}
