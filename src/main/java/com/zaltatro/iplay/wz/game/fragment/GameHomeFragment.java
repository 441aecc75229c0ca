/*
 * Builds the game home tab: a top banner, a four-column entrance grid, a scrollable tab strip of
 * strategy categories over a pager, and menu, search and message buttons in the title bar. The
 * view tree is inflated once and kept in rootView, and loading starts in onActivityCreated through
 * a lazily built presenter that answers through the StrategyView callbacks. The host activity,
 * main tab pager and sliding menu are read only in onActivityCreated, so click and tab handlers
 * that use them depend on that call having run. Selecting a category tab changes which swipes the
 * sliding menu and the outer main pager accept.
 */
package com.zaltatro.iplay.wz.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.widget.CustomViewPager;
import com.zaltatro.game.framework.widget.MainTabViewPager;
import com.zaltatro.game.framework.widget.TipsLayout;
import com.zaltatro.game.framework.widget.slidingmenu.SlidingMenu;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.game.MessageEntryController;
import com.zaltatro.iplay.wz.game.activity.CommonWebActivity;
import com.zaltatro.iplay.wz.game.activity.NewsListActivity;
import com.zaltatro.iplay.wz.game.entity.EntranceInfo;
import com.zaltatro.iplay.wz.game.entity.MsgStateInfo;
import com.zaltatro.iplay.wz.game.entity.StrategyClassInfo;
import com.zaltatro.iplay.wz.game.model.GameDataModel;
import com.zaltatro.iplay.wz.game.presenter.GamePresenter;
import com.zaltatro.iplay.wz.game.strategy.StrategyContract;
import com.zaltatro.iplay.wz.game.adapter.EntranceGridAdapter;
import com.zaltatro.iplay.wz.game.adapter.StrategyClassPagerAdapter;
import com.zaltatro.iplay.wz.search.SearchActivity;
import com.zaltatro.iplay.wz.util.StatusBarUtils;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.ArrayList;

/**
 * Description: 主页-游戏
 */

public class GameHomeFragment extends Fragment implements TabLayout.OnTabSelectedListener, StrategyContract.StrategyView {
    /**
     * Set in onActivityCreated from the host, so it is null until then; the click listeners
     * created in initViews read it only when tapped.
     */
    private Context activityContext;

    private SlidingMenu slidingMenu;
    private MainTabViewPager mainTabPager;

    private StrategyClassPagerAdapter pagerAdapter;

    private TipsLayout tipsLayout;

    private SimpleDraweeView bannerView;

    private RecyclerView entranceRecycler;
    private EntranceGridAdapter entranceAdapter;

    View rootView;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;

    private View shadowView;

    StrategyContract.StrategyPresenterView presenter;

    private MessageEntryController msgController;

    // 当前攻略分类数据是否来自缓存
    boolean fromCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView is returned on later calls, so initViews and the status bar padding
        // run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game, container, false);
            initViews(rootView);

            StatusBarUtils.applyStatusBarPadding(rootView.findViewById(R.id.rl_title), getActivity());
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (msgController != null) {
            msgController.resetPendingOpen();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (msgController != null) {
            msgController.unbind();
        }
    }

