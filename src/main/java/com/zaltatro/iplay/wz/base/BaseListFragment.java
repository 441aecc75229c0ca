/*
 * Drives a paged, pull-to-refresh list on IRecyclerView, with a TipsLayout for loading, error and
 * empty states. Subclasses supply the adapter, the presenter and the two load methods, and results
 * come back through onRefreshData, onLoadMoreData and onLoadFailed. pageIndex holds the next page
 * to request: it starts at 1, rises by one after each successful load, and returns to 1 on
 * refresh, when lastId is also reset to 0. The footer status blocks a second load-more while one
 * is marked LOADING.
 */
package com.zaltatro.iplay.wz.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.game.framework.widget.TipsLayout;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.game.framework.widget.irecyclerview.OnLoadMoreListener;
import com.zaltatro.game.framework.widget.irecyclerview.OnRefreshListener;
import com.zaltatro.game.framework.widget.irecyclerview.footer.LoadMoreFooterView;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.util.UiHandler;

import java.util.ArrayList;

public abstract class BaseListFragment<T, V> extends Fragment implements BaseListView<T, V> {
    protected TipsLayout tipsLayout;
    protected IRecyclerView recyclerView;
    protected LoadMoreFooterView loadMoreFooter;
    /**
     * Next page to request. Example: the first loadData asks for page 1, and a non-empty result
     * makes it 2; the next load-more asks for 2, then it becomes 3. A failed load leaves it
     * unchanged, so a retry asks for the same page.
     */
    private int pageIndex = 1;
    private int lastId = 0;
    private BaseRecyclerAdapter adapter;

    public int getLastId() {
        return lastId;
    }

    @Override
    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    /**
     * -1 means use the default fragment_base_recyclerview layout. Any layout returned must contain
     * tips_layout and recyclerView, which initViews uses right away.
     */
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if(layoutId == -1){
            layoutId = R.layout.fragment_base_recyclerview;
        }
        View fragmentView = inflater.inflate(layoutId,container,false);
        initViews(fragmentView);
        initPresenter();
        // Runs after initPresenter above, so a presenter created there already exists. The first
        // load is delayed 200 ms and asks for 10 items of the current page, normally 1, while the
        // loading tip is requested at once.
        UiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(pageIndex, 10);
            }
        }, 200L);
        showLoading();
        return fragmentView;
    }

    private void initViews(View fragmentView) {
        tipsLayout = (TipsLayout) fragmentView.findViewById(R.id.tips_layout);
        recyclerView = (IRecyclerView) fragmentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = createAdapter();
        recyclerView.setIAdapter(adapter);

        //加载更多footer
        loadMoreFooter = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        //loadMoreFooter 重试
        loadMoreFooter.setOnRetryListener(new LoadMoreFooterView.OnRetryListener() {
            @Override
            public void onRetry(LoadMoreFooterView view) {
                loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.LOADING);
                // While pageIndex is still 1 no page has loaded, so the retry repeats the first
                // load; otherwise it repeats the load-more for the same page.
                if (pageIndex == 1) {
                    loadData(pageIndex, 10);
                } else {
                    loadMoreData(pageIndex, 10);
                }
            }
        });

        //加载更多
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final View loadMoreView) {

                // 如果当前状态为正在加载或者recyclerView没有数据，则不请求数据
                if (!loadMoreFooter.canLoadMore()) {
                    return;
                }
                if(adapter.getItemCount() <= 0){
                    return;
                }
                if (loadMoreFooter.getStatus() == LoadMoreFooterView.LoadStatus.LOADING) {
                    return;
                }
                // Marking the footer LOADING before the request makes any further load-more event
                // stop at the check above until a result changes the status.
                loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.LOADING);


                loadMoreData(pageIndex, 10);
            }
        });

        //下拉刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to lastId 0 and page 1, and re-enables load-more, which
                // updateFooter may have turned off.
                setLastId(0);
                pageIndex = 1;
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.setRefreshing(true);
                loadData(pageIndex, 10);
            }
        });
        //network error - > refresh
        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the current pageIndex, which stays 1 until a first page has loaded.
                loadData(pageIndex, 10);
                showLoading();
            }
        });
    }

    //创建RecyclerAdapter
    protected abstract BaseRecyclerAdapter createAdapter();
    //初始化Presenter
    protected abstract void initPresenter();
    //刷新加载数据
    protected abstract void loadData(int pageIndex, int count);
    //加载更多数据
    protected abstract void loadMoreData(int pageIndex, int count);
    //数据加载完成
    @Override
    public void onRefreshData(ArrayList<V> data, boolean hasNext) {
        recyclerView.setRefreshing(false);
        hideTips();
        // An empty result shows the empty tip, which also turns off refresh and load-more;
        // pageIndex is not advanced.
        if(data == null || data.size() == 0){
            showEmpty();
        }else{
            adapter.setData(data);
            // Refresh and load-more are turned back on because an earlier showEmpty may have
            // turned them off; updateFooter may then turn load-more off again.
            recyclerView.setRefreshEnabled(true);
            recyclerView.setLoadMoreEnabled(true);
            pageIndex++;
            updateFooter(hasNext);
        }
    }

    //加载更多完成
    @Override
    public void onLoadMoreData(ArrayList<V> data, boolean hasNext) {
        // Has no empty check, so pageIndex advances on every call and hasNext alone decides the
        // footer.
        adapter.addAll(data);
        pageIndex++;
        updateFooter(hasNext);
    }
    //更新footer状态
    private void updateFooter(boolean hasNext) {
        //无更多数据
        if (! hasNext) {
            loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
            recyclerView.setLoadMoreEnabled(false);
        } else {
            loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.GONE);
        }
    }

    // tips states: 1 loading, 2 error, 3 empty
    @Override
    public void showLoading() {
        // Each tips change goes through UiHandler.post rather than touching tipsLayout directly.
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                tipsLayout.setState(1);
            }
        });
    }

    @Override
    public void showError() {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                tipsLayout.setState(2);
            }
        });
    }

    @Override
    public void hideTips() {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                tipsLayout.hide();
            }
        });
    }

    /**
     * Not declared by TipsView. Besides the empty tip, it turns off both refresh and load-more,
     * which onRefreshData with data turns back on.
     */
    public void showEmpty() {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setRefreshEnabled(false);
                tipsLayout.setState(3);
            }
        });
    }

    /**
     * Puts the list in the pull-to-refresh state without loading; the caller loads page 1.
     */
    public void startRefresh() {
        setLastId(0);
        pageIndex = 1;
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshing(true);
    }

    /**
     * A failed load stops the refresh. With items shown the footer offers a retry, otherwise the
     * tips show the error with their refresh button.
     */
    public void onLoadFailed() {
        recyclerView.setRefreshing(false);
        if (adapter.getItemCount() > 0) {
            loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
        } else {
            showError();
        }
    }
}
