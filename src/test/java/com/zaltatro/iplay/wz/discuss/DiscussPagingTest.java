/*
 * Drives DiscussActivity directly with hand-built pages of comments and a presenter whose loadList
 * only records its arguments, so paging can be checked without waiting on replies. open() builds
 * the activity, waits until the first real load has shown the content, swaps in the recording
 * presenter and triggers a logout reload so that the recorder's first entry is known. Each test
 * then feeds pages through onListLoaded and reads back the recorded requests, the layout direction
 * and the adapter's order. LocalServer runs for each test and is stopped after it.
 */
package com.zaltatro.iplay.wz.discuss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.game.framework.widget.irecyclerview.footer.LoadMoreFooterView;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A discussion pages from its newest comment back: the next page is asked for with the id of the
 * oldest comment held, and a thread that fits one page is shown oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussPagingTest {

    /**
     * Each loadList call made through the recording presenter, as "newsId/page/pagesize/lastId".
     * It is an instance field, so the new instance JUnit makes for each test starts it empty.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Builds comments with ids counting down from newest to oldest inclusive, so comments(30, 21)
     * gives ten entries 30, 29, …, 21, in the order a newest-first page arrives. Each one carries
     * an empty UserProfile rather than null.
     */
    private static ArrayList<DiscussInfo> comments(int newest, int oldest) {
        ArrayList<DiscussInfo> list = new ArrayList<>();
        for (int id = newest; id >= oldest; id--) {
            DiscussInfo info = new DiscussInfo();
            info.setCommentId(id);
            info.setNewsId(1001);
            info.setContent("评论" + id);
            info.setUser(new UserProfile());
            list.add(info);
        }
        return list;
    }

    private DiscussActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class);
        intent.putExtra("key_news_id", 1001);
        DiscussActivity activity = Robolectric.buildActivity(DiscussActivity.class, intent).setup().get();
        // The first load of the real thread (empty here) is shown before the recorder comes in.
        View content = activity.findViewById(R.id.resize_view);
        // Polls up to 500 times, 20 ms apart (about ten seconds at most), running main-looper
        // tasks until the content turns visible. If it never does, the loop just ends and the
        // assertions below decide.
        for (int i = 0; i < 500 && content.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The presenter is replaced after the first load, so only requests made from here on are
        // recorded. The subclass keeps the real constructor arguments, but its loadList fetches
        // nothing, so the list changes only through onListLoaded.
        activity.setPresenter(new DiscussPresenterImpl(activity, new DiscussModelImpl()) {
            @Override
            public void loadList(int newsId, int page, int pagesize, int lastId) {
                requests.add(newsId + "/" + page + "/" + pagesize + "/" + lastId);
            }
        });
        // A logout reloads the thread from its first page, newest first.
        activity.onLogout();
        // Page 1 and size 10 with lastId 0: the first page is asked for with no anchor comment.
        // Clearing the list afterwards leaves each test only its own requests.
        assertEquals("[1001/1/10/0]", requests.toString());
        requests.clear();
        return activity;
    }

    /**
     * Reads the comment ids in the order the adapter holds them, which can differ from the order a
     * reversed layout draws them.
     */
    private static List<Integer> ids(DiscussActivity activity) {
        IRecyclerView list = activity.findViewById(R.id.recyclerView);
        List<Integer> ids = new ArrayList<>();
        for (Object info : ((DiscussAdapter) list.getIAdapter()).getData()) {
            ids.add(((DiscussInfo) info).getCommentId());
        }
        return ids;
    }

    @Test
    public void nextPageStartsAfterTheOldestCommentHeld() throws Exception {
        DiscussActivity activity = open();
        // A first page of ids 30..21, passed with true so that more pages are said to follow.
        activity.onListLoaded(true, comments(30, 21));
        IRecyclerView list = activity.findViewById(R.id.recyclerView);
        // With more pages the list is laid out bottom up, newest at the bottom.
        assertEquals(true, ((LinearLayoutManager) list.getLayoutManager()).getReverseLayout());

        LoadMoreFooterView footer = (LoadMoreFooterView) list.getLoadMoreFooterView();
        // A click on the footer in its ERROR state asks for the next page, so this reaches the
        // load-more path without scrolling.
        footer.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
        footer.performClick();
        // Page 2 is anchored on lastId 21, the oldest id held after the first page of 30..21.
        assertEquals("[1001/2/10/21]", requests.toString());

        // Once ids 20..11 are added, the oldest id held is 11, so the next request is page 3
        // anchored on 11.
        activity.onListLoaded(false, comments(20, 11));
        footer.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
        footer.performClick();
        assertEquals("[1001/2/10/21, 1001/3/10/11]", requests.toString());
    }

    @Test
    public void aOnePageThreadReadsOldestFirst() throws Exception {
        DiscussActivity activity = open();
        // Three comments arrive newest first, with no further pages.
        activity.onListLoaded(false, comments(3, 1));
        IRecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(false, ((LinearLayoutManager) list.getLayoutManager()).getReverseLayout());
        // The single page is drawn top down and held in reverse, as 1, 2, 3, so the oldest comment
        // comes first.
        assertEquals("[1, 2, 3]", ids(activity).toString());
    }
}
