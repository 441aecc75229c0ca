/*
 * Shows one strategy category's news as a paged list with pull-to-refresh and load-more. When the
 * category has subcategories, a header dropdown can switch the list to one of them. Paging state
 * lives in page, lastId and classId. Requests go through the presenter, and the callbacks
 * showNewsAll, showNews, showNewsPage and showError update these fields, the tips layout and the
 * footer status. The category and pull-refresh flag come from the arguments, or from saved state
 * when it is present.
 */
package com.zaltatro.iplay.wz.game.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.game.framework.util.ResourceUtils;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.LoadingView;
import com.zaltatro.game.framework.widget.TipsLayout;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.game.framework.widget.irecyclerview.OnLoadMoreListener;
import com.zaltatro.game.framework.widget.irecyclerview.OnRefreshListener;
import com.zaltatro.game.framework.widget.irecyclerview.footer.LoadMoreFooterView;
import com.zaltatro.game.stat.StatReporter;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseFragment;
import com.zaltatro.iplay.wz.game.activity.StrategyDetailActivity;
import com.zaltatro.iplay.wz.game.entity.StrategyClassInfo;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;
import com.zaltatro.iplay.wz.game.model.NewsListModel;
import com.zaltatro.iplay.wz.game.presenter.NewsListPresenter;
import com.zaltatro.iplay.wz.game.strategy.NewsListContract;
import com.zaltatro.iplay.wz.game.adapter.StrategyClassAdapter;
import com.zaltatro.iplay.wz.game.adapter.StrategyNewsAdapter;

import java.util.ArrayList;

/**
 * Description: 攻略子分类列表页面
 */

