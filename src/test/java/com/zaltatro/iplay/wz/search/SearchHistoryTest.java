/*
 * Runs search history against a real database under a plain Application, through DatabaseManager
 * and the SearchHistoryStore singleton. HistoryPresenter reads rows from the store and hands them
 * to the view, which the test reduces to the list of keywords shown. Because the store is shared
 * within the JVM, the test empties it before saving anything.
 */
package com.zaltatro.iplay.wz.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zaltatro.iplay.greendao.SearchHistory;
import com.zaltatro.iplay.wz.a.DatabaseManager;
import com.zaltatro.iplay.wz.search.model.SearchHistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryTest {

    @Test
    public void historyKeepsOneRowPerKeywordNewestFirstAndDeletes() {
        // The database manager needs a context before the store can read or write.
        DatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        SearchHistoryStore store = SearchHistoryStore.getInstance();
        // Removes rows an earlier test in the same JVM may have left.
        store.clearHistory();
        final List<String> shown = new ArrayList<>();
        SearchContract.SearchView view = new SearchContract.SearchView() {
            public void showHotKeywords(List<String> hotKeywordList) {}
            // Replaces the list on each call, so it mirrors the latest history shown.
            public void showHistory(List<SearchHistory> historyList) {
                shown.clear();
                for (SearchHistory h : historyList) shown.add(h.getSearchKey());
            }
            public void onKeywordSelected(String keyword) {}
            public void setPresenter(SearchContract.SearchPresenter presenter) {}
        };
        HistoryPresenter presenter = new HistoryPresenter(view, store);

        store.saveHistory(history("李白", 1000));
        store.saveHistory(history("铭文", 2000));
        // The same keyword at a later time: the expected result has one row for it, placed first
        // because its 3000 is the newest time.
        store.saveHistory(history("李白", 3000));
        presenter.loadHistory();
        assertEquals(java.util.Arrays.asList("李白", "铭文"), shown);

        // Deletes the first, newest row. The assertion right after relies on the callback and the
        // presenter's refresh having run before loadHistory returns.
        store.loadHistory(histories -> presenter.deleteHistory(histories.get(0)));
        assertEquals(java.util.Arrays.asList("铭文"), shown);
    }

    /**
     * Builds an entity that is not saved, with only the keyword and time set.
     */
    private static SearchHistory history(String key, long time) {
        SearchHistory history = new SearchHistory();
        history.setSearchKey(key);
        history.setTime(time);
        return history;
    }
}
