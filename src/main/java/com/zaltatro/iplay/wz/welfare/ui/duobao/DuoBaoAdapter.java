/*
 * Binds a RecyclerView of DuoBaoInfo items. Each row shows a thumbnail, game name, title, total
 * and remaining counts, a progress bar and a join button. Rows keep their current item as the tag
 * of both the row and the button, and the holder reads that tag on click to call
 * OnDuoBaoActionListener. updateJoinedPart edits the backing data from outside and refreshes the
 * whole list on the UI thread.
 */
package com.zaltatro.iplay.wz.welfare.ui.duobao;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.UiTask;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

public class DuoBaoAdapter extends BaseRecyclerAdapter<DuoBaoInfo, RecyclerView.ViewHolder> {

    private OnDuoBaoActionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a DuoBaoViewHolder from
        // createHolder.
        bindHolder((DuoBaoViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public DuoBaoAdapter(Context context,OnDuoBaoActionListener listener) {
        super(context);
        this.listener = listener;
    }

    public DuoBaoViewHolder createHolder(ViewGroup parent, int viewType) {
        return new DuoBaoViewHolder(View.inflate(getContext(), R.layout.item_yiyuan,null),listener);
    }

    public void bindHolder(DuoBaoViewHolder holder, int position) {
        DuoBaoInfo info = getItem(position);
        // Tags are set before the null check, so a row bound to a null item reports null to the
        // listener.
        holder.itemView.setTag(info);
        holder.joinButton.setTag(info);
        if(info!=null) {
            FrescoHelper.load(Uri.parse(info.getThumb()),holder.icon);
            UiUtils.setTextCharSequence(holder.gameName, info.getGameName());
            UiUtils.setTextString(holder.name,info.getTitle());
            UiUtils.setTextString(holder.totalPart,getString(R.string.total_need)+"："+info.getTotalNum());
            UiUtils.setTextString(holder.leftPart,getString(R.string.left)+"："+info.getLeftNum());
            // Progress counts taken parts: total 100 with 30 left gives max 100 and progress 70.
            holder.progress.setMax(info.getTotalNum());
            holder.progress.setProgress(info.getTotalNum()-info.getLeftNum());
            // The button is set on every bind, so a recycled row never keeps the previous item's
            // enabled state.
            if(info.getLeftNum()==0)holder.joinButton.setEnabled(false);
            else holder.joinButton.setEnabled(true);
        }
    }


    /**
     * Finds the item by period and goods id. It sets the new left count, or removes the item when
     * leftPart is 0 or less. The search runs on the UI thread. Non-positive ids or an
     * empty list do nothing.
     */
    public void updateJoinedPart(final int periodId,final int goodsId, final int leftPart) {
        if(periodId>0&&goodsId>0&&data!=null&&data.size()>0) {
            UiHandler.post(new UiTask.UiTaskCallback() {
                @Override
                public void run() {
                    for(DuoBaoInfo info:data) {
                        if(info!=null&&info.getPeriodId()==periodId&&info.getGoodsId()==goodsId) {
                            if(info!=null&&info.getPeriodId()==periodId&&info.getGoodsId()==goodsId) {
                                if(leftPart>0) {
                                    info.setLeftNum(leftPart);
                                }else {
                                    data.remove(info);
                                }
                            }
                            // The loop stops at the first match. Leaving right after data.remove
                            // keeps the for-each iterator from advancing over a list it just
                            // changed.
                            break;
                        }
                    }
                    // The refresh is posted again, so it runs after this task has finished
                    // changing the data.
                    UiHandler.post(new UiTask.UiTaskCallback() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }


    public static class DuoBaoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView icon;
        private TextView name;

        private TextView gameName;

        private TextView totalPart;
        private TextView leftPart;
        private ProgressBar progress;
        private Button joinButton;

        private OnDuoBaoActionListener listener;

        /**
         * Both the row and the join button route to this holder's onClick, which tells them apart
         * by identity.
         */
        public DuoBaoViewHolder(View itemView,OnDuoBaoActionListener _listener) {
            super(itemView);
            listener = _listener;
            icon = (SimpleDraweeView) findChild(R.id.iv_icon);
            name = (TextView) findChild(R.id.tv_name);
            gameName = (TextView) findChild(R.id.tv_game_name);
            totalPart = (TextView) findChild(R.id.tv_total_part);
            leftPart = (TextView) findChild(R.id.tv_left_part);
            progress = (ProgressBar) findChild(R.id.pb);
            joinButton = (Button) findChild(R.id.btn_join);
            joinButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        private View findChild(int id) {
            return itemView!=null?itemView.findViewById(id):null;
        }

        @Override
        public void onClick(View v) {
            // The tag holds the item bound last, so a recycled holder reports its current item,
            // not the one it was created for.
            if(v==itemView) {
                if(listener!=null) {
                    listener.onItemClick((DuoBaoInfo) v.getTag());
                }
            }else if(v==joinButton) {
                if(listener!=null) {
                    listener.onJoinClick((DuoBaoInfo) v.getTag());
                }
            }
        }
    }

    /**
     * onItemClick handles row taps and onJoinClick handles the join button. Either may receive
     * null when the bound item was null.
     */
    public interface OnDuoBaoActionListener {
        void onItemClick(DuoBaoInfo info);
        void onJoinClick(DuoBaoInfo info);
    }
}
