/*
 * Defines the strategy tab. StrategyPresenter loads strategy data and message state and reports
 * through StrategyLoadCallback and MsgStateCallback. The view shows entrances, per-category
 * fragments and the MsgStateInfo that MessageEntryController.updateState also consumes.
 */
package com.zaltatro.iplay.wz.game.strategy;

import android.support.v4.app.Fragment;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.game.entity.EntranceInfo;
import com.zaltatro.iplay.wz.game.entity.GameInfo;
import com.zaltatro.iplay.wz.game.entity.MsgStateInfo;
import com.zaltatro.iplay.wz.game.entity.StrategyClassInfo;

import java.util.ArrayList;

public interface StrategyContract {
    interface StrategyView extends BaseView<StrategyPresenterView> {
        void showLoading();

        void showMsgState(MsgStateInfo info);

        void showEntrances(ArrayList<EntranceInfo> list);

        void showFragments(ArrayList<Fragment> fragments, ArrayList<StrategyClassInfo> categories,boolean update);

        void showError(String msg);

        void hideLoading();

        void showEmpty();
    }

    interface StrategyPresenterView extends BasePresenter {
        /**
         * Lets the view tell the presenter that a pull-to-refresh has finished.
         */
        void onRefreshEnd();
    }

    interface StrategyPresenter {
        void loadStrategy(StrategyLoadCallback callback);

        void loadMsgState(MsgStateCallback callback);
    }

    interface MsgStateCallback {
        void onMsgStateChanged(MsgStateInfo info);
    }

    interface StrategyLoadCallback {
        /**
         * The update flag from a successful load matches the update parameter of
         * StrategyView.showFragments, and errorCode on failure has no counterpart in showError.
         */
        void onLoadSuccess(ArrayList<EntranceInfo> entranceList, ArrayList<StrategyClassInfo> categoryList, GameInfo gameInfo, boolean update);

        void onLoadFailed(int errorCode, String msg);
    }
}
