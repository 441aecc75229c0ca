/*
 * Pairs the result view, which shows a hero card or an error, with a package-private presenter
 * that runs a keyword search.
 */
package com.zaltatro.iplay.wz.search.view;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.search.model.HeroInfo;

public class SearchContract {

    public interface View2 extends BaseView<SearchContract.Presenter> {

        void showHero(HeroInfo heroInfo);

        void showError();

    }

    interface Presenter extends BasePresenter {

        void search(String key);
    }
}
