// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader, not the real library.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {
    /**
     * No title or progress views are built.
     */
    public ClassicsHeader(Context context) {
        super(context);
    }
}