    private void initViews(View view) {
        tipsLayout = (TipsLayout) view.findViewById(R.id.tips_layout);
        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the same full load that onActivityCreated starts.
                getPresenter().start();
            }
        });

        bannerView = (SimpleDraweeView) view.findViewById(R.id.home_game_top_banner);

        // 入口数据
        entranceRecycler = (RecyclerView) view.findViewById(R.id.home_entrance_grid);
        ArrayList<EntranceInfo> data = new ArrayList<>();
        // The grid starts empty; showEntrances fills it once the presenter delivers data.
        entranceAdapter = new EntranceGridAdapter(getActivity(), data);
        // Four spans match the four-entrance cap in showEntrances, so with default span sizes the
        // entrances fill one row.
        entranceRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        entranceRecycler.setAdapter(entranceAdapter);

        entranceAdapter.setOnEntranceClickListener(new EntranceGridAdapter.OnEntranceClickListener() {
            @Override
            public void onItemClick(View view, int position, EntranceInfo info) {
                // A non-empty link opens a web page. Otherwise the entrance's category opens a
                // news list.
                if (TextUtils.isEmpty(info.getLink())) {
                    // An entrance without jump data has neither a URL nor a category to open.
                    if (info.getStrategyClass() == null) {
                        return;
                    }
                    // 10001 is the same value the search button sends as "sourceid".
                    Intent intent = NewsListActivity.createIntentWithTitle(activityContext, info.getTitle(), info.getStrategyClass(), 10001);
                    activityContext.startActivity(intent);
                } else {
                    CommonWebActivity.start(activityContext, info.getLink(), info.getTitle());
                }
            }
        });

        // 攻略信息
        viewPager = ((CustomViewPager) view.findViewById(R.id.viewpager));
        viewPager.setCurrentItem(0);
        // Pages are fragments nested in this one, so they use the child fragment manager. The
        // adapter stays empty until showFragments, which treats a count of 0 as the first
        // delivery.
        pagerAdapter = new StrategyClassPagerAdapter(getChildFragmentManager());
        tabLayout = ((TabLayout) view.findViewById(R.id.tab_layout));
        // Scrollable mode lets any number of category tabs fit in one row.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        shadowView = view.findViewById(R.id.v_shadow_bottom);

        // 侧滑按钮
        view.findViewById(R.id.img_nagvation_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // slidingMenu is assigned in onActivityCreated and holds null unless the host is a
                // MainActivity.
                slidingMenu.toggle();
            }
        });

        // 搜索按钮
        view.findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, SearchActivity.class);
                intent.putExtra("sourceid", 10001);
                activityContext.startActivity(intent);
            }
        });

        // 消息入口
        View vRedDot = view.findViewById(R.id.img_red_circle);
        View vEnter = view.findViewById(R.id.img_msg);

        // The controller owns the message icon and its red dot. Each time it reports an updated
        // entry, the presenter's refresh is ended.
        msgController = new MessageEntryController(vEnter, vRedDot, new MessageEntryController.EntryListener() {

            @Override
            public void onEntryUpdated() {
                getPresenter().onRefreshEnd();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activityContext = getActivity();
        this.mainTabPager = getMainTabPager();
        // The host-derived fields are assigned before start, so presenter callbacks and tab
        // handlers see them.
        slidingMenu = getSlidingMenu();

        // 启动后加载数据
        getPresenter().start();
    }

    /**
     * Built on first use with this fragment as its view, unless setPresenter has already installed
     * one.
     */
    private StrategyContract.StrategyPresenterView getPresenter() {
        if (presenter == null) {
            presenter = new GamePresenter(new GameDataModel(), this);
        }

        return presenter;
    }

    private MainTabViewPager getMainTabPager() {
        // Any host other than MainActivity yields null. updateTouchMode then does nothing, because
        // it returns on a null mainTabPager.
        if (activityContext != null && activityContext instanceof MainActivity) {
            return ((MainActivity)activityContext).getViewPager();
        }

        return null;
    }

    private SlidingMenu getSlidingMenu() {
        if (activityContext != null && activityContext instanceof MainActivity) {
            return ((MainActivity)activityContext).getSlidingMenu();
        }

        return null;
    }

    /**
     * Position 0 sets sliding-menu touch mode 1 and lets the outer pager scroll left. The last
     * position lets it scroll right with mode 2. Any middle tab sets mode 2 and stops the outer
     * pager. For example, with 5 tabs, position 4 takes the second branch. With a single tab,
     * position 0 takes only the first.
     */
    private void updateTouchMode(int position) {
        if (viewPager == null || mainTabPager == null) return;

        if (position == 0) {
            slidingMenu.setTouchModeAbove(1);
            mainTabPager.setCanScrollLeft(true);
        } else if (position == viewPager.getAdapter().getCount() - 1) {
            mainTabPager.setCanScrollRight(true);
            slidingMenu.setTouchModeAbove(2);
        } else {
            slidingMenu.setTouchModeAbove(2);
            mainTabPager.setCanScroll(false);
        }
    }

    @Override
    public void showLoading() {
        // Tip 1 is the loading state. The pager, tabs and shadow are hidden until hideLoading
        // shows them again.
        tipsLayout.showTips(1);
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        tipsLayout.hideTips();
        tabLayout.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // The empty tip is shown only when the current categories did not come from cache, so tabs
        // built from cached data stay visible.
        if (!fromCache) {
            tipsLayout.showTips(2);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMsgState(MsgStateInfo info) {
        if (msgController != null) {
            msgController.updateState(info);
        }
    }

    @Override
    public void showEntrances(ArrayList<EntranceInfo> data) {
        // A null list is ignored and the old entrances stay on screen.
        if (entranceAdapter != null && data != null) {
            entranceAdapter.clearEntrances();
            // The caller's list is trimmed in place to its first four items. For example, 6
            // entries lose indices 4 and 5, and the caller's list also ends with 4.
            if (data.size() > 4) {
                data.subList(4, data.size()).clear();
            }
            entranceAdapter.addEntrances(data);
        }
    }

    @Override
    public void showFragments(ArrayList<Fragment> fragments, ArrayList<StrategyClassInfo> titles, boolean fromcache) {
        Log.d("GameHome", "fromcache-- " + fromcache);
        // The source flag is recorded for showEmpty to consult.
        if (fromcache) {
            fromCache = true;
        } else {
            fromCache = false;
        }
        // The first delivery attaches the adapter and wires the tabs, so this fragment is added as
        // tab listener once. Later deliveries only swap data and notify.
        if (pagerAdapter.getCount() == 0) {
            pagerAdapter.setData(fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(this);
        } else {
            pagerAdapter.setData(fragments, titles);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String url) {
        // Loads the given URL into the top banner image. A null URL leaves the banner as it is.
        if (url != null) {
            FrescoHelper.load(url, bannerView);
        }
    }

    @Override
    public void setPresenter(StrategyContract.StrategyPresenterView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the UserManager singleton as well as to the
        // superclass.
        UserManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The selected tab's index drives the swipe rules in updateTouchMode.
        int position = tab.getPosition();
        updateTouchMode(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
