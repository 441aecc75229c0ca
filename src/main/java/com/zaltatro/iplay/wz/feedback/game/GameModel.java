/*
 * Single shared source of feedback games. The first load fetches them from the server and caches
 * the list, and later loads return the cached list directly. Because the same Game objects are
 * handed out each time, their selection flags are reset before reuse, so a new screen starts with
 * nothing picked.
 */
package com.zaltatro.iplay.wz.feedback.game;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.feedback.FeedbackContracts;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.FeedbackListResponse;

import java.util.ArrayList;

public class GameModel implements FeedbackContracts.AttachCallback {
    /**
     * volatile together with the double-checked lock in getInstance lets other threads see a fully
     * constructed instance.
     */
    private static volatile GameModel instance;

    private GameModel() {

    }

    public static GameModel getInstance() {
        if (instance == null) {
            synchronized (GameModel.class) {
                if (instance == null) {
                    instance = new GameModel();
                }
            }
        }

        return instance;
    }

    /**
     * Cache shared by every caller of the singleton; it starts empty, so the first loadGames goes
     * to the network.
     */
    private ArrayList<Game> games = new ArrayList<>();

    private void clearSelection() {
        for (Game game : games) {
            game.setSelected(false);
        }
    }

    @Override
    public void loadGames(final FeedbackContracts.ResultCallback callBack) {
        // A non-empty cache answers synchronously on the caller's thread. An empty one starts a
        // network fetch that answers later through the handler.
        if (games.size() > 0) {
            clearSelection();
            callBack.onResult(games);
        } else {
            WzApi.fetchFeedbackGames(new ResponseHandler(){

                @Override
                protected void onSuccessData(BaseResponse responseSource) {
                    onSuccess((FeedbackListResponse)responseSource);
                }

                @Override
                protected void onError(int errorCode, String errorMessage) {
                    callBack.onError(errorMessage);
                }
                protected void onSuccess(FeedbackListResponse response) {
                    // The server's list replaces the cache, so if it comes back empty the next
                    // call fetches again.
                    games = response.getFeedbackList();
                    callBack.onResult(games);
                }
            });
        }
    }

}
