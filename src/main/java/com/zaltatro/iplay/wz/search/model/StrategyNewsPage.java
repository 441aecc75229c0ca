/*
 * One page of content-search results: paging fields plus the items on the page. Outside the
 * package only hasNext and list can be read; total, page and pageSize are set but have no getters.
 */
package com.zaltatro.iplay.wz.search.model;

import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;

import java.util.ArrayList;

public class StrategyNewsPage {
    int total;
    int page;
    int pageSize;
    int hasNext;

    ArrayList<StrategyNewsInfo> list;

    public void setTotal(int total) {
        this.total = total;
    }


    public void setPage(int page) {
        this.page = page;
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public ArrayList<StrategyNewsInfo> getList() {
        return list;
    }

    public void setList(ArrayList<StrategyNewsInfo> list) {
        this.list = list;
    }
}
