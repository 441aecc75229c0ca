/*
 * Pairs the search-suggestion view with its presenter: the view shows hot keywords and history and
 * receives a chosen keyword, while the presenter deletes or clears history and runs a search for a
 * keyword.
 */
package com.zaltatro.iplay.wz.search;

import com.zaltatro.iplay.greendao.SearchHistory;
import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;

import java.util.List;

public class SearchContract {
    interface SearchView extends BaseView<SearchPresenter>{
        void showHotKeywords(List<String> hotKeywordList);
        void showHistory(List<SearchHistory> historyList);
        void onKeywordSelected(String keyword);
    }

    interface SearchPresenter extends BasePresenter{
        void deleteHistory(SearchHistory h);
        void search(String keyword);
        void clearHistory();
    }
}
