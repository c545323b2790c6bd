// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter, not the real library.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {
    /**
     * No title or progress views are built.
     */
    public ClassicsFooter(Context context) {
        super(context);
    }
}
