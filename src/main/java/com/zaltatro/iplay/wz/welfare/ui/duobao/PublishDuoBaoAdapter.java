/*
 * Shows announced lucky-draw periods in a RecyclerView with one row layout. Each row shows the
 * prize, the period, the winner, the lucky code and the join count, or a countdown while the
 * result is pending. bindHolder fills the row and stores the item as a tag on the row container,
 * and the holder's click handler passes that tag to PublishItemClickListener. updateItem lets
 * callers swap in a fresh copy of one period, for example after its countdown ends. The change is
 * applied on the main thread, and the whole list is then redrawn.
 */
package com.zaltatro.iplay.wz.welfare.ui.duobao;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.UiTask;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.entity.JoinInfo;

public class PublishDuoBaoAdapter extends BaseRecyclerAdapter<DuoBaoInfo, RecyclerView.ViewHolder> {

    public interface PublishItemClickListener {
        void onItemClick(DuoBaoInfo info);
    }

    /**
     * Passed to every holder. Each holder checks it before calling back.
     */
    private PublishItemClickListener listener;

    public PublishDuoBaoAdapter(Context context, PublishItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * A null info is ignored. The search runs on the main thread via UiHandler. A row matches only when both
     * periodId and goodsId are equal, and only the first match is replaced.
     */
    public void updateItem(final DuoBaoInfo info) {
        if (info != null) {
            UiHandler.post(new UiTask.UiTaskCallback() {
                @Override
                public void run() {
                    for (int i = 0; i < getItemCount(); i++) {
                        DuoBaoInfo temp = getItem(i);
                        if (temp.getPeriodId() == info.getPeriodId() && temp.getGoodsId() == info.getGoodsId()) {
                            // This writes straight into the backing list of the base adapter, so
                            // the list is changed before the redraw is requested.
                            data.set(i, info);
                            // The search already runs on the main thread, so the refresh is direct.
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            });
        }
    }


    @Override
    public PublishDuoBaoViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PublishDuoBaoViewHolder(View.inflate(getContext(), R.layout.item_new_publish, null), listener);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        PublishDuoBaoViewHolder duoBaoViewHolder = (PublishDuoBaoViewHolder) holder;
        DuoBaoInfo duoBaoInfo = getItem(position);
        // The tag is set before the null check, so a null item leaves a null tag, and a click on
        // that row reports null.
        duoBaoViewHolder.itemLayout.setTag(duoBaoInfo);
        if (duoBaoInfo != null) {
            // The thumb string is parsed into a Uri before Fresco loads it into the icon.
            FrescoHelper.load(Uri.parse(duoBaoInfo.getThumb()), duoBaoViewHolder.icon);
            UiUtils.setTextString(duoBaoViewHolder.gameNameText, duoBaoInfo.getGameName());
            UiUtils.setTextString(duoBaoViewHolder.nameText, duoBaoInfo.getTitle());
            UiUtils.setTextString(duoBaoViewHolder.phaseNumText, getString(R.string.phase_num) + "：" + duoBaoInfo.getPeriodId());
            JoinInfo prizeJoinInfo = duoBaoInfo.getPrizeJoinInfo();
            // When there is no winner record, all three winner texts are emptied. A recycled row
            // then cannot show another period's winner.
            if (prizeJoinInfo != null) {
                UserProfile user = prizeJoinInfo.getUserInfo();
                if (user != null) {
                    // The winner's name is coloured with color_1fb98f. It is cleared when the user is
                    // null.
                    UiUtils.setTextCharSequence(duoBaoViewHolder.prizeNameText, UiUtils.concatText(getString(R.string.lucky_people) + "：", UiUtils.colorText(getColor(R.color.color_1fb98f), user.getNickName())));
                } else {
                    UiUtils.setTextString(duoBaoViewHolder.prizeNameText, "");
                }
                // Both the code and the join count come from the winning entry, and only the code
                // is coloured.
                UiUtils.setTextCharSequence(duoBaoViewHolder.prizeNumText, UiUtils.concatText(getString(R.string.lucky_num) + "：", UiUtils.colorText(getColor(R.color.color_ff4800), prizeJoinInfo.getPrizeCode())));
                UiUtils.setTextString(duoBaoViewHolder.joinNumText, getString(R.string.this_phase_join) + "：" + prizeJoinInfo.getJoinNum() + getString(R.string.num_time_people));
            } else {
                UiUtils.setTextString(duoBaoViewHolder.prizeNameText, "");
                UiUtils.setTextString(duoBaoViewHolder.prizeNumText, "");
                UiUtils.setTextString(duoBaoViewHolder.joinNumText, "");
            }

            UiUtils.setTextString(duoBaoViewHolder.publishTimeText, getString(R.string.publish_time_label) + UiUtils.formatDateTime(duoBaoInfo.getFinishTime()));

            // This tag is set only for non-null items.
            duoBaoViewHolder.countDownText.setTag(duoBaoInfo);

            // status 2 means the result is still being calculated
            if (duoBaoInfo.getCountDownTime() > 0 || duoBaoInfo.getStatus() == 2) {
                // While a countdown runs or the result is calculating, only the countdown views
                // show and the winner fields are hidden. Otherwise it is the reverse. For example,
                // a remaining time of 0 with status 3 shows the winner fields.
                duoBaoViewHolder.countDownTipText.setVisibility(View.VISIBLE);
                duoBaoViewHolder.countDownText.setVisibility(View.VISIBLE);

                if (duoBaoInfo.getStatus() == 2) {
                    UiUtils.setTextFromResource(duoBaoViewHolder.countDownText, R.string.calculate_ing_label);
                } else {
                    UiUtils.setTextString(duoBaoViewHolder.countDownText, UiUtils.formatTime("mm:ss:SS", duoBaoInfo.getCountDownTime()));
                }
                duoBaoViewHolder.prizeNumText.setVisibility(View.GONE);
                duoBaoViewHolder.prizeNameText.setVisibility(View.GONE);
                duoBaoViewHolder.joinNumText.setVisibility(View.GONE);
                duoBaoViewHolder.publishTimeText.setVisibility(View.GONE);
            } else {
                duoBaoViewHolder.prizeNumText.setVisibility(View.VISIBLE);
                duoBaoViewHolder.prizeNameText.setVisibility(View.VISIBLE);
                duoBaoViewHolder.joinNumText.setVisibility(View.VISIBLE);
                duoBaoViewHolder.publishTimeText.setVisibility(View.VISIBLE);
                duoBaoViewHolder.countDownTipText.setVisibility(View.GONE);
                duoBaoViewHolder.countDownText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up its views once in the constructor. Only the row container listens for clicks, and
     * it reports the item that bindHolder stored on it.
     */
    public static class PublishDuoBaoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PublishItemClickListener listener;
        private SimpleDraweeView icon;
        private TextView nameText;
        private TextView gameNameText;
        private TextView phaseNumText;
        private TextView prizeNumText;
        private TextView prizeNameText;
        private TextView joinNumText;
        private TextView publishTimeText;
        private TextView countDownTipText;
        private TextView countDownText;
        private View itemLayout;

        public PublishDuoBaoViewHolder(View itemView, PublishItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            icon = (SimpleDraweeView) findView(R.id.iv_icon);
            nameText = (TextView) findView(R.id.tv_name);
            gameNameText = (TextView) findView(R.id.tv_game_name);
            phaseNumText = (TextView) findView(R.id.tv_phase_num);
            prizeNumText = (TextView) findView(R.id.tv_prize_num);
            prizeNameText = (TextView) findView(R.id.tv_prize_name);
            joinNumText = (TextView) findView(R.id.tv_join_num);
            publishTimeText = (TextView) findView(R.id.tv_publish_time);
            countDownTipText = (TextView) findView(R.id.tv_count_down_tip);
            countDownText = (TextView) findView(R.id.tv_count_down);
            itemLayout = findView(R.id.ll_item);


            itemLayout.setOnClickListener(this);
        }

        /**
         * Returns null when itemView is null, so the lookups above cannot throw from this method.
         */
        private View findView(int id) {
            return itemView != null ? itemView.findViewById(id) : null;
        }

        @Override
        public void onClick(View v) {
            if (v == itemLayout && listener != null) {
                listener.onItemClick((DuoBaoInfo) v.getTag());
            }
        }
    }

}
