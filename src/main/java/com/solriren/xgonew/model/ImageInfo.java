package com.solriren.xgonew.model;

/**
 * 图集中的一张图片
 */
public class ImageInfo extends BaseVO {

    private static final long serialVersionUID = 1L;
    /** 图片描述 */
    private String desc;
    /** 图片地址 */
    private String url;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
