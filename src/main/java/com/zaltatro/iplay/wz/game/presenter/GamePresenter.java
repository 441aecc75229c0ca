/*
 * Drives the strategy home screen. start shows a loading state and asks the StrategyPresenter
 * model for home data, and onRefreshEnd asks it for message state. Each model result is posted
 * through UiHandler before any view method runs. Because the model can report cached data and then
 * network data, the success path can run twice, and the view is told which one it got via
 * fromCache.
 */
package com.zaltatro.iplay.wz.game.presenter;

import android.support.v4.app.Fragment;

import com.zaltatro.iplay.wz.game.entity.EntranceInfo;
import com.zaltatro.iplay.wz.game.entity.GameInfo;
import com.zaltatro.iplay.wz.game.entity.MsgStateInfo;
import com.zaltatro.iplay.wz.game.entity.StrategyClassInfo;
import com.zaltatro.iplay.wz.game.strategy.StrategyContract.MsgStateCallback;
import com.zaltatro.iplay.wz.game.strategy.StrategyContract.StrategyLoadCallback;
import com.zaltatro.iplay.wz.game.strategy.StrategyContract.StrategyPresenter;
import com.zaltatro.iplay.wz.game.strategy.StrategyContract.StrategyPresenterView;
import com.zaltatro.iplay.wz.game.strategy.StrategyContract.StrategyView;
import com.zaltatro.iplay.wz.game.fragment.StrategyNewsFragment;
import com.zaltatro.iplay.wz.util.UiHandler;

import java.util.ArrayList;

public class GamePresenter implements StrategyPresenterView {

    StrategyPresenter model;
    StrategyView view;

    /**
     * model and view are assigned before setPresenter so both are in place if the view calls back
     * into the presenter during registration.
     */
    public GamePresenter(StrategyPresenter gameModel, StrategyView gameView) {
        this.model = gameModel;
        this.view = gameView;
        gameView.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLoading();
        loadGameData();
    }

    public void loadGameData() {
        model.loadStrategy(new StrategyLoadCallback() {

            @Override
            public void onLoadSuccess(final ArrayList<EntranceInfo> data, final ArrayList<StrategyClassInfo> classInfos, final GameInfo gameInfo, final boolean fromCache) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        view.showEntrances(data);
                        if (null != gameInfo) {
                            // The game banner string is handed to showError; this is skipped when
                            // gameInfo is null.
                            view.showError(gameInfo.getGameBanner());
                        }
                        // fragments stays null when classInfos is null, and showFragments then
                        // receives null for both lists.
                        ArrayList<Fragment> fragments = null;
                        if (null != classInfos) {
                            fragments = new ArrayList<Fragment>();
                            for (StrategyClassInfo info : classInfos) {
                                StrategyNewsFragment fragment = StrategyNewsFragment.newInstance(info);
                                // Every fragment gets the same fixed category id, 10001, whatever
                                // its StrategyClassInfo. With three class infos, the view gets
                                // three fragments in the same order as the list.
                                fragment.setCategoryId(10001);
                                fragments.add(fragment);
                            }
                        }
                        view.showFragments(fragments, classInfos, fromCache);
                    }
                });
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure only switches the view to its empty state; the code and message
                        // are not used.
                        view.showEmpty();
                    }
                });
            }
        });
    }

    /**
     * Requests message state; the view is updated only when the model reports a result.
     */
    @Override
    public void onRefreshEnd() {
        model.loadMsgState(new MsgStateCallback() {

            @Override
            public void onMsgStateChanged(final MsgStateInfo info) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showMsgState(info);
                    }
                });
            }
        });
    }


}
