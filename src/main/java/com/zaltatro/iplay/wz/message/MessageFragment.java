/*
 * Message screen with a comment tab and a notification tab, each backed by its own fragment and a
 * presenter over the shared MessageRepository instance. It listens to ObserverManager from
 * onCreateView until onDestroy. It shows a dot on the notify tab for new notices, hides the dot
 * and broadcasts notices-read whenever the notify page is shown, and broadcasts comments-read each
 * time its views are built.
 */
package com.zaltatro.iplay.wz.message;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.TabPagerAdapter;
import com.zaltatro.iplay.wz.message.comment.CommentFragment;
import com.zaltatro.iplay.wz.message.comment.CommentPresenterImpl;
import com.zaltatro.iplay.wz.message.model.MessageRepository;
import com.zaltatro.iplay.wz.message.ui.NotifyFragment;
import com.zaltatro.iplay.wz.message.ui.NotifyPresenter;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;

/**
 * Two tabs: comments at index 0 and notifications at index 1. The indices are hard-coded in the
 * page listener, onNoticeReceived and showNotifyPage.
 */
public class MessageFragment extends Fragment implements ObserverCallbacks.StateListener {

    private CommentFragment commentFragment;
    private NotifyFragment notifyFragment;
    private ViewPager viewPager;
    /**
     * The dot on the notify tab; it stays null until initViews inflates that tab's custom view.
     */
    private ImageView newDotView;
    /**
     * Set only by newInstance and used only for the dot's starting state; for example, 3 shows the
     * dot and 0 hides it.
     */
    private int newNum;
    // showNotifyPage asked before viewPager existed; initViews applies it
    private boolean pendingNotifyPage;

    public static MessageFragment newInstance(int newNum) {
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.newNum = newNum;
        return messageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initViews(view);
        // Registration comes after initViews because onNoticeReceived reads viewPager and
        // newDotView, which initViews sets.
        ObserverManager.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView so ObserverManager stops calling back into
        // this fragment.
        ObserverManager.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initViews(View view) {
        commentFragment = new CommentFragment();
        notifyFragment = new NotifyFragment();
        // The presenters are not stored here; each is built with its view fragment and the one
        // shared repository.
        new CommentPresenterImpl(commentFragment, MessageRepository.getInstance());
        new NotifyPresenter(notifyFragment, MessageRepository.getInstance());
        TabLayout layout = (TabLayout) view.findViewById(R.id.message_tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.message_viewPager);
        layout.addTab(layout.newTab().setText(R.string.message_comment));
        layout.addTab(layout.newTab().setText(R.string.message_notify));
        layout.setupWithViewPager(viewPager);
        TabPagerAdapter adapter = new TabPagerAdapter(getFragmentManager());
        adapter.addFragment(commentFragment, getString(R.string.message_comment));
        adapter.addFragment(notifyFragment, getString(R.string.message_notify));
        viewPager.setAdapter(adapter);
        // The listener is set before any setCurrentItem call below, so programmatic moves to page
        // 1 also run markNotifyRead.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }



            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPix) {
                // With two pages, position is 0 while swiping between them and becomes 1 only once
                // the notify page is settled. Scroll callbacks can repeat there, so markNotifyRead
                // may broadcast more than once.
                if (position == 1) {
                    markNotifyRead();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the notify tab marks notifications read.
                if (position == 1) {
                    markNotifyRead();
                }
            }
        });
        // Custom tab views carry the title and a dot; the comments tab's dot is always hidden.
        TabLayout.Tab commnetTab = layout.getTabAt(0);
        if (commnetTab != null) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_tag, null);
            ((TextView) tabView.findViewById(R.id.title)).setText(R.string.message_comment);
            tabView.findViewById(R.id.icon_new).setVisibility(View.GONE);
            commnetTab.setCustomView(tabView);
        }

        TabLayout.Tab notifyTab = layout.getTabAt(1);
        if (notifyTab != null) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_tag, null);
            ((TextView) tabView.findViewById(R.id.title)).setText(R.string.message_notify);
            newDotView = (ImageView) tabView.findViewById(R.id.icon_new);
            if (newNum > 0) {
                newDotView.setVisibility(View.VISIBLE);
            } else {
                newDotView.setVisibility(View.GONE);
            }
            notifyTab.setCustomView(tabView);
        }
        // Applies a showNotifyPage request made before viewPager existed. It runs after newDotView
        // is set, so the resulting onPageSelected(1) can hide the dot.
        if (pendingNotifyPage) {
            pendingNotifyPage = false;
            viewPager.setCurrentItem(1);
        }
        // Sent on every view build, since the comments page is the one shown first.
        ObserverManager.getInstance().notifyCommentsRead();
    }

    /**
     * Hides the dot if it exists and tells ObserverManager that notices were read.
     */
    private void markNotifyRead() {
        if (newDotView != null) {
            newDotView.setVisibility(View.GONE);
        }
        ObserverManager.getInstance().notifyNoticesRead();
    }

    @Override
    public void onNoticeReceived() {
        // While the comments page shows, a new notice only lights the dot. On the notify page the
        // user is already looking at notices, so they are marked read at once.
        if (viewPager.getCurrentItem() == 0) {
            newDotView.setVisibility(View.VISIBLE);
        } else {
            markNotifyRead();
        }
    }

    @Override
    public void onNoticesRead() {
    }

    @Override
    public void onCommentReceived() {

    }

    @Override
    public void onCommentsRead() {

    }

    /**
     * Before onCreateView has created viewPager, the request is kept for initViews.
     */
    public void showNotifyPage() {
        // setCurrentItem(1) fires onPageSelected, which marks notices read.
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        } else {
            pendingNotifyPage = true;
        }
    }
}
