/*
 * One node of the vehicle menu tree, with localized caption and note tables, icon, path, version,
 * a flag and child nodes. Captions are resolved through StrTable each time they are read, so a
 * language change shows on the next getCaption call.
 */
package com.jallalor.mds.sdk.xml.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车辆菜单 XML 中的一项
 */
public class VehicleMenu implements Serializable {
    private StrTable captionStrTable;
    private StrTable noteStrTable;
    private String icon;
    private String path;
    private String version;
    /** true 表示该功能受限（需购买） */
    private boolean havePermission;
    /**
     * Starts empty, so a leaf can be walked without a null check. getChilds returns this same
     * list, so changes made through it alter the tree.
     */
    private List<VehicleMenu> childs = new ArrayList<>();

    public String getCaption() {
        // With no caption table this returns "" rather than null, so views can set it directly.
        return captionStrTable == null ? "" : captionStrTable.getStr();
    }

    public String getNoteStr() {
        return noteStrTable == null ? "" : noteStrTable.getStr();
    }

    public StrTable getCaptionStrTable() {
        return captionStrTable;
    }

    public void setCaptionStrTable(StrTable captionStrTable) {
        this.captionStrTable = captionStrTable;
    }

    public StrTable getNoteStrTable() {
        return noteStrTable;
    }

    public void setNoteStrTable(StrTable noteStrTable) {
        this.noteStrTable = noteStrTable;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isHavePermission() {
        return havePermission;
    }

    public void setHavePermission(boolean havePermission) {
        this.havePermission = havePermission;
    }

    public List<VehicleMenu> getChilds() {
        return childs;
    }

    public void setChilds(List<VehicleMenu> childs) {
        this.childs = childs;
    }
}
