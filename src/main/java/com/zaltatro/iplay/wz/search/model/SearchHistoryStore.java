/*
 * Process-wide store for search history kept in a greenDAO table, plus a pass-through for the
 * hot-word request. History reads and writes run synchronously on the calling thread, and loads
 * hand rows straight to the callback, newest first by time. Hot words come from a network request,
 * and the handler's success or error text is forwarded to the callback. saveHistory keeps at most
 * one row per key by deleting a match before inserting.
 */
package com.zaltatro.iplay.wz.search.model;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.greendao.SearchHistory;
import com.zaltatro.iplay.greendao.SearchHistoryDao;
import com.zaltatro.iplay.wz.a.DatabaseManager;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.HotWordsResponse;

import java.util.List;

public class SearchHistoryStore {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SearchHistoryStore instance;
    SearchHistoryDao historyDao;

    /**
     * DatabaseManager's session must be usable by the first getInstance call, since the DAO is
     * fetched here.
     */
    private SearchHistoryStore() {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        historyDao = dbManager.getDaoSession().getSearchHistoryDao();
    }

    public static SearchHistoryStore getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryStore.class) {
                if (instance == null) {
                    instance = new SearchHistoryStore();
                }
            }
        }
        return instance;
    }


    public void fetchHotWords(final HotWordsCallback callBack) {

        WzApi.fetchHotWords(new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse data) {
                // The cast expects the hot-word request to yield a HotWordsResponse; any other
                // type throws ClassCastException.
                onSuccess((HotWordsResponse) data);
            }

            @Override
            protected void onError(int responseCode, String data) {
                callBack.onError(data);
            }

            protected void onSuccess(HotWordsResponse response) {

                callBack.onLoaded(response.getHotWords());
            }
        });
    }

    public void loadHistory(HistoryCallback callBack) {

        // Sorting by time descending puts the most recent search first.
        callBack.onLoaded(historyDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.time).list());

    }

    public void saveHistory(SearchHistory history) {

        List<SearchHistory> searchHistoryList = historyDao.queryBuilder().where(SearchHistoryDao.Properties.searchKey.eq(history.getSearchKey())).list();

        // Only the first match is deleted. Because every save goes through here, at most one row
        // per key exists, so saving "abc" twice leaves a single row with the later time.
        if (searchHistoryList != null && searchHistoryList.size() > 0) {

            historyDao.delete(searchHistoryList.get(0));

        }

        historyDao.insert(history);
    }

    public void deleteHistory(SearchHistory history) {
        historyDao.delete(history);
    }

    public void clearHistory() {
        historyDao.deleteAll();
    }

    public interface HotWordsCallback {
        void onError(String reason);

        void onLoaded(List<String> words);
    }

    public interface HistoryCallback {
        void onLoaded(List<SearchHistory> histories);
    }
}
