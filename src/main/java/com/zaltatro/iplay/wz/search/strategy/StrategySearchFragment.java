/*
 * Shows strategy news search results as a paged list and reruns the search when the host passes a
 * new keyword. newInstance stores the keyword and type in fields and builds a
 * StrategySearchPresenter, whose constructor hands itself back through setPresenter. The base
 * fragment's hooks loadData and loadMoreData forward to the presenter with the stored keyword and
 * type. Results come back through onRefreshData and onLoadMoreData, and a listener learns whether
 * the type 0 search returned nothing.
 */
package com.zaltatro.iplay.wz.search.strategy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseListFragment;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.game.activity.StrategyDetailActivity;
import com.zaltatro.iplay.wz.game.adapter.StrategyNewsAdapter;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;
import com.zaltatro.iplay.wz.search.model.SearchRepository;

import java.util.ArrayList;

public class StrategySearchFragment extends BaseListFragment<StrategySearchContract.Presenter, StrategyNewsInfo>
        implements StrategySearchContract.View2 {
    private StrategySearchContract.Presenter presenter;
    private String key;
    private int type;

    private OnDataResultListener dataResultListener;
    /**
     * Tracks whether a view exists, so search only starts a load while the list can show it;
     * otherwise the new key is just kept for the next loadData.
     */
    private boolean isViewCreated = false;

    public void setOnDataResultListener(OnDataResultListener dataResultListener) {
        this.dataResultListener = dataResultListener;
    }

    public static StrategySearchFragment newInstance(String key, int type) {
        StrategySearchFragment fragment = new StrategySearchFragment();
        fragment.key = key;
        fragment.type = type;
        new StrategySearchPresenter(fragment, SearchRepository.getInstance());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        isViewCreated = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    public void search(String key) {
        this.key = key;
        if (isViewCreated) {
            // A new keyword pages from its first page, with load-more on again.
            startRefresh();
            // Page size here is fixed at 10 rather than taken from the pageSize argument that
            // loadData receives.
            getPresenter().loadFirstPage(this.key, type, 10);
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        StrategyNewsAdapter adapter = new StrategyNewsAdapter(getContext());
        adapter.setOnNewsClickListener(new StrategyNewsAdapter.OnStrategyNewsClickListener() {
            @Override
            public void onItemClick(View view, int position, StrategyNewsInfo strategy) {
                StrategyDetailActivity.start(getActivity(), strategy.getDetailUrl(), strategy.getNewsId(),
                        10018);
            }
        });
        return adapter;
    }

    @Override
    protected void loadData(int page, int pageSize) {
        // The page number is ignored, so this path always reloads from page 1 through
        // loadFirstPage.
        getPresenter().loadFirstPage(key, type, pageSize);
    }

    @Override
    protected void loadMoreData(int page, int pageSize) {
        getPresenter().loadPage(key, type, page, pageSize);
    }

    @Override
    public void onRefreshData(ArrayList<StrategyNewsInfo> data, boolean hasNext) {
        super.onRefreshData(data, hasNext);
        LogUtils.logError("type = " + type + "data = " + data);

        // Only the type 0 fragment reports emptiness, and isEmpty is true for a null or
        // zero-length list; for example, an empty first page gives onResult(true).
        if (dataResultListener != null && type == 0) {

            dataResultListener.onResult(data == null || data.size() == 0);
        }
    }

    @Override
    public void showEmpty() {
        // getString needs the fragment attached to an activity, so a late empty result that
        // arrives after detach is dropped.
        if (getActivity() != null && isAdded()) {

            super.showEmpty();
            tipsLayout.showMessage(getString(R.string.search_no_data));
        }
    }

    /**
     * Left empty because the presenter is set by newInstance or made lazily by getPresenter.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    public void setPresenter(StrategySearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private StrategySearchContract.Presenter getPresenter() {
        // Builds a presenter on first use if none was set, for example when the fragment was
        // constructed without newInstance; the presenter's constructor also calls setPresenter.
        if (presenter == null) {
            presenter = new StrategySearchPresenter(this, SearchRepository.getInstance());
        }
        return presenter;
    }

    public interface OnDataResultListener {
        void onResult(boolean isEmpty);
    }
}
