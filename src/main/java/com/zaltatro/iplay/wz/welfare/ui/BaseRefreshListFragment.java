/*
 * A base fragment for a paged, pull-to-refresh list built on IRecyclerView, with a
 * LoadStateLayoutView that switches between loading, content, empty and error. onCreateView uses a
 * subclass's own root and load-state view, or else inflates the default layout. onViewCreated then
 * wires the recycler, the footer retry, load-more and refresh, creates the adapter and starts the
 * first page. Subclasses fetch pages in requestPage and report each result through onDataLoaded,
 * which sets the state view, clears the adapter on the first page, updates the footer and advances
 * pageIndex. pageIndex is shared: refresh resets it, each onDataLoaded increments it, and retries
 * reuse its current value.
 */
package com.zaltatro.iplay.wz.welfare.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.game.framework.widget.LoadStateLayoutView;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.game.framework.widget.irecyclerview.OnLoadMoreListener;
import com.zaltatro.game.framework.widget.irecyclerview.OnRefreshListener;
import com.zaltatro.game.framework.widget.irecyclerview.footer.LoadMoreFooterView;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseFragment;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;

/**
 * 刷新加载基础列表，使用IRecyclerView，自动绑定LoadStateLayoutView
 */
public abstract class BaseRefreshListFragment<AdapterEntity extends BaseRecyclerAdapter> extends BaseFragment {
    protected IRecyclerView refreshView;
    protected AdapterEntity adapter;
    private LoadMoreFooterView footerView;

    private LoadStateLayoutView loadStateLayout;

    /**
     * Adds space only above the adapter's first item and none above later items.
     */
    public class TopPaddingDecoration extends RecyclerView.ItemDecoration {
        private int paddingTop;

        public TopPaddingDecoration(float paddingTop) {
            // The float is truncated, so 15.7 becomes 15.
            this.paddingTop = (int) paddingTop;
        }

        public TopPaddingDecoration() {
            this(0);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            if (position > 0) {
                outRect.top = 0;
            } else {
                // The first item gets half the padding, or 1 when the padding is 2 or less: 20
                // gives 10 and 2 gives 1. A view with no adapter position (-1) also takes this
                // branch.
                outRect.top = paddingTop > 2 ? paddingTop / 2 : 1;
            }
        }
    }

    /**
     * The next page to request. It starts equal to firstPageIndex.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int firstPageIndex = 1;
    private boolean firstPageLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = createRootView();
        // If a subclass supplies its own root view, it must also override findLoadStateLayout, or
        // a NullPointerException is thrown. On this path no refresh-button listener is set here.
        if (rootView != null) {
            loadStateLayout = findLoadStateLayout(rootView);
            if (loadStateLayout == null) {
                throw new NullPointerException("you must override findLoadStateLayoutView");
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_base_refresh_list, container, false);
            loadStateLayout = (LoadStateLayoutView) rootView.findViewById(R.id.layout_load_state);
            // The error state's refresh button shows loading and requests the current pageIndex
            // again.
            loadStateLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadStateLayout.showLoading();
                    requestPage(pageIndex, pageSize);
                }
            });
        }
        return rootView;
    }

    protected View createRootView() {
        return null;
    }

    /**
     * 获取LoadStateLayout，如果是空即有子类重写createRootView方法，必需重写该方法。
     */
    protected LoadStateLayoutView findLoadStateLayout(View rootView) {
        return null;
    }

