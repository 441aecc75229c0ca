/*
 * Feeds discussion messages to a RecyclerView, with one layout for the signed-in user's own
 * messages and another for everyone else's. getItemViewType picks the layout, and
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindItem. Every holder
 * shares the click listener set on the adapter. Each clickable view is tagged with its
 * DiscussInfo, so clicks report that message. updateFollowState and updateUser change the
 * UserProfile objects inside the shared data list in place.
 */
package com.zaltatro.iplay.wz.discuss;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.widget.ArcDraweeView;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.util.TaskExecutor;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.util.UserManager;

public class DiscussAdapter extends BaseRecyclerAdapter<DiscussInfo, RecyclerView.ViewHolder> {
    public DiscussAdapter(Context context) {
        super(context);
    }

    /**
     * Each holder receives this listener when it is created, so set it before the list first
     * creates holders; holders made earlier keep the old value.
     */
    private OnDiscussClickListener listener;
    public void setOnDiscussClickListener(OnDiscussClickListener listener) {
        this.listener = listener;
    }

    /**
     * Type 1 gives the own-message layout; any other type, including the base adapter's fallback,
     * gives the other-user layout.
     */
    public DiscussViewHolder createHolder(ViewGroup parent, int type) {
        View itemView = null;
        if (type == 1) {
            itemView = View.inflate(getContext(), R.layout.item_discuss_mine, null);
        } else {
            itemView = View.inflate(getContext(), R.layout.item_discuss_other, null);
        }
        return new DiscussViewHolder(itemView, listener);
    }

    // 1: message written by the signed-in user, 2: message written by someone else
    @Override
    public int getItemViewType(int position) {
        DiscussInfo item = data.get(position);
        // A null item falls back to the base adapter's view type, which createHolder maps to the
        // other-user layout unless that type is 1.
        if (item != null) {
            return isSelf(item.getUser()) ? 1 : 2;
        }
        return super.getItemViewType(position);
    }

    /**
     * Sets followState on the profile of every item whose kugouId matches, so all messages by that
     * author change together. Nothing here notifies the adapter, so rows redraw only when the
     * caller refreshes them.
     */
    public void updateFollowState(int kugouId, int followState) {
        if (data == null) return;
        for (DiscussInfo item : data) {
            if (item == null) continue;
            if (kugouId == item.getKugouId()) {
                UserProfile user = item.getUser();
                if (user != null) {
                    user.setFollowState(followState);
                }
            }
        }
    }

    /**
     * Copies nickname, sex and head URL onto every item profile with the same user id inside
     * TaskExecutor.execute. It then posts notifyDataSetChanged through UiHandler.runOnUiThread so
     * the rows redraw after the copy.
     */
    public void updateUser(final UserProfile user) {
        if (data == null || user == null) return;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (DiscussInfo item : data) {
                    if (item == null) continue;
                    UserProfile tempUser = item.getUser();
                    if (tempUser != null && tempUser.getUserId() == user.getUserId()) {
                        tempUser.setNickName(user.getNickName());
                        tempUser.setSex(user.getSex());
                        tempUser.setHeadUrl(user.getHeadUrl());
                    }
                }
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private boolean isSelf(UserProfile user) {
        // True only when someone is logged in and the profile's id equals the current user's id; a
        // null profile counts as someone else.
        return user != null && UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getCurrentUser().getUserId() == user.getUserId();
    }

    public void bindItem(DiscussViewHolder holder, int position) {
        DiscussInfo info = data.get(position);
        // Tags are set before the null check, so a null item leaves null tags and a later click
        // passes null to the listener.
        holder.avatarView.setTag(info);
        holder.msgView.setTag(info);
        holder.nameView.setTag(info);
        holder.sexView.setTag(info);
        if (info != null) {
            UserProfile user = info.getUser();
            if (user != null) {
                FrescoHelper.load(Uri.parse(user.getHeadUrl()), holder.avatarView);
                UiUtils.setTextString(holder.nameView, user.getNickName());
                holder.sexView.setImageResource(UiUtils.getGenderIcon(user.getSex()));
            }
            // A reply target's name is colored and placed in front of the content. Own messages
            // use color_99ffffff instead of color_888888.
            if (!TextUtils.isEmpty(info.getToName())) {
                int nameColor = getContext().getResources().getColor(R.color.color_888888);
                if (isSelf(user)) {
                    nameColor = getContext().getResources().getColor(R.color.color_99ffffff);
                }
                UiUtils.setTextCharSequence(holder.msgView, UiUtils.concatText(UiUtils.colorText(nameColor, info.getToName()), info.getContent()));
            } else {
                UiUtils.setTextString(holder.msgView, info.getContent());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DiscussViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Avatar, name and gender icon report a user click, and the message text reports a reply
     * click. Each passes the DiscussInfo that bindItem stored as the view's tag.
     */
    public static class DiscussViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ArcDraweeView avatarView;
        private TextView nameView;
        private ImageView sexView;
        private TextView msgView;
        private OnDiscussClickListener listener;

        public DiscussViewHolder(View itemView, OnDiscussClickListener clickListener) {
            super(itemView);
            this.listener = clickListener;
            avatarView = (ArcDraweeView) findViewOf(R.id.iv_avatar);
            nameView = (TextView) findViewOf(R.id.tv_name);
            msgView = (TextView) findViewOf(R.id.tv_msg);
            sexView = (ImageView) findViewOf(R.id.iv_sex);
            avatarView.setOnClickListener(this);
            sexView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            msgView.setOnClickListener(this);
        }

        private View findViewOf(int id) {
            return (itemView != null) ? itemView.findViewById(id) : null;
        }

        @Override
        public void onClick(View v) {
            if (v == avatarView || v == nameView || v == sexView) {
                if (listener != null) {
                    listener.onUserClick((DiscussInfo)v.getTag());
                }
            } else if (v == msgView) {
                if (listener != null) {
                    listener.onReplyClick((DiscussInfo)v.getTag());
                }
            }
        }
    }

    public interface OnDiscussClickListener {
        void onUserClick(DiscussInfo discussMsgInfo);
        void onReplyClick(DiscussInfo discussMsgInfo);
    }

}
