/*
 * Connects the result view to SearchRepository. search() requests the hero matching a keyword and
 * posts the outcome onto the UI thread, showing the hero (which may be null) or an error. The
 * presenter keeps no state between searches and start() does nothing, so each search() call starts
 * exactly one request.
 */
package com.zaltatro.iplay.wz.search.view;

import com.zaltatro.iplay.wz.search.model.HeroInfo;
import com.zaltatro.iplay.wz.search.model.SearchRepository;
import com.zaltatro.iplay.wz.util.UiHandler;

public class SearchResultPresenter implements SearchContract.Presenter {
    SearchContract.View2 view;
    SearchRepository model;

    public SearchResultPresenter(SearchContract.View2 view, SearchRepository model) {
        this.view = view;
        this.model = model;
        // Registers itself only after view and model are set, so the view may use it at once.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void search(String key) {

        // Overlapping calls are not cancelled. Each response updates the view in the order it
        // arrives, so the last to arrive decides the card.
        model.fetchHeroInfo(key, new SearchRepository.HeroCallback() {
            @Override
            public void onLoaded(final HeroInfo info) {
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showHero(info);
                    }
                });

            }

            @Override
            public void onError(String error) {
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showError();
                    }
                });
            }
        });

    }
}
