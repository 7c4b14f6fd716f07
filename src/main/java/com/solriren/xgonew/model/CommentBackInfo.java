/*
 * Carries a comment being sent back: article id, kind id, comment text, user id, check code and
 * source, each a string with plain accessors. toString prints all six in declaration order, the
 * check code included, and unset fields print as "null".
 */
package com.solriren.xgonew.model;

public class CommentBackInfo {

    private String NewsId;

    private String KindId;

    private String CommentContent;

    private String UserId;

    private String CheckCode;

    private String From;

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    public String getKindId() {
        return KindId;
    }

    public void setKindId(String kindId) {
        KindId = kindId;
    }

    public String getCommentContent() {
        return CommentContent;
    }

    public void setCommentContent(String commentContent) {
        CommentContent = commentContent;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getCheckCode() {
        return CheckCode;
    }

    public void setCheckCode(String checkCode) {
        CheckCode = checkCode;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    @Override
    public String toString() {
        return "CommentBackInfo [NewsId=" + NewsId + ", KindId=" + KindId + ", CommentContent=" + CommentContent
                + ", UserId=" + UserId + ", CheckCode=" + CheckCode + ", From=" + From + "]";
    }
}
