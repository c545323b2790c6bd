// Stand-in for SmartRefreshLayout 1.x's RefreshLayout, not the real library.
package com.scwang.smartrefresh.layout.api;

/**
 * Only one of the library's many setters.
 */
public interface RefreshLayout {
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
