/*
 * Groups the contracts between the feedback screens and their presenter. The view side shows game
 * lists and submission results, the presenter side loads games and submits feedback, and
 * AttachCallback with ResultCallback lets a game source hand back a loaded list or an error
 * message.
 */
package com.zaltatro.iplay.wz.feedback;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.feedback.game.Game;

import java.util.List;

public class FeedbackContracts {
    public interface AttachCallback {
        void loadGames(ResultCallback callback);
    }

    public interface ResultCallback {
        void onResult(List<Game> games);

        void onError(String msg);
    }

    interface FeedbackView extends BaseView<FeedbackPresenter> {

        void showGames(List<Game> games, boolean hasMore);

        void onFeedbackSuccess();

        void onFeedbackError(int error, String msg);

    }

    interface FeedbackPresenter extends BasePresenter {
        void submitFeedback(List<Game> games, String content, String contact);

        void loadGames();

        void loadAllGames();

    }
}
