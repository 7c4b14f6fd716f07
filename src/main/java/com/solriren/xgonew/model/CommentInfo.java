package com.solriren.xgonew.model;

/**
 * 一条评论
 */
public class CommentInfo {

    /** 评论内容 */
    private String CommentContent;
    /** 昵称 */
    private String NickName;
    /** 评论时间 */
    private String CommentTime;
    /** 头像 */
    private String UserAvatar;

    public String getCommentContent() {
        return CommentContent;
    }

    public void setCommentContent(String commentContent) {
        CommentContent = commentContent;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getCommentTime() {
        return CommentTime;
    }

    public void setCommentTime(String commentTime) {
        CommentTime = commentTime;
    }

    public String getUserAvatar() {
        return UserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        UserAvatar = userAvatar;
    }
}
