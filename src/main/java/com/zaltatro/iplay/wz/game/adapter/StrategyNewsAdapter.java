/*
 * Binds strategy articles from the data list inherited from BaseRecyclerAdapter into rows showing
 * a title, a description, three counts, an image, and a play icon for video content, and forwards
 * taps to an optional listener. Rows are inflated from one layout and filled in onBindViewHolder,
 * which also installs a new click handler on each bind. That handler captures the item bound at
 * the time and checks the holder's current position before reporting it.
 */
package com.zaltatro.iplay.wz.game.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.widget.irecyclerview.BaseViewHolder;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;

public class StrategyNewsAdapter extends BaseRecyclerAdapter<StrategyNewsInfo, StrategyNewsAdapter.StrategyNewsViewHolder> {

    private OnStrategyNewsClickListener listener;

    public StrategyNewsAdapter(Context context) {
        super(context);
    }

    public void setOnNewsClickListener(OnStrategyNewsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public StrategyNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.layout_strategy_list_item, null);
        return new StrategyNewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final StrategyNewsViewHolder holder, int pos) {
        // Nothing is bound while the inherited list is null.
        if (data == null) return;
        if (!(holder instanceof StrategyNewsViewHolder)) return;
        // The item is looked up by the holder's own position rather than the pos parameter; a null
        // entry leaves the row's previous text and image but still gets a click handler.
        final StrategyNewsInfo info = data.get(holder.getItemPosition());
        if (info != null) {
            holder.titleView.setText(info.getTitle());
            holder.descView.setText(info.getDesc());
            // Each count is turned into text and followed by a fixed Chinese label.
            holder.readCountView.setText(info.getReadNum() + "阅读");
            holder.agreeCountView.setText(info.getAgreeNum() + "有用");
            holder.commentCountView.setText(info.getCommentNum() + "评论");
            // Content type 2 shows the play overlay; every other value hides it, which also resets
            // recycled rows.
            if (info.getContentType() == 2) {
                holder.videoPlayView.setVisibility(View.VISIBLE);
            } else {
                holder.videoPlayView.setVisibility(View.GONE);
            }
            FrescoHelper.load(Uri.parse(info.getImgUrl()), holder.iconView);
        }
        // Each bind replaces the previous listener, so the captured info is always the item bound
        // last to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                if (data == null) return;
                int pos = holder.getItemPosition();
                // Drops taps when the position is negative or past the end of the list, but
                // reports the captured info rather than reading data again at pos.
                if (pos < 0 || pos > data.size() - 1) return;
                listener.onItemClick(v, pos, info);
            }
        });
    }

    /**
     * Finds each child view once, so binds set fields directly instead of searching the layout
     * again.
     */
    class StrategyNewsViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView descView;
        public TextView readCountView;
        public TextView agreeCountView;
        public TextView commentCountView;
        public ImageView typeFlagView;
        public SimpleDraweeView iconView;
        public ImageView videoPlayView;

        public StrategyNewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.strategy_title);
            descView = (TextView) itemView.findViewById(R.id.strategy_desc);
            readCountView = (TextView) itemView.findViewById(R.id.strategy_read_num);
            agreeCountView = (TextView) itemView.findViewById(R.id.strategy_agree_num);
            commentCountView = (TextView) itemView.findViewById(R.id.strategy_comment_num);
            typeFlagView = (ImageView) itemView.findViewById(R.id.strategy_type_flag);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.strategy_icon);
            videoPlayView = (ImageView) itemView.findViewById(R.id.strategy_video_play_img);
        }
    }

    public interface OnStrategyNewsClickListener {
        public void onItemClick(View v, int pos, StrategyNewsInfo news);
    }

}
