/*
 * Builds the welfare home screen: a status-bar spacer, a banner carousel, a scrolling message
 * strip, a message entry with a red dot, and three child fragments in tabs over a ViewPager. Views
 * are found in onViewCreated. The tabs and the presenter's start run only the first time the
 * fragment becomes visible to the user, 300 ms later, and then the loading view gives way to
 * content. The lazily created WelfareHomePresenter gets this fragment, and results come back
 * through the BannerContract callbacks showBanner, showMsgList and showMsgState. Pushed messages
 * arrive through onWelfareChanged while the fragment is registered with ObserverManager. Later
 * visits and tab switches refresh the child lists at most once per 5 seconds.
 */
package com.zaltatro.iplay.wz.welfare;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.widget.LoadStateLayoutView;
import com.zaltatro.game.stat.StatPackageFactory;
import com.zaltatro.iplay.greendao.SplashInfo;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseFragment;
import com.zaltatro.iplay.wz.base.FragmentListAdapter;
import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.common.PageJumper;
import com.zaltatro.iplay.wz.game.MessageEntryController;
import com.zaltatro.iplay.wz.game.entity.MsgStateInfo;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.util.StatusBarUtils;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.welfare.contract.BannerContract;
import com.zaltatro.iplay.wz.welfare.entity.MessageInfo;
import com.zaltatro.iplay.wz.welfare.impl.BannerModelImpl;
import com.zaltatro.iplay.wz.welfare.impl.DuoBaoListModelImpl;
import com.zaltatro.iplay.wz.welfare.impl.JoinModelImpl;
import com.zaltatro.iplay.wz.welfare.impl.RecordModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.AllDuoBaoPresenter;
import com.zaltatro.iplay.wz.welfare.presenter.DuoBaoListPresenter;
import com.zaltatro.iplay.wz.welfare.presenter.HomeDuoBaoPresenter;
import com.zaltatro.iplay.wz.welfare.presenter.WelfareHomePresenter;
import com.zaltatro.iplay.wz.welfare.ui.DuoBaoGridFragment;
import com.zaltatro.iplay.wz.welfare.ui.DuoBaoListFragment;
import com.zaltatro.iplay.wz.welfare.ui.MyDuoBaoFragment;
import com.zaltatro.iplay.wz.welfare.widget.LooperMsgView;
import com.zaltatro.iplay.wz.welfare.widget.banner.BannerListener;
import com.zaltatro.iplay.wz.welfare.widget.banner.BannerView;

import java.util.ArrayList;

/**
 * 福利主界面
 */
public class WelfareFragment extends BaseFragment implements ObserverCallbacks.WelfareListener, BannerContract.BannerPresenter {

    /**
     * Filled lazily by getPresenter or directly by setPresenter; both write this one field, so the
     * last writer wins.
     */
    BannerContract.BannerView2 presenter;


    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentListAdapter pagerAdapter;
    private View msgContainer;
    private BannerView bannerView;
    private LooperMsgView looperMsgView;
    private LoadStateLayoutView loadStateLayout;
    private DuoBaoListFragment newPublishFragment;
    private DuoBaoGridFragment yiyuanFragment;
    private MyDuoBaoFragment myDuobaoFragment;

    // 消息入口管理
    private MessageEntryController msgEntry;

    // 待选中的 Tab 位置（Fragment 未加载完成时使用）
    private int pendingTab = 0;

    //上次刷新列表的时间
    private long lastLoadTime = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册福利信息推送监听
        ObserverManager.getInstance().register(this);
        return inflater.inflate(R.layout.fragment_welfare, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置沉浸式状态栏高度
        View statusBar = findViewInRoot(R.id.v_status_bar);
        // From API 19 on, the spacer gets top padding equal to the status bar height; below that
        // it keeps its layout size.
        StatusBarUtils.applyStatusBarPadding(statusBar, getContext());

        // initViews must run first, because bindListeners attaches to the bannerView and tabLayout
        // fields that it fills in.
        initViews();
        bindListeners();
    }