    protected void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView = (IRecyclerView) findViewInRoot(R.id.id_stickynavlayout_innerscrollview);
        // initRecyclerView runs before the footer is fetched and the listeners are set, so a
        // subclass configures the view first.
        initRecyclerView(refreshView);
        footerView = (LoadMoreFooterView) refreshView.getLoadMoreFooterView();
        footerView.setOnRetryListener(new LoadMoreFooterView.OnRetryListener() {
            @Override
            public void onRetry(LoadMoreFooterView view) {
                requestPage(pageIndex, pageSize);
            }
        });
        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(View loadMoreView) {
                // Paging is skipped while the footer disallows it or the list is empty. The footer
                // shows LOADING before the request starts.
                if (footerView.canLoadMore()) {
                    if (refreshView.getIAdapter().getItemCount() > 0) {
                        footerView.setStatus(LoadMoreFooterView.LoadStatus.LOADING);
                        requestPage(pageIndex, pageSize);
                    }
                }
            }
        });
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshView.getRefreshEnabled()) {
                    refreshView.setRefreshing(true);
                }
                // Refresh resets paging to the first page but calls onRefreshData, not
                // requestPage. onRefreshData does nothing by default, so a subclass must override
                // it for a refresh to fetch data.
                pageIndex = firstPageIndex;
                onRefreshData(pageIndex, pageSize);
            }
        });
        // The adapter is created after the recycler is set up, and initViews runs before
        // loadFirstPage so subclass views exist before the first request.
        adapter = createAdapter();
        refreshView.setIAdapter(adapter);
        initViews();
        loadFirstPage();
    }

    protected void loadFirstPage() {
        loadStateLayout.showLoading();
        requestPage(pageIndex, pageSize);
        // Marks the first page as loaded right after the request is issued, not when its data
        // arrives.
        markFirstPageLoaded();
    }

    protected void markFirstPageLoaded() {
        firstPageLoaded = true;
    }

    protected boolean isFirstPageLoaded() {
        return firstPageLoaded;
    }

    protected abstract AdapterEntity createAdapter();

    protected void initViews() {
    }

    public AdapterEntity getAdapter() {
        return adapter;
    }

    protected void onRefreshData(int pageStart, int pageSize) {
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isFirstPage() {
        return pageIndex == firstPageIndex;
    }

    public int getFirstPageIndex() {
        return firstPageIndex;
    }

    protected abstract void initRecyclerView(IRecyclerView recyclerView);

    protected abstract void requestPage(int pageIndex, int pageSize);

    protected void stopRefresh() {
        refreshView.setRefreshing(false);
    }

    protected void setTopShadowVisible(boolean isShow) {
        findViewInRoot(R.id.v_shadow_top).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected LoadStateLayoutView getLoadStateLayout() {
        return loadStateLayout;
    }

    protected void incrementPageIndex() {
        pageIndex++;
    }

    /**
     * With no next page the footer shows THE_END or hides, and load-more is turned off. Otherwise
     * the footer hides and load-more is turned back on.
     */
    protected void updateFooterState(boolean hasNext, boolean needShowFinishState) {
        if (!hasNext) {
            if (needShowFinishState) {
                footerView.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
            } else {
                footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
            }
            refreshView.setLoadMoreEnabled(false);
        } else {
            footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
            refreshView.setLoadMoreEnabled(true);
        }
    }

    protected void onDataLoaded(int dataSize, boolean hasNext) {
        onDataLoaded(dataSize, hasNext, true);
    }

    /**
     * Must be called before the page's items are added to the adapter, because the first page
     * clears it here. Example: first page 1, 10 items, hasNext true gives showContent, footer
     * GONE, load-more on and pageIndex 2. Then 0 items with hasNext false on a non-empty list
     * gives THE_END.
     */
    protected void onDataLoaded(int dataSize, boolean hasNext, boolean needShowState) {
        if (isFirstPage()) {
            if (getAdapter().getItemCount() == 0 || needShowState) {
                if (dataSize > 0) {
                    getLoadStateLayout().showContent();
                } else {
                    getLoadStateLayout().showEmpty();
                }
            }
            adapter.clear();
        }
        stopRefresh();
        // An empty result on an empty list forces needShowFinishState to false, so the footer
        // hides instead of showing THE_END under the empty view.
        updateFooterState(hasNext, dataSize == 0 && adapter.getItemCount() == 0 ? false : needShowState);
        incrementPageIndex();
    }

    protected void setListPaddingTop(float paddingTop) {
        // Each call adds another decoration instead of replacing an earlier one.
        refreshView.addItemDecoration(new TopPaddingDecoration(paddingTop));
    }
}
