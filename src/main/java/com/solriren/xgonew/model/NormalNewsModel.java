/*
 * Holds one plain article: string ids for the article, its kind and its previous and next
 * articles, their titles, three summaries, style, thumbnail, time, URL, comment count and the
 * article body. Each getter returns its field as stored and each setter overwrites it, so an unset
 * field reads as null. It declares no toString, so printing one uses whatever BaseVO or Object
 * provides.
 */
package com.solriren.xgonew.model;

/**
 * 普通文章实体类
 */
public class NormalNewsModel extends BaseVO {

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
    /** 文章内容内容 */
    private String NewsContent;

    /**
     * Accessors follow a different order from the field declarations; each pair still reads and
     * writes only its own field.
     */
    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        NewsTitle = newsTitle;
    }

    public String getNewsAuthor() {
        return NewsAuthor;
    }

    public void setNewsAuthor(String newsAuthor) {
        NewsAuthor = newsAuthor;
    }

    public String getNewsTime() {
        return NewsTime;
    }

    public void setNewsTime(String newsTime) {
        NewsTime = newsTime;
    }

    public String getNewsThumbnails() {
        return NewsThumbnails;
    }

    public void setNewsThumbnails(String newsThumbnails) {
        NewsThumbnails = newsThumbnails;
    }

    public String getNewsKindId() {
        return NewsKindId;
    }

    public void setNewsKindId(String newsKindId) {
        NewsKindId = newsKindId;
    }

    public String getNewsStyle() {
        return NewsStyle;
    }

    public void setNewsStyle(String newsStyle) {
        NewsStyle = newsStyle;
    }

    /**
     * The count is kept as a string, so a caller needing a number must parse it and handle null or
     * non-numeric text.
     */
    public String getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(String commentNum) {
        CommentNum = commentNum;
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

    public String getNewsUrl() {
        return NewsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        NewsUrl = newsUrl;
    }
    public String getNewsShare140() {
        return NewsShare140;
    }

    public void setNewsShare140(String newsShare140) {
        NewsShare140 = newsShare140;
    }

    public String getNewsShare100() {
        return NewsShare100;
    }

    public void setNewsShare100(String newsShare100) {
        NewsShare100 = newsShare100;
    }

    public String getNewsShare30() {
        return NewsShare30;
    }

    public void setNewsShare30(String newsShare30) {
        NewsShare30 = newsShare30;
    }

    /**
     * The body is stored as given, with no trimming or decoding here; null until setNewsContent is
     * called.
     */
    public String getNewsContent() {
        return NewsContent;
    }

    public void setNewsContent(String newsContent) {
        NewsContent = newsContent;
    }

}
