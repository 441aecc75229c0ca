/*
 * Drives the feedback screen. It binds itself to the view as presenter and asks the model for the
 * list of games, trimming that list to six for the first display. It joins the ids of the games
 * the user picked into one string and sends them with the feedback text and contact info. Results
 * of the game load and of the submission go back to the view through its show and callback
 * methods. The list last shown is kept so that a failed full reload can fall back to it.
 */
package com.zaltatro.iplay.wz.feedback;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.feedback.game.Game;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.NoDataResponse;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.List;

public class FeedbackPresenter implements FeedbackContracts.FeedbackPresenter {
    FeedbackContracts.FeedbackView view;
    FeedbackContracts.AttachCallback model;
    private List<Game> shownGames;

    public FeedbackPresenter(FeedbackContracts.FeedbackView view,FeedbackContracts.AttachCallback model){
        this.view=view;
        // Registers this presenter with the view during construction, so the view can call back as
        // soon as the constructor returns.
        this.view.setPresenter(this);
        this.model=model;
    }

    // Shows at most six games and tells the view whether more are available
    public void loadGames() {
        model.loadGames(new FeedbackContracts.ResultCallback() {
            @Override
            public void onResult(List<Game> games) {
                List<Game> filteredGames = games;
                // The "more" flag is computed from the full list's size, not the trimmed one. With
                // 9 games, 6 are shown and true is passed; with 6 or fewer, or null, all are shown
                // and false is passed.
                if (games != null && games.size() > 6) {
                    // subList returns a view backed by the model's list, not a copy.
                    filteredGames = games.subList(0, 6);
                }
                shownGames = filteredGames;
                view.showGames(filteredGames, (games != null && games.size() > 6));
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void loadAllGames() {
        model.loadGames(new FeedbackContracts.ResultCallback() {
            @Override
            public void onResult(List<Game> games) {
                // The full list is shown with the "more" flag off, since nothing is hidden any
                // more.
                view.showGames(games,false);
            }

            @Override
            public void onError(String error) {
                // On failure the earlier trimmed list is shown again with the "more" flag set, so
                // the view can still offer to expand it.
                view.showGames(shownGames, true);
            }
        });
    }

    @Override
    public void submitFeedback(List<Game> games, String content, String contactInfo) {
        // Ids are joined in list order with commas between them: games with ids 3, 7 and 12 give
        // "3,7,12". A null or empty list gives an empty string.
        StringBuffer issueIds = new StringBuffer();
        if (games != null) {
            for (int i = 0; i < games.size(); i++) {
                issueIds.append(games.get(i).getId());
                if (i < games.size() - 1) {
                    issueIds.append(",");
                }
            }
        }

        // The request carries the current user's token. Failure reaches the view as
        // onFeedbackError with the server's code and message.
        WzApi.submitFeedback(UserManager.getInstance().getToken(), issueIds.toString(), contactInfo, content, new ResponseHandler(true) {
            @Override
            protected void onSuccessData(BaseResponse responseSource) {
                // The cast relies on this request producing a NoDataResponse.
                onSuccess((NoDataResponse) responseSource);

            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                view.onFeedbackError(errorCode, errorMessage);
            }

            protected void onSuccess(NoDataResponse response) {
                view.onFeedbackSuccess();
            }
        });
    }

    @Override
    public void start() {
        // Starting the presenter runs the trimmed load, not the full one.
        loadGames();
    }
}
