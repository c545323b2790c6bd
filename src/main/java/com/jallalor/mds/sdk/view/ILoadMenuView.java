/*
 * Callback contract for a screen that shows progress while vehicle menus load.
 */
package com.jallalor.mds.sdk.view;

import com.jallalor.mds.sdk.xml.model.VehicleMenu;

import java.util.List;

public interface ILoadMenuView {
    void showMenuLoading();

    /** 菜单读取完成(主线程);读取失败时为空列表 */
    void onLoadMenuXmlDataResult(List<VehicleMenu> menus);
}
