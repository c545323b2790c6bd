// Stand-in for SmartRefreshLayout 1.x's InternalClassics, not the real library.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.widget.RelativeLayout;

public class InternalClassics<T extends InternalClassics> extends RelativeLayout {
    protected float drawableSizeDp;

    public InternalClassics(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public T setDrawableSize(float dp) {
        // Only stored; nothing is resized, unlike the library.
        drawableSizeDp = dp;
        return (T) this;
    }
}
