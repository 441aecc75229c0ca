/*
 * Singleton front for two network searches: a hero lookup by keyword and a paged content search.
 * Each request wraps a ResponseHandler that casts the base response to the expected type and
 * passes the unwrapped payload to the caller's callback, or passes the error text on failure.
 * Callbacks run on the handler's thread, so callers such as SearchResultPresenter post to the UI
 * thread themselves.
 */
package com.zaltatro.iplay.wz.search.model;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.HeroInfoResponse;
import com.zaltatro.iplay.wz.network.response.StrategyListResponse;

public class SearchRepository {
    private static SearchRepository instance;

    public static SearchRepository getInstance() {
        if (instance == null) {
            synchronized (SearchRepository.class) {
                if (instance == null) {
                    instance = new SearchRepository();
                }
            }
        }
        return instance;
    }

    private SearchRepository() {

    }

    public void fetchHeroInfo(String keyword, final HeroCallback callback) {
        WzApi.searchHero(keyword, new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse data) {
                // A response of another type than HeroInfoResponse would throw ClassCastException
                // here.
                onSuccess((HeroInfoResponse) data);
            }

            @Override
            protected void onError(int responseCode, String data) {
                callback.onError(data);
            }

            protected void onSuccess(HeroInfoResponse response) {
                // The hero can be null; SearchResultFragment.showHero hides the hero card in that
                // case.
                callback.onLoaded(response.getHeroInfo());
            }
        });
    }


    /**
     * keyword, type, page and pageSize go to the API unchanged. The result arrives as one
     * StrategyNewsPage.
     */
    public void fetchSearchResults(String keyword, int type, int page, int pageSize, final SearchResultCallback callback) {
        WzApi.searchContent(keyword, type, page, pageSize, new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse data) {
                onSuccess((StrategyListResponse) data);
            }

            @Override
            protected void onError(int responseCode, String data) {
                // Only the error text reaches the callback; the response code is dropped.
                callback.onError(data);
            }

            protected void onSuccess(StrategyListResponse response) {
                callback.onLoaded(response.getStrategyList());
            }
        });
    }


    public interface HeroCallback {
        void onLoaded(HeroInfo info);

        void onError(String error);
    }

    public interface SearchResultCallback {
        void onLoaded(StrategyNewsPage page);

        void onError(String error);
    }
}
