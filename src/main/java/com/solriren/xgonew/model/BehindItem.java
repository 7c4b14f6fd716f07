package com.solriren.xgonew.model;

/**
 * 侧边菜单的一项
 */
public class BehindItem {

    /** 名称 */
    private String name;
    /** 是否选中 */
    private boolean msgid;
    /** 图标 */
    private int iconid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMsgid() {
        return msgid;
    }

    public void setMsgid(boolean msgid) {
        this.msgid = msgid;
    }

    public int getIconid() {
        return iconid;
    }

    public void setIconid(int iconid) {
        this.iconid = iconid;
    }
}
