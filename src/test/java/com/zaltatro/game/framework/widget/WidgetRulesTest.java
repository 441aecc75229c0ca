/*
 * Checks three framework widgets inside Robolectric activities: the state views of TipsLayout,
 * pull-to-refresh and the load-more footer of IRecyclerView, and the toggle animation of
 * SlidingMenu on BaseSlidingActivity. Each test builds its own activity and widget, registers
 * counting listeners, and drives the widget by direct calls or simulated gestures. Where layout or
 * animation must run before the assertions, the test idles the main looper.
 */
package com.zaltatro.game.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.framework.R;
import com.zaltatro.game.framework.widget.irecyclerview.BaseViewHolder;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.game.framework.widget.irecyclerview.footer.LoadMoreFooterView;
import com.zaltatro.game.framework.widget.slidingmenu.BaseSlidingActivity;
import com.zaltatro.game.framework.widget.slidingmenu.SlidingMenu;
import com.zaltatro.iplay.wz.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

    @Test
    public void tipsLayoutSwitchesStatesAndRefreshButtonReloads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipsLayout tips = new TipsLayout(activity);
        activity.setContentView(tips);
        // A single-element array lets the lambda count calls, because a captured local must be
        // effectively final.
        final int[] reloads = {0};
        tips.setOnRefreshButtonClickListener(v -> reloads[0]++);
        View refresh = tips.findViewById(R.id.btn_refresh);
        TextView empty = tips.findViewById(R.id.tv_empty);

        // State 2 shows the refresh button, and a click on it must reach the listener set above.
        tips.setState(2);
        assertTrue(refresh.isShown());
        refresh.performClick();
        assertEquals(1, reloads[0]);

        tips.showEmpty("暂无收藏攻略");
        assertTrue(empty.isShown());
        assertEquals("暂无收藏攻略", empty.getText().toString());
        // Switching to the empty text hides the refresh button of the earlier state.
        assertFalse(refresh.isShown());

        tips.showTips(1);
        assertTrue(tips.findViewById(R.id.progress_loading_bar).isShown());
        assertFalse(empty.isShown());
        // hideState hides the layout itself, not only its state views.
        tips.hideState();
        assertFalse(tips.isShown());
    }

    @Test
    public void iRecyclerViewRefreshesOnPullAndAsksForMoreAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IRecyclerView list = new IRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setIAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new BaseViewHolder(row);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("第" + position + "条");
            }

            @Override
            public int getItemCount() {
                // Thirty rows of 100 pixels give 3000 pixels of content, more than the 800-pixel
                // list shows, so the end is reached only by scrolling.
                return 30;
            }
        });
        final List<View> loadMoreCalls = new ArrayList<>();
        final int[] refreshes = {0};
        list.setOnLoadMoreListener(loadMoreCalls::add);
        list.setOnRefreshListener(() -> refreshes[0]++);
        // The fixed 800-pixel height makes the viewport smaller than the content. Idling the main
        // looper lets the first layout pass run before any view holder is looked up.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        shadowOf(Looper.getMainLooper()).idle();

        // The first row under the header row is the app's item 0.
        BaseViewHolder first = (BaseViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("第0条", ((TextView) first.itemView).getText().toString());
        // Adapter position 1 holds item position 0, so getItemPosition leaves out the header row.
        assertEquals(0, first.getItemPosition());

        AppDriver.pullDown(list);
        assertEquals(1, refreshes[0]);

        // Scrolling far past the content brings the footer into view. Load-more fires exactly once
        // and receives the footer view as its argument.
        list.scrollBy(0, 100000);
        assertEquals(1, loadMoreCalls.size());
        LoadMoreFooterView footer = (LoadMoreFooterView) list.getLoadMoreFooterView();
        assertSame(footer, loadMoreCalls.get(0));

        // A failed page shows the retry tip; tapping it loads again.
        final int[] retries = {0};
        footer.setOnRetryListener(view -> retries[0]++);
        footer.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
        footer.performClick();
        assertEquals(1, retries[0]);
        // In the ERROR state, canLoadMore is false, yet a tap on the footer still reaches the
        // retry listener.
        assertFalse(footer.canLoadMore());

        // After the last page no more is asked for.
        footer.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
        list.setLoadMoreEnabled(false);
        // Scrolling back up and then down again passes the end a second time, and with load-more
        // disabled the call count stays at one.
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        assertEquals(1, loadMoreCalls.size());
    }

    @Test
    public void slidingMenuToggleUncoversTheMenuAndCoversItAgain() {
        BaseSlidingActivity activity = Robolectric.buildActivity(BaseSlidingActivity.class).setup().get();
        View content = new View(activity);
        activity.setContentView(content);
        activity.setBehindContentView(R.layout.layout_load_empty);
        SlidingMenu menu = activity.getSlidingMenu2();
        // With an offset of 100, the open translation is the menu width minus 100; for example, a
        // width of 480 moves the content by 380.
        menu.setBehindOffset(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The view that moves is the parent the activity wrapped around the content, not the
        // content view itself.
        View above = (View) content.getParent();
        View menuText = activity.findViewById(R.id.tv_empty);

        menu.toggle();
        // Idling one simulated second lets the open animation finish before its final position is
        // read. The 0.5 tolerance below absorbs float rounding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(menu.getWidth() - 100, above.getTranslationX(), 0.5f);
        assertTrue(menuText.isShown());

        menu.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second toggle brings the translation back to zero and hides the menu text again.
        assertEquals(0f, above.getTranslationX(), 0.5f);
        assertFalse(menuText.isShown());
    }
}
