/*
 * Shows one period of a goods draw as a header above a paged list of join records. The header
 * holds the banner, the goods text, the user's own join codes and a section chosen by status:
 * progress, countdown or winner. Page requests go through the presenter's showJoinList. Each
 * first-page answer binds the header through bindDetail and then adds the records below it. The
 * bound DuoBaoInfo is kept in currentInfo, which the click handlers, the countdown timer and the
 * period-goods observer all read or change. The observer registration made in onCreateView is
 * undone in onDestroy, which also cancels the timer.
 */
package com.zaltatro.iplay.wz.welfare.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.CountdownTimer;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.widget.ArcDraweeView;
import com.zaltatro.game.framework.widget.LoadStateLayoutView;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.game.stat.StatPackageFactory;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.common.PageJumper;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.pay.PayActivity;
import com.zaltatro.iplay.wz.util.TextColorUtil;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.welfare.contract.DuoBaoDetailContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.entity.JoinInfo;
import com.zaltatro.iplay.wz.welfare.impl.DuoBaoDetailModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.DuoBaoDetailPresenter;
import com.zaltatro.iplay.wz.welfare.ui.dialog.JoinDuoBaoDialog;
import com.zaltatro.iplay.wz.welfare.ui.duobao.JoinAdapter;
import com.zaltatro.iplay.wz.welfare.ui.duobao.NumberListAdapter;

import java.util.ArrayList;

/**
 * The fragment is both the list screen driven by the base refresh-list class and the callback
 * target the presenter reports results to, and it also listens for period-goods changes pushed
 * through ObserverManager.
 */
