/*
 * Bridges the strategy search view to SearchRepository. Each load asks the repository for one page
 * and delivers the result to the view, first pages as a refresh and later pages as a load-more.
 * The constructor registers the presenter with its view, so building one is enough to wire the
 * pair.
 */
package com.zaltatro.iplay.wz.search.strategy;

import com.zaltatro.iplay.wz.search.model.SearchRepository;
import com.zaltatro.iplay.wz.search.model.StrategyNewsPage;
import com.zaltatro.iplay.wz.util.UiHandler;

public class StrategySearchPresenter implements StrategySearchContract.Presenter {
    private StrategySearchContract.View2 view;
    private SearchRepository model;

    public StrategySearchPresenter(StrategySearchContract.View2 view, SearchRepository model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadFirstPage(String key, int type, int pageSize) {
        model.fetchSearchResults(key, type, 1, pageSize, new SearchRepository.SearchResultCallback() {
            @Override
            public void onLoaded(final StrategyNewsPage result) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted through UiHandler so the list is updated from the handler's
                        // thread; hasNext arrives as an int, and only 1 means more pages.
                        view.onRefreshData(result.getList(), result.getHasNext() == 1);
                    }
                });
            }

            @Override
            public void onError(String reason) {
                // Errors are not posted through UiHandler, so showError runs on whatever thread
                // invokes the callback.
                view.showError();
            }
        });
    }

    @Override
    public void loadPage(String key, int type, int page, int pageSize) {
        model.fetchSearchResults(key, type, page, pageSize, new SearchRepository.SearchResultCallback() {
            @Override
            public void onLoaded(final StrategyNewsPage result) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onLoadMoreData(result.getList(), result.getHasNext() == 1);
                    }
                });
            }

            @Override
            public void onError(String reason) {
                view.showError();            }
        });
    }
}
