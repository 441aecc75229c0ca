/*
 * Opens the game feedback screen the same way: titles the activity, shows a new
 * FeedbackGameFragment and builds a FeedbackPresenter for it on the shared GameModel.
 */
package com.zaltatro.iplay.wz.feedback;

import android.os.Bundle;

import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.feedback.game.GameModel;

public class FeedbackGameActivity extends BaseMVPActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("反馈");
        FeedbackGameFragment feedbackFragment = FeedbackGameFragment.newInstance();
        replaceFragment(feedbackFragment);
        new FeedbackPresenter(feedbackFragment, GameModel.getInstance());
    }
}
