/*
 * Dialog base that remembers the most recently constructed instance, so dismissCurrent can close
 * it while it shows.
 */
package com.jallalor.mds.dialog;

import android.app.Dialog;
import android.content.Context;

public class SingleDialog extends Dialog {
    ////单例
    private static SingleDialog current;

    /**
     * 关闭单例存在
     */
    public static void dismissCurrent() {
        if (current != null && current.isShowing())
            current.dismiss();
    }

    protected SingleDialog(Context context) {
        super(context);
        current = this;
    }
}
