/*
 * Runs the message entry button and its red dot. A click opens MessageActivity when the user is
 * logged in. Otherwise it starts a login and sets pendingMsgOpen, and onUserChanged finishes the
 * open once the login ends. Notice and comment events from ObserverManager change the counts held
 * in msgState and show or hide the dot, and updateState replaces msgState with fetched info. The
 * constructor registers with UserManager and ObserverManager, so unbind must be called to remove
 * this object from both.
 */
package com.zaltatro.iplay.wz.game;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zaltatro.iplay.wz.message.MessageActivity;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.game.entity.MsgStateInfo;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.util.UserManager;

public class MessageEntryController
        implements ObserverCallbacks.StateListener, UserManager.UserStateListener {
    public interface EntryListener {
        void onEntryUpdated();
    }

    private View msgEntryView;
    private View redDotView;
    private EntryListener listener;

    /**
     * Set only when the entry is clicked while logged out; cleared after onUserChanged opens the
     * messages, or by resetPendingOpen so a later user change opens nothing.
     */
    private boolean pendingMsgOpen = false;
    private MsgStateInfo msgState;

    public MessageEntryController(View vMsgEnter, View vRedDot, EntryListener listener) {
        msgEntryView = vMsgEnter;
        redDotView = vRedDot;
        this.listener = listener;
        msgState = new MsgStateInfo();
        msgEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().isLoggedIn()) {
                    Context context = v.getContext();
                    context.startActivity(MessageActivity.createIntent(context, msgState.getNotifyNum(), false));
                } else {
                    // open the messages once the login has finished
                    pendingMsgOpen = true;
                    // The cast requires the entry view to be attached to an Activity context; any
                    // other context throws ClassCastException here.
                    UserManager.getInstance().loginWithActivity((Activity) v.getContext());
                }
            }
        });
        // Registering before the check below means a login that completes after construction still
        // reaches onUserChanged.
        UserManager.getInstance().addObserver(this);
        ObserverManager.getInstance().register(this);
        // The silent re-login at start can end before the tab that holds this entry is built, and
        // its onUserChanged then never comes here: ask for the counts now.
        if (UserManager.getInstance().isLoggedIn() && listener != null) {
            listener.onEntryUpdated();
        }
    }

    public void unbind() {
        UserManager.getInstance().removeObserver(this);
        ObserverManager.getInstance().unregister(this);
    }

    public void resetPendingOpen() {
        pendingMsgOpen = false;
    }

    @Override
    public void onUserChanged(UserProfile user) {
        // Runs on every user change, so the owner refreshes the counts whether or not a click is
        // pending.
        if (listener != null) {
            listener.onEntryUpdated();
        }
        if (pendingMsgOpen) {
            msgEntryView.getContext()
                    .startActivity(MessageActivity.createIntent(msgEntryView.getContext(), msgState.getNotifyNum(), false));
            pendingMsgOpen = false;
        }
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onNoticeReceived() {
        // Each notice adds one, so with 2 unread notices a new one makes 3, and the dot is shown
        // whatever the other counts are.
        msgState.setNotifyNum(msgState.getNotifyNum() + 1);
        redDotView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoticesRead() {
        msgState.setNotifyNum(0);
        // The dot is hidden only when the state's total unread count is zero, so unread comments
        // keep it visible after notices are read.
        if (msgState.getUnreadCount() == 0) {
            redDotView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCommentReceived() {
        msgState.setCommentNum(msgState.getCommentNum() + 1);
        redDotView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCommentsRead() {
        msgState.setCommentNum(0);
        // Same rule as onNoticesRead: pending notices keep the dot after the comments are cleared.
        if (msgState.getUnreadCount() == 0) {
            redDotView.setVisibility(View.GONE);
        }
    }

    public void updateState(MsgStateInfo info) {
        // A null info keeps the old msgState but still hides the dot, because the visibility test
        // below also fails on null.
        if (info != null) {
            msgState = info;
        }
        if (info != null && info.getUnreadCount() > 0) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }
}