    private void initViews() {
        loadStateLayout = (LoadStateLayoutView) findViewInRoot(R.id.lsl_load);
        ((TextView) findViewInRoot(R.id.tv_title)).setText(R.string.welfare);
        msgContainer = findViewInRoot(R.id.ll_msg);
        looperMsgView = (LooperMsgView) findViewInRoot(R.id.lmv_msg);

        bannerView = (BannerView) findViewInRoot(R.id.banner_view);
        bannerView.setAutoSlideTimeSpit(5);


        viewPager = (ViewPager) findViewInRoot(R.id.id_stickynavlayout_viewpager);
        // A limit of 2 keeps both neighbours of the current page; with three tabs, all child
        // fragments stay created whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = (TabLayout) findViewInRoot(R.id.id_stickynavlayout_indicator);
        // 消息入口管理
        View msgEnter = findViewInRoot(R.id.img_msg);
        View msgRedDot = findViewInRoot(R.id.img_red_circle);
        msgEntry = new MessageEntryController(msgEnter, msgRedDot,
                new MessageEntryController.EntryListener() {
                    @Override
                    public void onEntryUpdated() {
                        // getPresenter creates the presenter if this fires before the first load
                        // has run.
                        getPresenter().loadMsgState();
                    }
                });
        // Banner and message strip start hidden and appear only for non-empty data or a pushed
        // message. The loading view stays until the delayed first load in setUserVisibleHint.
        msgContainer.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);
        loadStateLayout.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (msgEntry != null) {
            msgEntry.resetPendingOpen();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (msgEntry != null) {
            // Banner and message entry are released with the view, matching the view lifetime in
            // which they were created.
            msgEntry.unbind();
        }
        if (bannerView != null) {
            bannerView.release();
        }
        ObserverManager.getInstance().unregister(this);
    }

    private void loadData() {
        // Tabs are built before the presenter starts. loadData is reached only from the
        // first-visibility branch of setUserVisibleHint, and lastLoadTime never returns to -1, so
        // tabs are set up once per fragment instance.
        setupTabs();
        getPresenter().start();
    }

    private void setupTabs() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        yiyuanFragment = new DuoBaoGridFragment();
        // The presenters are not stored; only the child fragments are referenced later. Note that
        // DuoBaoListPresenter takes the view first and the model second.
        new AllDuoBaoPresenter(new RecordModelImpl(), yiyuanFragment);
        newPublishFragment = new DuoBaoListFragment();
        new HomeDuoBaoPresenter(new JoinModelImpl(), newPublishFragment);
        myDuobaoFragment = new MyDuoBaoFragment();
        new DuoBaoListPresenter(myDuobaoFragment, new DuoBaoListModelImpl());

        // Adapter order is tab order: 0 yiyuanFragment, 1 newPublishFragment, 2 myDuobaoFragment.
        // The fixed positions in the tab listener, setUserVisibleHint and selectTab depend on it.
        fragmentList.add(yiyuanFragment);
        fragmentList.add(newPublishFragment);
        fragmentList.add(myDuobaoFragment);

