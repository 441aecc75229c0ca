/*
 * Shows the current user's lucky-draw entries in a RecyclerView, picking one of three row layouts
 * from each item's status: still joining, waiting for the result, or result published.
 * createHolder builds the holder for a view type, and bindHolder fills it from the DuoBaoInfo at
 * that position. Binding stores the item as a tag on the clickable views. Each holder's onClick
 * reads that tag back and passes it to the shared DuoBaoActionListener, so the item reaches the
 * listener without the holder keeping a position. The published layout also switches between two
 * prize panels locally and never tells the listener.
 */
package com.zaltatro.iplay.wz.welfare.ui.duobao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.util.TextColorUtil;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.entity.JoinInfo;

/**
 * Items are DuoBaoInfo records, and their status picks the row layout through getItemViewType.
 */
public class MyDuoBaoAdapter extends BaseRecyclerAdapter<DuoBaoInfo, RecyclerView.ViewHolder> {
    /**
     * Given to every holder this adapter creates. Holders check it for null before each callback,
     * so a null listener only turns clicks into no-ops.
     */
    private DuoBaoActionListener listener;


    public MyDuoBaoAdapter(Context context, DuoBaoActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // The joining layout is built first as a fallback, so a status other than 1 to 4 still
        // gets a holder instead of null.
        DuoBaoViewHolder holder = new JoinedViewHolder(View.inflate(context, R.layout.item_my_duobao_join, null), listener);
        // view type is the item status: 1 joining, 2 and 4 calculating, 3 published
        switch (viewType) {
            case 1:
                holder = new JoinedViewHolder(View.inflate(context, R.layout.item_my_duobao_join, null), listener);
                break;
            case 2:
            case 4:
                holder = new CalculatingViewHolder(View.inflate(context, R.layout.item_my_duobao_calculate, null), listener);
                break;
            case 3:
                holder = new PublishedPrizeViewHolder(View.inflate(context, R.layout.item_my_duobao_publish, null), listener);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        DuoBaoInfo info = getItem(position);
        // A null item counts as status 1, so it gets the joining layout.
        return info != null ? info.getStatus() : 1;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from createHolder extends DuoBaoViewHolder, so this cast always succeeds.
        DuoBaoViewHolder viewHolder1 = (DuoBaoViewHolder) holder;
        DuoBaoInfo info = getItem(position);
        // The row's own click handler reads this tag to report which item was tapped.
        viewHolder1.itemView.setTag(info);
        // This dispatches on the same view type that created the holder, so each cast below
        // matches the holder class built for that status.
        switch (getItemViewType(position)) {
            case 1:
                bindJoinedHolder((JoinedViewHolder) holder, info);
                break;
            case 2:
            case 4:
                bindCalculatingHolder((CalculatingViewHolder) holder, info);
                break;
            case 3:
                bindPublishedPrizeHolder((PublishedPrizeViewHolder) holder, info);
                break;
        }
    }


    private void bindCalculatingHolder(CalculatingViewHolder holder, DuoBaoInfo info) {
        // Both tags are set before the null check, so a recycled row never keeps the previous
        // item's tag. A null item clears them.
        holder.countDownText.setTag(info);
        holder.detailOptText.setTag(info);
        if (info != null) {
            FrescoHelper.load(info.getThumb(), holder.icon);
            UiUtils.setTextString(holder.gameNameText, info.getGameName());
            UiUtils.setTextString(holder.nameText, info.getTitle());
            UiUtils.setTextString(holder.phaseNumText, getString(R.string.phase_num) + "：" + info.getPeriodId());
            // Status 2 always shows the calculating label. Status 4 shows a "mm:ss:SS" countdown
            // while time remains, and falls back to the same label once the remaining time is zero
            // or negative.
            if (info.getStatus() == 2) {
                UiUtils.setTextString(holder.countDownText, getString(R.string.calculate_ing_label));
            } else {
                UiUtils.setTextString(holder.countDownText, info.getCountDownTime() > 0 ?
                        UiUtils.formatTime("mm:ss:SS", info.getCountDownTime()) : getString(R.string.calculate_ing_label));
            }
            // The join count alone is coloured, between the "joined" label and the unit text.
            UiUtils.setTextCharSequence(holder.joinNumText, UiUtils.concatText(getString(R.string.i_has_join) + "：", UiUtils.colorText(getColor(R.color.color_ff4800), "" + info.getJoinNum()), getString(R.string.num_time_people)));
        }
    }

    private void bindPublishedPrizeHolder(PublishedPrizeViewHolder holder, DuoBaoInfo info) {
        // Tags are set before the null check, as in the other bind methods, so clicks on a
        // recycled row report the current item or null.
        holder.optButton.setTag(info);
        holder.detailOptText.setTag(info);
        // The prize panels are reset on every bind. A row recycled after the user opened the
        // detail panel therefore starts collapsed again.
        holder.hidePrizeLayout.setVisibility(View.VISIBLE);
        holder.showPrizeLayout.setVisibility(View.GONE);
        // Both prize join-count texts get the same fixed secondary colour on every bind, whatever
        // the row showed before.
        TextColorUtil.setTextColorSecondary(Color.parseColor("#888888"), holder.prizeJoinNumText);
        TextColorUtil.setTextColorSecondary(Color.parseColor("#888888"), holder.prizeJoinNumText2);
        if (info != null) {
            FrescoHelper.load(info.getThumb(), holder.icon);
            UiUtils.setTextString(holder.gameNameText, info.getGameName());
            UiUtils.setTextString(holder.nameText, info.getTitle());
            // Only winners see the action button. Its label and background follow the received
            // flag, so one view shows either the receive action or the already-received state.
            if (info.isWin()) {
                holder.optButton.setVisibility(View.VISIBLE);
                UiUtils.setTextString(holder.optButton, info.isReceived() ? getString(R.string.received) : getString(R.string.receive));
                holder.optButton.setBackgroundResource(info.isReceived() ? R.drawable.selector_btn_duobao_received : R.drawable.selector_btn_duobao_receive);
            } else {
                holder.optButton.setVisibility(View.GONE);
            }
            UiUtils.setTextCharSequence(holder.joinNumText, UiUtils.concatText(getString(R.string.i_has_join) + "：", UiUtils.colorText(getColor(R.color.color_ff4800), "" + info.getJoinNum()), getString(R.string.num_time_people)));
            UiUtils.setTextString(holder.phaseNumText, getString(R.string.phase_num) + "：" + info.getPeriodId());
            holder.tagImage.setVisibility(info.isWin() ? View.VISIBLE : View.GONE);
            UiUtils.setTextString(holder.publishTimeText, getString(R.string.publish_time_label) + UiUtils.formatDateTime(info.getFinishTime()));

            JoinInfo prizeJoinInfo = info.getPrizeJoinInfo();
            // These fields are cleared first, so if prizeJoinInfo or its user is null a recycled
            // row does not keep whatever it showed before.
            holder.prizeNameText.setText("");
            holder.prizeNameText2.setText("");
            holder.userIdText.setText("");
            holder.prizeNumText.setText("");
            holder.prizeJoinNumText.setText("");
            holder.prizeJoinNumText2.setText("");
            holder.addressText.setText("");
            // The winner block is filled only when prizeJoinInfo exists. The nickname and user id
            // also need a user profile, while the code, count and location come from prizeJoinInfo
            // alone.
            if (prizeJoinInfo != null) {
                if (prizeJoinInfo.getUserInfo() != null) {
                    // Both panels show the same winner name, so the row reads the same whichever
                    // panel is visible.
                    UiUtils.setTextCharSequence(holder.prizeNameText, UiUtils.concatText(getString(R.string.lucky_people) + "：", UiUtils.colorText(getColor(R.color.skin_ht), info.getPrizeJoinInfo().getUserInfo().getNickName())));
                    UiUtils.setTextCharSequence(holder.prizeNameText2, UiUtils.concatText(getString(R.string.lucky_people) + "：", UiUtils.colorText(getColor(R.color.skin_ht), info.getPrizeJoinInfo().getUserInfo().getNickName())));
                    UiUtils.setTextString(holder.userIdText, getString(R.string.user_id) + "：" + info.getPrizeJoinInfo().getUserInfo().getUserId());
                }
                UiUtils.setTextString(holder.prizeNumText, getString(R.string.lucky_num) + "：" + prizeJoinInfo.getPrizeCode());
                // The two join-count texts carry identical content because they are also the
                // toggles that swap the two panels.
                UiUtils.setTextString(holder.prizeJoinNumText, getString(R.string.join) + prizeJoinInfo.getJoinNum() + getString(R.string.num_time_people));
                UiUtils.setTextString(holder.prizeJoinNumText2, getString(R.string.join) + prizeJoinInfo.getJoinNum() + getString(R.string.num_time_people));
                UiUtils.setTextString(holder.addressText, prizeJoinInfo.getLocation());
            }
        }
        holder.tagImage.setVisibility(info.isWin() ? View.VISIBLE : View.GONE);
    }

    private void bindJoinedHolder(JoinedViewHolder holder, DuoBaoInfo info) {
        // The button and detail link carry the item, so their clicks map to onOptClick and
        // onDetailClick for this row.
        holder.optButton.setTag(info);
        holder.detailOptText.setTag(info);
        if (info != null) {
            FrescoHelper.load(info.getThumb(), holder.icon);
            UiUtils.setTextString(holder.gameNameText, info.getGameName());
            UiUtils.setTextString(holder.nameText, info.getTitle());
            UiUtils.setTextCharSequence(holder.joinNumText, UiUtils.concatText(getString(R.string.i_has_join) + "：", UiUtils.colorText(getColor(R.color.color_ff4800), "" + info.getJoinNum()), getString(R.string.num_time_people)));
            UiUtils.setTextString(holder.phaseNumText, getString(R.string.phase_num) + "：" + info.getPeriodId());
            UiUtils.setTextString(holder.totalPartText, getString(R.string.total_need) + "：" + info.getTotalNum());
            UiUtils.setTextCharSequence(holder.leftPartText, UiUtils.concatText(getString(R.string.left) + "：", UiUtils.colorText(getColor(R.color.color_ff4800), "" + info.getLeftNum())));
            // The bar fills with the parts already taken. For example, total 100 and left 30 sets
            // max 100 and progress 70.
            holder.progressBar.setMax(info.getTotalNum());
            holder.progressBar.setProgress(info.getTotalNum() - info.getLeftNum());
            // Joining rows show the tag image from the same win flag as published rows.
            holder.tagImage.setVisibility(info.isWin() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Three callbacks, one per clickable area: the whole row, the action button, and the detail
     * link. Each receives the item stored as that view's tag, which may be null.
     */
    public interface DuoBaoActionListener {
        void onItemClick(DuoBaoInfo info);

        void onOptClick(DuoBaoInfo info);

        void onDetailClick(DuoBaoInfo info);
    }

    /**
     * Holds the listener shared by all three row layouts. Subclasses decide which views are
     * clickable and route them in their own onClick.
     */
    public abstract static class DuoBaoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected DuoBaoActionListener listener;

        public DuoBaoViewHolder(View itemView, DuoBaoActionListener listener) {
            super(itemView);
            this.listener = listener;
        }

        /**
         * Returns null instead of throwing when itemView is null, so a field initializer that
         * calls it gets null rather than failing.
         */
        protected View findView(int id) {
            return itemView != null ? itemView.findViewById(id) : null;
        }
    }

    public static class JoinedViewHolder extends DuoBaoViewHolder {
        /**
         * Field initializers run after the superclass constructor returns, so itemView is already
         * set when these lookups call findView.
         */
        private SimpleDraweeView icon = (SimpleDraweeView) findView(R.id.iv_icon);
        private TextView nameText = (TextView) findView(R.id.tv_name);
        private TextView gameNameText = (TextView) findView(R.id.tv_game_name);
        private TextView totalPartText = (TextView) findView(R.id.tv_total_part);
        private TextView leftPartText = (TextView) findView(R.id.tv_left_part);
        private TextView phaseNumText = (TextView) findView(R.id.tv_phase_num);
        private TextView joinNumText = (TextView) findView(R.id.tv_join_num);
        private TextView detailOptText = (TextView) findView(R.id.tv_detail_opt);
        private ProgressBar progressBar = (ProgressBar) findView(R.id.pb);
        private Button optButton = (Button) findView(R.id.btn_opt);
        private ImageView tagImage = (ImageView) findView(R.id.iv_tag);

        public JoinedViewHolder(View itemView, DuoBaoActionListener listener) {
            super(itemView, listener);
            // Setting the flags replaces the paint's existing flags, so anti-aliasing is turned
            // back on in the next line.
            detailOptText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            detailOptText.getPaint().setAntiAlias(true);//抗锯齿
            optButton.setOnClickListener(this);
            detailOptText.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Each branch forwards the tag of the view that was clicked. For the row that is the
         * itemView tag, and for the button and link it is their own tag.
         */
        @Override
        public void onClick(View v) {
            if (v == optButton) {
                if (listener != null) {
                    listener.onOptClick((DuoBaoInfo) v.getTag());
                }
            } else if (v == itemView) {
                if (listener != null) {
                    listener.onItemClick((DuoBaoInfo) v.getTag());
                }
            } else if (v == detailOptText) {
                if (listener != null) {
                    listener.onDetailClick((DuoBaoInfo) v.getTag());
                }
            }
        }
    }

    public static class CalculatingViewHolder extends DuoBaoViewHolder {
        private SimpleDraweeView icon = (SimpleDraweeView) findView(R.id.iv_icon);
        private TextView nameText = (TextView) findView(R.id.tv_name);
        private TextView gameNameText = (TextView) findView(R.id.tv_game_name);
        private TextView phaseNumText = (TextView) findView(R.id.tv_phase_num);
        private TextView countDownText = (TextView) findView(R.id.tv_count_down);
        private TextView joinNumText = (TextView) findView(R.id.tv_join_num);
        private TextView detailOptText = (TextView) findView(R.id.tv_detail_opt);

        public CalculatingViewHolder(View itemView, DuoBaoActionListener listener) {
            super(itemView, listener);
            // The countdown colour is fixed once when the holder is built, not on each bind.
            TextColorUtil.setTextColor(countDownText.getResources().getColor(R.color.skin_cc), countDownText);
            // This layout has no action button, so only the detail link and the whole row react to
            // clicks.
            detailOptText.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                if (listener != null) {
                    listener.onItemClick((DuoBaoInfo) v.getTag());
                }
            } else if (v == detailOptText) {
                if (listener != null) {
                    listener.onDetailClick((DuoBaoInfo) v.getTag());
                }
            }

        }
    }

    public static class PublishedPrizeViewHolder extends DuoBaoViewHolder {
        private SimpleDraweeView icon = (SimpleDraweeView) findView(R.id.iv_icon);
        private TextView nameText = (TextView) findView(R.id.tv_name);
        private TextView gameNameText = (TextView) findView(R.id.tv_game_name);
        private TextView phaseNumText = (TextView) findView(R.id.tv_phase_num);
        private TextView prizeNameText = (TextView) findView(R.id.tv_prize_name);
        private TextView prizeNameText2 = (TextView) findView(R.id.tv_prize_name1);
        private TextView prizeJoinNumText = (TextView) findView(R.id.tv_prize_join_num);
        private TextView prizeJoinNumText2 = (TextView) findView(R.id.tv_prize_join_num1);
        private TextView joinNumText = (TextView) findView(R.id.tv_join_num);
        private TextView prizeNumText = (TextView) findView(R.id.tv_prize_num);
        private TextView addressText = (TextView) findView(R.id.tv_address);
        private TextView userIdText = (TextView) findView(R.id.tv_user_id);
        private TextView publishTimeText = (TextView) findView(R.id.tv_publish_time);
        private Button optButton = (Button) findView(R.id.btn_opt);
        private TextView detailOptText = (TextView) findView(R.id.tv_detail_opt);
        private ImageView tagImage = (ImageView) findView(R.id.iv_tag);
        private View hidePrizeLayout = findView(R.id.ll_hide_prize);
        private View showPrizeLayout = findView(R.id.rl_show_prize);

        public PublishedPrizeViewHolder(View itemView, DuoBaoActionListener listener) {
            super(itemView, listener);
            detailOptText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The initial panel is set here and again on bind, so a recycled holder starts
            // from the same panel.
            hidePrizeLayout.setVisibility(View.VISIBLE);
            showPrizeLayout.setVisibility(View.GONE);
            detailOptText.getPaint().setAntiAlias(true);//抗锯齿
            optButton.setOnClickListener(this);
            detailOptText.setOnClickListener(this);
            // The two join-count texts are wired here so that tapping them swaps panels inside the
            // row, with no listener call.
            prizeJoinNumText.setOnClickListener(this);
            prizeJoinNumText2.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == optButton) {
                if (listener != null) {
                    listener.onOptClick((DuoBaoInfo) v.getTag());
                }
            } else if (v == itemView) {
                if (listener != null) {
                    listener.onItemClick((DuoBaoInfo) v.getTag());
                }
            } else if (prizeJoinNumText == v) {
                hidePrizeLayout.setVisibility(View.GONE);
                showPrizeLayout.setVisibility(View.VISIBLE);
            } else if (prizeJoinNumText2 == v) {
                hidePrizeLayout.setVisibility(View.VISIBLE);
                showPrizeLayout.setVisibility(View.GONE);
            } else if (v == detailOptText) {
                if (listener != null) {
                    listener.onDetailClick((DuoBaoInfo) v.getTag());
                }
            }
        }
    }

}
