/*
 * Shows each comment the user has received as one RecyclerView row. createHolder inflates the row
 * layout and CommentHolder caches its views; bindHolder fills them from the CommentItem at that
 * position and wires the taps. Row taps and reply-button taps go to the owner through MenuListener
 * and ReplyListener, while an avatar tap opens the author's guest page directly. After layout,
 * long reply text is collapsed to five lines, with a button that expands it again.
 */
package com.zaltatro.iplay.wz.message.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.message.model.CommentItem;
import com.zaltatro.iplay.wz.mine.ui.GuestActivity;
import com.zaltatro.iplay.wz.util.CommonUtils;

public class CommentAdapter extends BaseRecyclerAdapter<CommentItem, CommentAdapter.CommentHolder> {

    /**
     * Both listeners are optional and are set by the owner after construction; the click handlers
     * check for null, so a tap before they are set does nothing.
     */
    private MenuListener menuListener;
    private ReplyListener replyListener;

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public CommentHolder createHolder(ViewGroup parent, int viewType) {
        // With a null parent, the row root's layout_* attributes are not resolved against the
        // RecyclerView.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_message_comment, null);
        return new CommentHolder(convertView);
    }

    @Override
    public void bindHolder(final CommentHolder holder, int pos) {
        // The final local is captured by every listener below, and each bind replaces those
        // listeners, so a recycled holder always reports the item it currently shows.
        final CommentItem comment = getData().get(pos);
        FrescoHelper.load(comment.getHeadUrl(), holder.avatar);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(GuestActivity.buildIntent(context, comment.getKugouId(), 10020));
            }
        });
        holder.name.setText(comment.getNickname());
        // The origin line is a fixed prefix string followed by the parent comment's text, which is
        // the text this comment answered.
        holder.origin.setText(context.getString(R.string.message_comment_me) + comment.getParentContent());
        holder.content.setText(comment.getContent());
        // The display pattern is chosen from the add time itself, and that same time is then
        // formatted with it.
        holder.time.setText(CommonUtils.formatTime(CommonUtils.getDisplayTimePattern(context, comment.getAddTime()), comment.getAddTime()));
        // Only sex == 1 gets the male icon; every other value, including 0 or an unknown code,
        // falls through to the female icon.
        if (comment.getSex() == 1) {
            holder.sex.setImageResource(R.drawable.img_gender_icon_male);
        } else {
            holder.sex.setImageResource(R.drawable.img_gender_icon_female);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onMenu(comment);
                }
            }
        });

        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onReply(comment);
                }
            }
        });

        // Collapse long replies to five lines and offer a "show all" button
        holder.content.setMaxLines(Integer.MAX_VALUE);
        // Holders are recycled, so this reset is required: a holder collapsed for an earlier long
        // reply would otherwise keep five lines and a visible button for a short one.
        holder.showAllButton.setVisibility(View.GONE);
        // The line count is only known after layout, so the check waits for the next global layout
        // pass; for example, 8 lines are capped at 5 and the button is shown, while 3 lines are
        // left alone.
        holder.content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (holder.content.getLineCount() > 5) {
                    holder.content.setMaxLines(5);
                    holder.showAllButton.setVisibility(View.VISIBLE);
                }
                // The listener removes itself after its first call, so each bind checks only once,
                // and a reply the user has expanded is not collapsed again on later layouts.
                holder.content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Expanding lasts until the holder is bound again, because binding resets the row to
        // unlimited lines and then re-runs the five-line check.
        holder.showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.showAllButton.setVisibility(View.GONE);
                holder.content.setMaxLines(Integer.MAX_VALUE);
            }
        });

    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    class CommentHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView name;
        ImageView sex;
        TextView origin;
        TextView content;
        TextView time;
        TextView replyButton;
        TextView showAllButton;

        public CommentHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.comment_icon);
            name = (TextView) itemView.findViewById(R.id.comment_name);
            sex = (ImageView) itemView.findViewById(R.id.comment_sex);
            origin = (TextView) itemView.findViewById(R.id.comment_orgin);
            content = (TextView) itemView.findViewById(R.id.comment_reply);
            time = (TextView) itemView.findViewById(R.id.comment_time);
            replyButton = (TextView) itemView.findViewById(R.id.comment_reply_btn);
            showAllButton = (TextView) itemView.findViewById(R.id.comment_show_all);
        }
    }

    /**
     * Implemented by the owning fragment, which opens its bottom action menu for the tapped
     * comment.
     */
    interface MenuListener {
        void onMenu(CommentItem comment);
    }

    interface ReplyListener {
        void onReply(CommentItem comment);
    }

}
