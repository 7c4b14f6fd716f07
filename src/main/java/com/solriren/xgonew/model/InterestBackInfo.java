/*
 * Carries an interest reply for one article keyword: user id, check code, article id, keyword id,
 * interest value and source, all strings with plain accessors. toString prints all six, check code
 * included, in declaration order; any field never set prints as "null".
 */
package com.solriren.xgonew.model;

public class InterestBackInfo {

    private String UserId;

    private String CheckCode;

    private String NewsId;

    private String KeywordId;

    private String Interest;

    private String From;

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

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    public String getKeywordId() {
        return KeywordId;
    }

    public void setKeywordId(String keywordId) {
        KeywordId = keywordId;
    }

    public String getInterest() {
        return Interest;
    }

    public void setInterest(String interest) {
        Interest = interest;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    @Override
    public String toString() {
        return "InterestBackInfo [UserId=" + UserId + ", CheckCode=" + CheckCode + ", NewsId=" + NewsId
                + ", KeywordId=" + KeywordId + ", Interest=" + Interest + ", From=" + From + "]";
    }
}
