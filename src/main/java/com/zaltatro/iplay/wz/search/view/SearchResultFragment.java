/*
 * Shows search results for one keyword: a hero card on top and three tabs (all, strategy, video),
 * each a StrategySearchFragment. search() stores the keyword and, once the view is ready, shows
 * the loading state. After 200 ms it tells each tab and the presenter to search, and the presenter
 * answers through showHero or showError. The inflated root view is kept and reused when the view
 * is recreated, so the tabs are built once. The no-data notice appears only when the all tab is
 * empty and no hero card is visible.
 */
package com.zaltatro.iplay.wz.search.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.widget.MainTabViewPager;
import com.zaltatro.game.framework.widget.TipsLayout;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseFragment;
import com.zaltatro.iplay.wz.base.TabPagerAdapter;
import com.zaltatro.iplay.wz.game.activity.CommonWebActivity;
import com.zaltatro.iplay.wz.search.model.HeroInfo;
import com.zaltatro.iplay.wz.search.strategy.StrategySearchFragment;
import com.zaltatro.iplay.wz.util.UiHandler;

/**
 * 搜索结果页面
 */
public class SearchResultFragment extends BaseFragment implements SearchContract.View2 {

    TabPagerAdapter pagerAdapter;
    StrategySearchFragment allFragment;
    StrategySearchFragment strategyFragment;
    StrategySearchFragment videoFragment;
    /**
     * Last keyword given to search(). Read when the tabs are created, by the retry button and by
     * the delayed search runnable.
     */
    private String keyword;
    private MainTabViewPager viewPager;

    SearchContract.Presenter presenter;

    /**
     * Gates search(). While false, search() only records the keyword. It becomes true once the
     * view exists and false again in onPause().
     */
    boolean viewReady = false;
    RelativeLayout heroLayout;
    SimpleDraweeView heroHead;
    TextView heroName;
    TextView heroDesc;
    /**
     * Last non-null hero shown; the card's click opens its detail page.
     */
    HeroInfo heroInfo;
    TipsLayout tipsLayout;

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    /**
     * Survives view destruction so onCreateView can return the same tree instead of rebuilding
     * tabs.
     */
    private View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null) {
            // A reused view may still be attached to an old parent; it must be detached before
            // being returned, or adding it to the new container fails.
            View oldParent = (View) rootView.getParent();
            if (oldParent != null && oldParent != container) {
                ((ViewGroup) oldParent).removeView(rootView);
            }
            viewReady = true;
            // Reruns the stored keyword, which may have changed while the view was gone.
            search(keyword);


        } else {
            rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
            initViews(rootView);
            viewReady = true;
            // The new tabs load the keyword they were made with; the hero card is asked for here.
            presenter.search(keyword);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        viewReady = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A keyword recorded while paused is not searched here; it waits for the next onCreateView
        // or search() call.
        viewReady = rootView != null;
    }

    /**
     * True while this fragment is in the activity's content frame, in place of the suggestions.
     */
    public boolean isShowingResult() {
        return isAdded();
    }

    private void initViews(View view) {

        TabLayout tablayout = (TabLayout) view.findViewById(R.id.search_tab_layout);
        viewPager = (MainTabViewPager) view.findViewById(R.id.search_viewPager);
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.search_all)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.search_stragyte)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.search_video)));
        tablayout.setupWithViewPager(viewPager);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Tabs get the keyword they are created with; types 0, 1 and 2 follow the tab order.
        allFragment = StrategySearchFragment.newInstance(keyword, 0);
        allFragment.setOnDataResultListener(new StrategySearchFragment.OnDataResultListener() {
            @Override
            public void onResult(boolean isNoData) {
                // An empty all tab only shows the notice when the hero card is hidden. For
                // example, no articles but a found hero keeps the tips hidden.
                showNoData(isNoData && heroLayout.getVisibility() == View.GONE);
            }
        });
        strategyFragment = StrategySearchFragment.newInstance(keyword, 1);
        videoFragment = StrategySearchFragment.newInstance(keyword, 2);

        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.addFragment(allFragment, "全部");
        pagerAdapter.addFragment(strategyFragment, "攻略");
        pagerAdapter.addFragment(videoFragment, "视频");
        viewPager.setAdapter(pagerAdapter);
        // The second limit replaces the first; with three pages, 2 keeps every page alive from any
        // position (from page 0, pages up to 0 + 2 = 2).
        viewPager.setOffscreenPageLimit(2);

        heroLayout = (RelativeLayout) view.findViewById(R.id.search_hero_layout);
        heroHead = (SimpleDraweeView) view.findViewById(R.id.hero_head);
        heroName = (TextView) view.findViewById(R.id.hero_name);
        heroDesc = (TextView) view.findViewById(R.id.hero_desc);

        heroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // heroInfo is set in showHero at the moment the card is made visible.
                CommonWebActivity.start(getContext(), heroInfo.getDetailUrl(), heroInfo.getName());
            }
        });

        tipsLayout = (TipsLayout) view.findViewById(R.id.tips_layout);
        // Uses the same state that search() shows before a request.
        tipsLayout.showState(1);
        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reruns the whole search with the current keyword and does nothing while
                // viewReady is false.
                search(keyword);
            }
        });

        TabLayout.Tab tab = tablayout.getTabAt(0);
        if (tab != null) {
            // Each tab gets a custom view with the same title text taken from layout_tab_tag.
            View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_tag, null);
            TextView headerTitle = (TextView) header.findViewById(R.id.title);
            headerTitle.setText(getString(R.string.search_all));
            tab.setCustomView(header);
        }

        tab = tablayout.getTabAt(1);
        if (tab != null) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_tag, null);
            TextView headerTitle = (TextView) header.findViewById(R.id.title);
            headerTitle.setText(getString(R.string.search_stragyte));
            tab.setCustomView(header);
        }

        tab = tablayout.getTabAt(2);
        if (null != tab) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_tag, null);
            TextView headerTitle = (TextView) header.findViewById(R.id.title);
            headerTitle.setText(getString(R.string.search_video));
            tab.setCustomView(header);
        }
    }


    public void search(final String key) {

        keyword = key;
        if (viewReady) {
            tipsLayout.showState(1);
            // The runnable reads the keyword field when it runs. So search("a") followed by
            // search("b") within 200 ms runs twice, both times for "b".
            UiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    allFragment.search(keyword);
                    strategyFragment.search(keyword);
                    videoFragment.search(keyword);
                    // Tabs are asked first, then the presenter fetches the hero card.
                    presenter.search(keyword);
                }
            }, 200);
        }
    }

    @Override
    public void showHero(HeroInfo info) {

        // Results arriving while isActivityValid() is false are dropped.
        if (isActivityValid()) {
            if (info == null) {
                // heroInfo keeps its previous value here, but the hidden card cannot be clicked.
                heroLayout.setVisibility(View.GONE);
            } else {
                heroLayout.setVisibility(View.VISIBLE);
                heroInfo = info;
                FrescoHelper.load(info.getHeadUrl(), heroHead);
                heroName.setText(info.getName());
                heroDesc.setText(info.describe(getContext()));
            }
        }


    }


    public void showNoData(boolean isShow) {
        if (isActivityValid()) {
            if (isShow) {
                tipsLayout.showEmpty(getString(R.string.search_no_data));
            } else {
                tipsLayout.hide();
            }
        }
    }

    @Override
    public void showError() {

        if (isActivityValid()) {
            // Shown when the hero request fails; the refresh button on this layout calls search()
            // again.
            tipsLayout.showState(2);
        }
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
