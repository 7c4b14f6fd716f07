/*
 * Holds one recommended article as ten strings: id, title, time, thumbnail, style, keyword id and
 * keyword, summary, comment count and author. Accessors read and write their fields unchanged, so
 * unset fields stay null, and counts and times must be parsed by callers.
 */
package com.solriren.xgonew.model;

/**
 *              推荐新闻详细实体类
 */
public class RecommendInfo {

    /** 新闻ID */
    private String NewsId;
    /** 新闻标题 */
    private String NewsTitle;
    /** 新闻时间 */
    private String NewsTime;
    /** 新闻标题图片 */
    private String NewsThumbnails;
    /** 新闻样式 */
    private String NewsStyle;
    /** 关键词ID */
    private String NewsKeywordId;
    /** 关键词 */
    private String NewsKeyword;
    /** 摘要 */
    private String NewsDesc;
    /** 评论数 */
    private String CommentNum;
    /** 作者 */
    private String NewsAuthor;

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

    public String getNewsStyle() {
        return NewsStyle;
    }

    public void setNewsStyle(String newsStyle) {
        NewsStyle = newsStyle;
    }

    public String getNewsKeywordId() {
        return NewsKeywordId;
    }

    public void setNewsKeywordId(String newsKeywordId) {
        NewsKeywordId = newsKeywordId;
    }

    public String getNewsKeyword() {
        return NewsKeyword;
    }

    public void setNewsKeyword(String newsKeyword) {
        NewsKeyword = newsKeyword;
    }

    public String getNewsDesc() {
        return NewsDesc;
    }

    public void setNewsDesc(String newsDesc) {
        NewsDesc = newsDesc;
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

    /**
     * Prints all ten fields in declaration order; a missing value shows as "null".
     */
    @Override
    public String toString() {
        return "RecommendInfo [NewsId=" + NewsId + ", NewsTitle=" + NewsTitle + ", NewsTime=" + NewsTime
                + ", NewsThumbnails=" + NewsThumbnails + ", NewsStyle=" + NewsStyle
                + ", NewsKeywordId=" + NewsKeywordId + ", NewsKeyword=" + NewsKeyword + ", NewsDesc=" + NewsDesc
                + ", CommentNum=" + CommentNum + ", NewsAuthor=" + NewsAuthor + "]";
    }
}
