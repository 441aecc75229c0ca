package com.zaltatro.iplay.wz.menu;

import com.zaltatro.iplay.greendao.GameInfo;
import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;

import java.util.List;

/**
 * Declares two interface: 'View2' and 'Presenter'. Former dealing
 * ui, the latter handle events.
 */

public class MenuContract {

    /**
     * Each click maps to one navigation call on the view.
     */
    interface Presenter extends BasePresenter {

        // on setting item click
        void onSettingClick();

        // on feedback item click
        void onFeedbackClick();

        // on user item click
        void onUserClick();

        // on feedback game item click
        void onGameFeedbackClick();
    }

    /**
     * The view only renders and navigates. The choice between user center and login is made by the
     * presenter.
     */
    interface View2 extends BaseView<Presenter> {

        // shows game list which user choose to setting.
        void showGames(List<GameInfo> games);

        // show user picture and name.
        void showUser(String url, String name);

        // open a new setting page
        void openSetting();

        // open a new feedback page for us
        void openFeedback();

        // open user info page
        void openUserCenter();

        // open the login activity
        void openLogin();

        // open feedback game page
        void openGameFeedback();

    }
}
