/*
 * Lists past draw results, one row per period, showing the winner's avatar, name, location and
 * user id, together with the lucky code, the finish time and a join count. bindHolder reads each
 * item directly from the backing list. It clears all winner views first and then fills them from
 * the winning JoinInfo and its user profile when they exist. Rows have no click handling.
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
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.entity.JoinInfo;

public class PublishHistoryAdapter extends BaseRecyclerAdapter<DuoBaoInfo, RecyclerView.ViewHolder> {

    @Override
    public PublishHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new PublishHistoryViewHolder(View.inflate(getContext(), R.layout.item_published_history, null));
    }

    public PublishHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        PublishHistoryViewHolder publishHistoryViewHolder = (PublishHistoryViewHolder) holder;
        // Reading the backing list directly requires the position to be inside it. A null entry
        // leaves the row's views as they were.
        DuoBaoInfo duoBaoInfo = data.get(position);
        if (duoBaoInfo != null) {
            UiUtils.setTextString(publishHistoryViewHolder.phaseNumText, getString(R.string.phase_num) + "：" + duoBaoInfo.getPeriodId());
            UiUtils.setTextString(publishHistoryViewHolder.publishTimeText, UiUtils.formatDateTime(duoBaoInfo.getFinishTime()));
            JoinInfo prizeJoinInfo = duoBaoInfo.getPrizeJoinInfo();
            // Winner fields are cleared first, then written only when present, so a recycled row
            // keeps none of its previous text.
            UiUtils.setTextString(publishHistoryViewHolder.prizeNumText, "");
            UiUtils.setTextString(publishHistoryViewHolder.ipText, "");
            UiUtils.setTextString(publishHistoryViewHolder.nameText, "");
            UiUtils.setTextString(publishHistoryViewHolder.userIdText, "");
            // Clearing the controller removes the previous avatar, so a winner without a profile
            // shows no image.
            publishHistoryViewHolder.avatarImage.setController(null);
            if (prizeJoinInfo != null) {
                UiUtils.setTextString(publishHistoryViewHolder.prizeNumText, getString(R.string.lucky_num) + "：" + prizeJoinInfo.getPrizeCode());
                // The location is shown even when the user profile is missing, because it comes
                // from the winning entry itself.
                UiUtils.setTextString(publishHistoryViewHolder.ipText, prizeJoinInfo.getLocation());
                UserProfile user = prizeJoinInfo.getUserInfo();
                if (user != null) {
                    FrescoHelper.load(user.getHeadUrl(), publishHistoryViewHolder.avatarImage);
                    UiUtils.setTextString(publishHistoryViewHolder.nameText, user.getNickName());
                    UiUtils.setTextString(publishHistoryViewHolder.userIdText, getString(R.string.user_id) + "：" + user.getUserId());
                }
            }
            // Unlike the winner fields, the coloured number here is the item's total count, and it
            // is written even when there is no winner record.
            UiUtils.setTextCharSequence(publishHistoryViewHolder.joinNumText, UiUtils.concatText(new SpannableString(getString(R.string.this_phase_join) + "："),
                    UiUtils.colorText(getColor(R.color.color_ff4800), "" + duoBaoInfo.getTotalNum()), new SpannableString(getString(R.string.num_time_people))));


        }
    }



    public static class PublishHistoryViewHolder extends RecyclerView.ViewHolder {
        private ArcDraweeView avatarImage;
        private TextView nameText;
        private TextView ipText;
        private TextView userIdText;
        private TextView phaseNumText;
        private TextView prizeNumText;
        private TextView joinNumText;
        private TextView publishTimeText;
        private View dividerView;

        /**
         * All views are looked up once here. The adapter binds them by field access, since both
         * classes are in the same file.
         */
        public PublishHistoryViewHolder(View itemView) {
            super(itemView);
            this.avatarImage = (ArcDraweeView) findView(R.id.iv_avatar);
            this.nameText = (TextView) findView(R.id.tv_name);
            this.ipText = (TextView) findView(R.id.tv_ip);
            this.userIdText = (TextView) findView(R.id.tv_user_id);
            this.phaseNumText = (TextView) findView(R.id.tv_phase_num);
            this.prizeNumText = (TextView) findView(R.id.tv_prize_num);
            this.joinNumText = (TextView) findView(R.id.tv_join_num);
            this.publishTimeText = (TextView) findView(R.id.tv_publish_time);
            this.dividerView = findView(R.id.v_divider);
        }

        private View findView(int id) {
            return itemView != null ? itemView.findViewById(id) : null;
        }
    }

}
