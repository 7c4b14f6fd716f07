/*
 * Holds one page of recommendations: the list of items and a nextpage string, both null until set
 * and both returned as the very references that were stored.
 */
package com.solriren.xgonew.model;

import java.util.List;

/**
 *               推荐列表详细信息
 */
public class RecommendDetailInfo {

    private String nextpage;

    private List<RecommendInfo> recommendinfo;

    public List<RecommendInfo> getRecommendinfo() {
        return recommendinfo;
    }

    public void setRecommendinfo(List<RecommendInfo> recommendinfo) {
        this.recommendinfo = recommendinfo;
    }

    public String getNextpage() {
        return nextpage;
    }

    public void setNextpage(String nextpage) {
        this.nextpage = nextpage;
    }
}
