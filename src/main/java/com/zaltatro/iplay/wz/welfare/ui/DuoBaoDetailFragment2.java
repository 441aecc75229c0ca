/*
 * Shows the participation records of one draw period: a header with the item's image, title,
 * period number and join count, above a paged list of JoinRecordInfo rows. The base refresh-list
 * fragment drives paging by calling requestPage. That asks the presenter for a page keyed by the
 * period id, the user token and the record id of the last loaded row. Results come back through
 * showTokenListData or showError. While info is null no page is requested and the header stays
 * hidden.
 */
package com.zaltatro.iplay.wz.welfare.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.widget.LoadStateLayoutView;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.welfare.contract.TokenListContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.entity.JoinRecordInfo;
import com.zaltatro.iplay.wz.welfare.impl.TokenListModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.JoinRecordPresenter;
import com.zaltatro.iplay.wz.welfare.ui.duobao.JoinRecordAdapter;

import java.util.ArrayList;

public class DuoBaoDetailFragment2 extends BaseRefreshListFragment implements TokenListContract.TokenListPresenter {

    /**
     * Read back in onInitData from the saved-state bundle under the same "duoBaoInfo" key that
     * newInstance writes into the arguments; when it is null, requestPage sends nothing and
     * initViews leaves the header hidden.
     */
    private DuoBaoInfo info;
    private SimpleDraweeView icon;
    private TextView nameText, phaseNumText, joinNumText;
    private View topLayout;

    /**
     * Created on the first getPresenter call unless setPresenter supplied one earlier; requests go
     * out through it and answers arrive in showTokenListData and showError.
     */
    private TokenListContract.TokenListView presenter;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    public static DuoBaoDetailFragment2 newInstance(DuoBaoInfo info) {
        DuoBaoDetailFragment2 fragment = new DuoBaoDetailFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("duoBaoInfo", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createRootView() {
        return inflateLayout(R.layout.fragment_my_duobao_detail);
    }

    @Override
    protected LoadStateLayoutView findLoadStateLayout(View rootView) {
        LoadStateLayoutView loadStateLayoutView = (LoadStateLayoutView) rootView.findViewById(R.id.load_view);
        // The retry button on the error view starts again from the first page.
        loadStateLayoutView.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        return loadStateLayoutView;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        // Only a non-null saved state replaces info; otherwise info keeps whatever value it
        // already holds.
        if (savedInstanceState != null) {
            info = savedInstanceState.getParcelable("duoBaoInfo");
        }
    }

    @Override
    protected void initRecyclerView(IRecyclerView refreshView) {
        refreshView.setLayoutManager(new LinearLayoutManager(refreshView.getContext(), LinearLayoutManager.VERTICAL, false));
        setListPaddingTop(0);
        refreshView.setHasFixedSize(true);
        // Pull-to-refresh is off, so the list changes only by paging more rows in.
        refreshView.setRefreshEnabled(false);

        icon = (SimpleDraweeView) findViewInRoot(R.id.iv_icon);
        nameText = (TextView) findViewInRoot(R.id.tv_name);
        phaseNumText = (TextView) findViewInRoot(R.id.tv_phase_num);
        joinNumText = (TextView) findViewInRoot(R.id.tv_join_num);
        topLayout = findViewInRoot(R.id.ll_top);
        // The header starts hidden; initViews shows and fills it only when info is present.
        topLayout.setVisibility(View.GONE);

        // Each request asks for 15 rows.
        setPageSize(15);
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (info != null) {
            topLayout.setVisibility(View.VISIBLE);
            FrescoHelper.load(info.getThumb(), icon);
            UiUtils.setTextString(nameText, info.getTitle());
            UiUtils.setTextString(phaseNumText, getString(R.string.phase_num) + "：" + info.getPeriodId());
            // The join count is drawn in the color_ff4800 color between two label strings, e.g.
            // the label with a full-width colon, then a coloured "12", then the trailing unit
            // string.
            UiUtils.setTextCharSequence(joinNumText, UiUtils.concatText(new CharSequence[]{
                    getString(R.string.this_phase_join) + "：",
                    UiUtils.colorText(getResources().getColor(R.color.color_ff4800), info.getJoinNum() + ""),
                    getString(R.string.num_time_people) }));
        }
    }

    protected JoinRecordAdapter newAdapter() {
        return new JoinRecordAdapter(getActivity());
    }

    @Override
    protected void requestPage(int pageIndex, int pageSize) {
        if (info == null) return;
        // The cursor is the record id of the last row already shown. It is 0 when the adapter is
        // empty, so the first request starts from the beginning, and a null last item also leaves
        // it 0.
        int lastid = 0;
        if(adapter.getItemCount() > 0){
            JoinRecordInfo last = (JoinRecordInfo) ((JoinRecordAdapter)adapter).getItem(((JoinRecordAdapter)adapter).getItemCount()-1);
            if(last!=null)
                lastid = last.getRecordId();
        }
        getPresenter().showTokenList(info.getPeriodId(), UserManager.getInstance().getToken(), pageIndex, pageSize, lastid);
    }

    @Override
    public void showTokenListData(ArrayList<JoinRecordInfo> list, boolean hasMore) {
        // Answers that arrive after the activity is gone are dropped.
        if (!isActivityValid()) {
            return;
        }

        // The extra false argument goes to the base class only when the first page is also the
        // last one; later pages, or a first page with more to come, use the two-argument form. A
        // null list counts as 0 rows.
        if (isFirstPage() && !hasMore) {
            onDataLoaded(list != null ? list.size() : 0, hasMore, false);
        } else {
            onDataLoaded(list != null ? list.size() : 0, hasMore);
        }
        ((JoinRecordAdapter) this.adapter).addAll(list);

    }

    @Override
    public void showError(int reason, String error) {
        if (!isActivityValid()) {
            return;
        }
        // Every error passes through the login handler, but only a first-page failure swaps the
        // list for the error view, so a failed later page leaves loaded rows in place.
        LoginErrorHandler.handleNotLoggedIn(getActivity(), reason, error);

        if (isFirstPage()) {
            getLoadStateLayout().showError();
        }
    }

    public TokenListContract.TokenListView getPresenter() {
        if (presenter == null) {
            presenter = new JoinRecordPresenter(this, new TokenListModelImpl());
        }
        return presenter;
    }

    /**
     * Once replaced, later requests go to the new presenter, because getPresenter creates one only
     * while the field is null.
     */
    public void setPresenter(TokenListContract.TokenListView presenter) {
        this.presenter = presenter;
    }

}
