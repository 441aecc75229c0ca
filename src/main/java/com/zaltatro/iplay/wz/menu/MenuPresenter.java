/*
 * The menu presenter routes each click to the matching open* method on the view, choosing login or
 * the user center by OpenIDManager's login state. On start it loads the games, then shows the
 * current user from the model.
 */
package com.zaltatro.iplay.wz.menu;

import com.zaltatro.game.openid.OpenIDManager;
import com.zaltatro.iplay.greendao.GameInfo;

import java.util.List;

public class MenuPresenter implements MenuContract.Presenter {
    private MenuContract.View2 view;
    private MenuModel model;

    public MenuPresenter(MenuContract.View2 view, MenuModel model) {
        this.view = view;
        // The view keeps this presenter from here on; this is its only link back to the presenter.
        view.setPresenter(this);
        this.model = model;
    }

    public void showCurrentUser() {
        // A null user leaves the header unchanged; otherwise getUser is called three times in all.
        if (model.getUser() != null)
            view.showUser(model.getUser().getHeadUrl(), model.getUser().getNickName());
    }

    public void loadGames() {
        model.loadGames(new MenuModel.LoadCallback() {
            @Override
            public void onLoaded(List<GameInfo> games) {
                view.showGames(games);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    @Override
    public void onSettingClick() {
        view.openSetting();
    }

    @Override
    public void onFeedbackClick() {
        view.openFeedback();
    }

    @Override
    public void onUserClick() {
        // Logged-in users go to the user center, and everyone else gets the login flow.
        if (OpenIDManager.getInstance().isLogin())
            view.openUserCenter();
        else view.openLogin();
    }

    @Override
    public void onGameFeedbackClick() {
        view.openGameFeedback();
    }

    @Override
    public void start() {
        // Games come first, then the user; with MenuModelImpl both run synchronously on the
        // caller's thread.
        loadGames();
        showCurrentUser();
    }
}
