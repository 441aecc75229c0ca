/*
 * Drives the search-suggestions screen. start() asks the store for hot words and for saved
 * history, and pushes each result into the view. search() tells the view which keyword was chosen
 * and saves it with the current time. Deleting or clearing history reloads the list so the view
 * matches the store.
 */
package com.zaltatro.iplay.wz.search;

import com.zaltatro.iplay.greendao.SearchHistory;
import com.zaltatro.iplay.wz.search.model.SearchHistoryStore;
import com.zaltatro.iplay.wz.util.UiHandler;

import java.util.List;

public class HistoryPresenter implements SearchContract.SearchPresenter {
    private SearchContract.SearchView view;
    private SearchHistoryStore model;

    public HistoryPresenter(SearchContract.SearchView view, SearchHistoryStore model) {
        this.view = view;
        // The view receives this presenter before model is assigned, so setPresenter must not call
        // back into the presenter yet.
        this.view.setPresenter(this);
        this.model = model;
    }

    @Override
    public void start() {
        loadHotWords();
        loadHistory();
    }

    public void loadHotWords() {

        model.fetchHotWords(new SearchHistoryStore.HotWordsCallback() {
            @Override
            public void onLoaded(final List<String> datas) {

                // Hot words come from a network response handler, so they are posted to the UI
                // thread before the view uses them.
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showHotKeywords(datas);
                    }
                });
            }

            @Override
            public void onError(String reason) {

            }
        });
    }

    public void loadHistory() {

        model.loadHistory(new SearchHistoryStore.HistoryCallback() {
            @Override
            public void onLoaded(List<SearchHistory> datas) {
                // The store calls back synchronously on the caller's thread, so the view is
                // updated directly without posting.
                view.showHistory(datas);
            }
        });

    }

    @Override
    public void search(String key) {
        view.onKeywordSelected(key);
        SearchHistory history = new SearchHistory();
        history.setSearchKey(key);
        history.setTime(System.currentTimeMillis());
        // saveHistory removes an earlier row with the same key, so searching a keyword again moves
        // it to the top of the newest-first list.
        model.saveHistory(history);
    }

    @Override
    public void deleteHistory(SearchHistory history) {

        model.deleteHistory(history);
        // Reloading after each change keeps the shown list in step with the table.
        loadHistory();

    }

    @Override
    public void clearHistory() {
        model.clearHistory();
        loadHistory();
    }
}
