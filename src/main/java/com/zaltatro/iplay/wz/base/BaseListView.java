/*
 * List view contract over TipsView: it takes refresh pages and load-more pages, each with a
 * has-next flag, and accepts a last id.
 */
package com.zaltatro.iplay.wz.base;

import java.util.ArrayList;

public interface BaseListView<T,V> extends TipsView<T>{
    /**
     * 下拉刷新的数据处理
     * @param data
     */
    void onRefreshData(ArrayList<V> data, boolean hasNext);  //刷新数据是要处理的东西

    void setLastId(int lastId);

    /**
     * 上拉加载更多的数据
     * @param data
     */
    void onLoadMoreData(ArrayList<V> data, boolean hasNext);
}