public class StrategyNewsFragment extends BaseFragment implements OnLoadMoreListener,
        OnRefreshListener, LoadMoreFooterView.OnRetryListener, NewsListContract.NewsListView {
    View rootView;
    private IRecyclerView recyclerView;
    private LoadMoreFooterView footerView;

    private StrategyNewsAdapter newsAdapter;

    private Context context;
    private TextView selectText;

    private PopupWindow selectPopup;
    private StrategyClassAdapter classAdapter;

    private ImageView selectArrow;

    int page;
    int lastId;

    private StrategyClassInfo classInfo;
    int classId;

    private boolean pullRefresh = true;
    private int selectedPosition = 0;
    private int pendingPosition;

    NewsListContract.NewsPagePresenter presenter;

    private LoadingView selectLoading;

    int categoryId;

    TipsLayout tipsLayout;

    boolean fromCache;

    /**
     * Pull-to-refresh is enabled by default.
     */
    public static StrategyNewsFragment newInstance(StrategyClassInfo classInfo) {
        return newInstanceWithRefresh(classInfo, true);
    }

    public static StrategyNewsFragment newInstanceWithRefresh(StrategyClassInfo classInfo, boolean pullRefresh) {
        StrategyNewsFragment fragment = new StrategyNewsFragment();
        // The presenter built here is not stored. The presenter field is filled only through
        // setPresenter or by getPresenter.
        new NewsListPresenter(new NewsListModel(), fragment);

        Bundle args = new Bundle();
        args.putParcelable("strategy_class_info", classInfo);
        args.putBoolean("pull_refresh", pullRefresh);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * categoryId is kept apart from classId. It goes to stats as the position id and to the detail
     * page.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classInfo = getArguments().getParcelable("strategy_class_info");
            // Missing class info gives classId 0.
            classId = classInfo == null ? 0 : classInfo.getCatId();
            pullRefresh = getArguments().getBoolean("pull_refresh", true);
        }
    }

    @Override
    protected void onVisibleToUser() {
        Activity activity = getActivity();
        // The entry stat is sent only when the host is a MainActivity showing tab 0.
        if (activity != null && activity instanceof MainActivity) {
            int tab = ((MainActivity)activity).getCurrentTab();
            if (tab == 0) {
                reportEnterStat();
            }
        }
    }

    private void reportEnterStat() {
        StatReporter.StatPackage pack = new StatReporter.StatPackage();
        pack.setPositionId(categoryId);
        pack.setEventId(10006);
        // The entry stat reports the argument class id; the fields keep any subcategory id set by
        // showNewsPage.
        StrategyClassInfo argClass = getArguments().getParcelable("strategy_class_info");
        pack.setClassId(argClass == null ? 0 : argClass.getCatId());

        StatReporter.send(pack);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state, written under the same keys in onSaveInstanceState, overrides what onCreate
        // read from the arguments.
        if (savedInstanceState != null) {
            this.classInfo = savedInstanceState.getParcelable("strategy_class_info");
            classId = classInfo == null ? 0 : classInfo.getCatId();
            this.pullRefresh = savedInstanceState.getBoolean("pull_refresh", true);
        }
        context = getActivity();
        loadFirstPage();
    }

    private void loadFirstPage() {
        getPresenter().start();
        // page is reset to 1, but lastId keeps its current value. It is 0 on the first load but
        // holds the last row's id when the tips retry button calls this later.
        page = 1;
        // The arguments are classId, page, a page size of 10, lastId, 0 and false. Refresh passes
        // 1 in the fifth slot, and a subcategory switch passes true in the last.
        getPresenter().onListChanged(classId, page, 10, lastId, 0, false);
    }

    private NewsListContract.NewsPagePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NewsListPresenter(new NewsListModel(), this);
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused across view recreations.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_news, container, false);
            tipsLayout = (TipsLayout) rootView.findViewById(R.id.tips_layout);
            tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFirstPage();
                }
            });
            recyclerView = ((IRecyclerView) rootView.findViewById(R.id.recyclerView));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setRefreshEnabled(pullRefresh);
            recyclerView.setHasFixedSize(true);

            footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
            footerView.setOnRetryListener(this);

            // 有子分类时添加筛选头部
            if (classInfo != null && classInfo.getSubTypes() != null && classInfo.getSubTypes().size() > 0) {
                final ArrayList<StrategyClassInfo> subcates = classInfo.getSubTypes();
                View head = LayoutInflater.from(getActivity()).inflate(R.layout.item_strategy_select_text, null);
                selectText = (TextView) head.findViewById(R.id.item_select_text);
                selectArrow = (ImageView) head.findViewById(R.id.item_select_iv);
                selectLoading = (LoadingView) head.findViewById(R.id.item_select_loading);

                selectText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSubcategoryPopup(subcates);
                    }
                });

                recyclerView.addHeaderView(head);
            }

            newsAdapter = new StrategyNewsAdapter(getActivity());
            recyclerView.setIAdapter(newsAdapter);

            newsAdapter.setOnNewsClickListener(new StrategyNewsAdapter.OnStrategyNewsClickListener() {
                @Override
                public void onItemClick(View view, int position, StrategyNewsInfo info) {
                    // context is the activity stored in onActivityCreated.
                    StrategyDetailActivity.start((Activity) context, info.getDetailUrl(), info.getNewsId(), categoryId);
                }
            });

            recyclerView.setOnLoadMoreListener(this);
            recyclerView.setOnRefreshListener(this);
        }

        return rootView;
    }

    private void showSubcategoryPopup(ArrayList<StrategyClassInfo> subcates) {
        // The popup and its adapter are built on the first open and reused afterwards, keeping the
        // subcategory list from that first call.
        if (selectPopup == null) {
            View content = LayoutInflater.from(getActivity()).inflate(R.layout.layout_strategy_select_pop, null);
            RecyclerView recyclerView = ((RecyclerView) content.findViewById(R.id.recyclerView));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            classAdapter = new StrategyClassAdapter(getActivity(), subcates);
            recyclerView.setAdapter(classAdapter);
            classAdapter.setOnClassClickListener(new StrategyClassAdapter.OnStrategyClassClickListener() {
                @Override
                public void onItemClick(View view, int position, StrategyClassInfo info) {
                    if (selectPopup != null && selectPopup.isShowing()) {
                        selectPopup.dismiss();
                    }
                    // Tapping the current subcategory only closes the popup. A different one is
                    // held in pendingPosition and becomes the selection only in showNewsPage when
                    // it gets rows. For example, with 0 selected, tapping 2 sets pendingPosition
                    // to 2 and shows the spinner. Empty data or a failure leaves 0 selected.
                    if (selectedPosition != position) {
                        pendingPosition = position;
                        selectLoading.setVisibility(View.VISIBLE);
                        // lastid 0 asks for the newest page; the lastId on screen belongs to
                        // another category's list.
                        getPresenter().onListChanged(info.getCatId(), 1, 10, 0, 0, true);
                    }
                }
            });

            // The popup is 150dp wide and as tall as its list.
            selectPopup = new PopupWindow(ResourceUtils.dpToPx(getActivity(), 150.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            selectPopup.setContentView(content);
            selectPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

            // Outside-touchable plus focusable lets a tap outside close the popup. The dismiss
            // listener then restores the down arrow.
            selectPopup.setOutsideTouchable(true);
            selectPopup.setFocusable(true);
            selectPopup.setTouchable(true);

            selectPopup.setAnimationStyle(R.style.SortPopDialogAnimation);

            selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    selectArrow.setImageResource(R.drawable.img_arrow_down);
                }
            });
        }

        // The current subcategory is highlighted each time the popup opens, and the arrow flips up
        // until dismissal.
        classAdapter.setSelectedPosition(selectedPosition);
        selectArrow.setImageResource(R.drawable.img_arrow_up);
        selectPopup.showAsDropDown(selectText, 0, ResourceUtils.dpToPx(getActivity(), 5.0F));
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Load-more is ignored while the footer disallows it or the list is empty.
        if (footerView.canLoadMore() && newsAdapter.getItemCount() > 0) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        footerView.setStatus(LoadMoreFooterView.LoadStatus.LOADING);
        recyclerView.setRefreshing(false);
        // page is pre-incremented so showError can roll it back, and the request continues after
        // the last row shown. For example, at page 1 with lastId 57, this asks for page 2 after
        // 57.
        getPresenter().onListChanged(classId, ++page, 10, lastId, 0, false);
    }

    @Override
    public void onRefresh() {
        // The footer is hidden while a refresh is running.
        recyclerView.setRefreshing(true);
        footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
        // A refresh asks for the newest page (lastid 0), not the page after the rows on screen.
        getPresenter().onListChanged(classId, 1, 10, 0, 1, false);
    }

    @Override
    public void onRetry(LoadMoreFooterView view) {
        // showError has already rolled page back, so loadNextPage asks for the same page again.
        // For example, a failed page 2 drops page to 1, and retry requests 2.
        loadNextPage();
    }

    @Override
    public void hideLoading() {
        // Shows tip 1 and hides the list. showContent reverses both.
        tipsLayout.showTips(1);
        recyclerView.setVisibility(View.GONE);
    }

    public void showContent() {
        tipsLayout.hideTips();
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showNetError() {
        tipsLayout.showTips(2);
        recyclerView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        tipsLayout.showTips(3);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNews(ArrayList<StrategyNewsInfo> data) {
        // The spinner stops on every delivery. Only non-empty data replaces the rows and resets
        // page to 1. Empty data leaves the old rows.
        recyclerView.setRefreshing(false);
        if (data != null && data.size() > 0) {
            lastId = data.get(data.size() - 1).getNewsId();
            page = 1;
            newsAdapter.clear();
            newsAdapter.addAll(data);
            recyclerView.invalidate();
            footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);

        }
    }

    @Override
    public void showEmptyMessage(String errorMsg) {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void showNewsAll(ArrayList<StrategyNewsInfo> data, boolean hasNext, boolean fromCache) {
        if (data != null) {
            if (data.size() > 0) {
                // The list is cleared on page 1, or when the previous rows came from cache, so
                // fresh rows replace cached ones instead of being appended. The bare fromCache
                // below is the parameter, so the first-page stat is sent only for non-cached data.
                if (page == 1 || this.fromCache) {
                    newsAdapter.clear();
                    showContent();
                    // 攻略列表 -- 加载第一页
                    if (!fromCache) {
                        StatReporter.StatPackage pack = new StatReporter.StatPackage();
                        pack.setPositionId(categoryId);
                        pack.setEventId(10007);
                        pack.setClassId(classId);
                        StatReporter.send(pack);
                    }
                }

                // The new last row's id is where the next page request will start.
                lastId = data.get(data.size() - 1).getNewsId();

                newsAdapter.addAll(data);
                recyclerView.invalidate();
                if (!hasNext) {
                    footerView.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
                } else {
                    footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
                }
                // The field is updated after the checks above, so the next delivery is compared
                // against this one's source.
                if (fromCache) {
                    this.fromCache = true;
                } else {
                    this.fromCache = false;
                }
            } else {
                // An empty result on the first page shows the empty tip. On a later page it marks
                // the end. For example, an empty page 3 sets THE_END.
                if (page <= 1) {  // 已经是第一页
                    showEmpty();
                } else {
                    footerView.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
                }
            }
        } else {
            // A null list ends paging without touching the tips.
            footerView.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
        }

    }

    @Override
    public void showError(String errorMsg) {
        // This undoes the increment made for the failed request. For example, a failed first load
        // goes from page 1 to 0 and shows the network error tip, or only the footer error if the
        // rows came from cache. A failed page 3 drops page to 2 and marks the footer.
        if (page > 0) {
            page--;
        }

        if (page == 0) {  // 首次加载
            if (fromCache) {
                footerView.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
            } else {
                showNetError();
            }
        } else {
            footerView.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
        }
    }

    @Override
    public void showNewsPage(ArrayList<StrategyNewsInfo> data, boolean hasNext) {
        // The spinner shown when a subcategory was picked is hidden whether or not rows came back.
        selectLoading.setVisibility(View.GONE);
        if (data != null && data.size() > 0) {
            selectedPosition = pendingPosition;
            lastId = data.get(data.size() - 1).getNewsId();
            // classAdapter holds the subcategory list. Switching classId here makes later
            // refreshes and next pages target the chosen subcategory.
            StrategyClassInfo item = classAdapter.getStrategyClass(selectedPosition);
            selectText.setText(item.getName());
            classId = item.getCatId();
            page = 1;
            newsAdapter.clear();
            newsAdapter.addAll(data);
            recyclerView.invalidate();
        } else {
            // With no rows, the previous subcategory, its rows and paging state stay as they were.
            ToastUtils.show("暂无当前筛选攻略");
        }
    }

    @Override
    public void showToast(String errorMsg) {
        // A failed switch keeps the previous selection, because pendingPosition is committed only
        // in showNewsPage.
        selectLoading.setVisibility(View.GONE);
        ToastUtils.show("获取攻略数据失败");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The argument category is saved, not a subcategory picked later, so a restore brings
        // classId back to the argument's id.
        outState.putParcelable("strategy_class_info", classInfo);
        outState.putBoolean("pull_refresh", pullRefresh);
    }

    @Override
    public void setPresenter(NewsListContract.NewsPagePresenter presenter) {
        this.presenter = presenter;
    }
}
