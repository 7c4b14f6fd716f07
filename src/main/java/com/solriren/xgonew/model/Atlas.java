/*
 * Holds one picture-gallery article: the same string metadata as a plain article (ids, titles,
 * neighbour links, three summaries, style, thumbnail, time, URL) plus the pictures in two forms,
 * the raw JSON text and a parsed List of ImageInfo. Every accessor only reads or writes its own
 * field, so nothing here keeps NewsPicJson and NewsPicList in step; whoever parses the JSON must
 * set the list too. Counts and times stay strings, so callers parse them themselves.
 */
package com.solriren.xgonew.model;

import java.util.List;

/**
 * 图集实体类
 */
public class Atlas extends BaseVO {

    /**
     * Java serialization checks this id when reading an object back; changing it makes instances
     * stored under the old id fail to load.
     */
    private static final long serialVersionUID = 1L;
    /** 评论数 */
    private String CommentNum;
    /** 来源 */
    private String NewsAuthor;
    /** 文章ID */
    private String NewsId;
    /** 类型ID */
    private String NewsKindId;
    /** 下一篇ID */
    private String NewsNextNewsId;
    /** 下一篇标题 */
    private String NewsNextNewsTitle;
    /** 上一篇ID */
    private String NewsPrevNewsId;
    /** 上一篇标题 */
    private String NewsPrevNewsTitle;
    /** 摘要100 */
    private String NewsShare100;
    /** 摘要140 */
    private String NewsShare140;
    /** 摘要30 */
    private String NewsShare30;
    /** 样式 */
    private String NewsStyle;
    /** title缩图 */
    private String NewsThumbnails;
    /** 时间 */
    private String NewsTime;
    /** 标题 */
    private String NewsTitle;
    /** 内容URL */
    private String NewsUrl;
    /** 图片集合JSON */
    private String NewsPicJson;
    /** 图片集合 */
    private List<ImageInfo> NewsPicList;

    /**
     * Returns the raw JSON exactly as set; setting it leaves NewsPicList unchanged.
     */
    public String getNewsPicJson() {
        return NewsPicJson;
    }

    public void setNewsPicJson(String newsPicJson) {
        NewsPicJson = newsPicJson;
    }

    public String getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(String commentNum) {
        CommentNum = commentNum;
    }

    public String getNewsAuthor() {
        return NewsAuthor;
    }

    public void setNewsAuthor(String newsAuthor) {
        NewsAuthor = newsAuthor;
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    public String getNewsKindId() {
        return NewsKindId;
    }

    public void setNewsKindId(String newsKindId) {
        NewsKindId = newsKindId;
    }

    public String getNewsNextNewsId() {
        return NewsNextNewsId;
    }

    public void setNewsNextNewsId(String newsNextNewsId) {
        NewsNextNewsId = newsNextNewsId;
    }

    public String getNewsNextNewsTitle() {
        return NewsNextNewsTitle;
    }

    public void setNewsNextNewsTitle(String newsNextNewsTitle) {
        NewsNextNewsTitle = newsNextNewsTitle;
    }

    public String getNewsPrevNewsId() {
        return NewsPrevNewsId;
    }

    public void setNewsPrevNewsId(String newsPrevNewsId) {
        NewsPrevNewsId = newsPrevNewsId;
    }

    public String getNewsPrevNewsTitle() {
        return NewsPrevNewsTitle;
    }

    public void setNewsPrevNewsTitle(String newsPrevNewsTitle) {
        NewsPrevNewsTitle = newsPrevNewsTitle;
    }

    public String getNewsShare100() {
        return NewsShare100;
    }

    public void setNewsShare100(String newsShare100) {
        NewsShare100 = newsShare100;
    }

    public String getNewsShare140() {
        return NewsShare140;
    }

    public void setNewsShare140(String newsShare140) {
        NewsShare140 = newsShare140;
    }

    public String getNewsShare30() {
        return NewsShare30;
    }

    public void setNewsShare30(String newsShare30) {
        NewsShare30 = newsShare30;
    }

    public String getNewsStyle() {
        return NewsStyle;
    }

    public void setNewsStyle(String newsStyle) {
        NewsStyle = newsStyle;
    }

    public String getNewsThumbnails() {
        return NewsThumbnails;
    }

    public void setNewsThumbnails(String newsThumbnails) {
        NewsThumbnails = newsThumbnails;
    }

    public String getNewsTime() {
        return NewsTime;
    }

    public void setNewsTime(String newsTime) {
        NewsTime = newsTime;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        NewsTitle = newsTitle;
    }

    public String getNewsUrl() {
        return NewsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        NewsUrl = newsUrl;
    }

    /**
     * Returns the stored reference itself, or null until setNewsPicList is called, so changes made
     * through it alter this object's list.
     */
    public List<ImageInfo> getNewsPicList() {
        return NewsPicList;
    }

    /**
     * Keeps the caller's list by reference, so later edits by the caller show through here.
     */
    public void setNewsPicList(List<ImageInfo> newsPicList) {
        NewsPicList = newsPicList;
    }

    /**
     * Lists every field except NewsPicJson; a field that was never set prints as "null".
     */
    @Override
    public String toString() {
        return "Atlas [CommentNum=" + CommentNum + ", NewsAuthor=" + NewsAuthor + ", NewsId=" + NewsId
                + ", NewsKindId=" + NewsKindId + ", NewsNextNewsId=" + NewsNextNewsId + ", NewsNextNewsTitle="
                + NewsNextNewsTitle + ", NewsPrevNewsId=" + NewsPrevNewsId + ", NewsPrevNewsTitle=" + NewsPrevNewsTitle
                + ", NewsShare100=" + NewsShare100 + ", NewsShare140=" + NewsShare140 + ", NewsShare30=" + NewsShare30
                + ", NewsStyle=" + NewsStyle + ", NewsThumbnails=" + NewsThumbnails + ", NewsTime=" + NewsTime
                + ", NewsTitle=" + NewsTitle + ", NewsUrl=" + NewsUrl + ", NewsPicList=" + NewsPicList + "]";
    }
}