public class DuoBaoDetailFragment extends BaseRefreshListFragment implements View.OnClickListener,
        ObserverCallbacks.PeriodGoodsListener, DuoBaoDetailContract.DetailPresenter {
    private View publishedDivider;
    private View progressLayout;
    private View prizeLayout;
    private View bottomLayout;
    private View bottomShadow;
    private View myJoinCodesLabel;
    private View noJoinHint;
    private View noJoinPeopleHint;
    private SimpleDraweeView ivBanner;
    private ArcDraweeView ivAvatar;
    private ImageView ivTag;
    private TextView tvPhaseNum;
    private TextView tvGoodsIntro;
    private TextView tvGoodsName;
    private TextView tvStartTime;
    private TextView tvFoldOpt;
    private TextView tvLeftPart;
    private TextView tvTotalPart;
    private TextView tvLuckyNum;
    private TextView tvCalculateDetail;
    private TextView tvCountdown;
    private ProgressBar progressBar;
    private GridView gvMyJoinCodes;
    private NumberListAdapter joinCodeAdapter;
    private View countdownLayout;
    private TextView tvUserNickname;
    private TextView tvUserId;
    private TextView tvIp;
    private TextView tvJoinNum;
    private TextView tvPublishTime;
    private Button btnJoin;
    private Button btnGoNow;
    private TextView tvGoNowHint;
    private CountdownTimer countdownTimer;

    /**
     * Ids sent with every join-list request and with the stat events; they are filled only from
     * the saved-state bundle in onInitData.
     */
    private int goodsId;
    private int periodId;
    /**
     * Last DuoBaoInfo bound by bindDetail; null until the first successful load, which is why
     * click handlers and the observer check it before use.
     */
    private DuoBaoInfo currentInfo;
    /**
     * Created lazily by getPresenter unless setPresenter supplies one first.
     */
    private DuoBaoDetailContract.DuoBaoDetailView presenter;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createJoinRecordAdapter();
    }

    @Override
    protected View createRootView() {
        return inflateLayout(R.layout.fragment_duobao_detail);
    }

    /**
     * These keys must match the ones onInitData reads back from the arguments.
     */
    public static DuoBaoDetailFragment newInstance(int duobaoId, int phasennum) {
        DuoBaoDetailFragment fragment = new DuoBaoDetailFragment();
        Bundle args = new Bundle();
        args.putInt("goods_id", duobaoId);
        args.putInt("periodid", phasennum);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected LoadStateLayoutView findLoadStateLayout(View rootView) {
        // The retry button on the error view switches to the loading state and asks again for the
        // current page index, so a failed first page is retried rather than reset.
        final LoadStateLayoutView loadStateLayoutView = (LoadStateLayoutView) rootView
                .findViewById(R.id.load_view);
        loadStateLayoutView.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStateLayoutView.showLoading();
                requestPage(getPageIndex(), getPageSize());
            }
        });
        return loadStateLayoutView;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Restores goodsId and periodId only when a saved-state bundle is passed; with none, the
        // fields keep their current values.
        super.onInitData(savedInstanceState);
        // Ids are read from the arguments, with the same keys that newInstance writes.
        if (savedInstanceState != null) {
            goodsId = savedInstanceState.getInt("goods_id");
            periodId = savedInstanceState.getInt("periodid");
        }
    }

    // 倒计时每 10 毫秒刷新一次
    private void startCountdown(long leftTime) {
        // One timer instance is created on first use and restarted on later calls with the new
        // remaining time and a 10 ms step.
        if (countdownTimer == null) {
            countdownTimer = new CountdownTimer() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (currentInfo != null) {
                        // The remaining time is kept on currentInfo rather than taken from
                        // millisUntilFinished: each tick takes 10 ms off it, so 5000 becomes 4970
                        // after three ticks, and that value is formatted into tvCountdown.
                        currentInfo.setCountDownTime(currentInfo.getCountDownTime() - 10L);
                    }
                    UiUtils.setTextString(tvCountdown, UiUtils.formatDuration(currentInfo.getCountDownTime()));
                }

                @Override
                public void onFinish() {
                    // When time runs out the period is forced to status 2, so showCountdown swaps
                    // the timer text for the calculating label, and the presenter is asked for the
                    // new page state of this period and goods.
                    if (currentInfo != null) {
                        currentInfo.setStatus(2);
                        showCountdown(currentInfo);
                        getPresenter().showPageState(currentInfo.getPeriodId(), currentInfo.getGoodsId());
                    }
                }
            };
        }
        countdownTimer.start(leftTime, 10L);
    }

    @Override
    protected void initRecyclerView(final IRecyclerView iRecyclerView) {
        // The header views are looked up first because updateFoldState touches tvFoldOpt and
        // showBottomBar touches the bottom views; calling them earlier would hit null fields.
        iRecyclerView.setLayoutManager(new LinearLayoutManager(iRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL, false));
        iRecyclerView.setHasFixedSize(true);
        View headerView = inflateLayout(R.layout.header_duobao_detail);
        iRecyclerView.addHeaderView(headerView);
        iRecyclerView.setRefreshEnabled(true);
        initHeader(headerView);
        bottomLayout = findViewInRoot(R.id.rl_bottom);
        bottomShadow = findViewInRoot(R.id.v_shadow_bottom);
        tvGoNowHint = (TextView) findViewInRoot(R.id.tv_go_now_hint);
        btnJoin = (Button) findViewInRoot(R.id.btn_join);
        btnGoNow = (Button) findViewInRoot(R.id.btn_go_now);
        btnJoin.setOnClickListener(this);
        btnGoNow.setOnClickListener(this);
        // The bottom bar stays hidden until bindDetail has real data to show; the join-code list
        // starts in its folded state.
        showBottomBar(false);
        updateFoldState(true);
    }

    private void initHeader(View headerView) {
        ivBanner = (SimpleDraweeView) headerView.findViewById(R.id.iv_banner);
        // The banner height follows its width at a 3:1 ratio, so a 900 px wide banner is drawn 300
        // px tall.
        ivBanner.setAspectRatio(3.0F);
        publishedDivider = headerView.findViewById(R.id.v_divider_has_published);
        progressLayout = headerView.findViewById(R.id.rl_pb_show);
        prizeLayout = headerView.findViewById(R.id.ll_prize);
        myJoinCodesLabel = headerView.findViewById(R.id.tv_my_duobao_num);
        noJoinHint = headerView.findViewById(R.id.tv_no_join_hint);
        noJoinPeopleHint = headerView.findViewById(R.id.tv_no_join_people_hint);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pb);
        gvMyJoinCodes = (GridView) headerView.findViewById(R.id.gv_my_duobao_num);
        joinCodeAdapter = new NumberListAdapter(getActivity());
        gvMyJoinCodes.setAdapter(joinCodeAdapter);
        ivTag = (ImageView) headerView.findViewById(R.id.iv_tag);
        tvGoodsName = (TextView) headerView.findViewById(R.id.tv_goods_name);
        tvGoodsIntro = (TextView) headerView.findViewById(R.id.tv_goods_intro);
        tvPhaseNum = (TextView) headerView.findViewById(R.id.tv_phase_num);
        tvTotalPart = (TextView) headerView.findViewById(R.id.tv_total_part);
        tvLeftPart = (TextView) headerView.findViewById(R.id.tv_left_part);
        tvLuckyNum = (TextView) headerView.findViewById(R.id.tv_lucky_num);
        tvCalculateDetail = (TextView) headerView.findViewById(R.id.tv_calculate_detail);
        tvCalculateDetail.setText(getString(R.string.calculate) + getString(R.string.detail));
        tvStartTime = (TextView) headerView.findViewById(R.id.tv_start_time);
        tvFoldOpt = (TextView) headerView.findViewById(R.id.tv_fold_opt);
        countdownLayout = headerView.findViewById(R.id.rl_countdown);
        tvCountdown = (TextView) headerView.findViewById(R.id.tv_countdown);
        ivAvatar = (ArcDraweeView) headerView.findViewById(R.id.iv_avatar);
        tvUserNickname = (TextView) headerView.findViewById(R.id.tv_user_nickname);
        tvUserId = (TextView) headerView.findViewById(R.id.tv_user_id);
        tvIp = (TextView) headerView.findViewById(R.id.tv_ip);
        tvJoinNum = (TextView) headerView.findViewById(R.id.tv_join_num);
        tvPublishTime = (TextView) headerView.findViewById(R.id.tv_publish_time);
        tvFoldOpt.setVisibility(View.GONE);
        tvFoldOpt.setOnClickListener(this);
        tvCalculateDetail.setOnClickListener(this);

        TextView tv_pic_detail = (TextView) headerView.findViewById(R.id.tv_pic_detail);
        TextColorUtil.tintView(getResources().getColor(R.color.skin_cc), tv_pic_detail);
        tv_pic_detail.setOnClickListener(this);

        TextView tv_published_history = (TextView) headerView.findViewById(R.id.tv_published_history);
        TextColorUtil.tintView(getResources().getColor(R.color.skin_cc), tv_published_history);
        tv_published_history.setOnClickListener(this);

        ivAvatar.setOnClickListener(this);
    }

    private void updateFoldState(boolean isFold) {
        // The label text doubles as the fold state: onClick compares it with the show_all string
        // to decide which way to toggle, so the text and the icon must change together here.
        tvFoldOpt.setText(isFold ? R.string.show_all : R.string.fold);
        tvFoldOpt.setCompoundDrawablesWithIntrinsicBounds(isFold ? R.drawable.img_unfold : R.drawable.img_fold, 0, 0, 0);
        TextColorUtil.tintCompoundDrawables(getResources().getColor(R.color.skin_cc), tvFoldOpt);
    }

    private void showBottomBar(boolean isShow) {
        bottomLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        bottomShadow.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected JoinAdapter createJoinRecordAdapter() {
        return new JoinAdapter(getActivity(), new JoinAdapter.OnJoinClickListener() {
            @Override
            public void onJoinClick(JoinInfo joinInfo) {
                if (joinInfo != null && joinInfo.getUserInfo() != null) {
                }
            }
        });
    }

    @Override
    protected void requestPage(int phstart, int pageSize) {
        // Both a page request and a pull-to-refresh go to the same presenter call with the stored
        // period and goods ids; the base class supplies the page start and size.
        getPresenter().showJoinList(periodId, goodsId, phstart, pageSize);
    }

    @Override
    protected void onRefreshData(int phstart, int pageSize) {
        getPresenter().showJoinList(periodId, goodsId, phstart, pageSize);
    }

    private void bindDetail(DuoBaoInfo duoBaoInfo) {
        if (duoBaoInfo != null) {
            // A non-null detail switches the load view to content and shows the bottom bar, which
            // the status switch below may hide again.
            getLoadStateLayout().showContent();
            showBottomBar(true);
            // Status 4 is the only one that starts the timer; status 2 shares the countdown layout
            // but shows a fixed label instead of a running time.
            if (duoBaoInfo.getStatus() == 4) {
                startCountdown(duoBaoInfo.getCountDownTime());
            }
            currentInfo = duoBaoInfo;
            // 顶部banner
            FrescoHelper.load(duoBaoInfo.getBanner(), ivBanner);
            JoinInfo prizeJoinInfo = duoBaoInfo.getPrizeJoinInfo();
            if (prizeJoinInfo != null) {
                UserProfile user = prizeJoinInfo.getUserInfo();
                if (user != null) {
                    UiUtils.setTextString(tvUserNickname, user.getNickName());
                    UiUtils.setTextString(tvUserId, getString(R.string.user_id) + "：" + user.getUserId());
                    UiUtils.setTextString(tvUserId, getString(R.string.user_id) + "：" + user.getUserId());
                    FrescoHelper.load(user.getHeadUrl(), ivAvatar);
                }

                UiUtils.setTextString(tvIp, prizeJoinInfo.getLocation());
                UiUtils.setTextCharSequence(tvJoinNum, UiUtils.concatText(new CharSequence[]{getString(R.string.this_phase_join) + "：", UiUtils.colorText(getResources().getColor(R.color.color_ff4800), "" + prizeJoinInfo.getJoinNum()), getString(R.string.num_time_people)}));
                UiUtils.setTextString(tvLuckyNum, getString(R.string.lucky_num) + "：" + prizeJoinInfo.getPrizeCode());
            }

            // 我的夺宝码
            ArrayList<String> myJoinCodeList = duoBaoInfo.getMyJoinCodeList();
            // A null or empty code list counts as not joined and shows the no-join hint instead of
            // the grid.
            if (myJoinCodeList != null && myJoinCodeList.size() > 0) {
                gvMyJoinCodes.setVisibility(View.VISIBLE);
                myJoinCodesLabel.setVisibility(View.VISIBLE);
                noJoinHint.setVisibility(View.GONE);
                joinCodeAdapter.setNumbers(myJoinCodeList);
                // The fold control is shown only when the adapter reports a collapsed list, so a
                // short code list gets no show-all option.
                tvFoldOpt.setVisibility(joinCodeAdapter.hasCollapsedList() ? View.VISIBLE : View.GONE);
            } else {
                gvMyJoinCodes.setVisibility(View.GONE);
                myJoinCodesLabel.setVisibility(View.GONE);
                noJoinHint.setVisibility(View.VISIBLE);
            }

            UiUtils.setTextString(tvPublishTime, getString(R.string.publish_time_label) + UiUtils.formatDateTime(duoBaoInfo.getFinishTime()));

            // Status picks the header section: 1 shows progress and the join button, 2 and 4 show
            // the countdown, 3 shows the winner, and any other value hides the bottom bar and
            // shadow.
            switch (duoBaoInfo.getStatus()) {
                case 1:
                    showInProgress(duoBaoInfo);
                    break;
                case 2:
                case 4:
                    showCountdown(duoBaoInfo);
                    break;
                case 3:
                    showPublished(duoBaoInfo);
                    break;
                default:
                    bottomLayout.setVisibility(View.GONE);
                    bottomShadow.setVisibility(View.GONE);
                    break;
            }

            UiUtils.setTextString(tvGoodsIntro, duoBaoInfo.getIntro());
            UiUtils.setTextString(tvGoodsName, duoBaoInfo.getTitle());

            UiUtils.setTextString(tvStartTime, UiUtils.formatDateTime(duoBaoInfo.getAddTime()) + "  " + getString(R.string.start));
        } else {
            getLoadStateLayout().showError();
        }
    }

    // 已经开奖
    private void showPublished(DuoBaoInfo duoBaoInfo) {
        publishedDivider.setVisibility(View.VISIBLE);
        UiUtils.setTextCharSequence(tvPhaseNum, UiUtils.concatText(new CharSequence[]{getString(R.string.phase_num) + ":", UiUtils.colorText(getResources().getColor(R.color.color_333333), "" + duoBaoInfo.getPeriodId())}));

        countdownLayout.setVisibility(View.GONE);
        btnJoin.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        prizeLayout.setVisibility(View.VISIBLE);
        updateBottomBar(duoBaoInfo);
        ivTag.setImageResource(R.drawable.img_duobao_tag_published);
    }

    // 进行中
    private void showInProgress(DuoBaoInfo duoBaoInfo) {
        publishedDivider.setVisibility(View.GONE);
        // The bar's maximum is the total parts and its progress is the parts already taken, so
        // total 100 with 25 left draws 75 of 100.
        progressBar.setMax(duoBaoInfo.getTotalNum());
        progressBar.setProgress(duoBaoInfo.getTotalNum() - duoBaoInfo.getLeftNum());
        Spannable partSpan = UiUtils.concatText(new CharSequence[]{getString(R.string.total_need) + getString(R.string.num_time_people) + "：", UiUtils.colorText(getResources().getColor(R.color.color_ff4800), "" + duoBaoInfo.getTotalNum())});
        UiUtils.setTextCharSequence(tvTotalPart, partSpan);
        UiUtils.setTextString(tvLeftPart, getString(R.string.left) + getString(R.string.num_time_people) + "：" + duoBaoInfo.getLeftNum());

        UiUtils.setTextString(tvPhaseNum, getString(R.string.phase_num) + ":" + duoBaoInfo.getPeriodId());

        // With no parts left the join button stays visible but is disabled.
        if (duoBaoInfo.getLeftNum() == 0) {
            btnJoin.setEnabled(false);
        } else {
            btnJoin.setEnabled(true);
        }

        progressLayout.setVisibility(View.VISIBLE);
        prizeLayout.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.GONE);
        btnGoNow.setVisibility(View.GONE);
        tvGoNowHint.setVisibility(View.GONE);
        btnJoin.setVisibility(View.VISIBLE);
        ivTag.setImageResource(R.drawable.img_duobao_tag_doing);
    }

    private void updateBottomBar(DuoBaoInfo duoBaoInfo) {
        // The go-now button and hint appear only when both next ids are positive; otherwise the
        // whole bottom bar and its shadow are hidden.
        if (duoBaoInfo.getNextGoodsId() > 0 && duoBaoInfo.getNextPeriodId() > 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            btnGoNow.setVisibility(View.VISIBLE);
            tvGoNowHint.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            bottomShadow.setVisibility(View.GONE);
        }
    }

    // 开奖中 倒计时
    private void showCountdown(DuoBaoInfo duoBaoInfo) {
        publishedDivider.setVisibility(View.VISIBLE);
        publishedDivider.setVisibility(View.VISIBLE);
        UiUtils.setTextCharSequence(tvPhaseNum, UiUtils.concatText(new CharSequence[]{getString(R.string.phase_num) + ":", UiUtils.colorText(getResources().getColor(R.color.color_333333), "" + duoBaoInfo.getPeriodId())}));

        progressLayout.setVisibility(View.GONE);
        prizeLayout.setVisibility(View.GONE);
        btnJoin.setVisibility(View.GONE);

        countdownLayout.setVisibility(View.VISIBLE);
        updateBottomBar(duoBaoInfo);
        ivTag.setImageResource(R.drawable.img_duobao_tag_countdown);
        // For status 4 the running timer fills tvCountdown, so only status 2 writes the
        // calculating label.
        if (duoBaoInfo.getStatus() == 2) {
            UiUtils.setTextFromResource(tvCountdown, R.string.calculate_ing_label);
        }
    }


    @Override
    public void showJoinList(DuoBaoInfo goodsDetailInfo, ArrayList<JoinInfo> list, boolean hasNext) {
        // Results that arrive after the fragment is no longer added to its activity are dropped,
        // before any view is touched.
        if (!isAdded()) {
            return;
        }
        // Only the first page carries the header: it sets the empty-records hint from this page's
        // list and rebinds the detail, while later pages only add rows.
        if (isFirstPage()) {
            if (list != null && list.size() > 0) {
                noJoinPeopleHint.setVisibility(View.GONE);
            } else {
                noJoinPeopleHint.setVisibility(View.VISIBLE);
            }
            bindDetail(goodsDetailInfo);
        }

        // On the first page onDataLoaded clears the adapter, so it has to run before addAll or
        // the new rows would be wiped.
        onDataLoaded(list != null ? list.size() : 0, hasNext);
        ((JoinAdapter) adapter).addAll(list);
    }

    @Override
    public void showInfo(DuoBaoInfo duoBaoInfo) {
        bindDetail(duoBaoInfo);
    }

    @Override
    protected void onDataLoaded(int size, boolean hasNext, boolean isLoadMore) {
        // Old rows are cleared only on a first-page load with refresh enabled, so that a reload
        // replaces the list instead of growing it.
        if (isFirstPage()) {
            if (refreshView.getRefreshEnabled()) {
                ((JoinAdapter) adapter).clear();
            }
        }
        // When this page brought no rows and the adapter is empty, false is passed instead of
        // isLoadMore; otherwise the caller's value is kept, so the footer reflects an empty list.
        updateFooterState(hasNext, size == 0 && ((JoinAdapter) adapter).getItemCount() == 0 ? false : isLoadMore);
        stopRefresh();
        // The page index moves forward after every load, the first page included, so the next
        // request asks for the following page.
        incrementPageIndex();
    }

    @Override
    public void showLoadError() {
        if (isFirstPage()) {
            getLoadStateLayout().showError();
        }
    }

    private DuoBaoDetailContract.DuoBaoDetailView getPresenter() {
        // The default presenter is built with this fragment as its view and a new model;
        // setPresenter must be called before the first request for a replacement to be used.
        if (presenter == null) {
            presenter = new DuoBaoDetailPresenter(this, new DuoBaoDetailModelImpl());
        }
        return presenter;
    }

    public void setPresenter(DuoBaoDetailContract.DuoBaoDetailView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The calculate-detail view is matched first and opened with periodId, so it is handled
        // here.
        if (v == tvCalculateDetail) {
            DuoBaoCalculateActivity.start(v.getContext(), periodId);
        } else if (viewId == R.id.tv_published_history) {
            PublishedHistoryActivity.start(v.getContext(), goodsId);
        } else if (viewId == R.id.tv_pic_detail) {
            if (currentInfo != null) {
                String jumpData = PageJumper.buildWebJson(currentInfo.getDetailImgUrl(), currentInfo.getTitle());
                PageJumper.jump(v.getContext(), jumpData, 10036);
            }
        } else if (tvFoldOpt == v) {
            // Tapping show-all expands the code grid and relabels the control as fold; tapping
            // again collapses it.
            if (TextUtils.equals(tvFoldOpt.getText().toString(), getString(R.string.show_all))) {
                joinCodeAdapter.refreshList(true);
                updateFoldState(false);
            } else {
                joinCodeAdapter.refreshList(false);
                updateFoldState(true);
            }
        } else if (tvCalculateDetail == v) {
            DuoBaoCalculateActivity.start(v.getContext(), goodsId);
        } else if (v == btnJoin) {
            // Joining needs a logged-in user, a bound period in status 1 and a network check; a
            // guest is sent to login instead. The dialog's confirm opens payment with the
            // DuoBaoInfo the dialog returns.
            if (UserManager.getInstance().isLoggedIn()) {
                if (currentInfo != null && currentInfo.getStatus() == 1) {
                    if (UiHandler.checkNetwork(getActivity())) {
                        JoinDuoBaoDialog duoBaoDialog = new JoinDuoBaoDialog(getActivity(), currentInfo);
                        duoBaoDialog.setOnJoinListener(new JoinDuoBaoDialog.OnJoinListener() {
                            @Override
                            public void onConfirm(DuoBaoInfo duoBaoInfo) {
                                PayActivity.start(getActivity(), duoBaoInfo);
                            }
                        });
                        duoBaoDialog.show();
                    }
                }
            } else {
                UserManager.getInstance().loginWithActivity(getActivity());
            }
            // The join click is reported under page 10036 with the current goods and period ids
            // whether or not the dialog opened.
            StatPackageFactory.create().setPageId(10036)
                    .setEventId(10012)
                    .setGoodsId(goodsId)
                    .setPeriodId(periodId)
                    .send();
        } else if (v == btnGoNow) { // 立即前往
            if (currentInfo != null) {
                // Opens the detail screen for the next period using the next ids on currentInfo,
                // which updateBottomBar required to be positive before showing this button.
                DuoBaoDetailActivity.start(getActivity(), currentInfo.getNextGoodsId(), currentInfo.getNextPeriodId(), 10036);
            }
            StatPackageFactory.create().setPageId(10036).setEventId(10013).setGoodsId(goodsId).setPeriodId(periodId).send();
        } else if (v == ivAvatar) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens before the base class builds the view, so change events can arrive
        // from then on.
        ObserverManager.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled on destroy so its callbacks no longer write into currentInfo or
        // the countdown text.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        ObserverManager.getInstance().unregister(this);
    }

    @Override
    public void onPeriodGoodsChanged(int phaseNum, int goodsId, int totalcountnum) {
        // Events for any other period or goods, or ones that come before a detail is bound, are
        // ignored.
        if (currentInfo != null && currentInfo.getPeriodId() == phaseNum && currentInfo.getGoodsId() == goodsId) {
            // A positive count updates the left parts and progress in place. Zero or less means
            // the parts are used up, so the first page is reloaded, which rebinds the detail
            // through showJoinList.
            if (totalcountnum > 0) {
                currentInfo.setLeftNum(totalcountnum);
                // The progress is recomputed from the new left count: total 100 with 40 left gives
                // progress 60.
                progressBar.setProgress(currentInfo.getTotalNum() - currentInfo.getLeftNum());
                UiUtils.setTextString(tvLeftPart, getString(R.string.left) + getString(R.string.num_time_people) + "：" + currentInfo.getLeftNum());
            } else {
                // 倒计时
                setPageIndex(getFirstPageIndex());
                requestPage(getPageIndex(), getPageSize());
            }
        }
    }
}
