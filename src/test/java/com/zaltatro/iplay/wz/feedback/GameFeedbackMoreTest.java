/*
 * Hosts FeedbackGameFragment in a bare FragmentActivity, wired through a FeedbackPresenter to a
 * model that hands back eight games built in the test. This lets the fragment's rule of six first,
 * then all, be checked without a server.
 */
package com.zaltatro.iplay.wz.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.feedback.game.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The game feedback screen first lists six games with a "more" button; "more" lists them all and
 * the button goes away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameFeedbackMoreTest {

    @Test
    public void moreListsEveryGameOnce() {
        final List<Game> games = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            Game game = new Game();
            game.setId(i);
            game.setName("游戏" + i);
            games.add(game);
        }
        FeedbackContracts.AttachCallback model = new FeedbackContracts.AttachCallback() {
            @Override
            public void loadGames(FeedbackContracts.ResultCallback callback) {
                // Each load answers at once, on the caller's thread, with a new copy of the list,
                // so the fragment never holds the test's own list.
                callback.onResult(new ArrayList<>(games));
            }
        };
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackGameFragment fragment = FeedbackGameFragment.newInstance();
        // The presenter is not kept in a variable; the test relies on its constructor linking
        // fragment and model.
        new FeedbackPresenter(fragment, model);
        // commitNow attaches the fragment synchronously, and idling the looper runs posted work so
        // the first load is on screen.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.feedback_recyclerview_games);
        View more = activity.findViewById(R.id.feedback_load_more);
        // Six of the eight games show at first, with the button visible.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Eight rows after "more": every game appears once, not the first six repeated with all
        // eight.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(View.GONE, more.getVisibility());
    }
}
