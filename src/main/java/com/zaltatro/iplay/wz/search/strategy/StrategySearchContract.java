/*
 * Pairs the presenter and list-view interfaces for strategy news search, implemented by the search
 * fragment and its presenter.
 */
package com.zaltatro.iplay.wz.search.strategy;

import com.zaltatro.iplay.wz.base.BaseListView;
import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;

public class StrategySearchContract {

    interface Presenter extends BasePresenter{
        /**
         * Unlike loadPage, this takes no page number; the presenter always asks for page 1.
         */
        void loadFirstPage(String key, int type, int pageSize);

        void loadPage(String key, int type, int page, int pageSize);
    }

    interface View2 extends BaseListView<Presenter, StrategyNewsInfo> {

    }
}
