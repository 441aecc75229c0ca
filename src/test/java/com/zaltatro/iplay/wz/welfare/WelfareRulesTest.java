/*
 * Robolectric tests of two welfare-screen rules: the join dialog holds its count between 1 and the
 * number left and hands the chosen count to its listener on confirm, and the list fragment, fed
 * rows by a fake presenter, asks for a period's state once a countdown runs out and shows a
 * calculating text. Each test drives the UI with clicks and text edits and runs the main looper so
 * posted work takes effect before asserting.
 */
package com.zaltatro.iplay.wz.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.welfare.contract.DuoBaoJoinContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.ui.DuoBaoListFragment;
import com.zaltatro.iplay.wz.welfare.ui.dialog.JoinDuoBaoDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelfareRulesTest {

    @Test
    public void joinDialogKeepsTheCountBetweenOneAndWhatIsLeft() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // remain_num 7 sets the upper bound every later assertion checks against; total_num 20 is
        // larger, so the cap comes from what is left.
        DuoBaoInfo info = DuoBaoInfo.fromJson(new JSONObject(
                "{\"periodid\":7,\"goodsid\":3,\"title\":\"皮肤\",\"total_num\":20,\"remain_num\":7,\"status\":1}"));
        // A one-element array lets the anonymous listener hand the confirmed info back, since
        // captured locals must be effectively final.
        final DuoBaoInfo[] confirmed = new DuoBaoInfo[1];
        JoinDuoBaoDialog dialog = new JoinDuoBaoDialog(activity, info);
        dialog.setOnJoinListener(new JoinDuoBaoDialog.OnJoinListener() {
            @Override
            public void onConfirm(DuoBaoInfo duoBaoInfo) {
                confirmed[0] = duoBaoInfo;
            }
        });
        dialog.show();
        // Idling runs anything the dialog posted while showing, so the count is read after it is
        // set up.
        shadowOf(Looper.getMainLooper()).idle();
        EditText count = (EditText) dialog.findViewById(R.id.ev_join_num);
        assertEquals("1", count.getText().toString());

        // Minus at 1 leaves 1, the lower bound.
        dialog.findViewById(R.id.iv_sub).performClick();
        assertEquals("1", count.getText().toString());
        // An emptied count counts as 1.
        count.setText("");
        dialog.findViewById(R.id.iv_add).performClick();
        assertEquals("2", count.getText().toString());

        // 7 left: the 10 and 20 picks are off, and typing or adding past 7 stops at 7.
        assertFalse(dialog.findViewById(R.id.tv_5).isEnabled());
        assertTrue(dialog.findViewById(R.id.tv_3).isEnabled());
        // Typing 12 is replaced by 7 at once, so the cap applies while the text changes, not only
        // on confirm.
        count.setText("12");
        assertEquals("7", count.getText().toString());
        dialog.findViewById(R.id.iv_add).performClick();
        assertEquals("7", count.getText().toString());
        // With the count at 7 the total line reads 共7玩豆.
        assertEquals("共7玩豆", ((TextView) dialog.findViewById(R.id.tv_join_num)).getText().toString());

        dialog.findViewById(R.id.iv_sub).performClick();
        // Minus takes 7 to 6; OK then passes the info with joinNum 6 to the listener and dismisses
        // the dialog.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(6, confirmed[0].getJoinNum());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEndedDrawCountdownShowsCalculatingAndAsksForThatPeriod() throws Exception {
        // A FragmentActivity is needed for the support FragmentManager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final DuoBaoListFragment fragment = new DuoBaoListFragment();
        final List<String> asked = new ArrayList<>();
        // Only the first row (periodid 7, goodsid 3) carries remain_time; the test expects one
        // visible countdown and one period request, both for that row.
        final JSONArray rows = new JSONArray("[{\"periodid\":7,\"goodsid\":3,\"title\":\"皮肤\",\"status\":4,"
                + "\"remain_time\":150},{\"periodid\":5,\"goodsid\":2,\"title\":\"点券\",\"status\":3}]");
        // The fake presenter logs each request as text; a list request is answered at once by
        // handing the parsed rows back to the fragment.
        fragment.setPresenter(new DuoBaoJoinContract.JoinView() {
            @Override
            public void start() {
            }

            @Override
            public void showJoinList(int page, int pageSize, int lastID) {
                asked.add("list " + page + " " + lastID);
                fragment.showJoinList(DuoBaoInfo.fromJsonArray(rows), false);
            }

            @Override
            public void showPageState(int periodId, int goodsId) {
                asked.add("period " + periodId + " " + goodsId);
            }
        });
        // commitNow attaches the fragment synchronously, so its first list request is made before
        // polling starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Up to 300 rounds: a real 10 ms sleep lets work on other threads run, and idleFor moves
        // the paused looper clock 20 ms so delayed posts fire; polling ends once two requests are
        // logged.
        for (int i = 0; i < 300 && asked.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }

        // First the page request (page 1, lastID 0), then the period request for 7 and 3 after its
        // countdown ends.
        assertEquals("[list 1 0, period 7 3]", asked.toString());
        List<String> countdowns = new ArrayList<>();
        collectText(fragment.getView().findViewById(R.id.id_stickynavlayout_innerscrollview), countdowns);
        assertEquals("[正在计算]", countdowns.toString());
    }

    /**
     * Walks the view tree depth first, collecting the text of visible tv_count_down views; hidden
     * ones are skipped.
     */
    private static void collectText(View view, List<String> out) {
        if (view.getId() == R.id.tv_count_down && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
