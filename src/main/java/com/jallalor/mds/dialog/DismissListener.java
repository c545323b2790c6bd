/*
 * Called by the tips dialog before it closes from its look button.
 */
package com.jallalor.mds.dialog;

public interface DismissListener {
    void onDismiss();
}
