/*
 * Recycler adapter that shows NotifyItems from the base adapter's data list, one row layout each
 * with time, content and a look button. Each bind formats the item's time, shows the button only
 * when jumpInfo is non-empty, and routes button clicks to the listener given through setListener.
 * NotifyFragment uses that listener to open the jump target.
 */
package com.zaltatro.iplay.wz.message.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.message.model.NotifyItem;
import com.zaltatro.iplay.wz.util.CommonUtils;

public class NotifyAdapter extends BaseRecyclerAdapter<NotifyItem, RecyclerView.ViewHolder> {
    private ItemClickListener listener;

    public NotifyAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a NotifyHolder for every view type.
        bind((NotifyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public NotifyHolder inflateHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout parameters declared on the row's root element are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_notify, null);
        return new NotifyHolder(view);
    }

    public void bind(NotifyHolder holder, int position) {
        final NotifyItem notify = getData().get(position);
        // CommonUtils picks the display pattern from the item's time, and that same time is then
        // formatted with it.
        holder.timeText.setText(CommonUtils.formatTime(CommonUtils.getDisplayTimePattern(context, notify.getAddTime()), notify.getAddTime()));
        holder.contentText.setText(notify.getContent());
        // TextUtils.isEmpty treats both null and an empty string as empty, so either hides the
        // button.
        if (TextUtils.isEmpty(notify.getJumpInfo())) {
            holder.lookButton.setVisibility(View.GONE);
        } else {
            holder.lookButton.setVisibility(View.VISIBLE);
        }
        // A fresh click listener is set on every bind, so a recycled holder reports the item it
        // currently shows. The adapter listener is read at click time, so setListener may be
        // called after rows are bound.
        holder.lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(notify);
                }
            }
        });
    }



    public void setListener(ItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }
    class NotifyHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView contentText;
        TextView lookButton;

        public NotifyHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.notify_time);
            contentText = (TextView) itemView.findViewById(R.id.notify_content);
            lookButton = (TextView) itemView.findViewById(R.id.notify_look_btn);
        }
    }

    interface ItemClickListener {
        void onItemClick(NotifyItem item);
    }
}
