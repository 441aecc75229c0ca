/*
 * Adapts `JoinInfo` items for a `RecyclerView`. Each row shows the location, the join count, the
 * join time and the user's avatar and nickname. Binding stores the row's `JoinInfo` as the tag on
 * the avatar and nickname views. A tap on either view reads that tag and passes it to the
 * `OnJoinClickListener` given to the constructor.
 */
package com.zaltatro.iplay.wz.welfare.ui.duobao;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.widget.ArcDraweeView;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.welfare.entity.JoinInfo;

public class JoinAdapter extends BaseRecyclerAdapter<JoinInfo, RecyclerView.ViewHolder> {

    /**
     * Passed to every holder. It may be null, in which case taps are ignored.
     */
    private OnJoinClickListener listener;

    public JoinAdapter(Context context, OnJoinClickListener l) {
        super(context);
        listener = l;
    }

    public JoinHolder createHolder(ViewGroup parent, int viewType) {
        return new JoinHolder(View.inflate(context, R.layout.item_join, null), listener);
    }

    public void bindHolder(JoinHolder holder, int position) {
        JoinInfo info = getItem(position);
        // Tags are set before the null check, so a null item clears them, and a tap then reports
        // null.
        holder.avatarView.setTag(info);
        holder.nicknameView.setTag(info);
        if (info != null) {
            UiUtils.setTextString(holder.ipView, info.getLocation());
            // Builds the text from the join label, the count colored with color_ff4800, and the
            // suffix string. For example, a count of 3 shows the label, then a colored "3", then
            // the suffix.
            UiUtils.setTextCharSequence(holder.joinNumView, UiUtils.concatText(new CharSequence[]{getString(R.string.join), UiUtils.colorText(getColor(R.color.color_ff4800), "" + info.getJoinNum()), new SpannableString(getString(R.string.num_time_people))}));
            UiUtils.setTextString(holder.timeView, UiUtils.formatDateTime(info.getJoinTime()));
            UserProfile user = info.getUserInfo();
            // Without user info, the avatar and nickname are cleared in this bind.
            if (user != null) {
                FrescoHelper.load(user.getHeadUrl(), holder.avatarView);
                UiUtils.setTextString(holder.nicknameView, user.getNickName());
            } else {
                holder.avatarView.setImageDrawable(null);
                holder.nicknameView.setText("");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((JoinHolder) holder, position);
    }

    public interface OnJoinClickListener {
        void onJoinClick(JoinInfo info);
    }

    /**
     * Keeps its own listener reference and handles taps only on the avatar and nickname views.
     */
    public static class JoinHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ArcDraweeView avatarView;
        private TextView nicknameView;
        private TextView joinNumView;
        private TextView timeView;
        private TextView ipView;
        private View dividerView;
        private OnJoinClickListener listener;

        public JoinHolder(View itemView, OnJoinClickListener l) {
            super(itemView);
            listener = l;
            avatarView = (ArcDraweeView) findView(R.id.iv_avatar);
            nicknameView = (TextView) findView(R.id.tv_nickname);
            joinNumView = (TextView) findView(R.id.tv_join_num);
            timeView = (TextView) findView(R.id.tv_time);
            ipView = (TextView) findView(R.id.tv_ip);
            dividerView = findView(R.id.v_divider);
            avatarView.setOnClickListener(this);
            nicknameView.setOnClickListener(this);
        }

        /**
         * Returns null when the holder has no item view.
         */
        private View findView(int id) {
            return itemView == null ? null : itemView.findViewById(id);
        }

        @Override
        public void onClick(View v) {
            // Reads the tag at tap time, so the callback always gets the row's most recently bound
            // item.
            if ((v == avatarView || v == nicknameView) && listener != null) {
                listener.onJoinClick((JoinInfo) v.getTag());
            }
        }
    }
}
