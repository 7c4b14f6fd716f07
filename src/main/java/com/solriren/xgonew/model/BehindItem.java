package com.solriren.xgonew.model;

/**
 * 侧边菜单的一项
 */
public class BehindItem {

    /** 名称 */
    private String name;
    /** 是否选中 */
    private boolean selected;
    /** 图标 */
    private int iconid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIconid() {
        return iconid;
    }

    public void setIconid(int iconid) {
        this.iconid = iconid;
    }
}