        // Titles must be added in the same order as fragmentList so each tab label matches its
        // page.
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add(AppManager.getInstance().getContext().getString(R.string.yiyuan_duobao));
        titleList.add(AppManager.getInstance().getContext().getString(R.string.new_publish));
        titleList.add(AppManager.getInstance().getContext().getString(R.string.my_duobao));
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragmentList);
        pagerAdapter.setTitles(titleList);

        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    public BannerContract.BannerView2 getPresenter() {
        // Lazy creation gives any caller, including the message-entry callback, a presenter even
        // before loadData; there is no synchronization.
        if (presenter == null) {
            presenter = new WelfareHomePresenter(new BannerModelImpl(), this);
        }
        return presenter;
    }

    private void bindListeners() {
        bannerView.setIBannerListener(new BannerListener() {
            @Override
            public void onBannerClick(Object o) {
                // Items are cast to SplashInfo, so the banner list must hold only SplashInfo.
                // getBannerId must be non-null for intValue when the click stat is sent.
                if (o != null) {
                    SplashInfo bannerInfo = (SplashInfo) o;
                    PageJumper.jump(getContext(), bannerInfo.getJumpInfo(), 10032);
                    StatPackageFactory.create().setPosition(10032).setAction(10004).setValue(bannerInfo.getBannerId().intValue()).send();
                }
            }

            @Override
            public void onBannerBind(Object o, SimpleDraweeView simpleDraweeView) {
                // There is no null check here, unlike onBannerClick, so every bound item must be a
                // non-null SplashInfo.
                SplashInfo splashInfo = (SplashInfo) o;
                FrescoHelper.load(splashInfo.getImgUrl(), simpleDraweeView);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Both timestamps start at 0, so the first selection of each tab always refreshes;
            // they are kept apart from lastLoadTime.
            private long newPublishLastRefresh;
            private long myDuobaoLastRefresh;

            @Override
            public void onTabSelected(TabLayout.Tab e) {
                long currTime = System.currentTimeMillis();
                // Selecting tab 0 does nothing; tab 1 reloads its data and tab 2 only refreshes
                // its countdown. Example: tab 1 selected at t and at t+3000 ms refreshes once, and
                // again at t+6000 ms.
                if (e.getPosition() == 1) {
                    // 选中时，间隔5s以上才去刷新
                    if (currTime - newPublishLastRefresh > 5000 && newPublishFragment != null) {
                        newPublishFragment.refreshData();
                        newPublishLastRefresh = currTime;
                    }
                } else if (e.getPosition() == 2) {
                    if (currTime - myDuobaoLastRefresh > 5000 && myDuobaoFragment != null) {
                        myDuobaoFragment.refreshCountdown();
                        myDuobaoLastRefresh = currTime;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab e) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab e) {

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A lastLoadTime of -1 marks the first showing. It is set before the delayed load, so
            // a second visible call within 300 ms does not start another load.
            if (lastLoadTime == -1) {
                lastLoadTime = System.currentTimeMillis();
                LogUtils.logDebug("isVisibleToUser =" + isVisibleToUser + "  startLoad ");
                // The Runnable uses loadStateLayout and viewPager, so the view must exist when it
                // fires 300 ms later.
                UiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                        // Applying pendingTab after loadData picks up a tab that selectTab
                        // requested before the adapter existed.
                        selectTab(pendingTab);
                        loadStateLayout.showContent();
                    }
                }, 300);
            } else {
                long currTime = System.currentTimeMillis();
                // Later visits refresh at most once per 5 seconds: newPublishFragment only when
                // tab 1 is current, yiyuanFragment always. Example: first load at t, shown again
                // at t+4000 does nothing, and at t+7000 both run and lastLoadTime becomes t+7000.
                if (currTime - lastLoadTime > 5000) {
                    if (newPublishFragment != null && viewPager.getCurrentItem() == 1) {
                        newPublishFragment.refreshData();
                    }
                    if (yiyuanFragment != null) {
                        yiyuanFragment.refresh();
                    }
                    lastLoadTime = currTime;
                }
            }
        }
    }

    @Override
    public void setPresenter(BannerContract.BannerView2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBanner(ArrayList<SplashInfo> list) {
        // A null or empty list hides the banner; otherwise each call resets its list, rebuilds the
        // pages and starts auto sliding.
        if (list != null && list.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setBannerList(list);
            bannerView.updateBanners();
            bannerView.startAutoSlide();
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMsgList(ArrayList<MessageInfo> list) {
        if (list != null && list.size() > 0) {
            msgContainer.setVisibility(View.VISIBLE);
            // setData takes the whole list, while onWelfareChanged adds single messages to the
            // same view.
            looperMsgView.setData(list);
        } else {
            msgContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMsgState(MsgStateInfo info) {
        if (msgEntry != null) {
            msgEntry.updateState(info);
        }
    }

    /**
     * 选择指定 Tab（供外部调用）
     * 若 Fragment 未加载完成，记录待选中位置，等加载完成后自动选中
     *
     * @param tabIndex Tab 位置：0-一元夺宝，1-最新发布，2-我的夺宝
     */
    public void selectTab(int tabIndex) {
        // Before setupTabs has run, only the last requested index is remembered, and the first
        // load applies it. Only index 2 moves the pager, without animation; 0 and 1 change
        // nothing, so the first tab stays selected.
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            pendingTab = tabIndex;
            return;
        }

        switch (tabIndex) {
            case 2://我的夺宝
                viewPager.setCurrentItem(tabIndex, false);
                break;
        }
    }

    @Override
    public void onWelfareChanged(MessageInfo info) {
        //推送更新滚动消息
        if (looperMsgView != null && info != null) {
            looperMsgView.addMessage(info);
            // A pushed message shows the strip even if showMsgList hid it for an empty list.
            // Messages that arrive before initViews are dropped.
            if (msgContainer != null && msgContainer.getVisibility() != View.VISIBLE) {
                msgContainer.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onVisibleToUser() {
        // Only a stat event is sent here; loading on visibility happens in setUserVisibleHint.
        StatPackageFactory.create().setPosition(10040).setAction(10006).send();
    }
}
