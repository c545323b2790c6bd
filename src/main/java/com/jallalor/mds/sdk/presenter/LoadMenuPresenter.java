/*
 * Builds a VehicleMenu tree from menu.xml on a new background thread and hands the list to the
 * view on the main thread. readItems walks the document and passes each top-level Item to
 * readItem. readItem reads the Item's attributes, fills Caption and Note through readStr, and
 * recurses into nested Items. Any exception during reading gives the view an empty list.
 */
package com.jallalor.mds.sdk.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import com.jallalor.mds.sdk.view.ILoadMenuView;
import com.jallalor.mds.sdk.xml.model.StrTable;
import com.jallalor.mds.sdk.xml.model.VehicleMenu;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取菜单目录下的 menu.xml:
 * &lt;Menu&gt;&lt;Item path icon version&gt;&lt;Caption id cn en/&gt;&lt;Note id cn en/&gt;子 Item...&lt;/Item&gt;&lt;/Menu&gt;
 * 在工作线程解析,结果在主线程交给视图。
 */
public class LoadMenuPresenter {
    private static final String MENU_FILE = "menu.xml";
    private final ILoadMenuView view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoadMenuPresenter(Context context, ILoadMenuView view) {
        this.view = view;
    }

    /**
     * @param loaded 已加载过时不再显示加载提示
     */
    public void loadMenu(final String menuXmlPath, String programPath, boolean loaded) {
        if (!loaded) {
            view.showMenuLoading();
        }
        // Starts a fresh thread on every call, so overlapping calls each post their own result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VehicleMenu> menus = new ArrayList<>();
                try (InputStream in = new FileInputStream(new File(menuXmlPath, MENU_FILE))) {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    readItems(parser, menus);
                } catch (Exception e) {
                    Log.e("LoadMenuPresenter", "menu " + menuXmlPath + ": " + e);
                    // Discards the items parsed before the error, so the view never sees a
                    // half-read menu.
                    menus.clear();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onLoadMenuXmlDataResult(menus);
                    }
                });
            }
        }).start();
    }

    /** 读取当前元素内的 Item,直到当前元素结束 */
    private static void readItems(XmlPullParser parser, List<VehicleMenu> menus) throws Exception {
        // Called at the start of the document, where depth is 0; no END_TAG has depth 0, so this
        // loop runs until END_DOCUMENT.
        int depth = parser.getDepth();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG && "Item".equals(parser.getName())) {
                // readItem consumes the whole Item together with its children, so nested Items
                // never reach this loop.
                menus.add(readItem(parser));
            }
        }
    }

    private static VehicleMenu readItem(XmlPullParser parser) throws Exception {
        VehicleMenu menu = new VehicleMenu();
        // Attributes must be read while the parser still sits on the Item's START_TAG, before any
        // call to next.
        menu.setPath(parser.getAttributeValue(null, "path"));
        menu.setIcon(parser.getAttributeValue(null, "icon"));
        menu.setVersion(parser.getAttributeValue(null, "version"));
        // Example: an Item at depth 2 has its Caption at depth 3, and the Caption's end tag does
        // not stop the loop; only the Item's own end tag at depth 2 does.
        int depth = parser.getDepth();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("Caption".equals(parser.getName())) {
                // readStr reads only attributes and leaves the parser where it is; the Caption's
                // end tag is then skipped as a non-start event.
                menu.setCaptionStrTable(readStr(parser));
            } else if ("Note".equals(parser.getName())) {
                menu.setNoteStrTable(readStr(parser));
            } else if ("Item".equals(parser.getName())) {
                menu.getChilds().add(readItem(parser));
            }
        }
        return menu;
    }

    private static StrTable readStr(XmlPullParser parser) {
        StrTable str = new StrTable();
        str.setId(parser.getAttributeValue(null, "id"));
        str.setStrChinese(parser.getAttributeValue(null, "cn"));
        // getAttributeValue returns null for an absent attribute, so a missing cn or en stays
        // null.
        str.setStrEnglish(parser.getAttributeValue(null, "en"));
        return str;
    }
}
