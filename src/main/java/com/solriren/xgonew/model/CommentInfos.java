package com.solriren.xgonew.model;

import java.util.List;

/**
 * 评论列表
 */
public class CommentInfos {

    /** 是否有下一页 */
    private String nextpage;

    private List<CommentInfo> lists;

    public List<CommentInfo> getLists() {
        return lists;
    }

    public void setLists(List<CommentInfo> lists) {
        this.lists = lists;
    }

    public String getNextpage() {
        return nextpage;
    }

    public void setNextpage(String nextpage) {
        this.nextpage = nextpage;
    }
}
