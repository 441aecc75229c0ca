/*
 * Shows hot keywords as a tag cloud and saved searches as a list, passing each tap to its
 * SearchPresenter and sending a stat for it. onCreateView starts the presenter after the views
 * exist, and the presenter fills them through showHotKeywords and showHistory; a keyword it
 * selects comes back through onKeywordSelected and goes on to the OnKeywordListener set by the
 * host activity. The presenter may come through setPresenter, and if none has been set by first
 * use, getPresenter builds a HistoryPresenter over SearchHistoryStore.
 */
package com.zaltatro.iplay.wz.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.game.framework.widget.tagview.TagAdapter;
import com.zaltatro.game.framework.widget.tagview.TagCloudLayout;
import com.zaltatro.game.stat.StatReporter;
import com.zaltatro.iplay.greendao.SearchHistory;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.search.model.SearchHistoryStore;

import java.util.List;

public class SearchFragment extends Fragment implements SearchContract.SearchView {

    /**
     * The delete and clear handlers read this field directly, but they can only fire after
     * onCreateView has called getPresenter(), so it is set by then.
     */
    private SearchContract.SearchPresenter presenter;
    private LinearLayout hotLayout;
    private LinearLayout historyLayout;
    private TagAdapter hotTagAdapter;
    private TagCloudLayout hotContainer;
    private RecyclerView historyRecycler;
    private HistoryAdapter historyAdapter;
    private OnKeywordListener keywordListener;

    public void setKeywordListener(OnKeywordListener keywordListener) {
        this.keywordListener = keywordListener;
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initViews(view);
        // initViews runs first so every view exists before the presenter can call back; start runs
        // again whenever the view is recreated.
        getPresenter().start();
        return view;
    }

    private void initViews(View view) {
        hotContainer = (TagCloudLayout) view.findViewById(R.id.search_hot_container);
        hotLayout = (LinearLayout) view.findViewById(R.id.search_hot_layout);
        historyLayout = (LinearLayout) view.findViewById(R.id.search_history_layout);

        historyRecycler = (RecyclerView) view.findViewById(R.id.search_history_rv);
        // A LinearLayoutManager with default settings gives a vertical list of history rows.
        historyRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        historyAdapter = new HistoryAdapter(getContext(), new HistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onHistoryClick(SearchHistory history) {
                String keyWord = history.getSearchKey();
                getPresenter().search(keyWord);
                StatReporter.StatPackage pack = new StatReporter.StatPackage();
                pack.setPositionId(10029);
                pack.setActionId(10004);
                pack.setValue1(keyWord);
                StatReporter.send(pack);
            }
        }, new HistoryAdapter.OnHistoryDeleteListener() {
            @Override
            public void onHistoryDelete(SearchHistory history) {
                presenter.deleteHistory(history);
            }
        });
        historyRecycler.setAdapter(historyAdapter);

        TextView cleanHistory = (TextView) view.findViewById(R.id.search_history_clean);
        cleanHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.clearHistory();
            }
        });
    }

    @Override
    public void showHotKeywords(final List<String> hotKeywordList) {
        // Results that arrive while getActivity() is null or finishing are dropped without touching any
        // view.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A null or empty list hides the whole hot section. Example: ["a","b"] shows two tags, and
        // tapping the second searches "b".
        if (hotKeywordList != null && hotKeywordList.size() != 0) {
            hotLayout.setVisibility(View.VISIBLE);
            // Each call builds a new TagAdapter rather than updating the previous one.
            hotTagAdapter = new TagAdapter(getActivity(), hotKeywordList);
            hotContainer.setAdapter(hotTagAdapter);
            hotContainer.setItemClickListener(new TagCloudLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String keyword = hotKeywordList.get(position);
                    getPresenter().search(keyword);
                    StatReporter.StatPackage pack = new StatReporter.StatPackage();
                    pack.setPositionId(10028);
                    pack.setActionId(10004);
                    pack.setValue1(keyword);
                    StatReporter.send(pack);
                }
            });
        } else {
            hotLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHistory(List<SearchHistory> historyList) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (historyList != null && historyList.size() != 0) {
            // A non-empty list replaces the adapter data and redraws every row; a null or empty
            // list hides the history section.
            historyAdapter.setData(historyList);
            historyAdapter.notifyDataSetChanged();
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeywordSelected(String keyword) {
        // Keywords are dropped silently while no listener is set.
        if (keywordListener != null) {
            keywordListener.onKeyword(keyword);
        }
    }

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter=presenter;
    }

    private SearchContract.SearchPresenter getPresenter(){
        // Lazy fallback: the first call with no presenter set builds a HistoryPresenter on the
        // SearchHistoryStore singleton.
        if (presenter==null){
            presenter=new HistoryPresenter(this,SearchHistoryStore.getInstance());
        }
        return presenter;
    }

    /**
     * SearchActivity implements this to show results for the keyword.
     */
    interface OnKeywordListener {
        void onKeyword(String keyword);
    }
}
