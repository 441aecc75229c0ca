/*
 * Checks that NewsListPresenter sends each page result or failure to the view method that belongs
 * to the kind of request. A fake loader and a fake view append to one shared log. The final
 * assertion therefore checks both which requests went out and the order in which the view was
 * called.
 */
package com.zaltatro.iplay.wz.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;
import com.zaltatro.iplay.wz.game.presenter.NewsListPresenter;
import com.zaltatro.iplay.wz.game.strategy.NewsListContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The strategy list asks for pages in three ways (sub-category switch, pull to refresh, first
 * page or load more); each result and each failure must reach the matching view call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsListPresenterTest {

    /**
     * Shared log of loader requests and view calls, in the order they happen.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * When set, the fake loader reports a network error instead of an empty page.
     */
    private boolean fail;

    /**
     * Answers synchronously and logs cateid/page/lastid; a page below 3 reports more pages, so
     * page 1 gives true and page 3 gives false.
     */
    private final NewsListContract.NewsListLoader loader = new NewsListContract.NewsListLoader() {
        @Override
        public void loadList(int cateid, int page, int pagesize, int lastid, NewsListContract.NewsListCallback callback) {
            calls.add("load " + cateid + "/" + page + "/" + lastid);
            if (fail) {
                callback.onError("网络异常");
            } else {
                callback.onLoaded(new ArrayList<StrategyNewsInfo>(), page < 3, false);
            }
        }
    };

    /**
     * Each method logs its name, plus hasMore where one is passed, so the assertion can tell the
     * request kinds apart.
     */
    private final NewsListContract.NewsListView view = new NewsListContract.NewsListView() {
        public void showNews(ArrayList<StrategyNewsInfo> list) { calls.add("showNews"); }
        public void showNewsPage(ArrayList<StrategyNewsInfo> list, boolean hasMore) { calls.add("showNewsPage " + hasMore); }
        public void showNewsAll(ArrayList<StrategyNewsInfo> list, boolean hasMore, boolean cache) { calls.add("showNewsAll " + hasMore); }
        public void showError(String msg) { calls.add("showError"); }
        public void showEmptyMessage(String msg) { calls.add("showEmptyMessage"); }
        public void showToast(String msg) { calls.add("showToast"); }
        public void hideLoading() { calls.add("hideLoading"); }
        public void setPresenter(NewsListContract.NewsPagePresenter presenter) { calls.add("setPresenter"); }
    };

    @Test
    public void resultsAndFailuresReachTheViewCallOfTheirRequest() {
        // The expected log begins with setPresenter, so building the presenter registers it with
        // the view before any load.
        NewsListPresenter presenter = new NewsListPresenter(loader, view);
        presenter.onListChanged(5, 1, 10, 0, 0, true);   // sub-category switch
        presenter.onListChanged(5, 1, 10, 0, 1, false);  // pull to refresh
        presenter.onListChanged(5, 3, 10, 42, 0, false); // load more
        // The last three calls repeat the three request kinds, now failing.
        fail = true;
        presenter.onListChanged(5, 1, 10, 0, 0, true);
        presenter.onListChanged(5, 1, 10, 0, 1, false);
        presenter.onListChanged(5, 2, 10, 42, 0, false);
        // All six loads are logged before any view call, so the presenter posts its view updates
        // to the main looper; idling runs them in posting order.
        shadowOf(Looper.getMainLooper()).idle();

        // On success, the switch shows a page with more (page 1), the refresh shows the list and
        // load more shows all with none left (page 3); on failure they give a toast, the empty
        // message and the error.
        assertEquals("[setPresenter, load 5/1/0, load 5/1/0, load 5/3/42, load 5/1/0, load 5/1/0, load 5/2/42, "
                + "showNewsPage true, showNews, showNewsAll false, showToast, showEmptyMessage, showError]",
                calls.toString());
    }
}
