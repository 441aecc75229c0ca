/*
 * Shows a grid of entrance tiles, each with an icon loaded through FrescoHelper and a title, and
 * reports taps to one registered listener. The adapter keeps the very list passed to its
 * constructor, so addEntrances and clearEntrances change the caller's list as well. A null list
 * yields zero items and makes both list methods do nothing. Taps are resolved in the view holder
 * against the list as it is when tapped, not against the item bound earlier.
 */
package com.zaltatro.iplay.wz.game.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.game.entity.EntranceInfo;

import java.util.ArrayList;

public class EntranceGridAdapter extends RecyclerView.Adapter<EntranceGridAdapter.EntranceViewHolder> {
    private Context context;
    private ArrayList<EntranceInfo> entrances;
    private OnEntranceClickListener listener;

    public EntranceGridAdapter(Context context, ArrayList<EntranceInfo> entrances) {
        this.context = context;
        this.entrances = entrances;
    }

    /**
     * Appends to the held list and redraws every row; with a null list the new entries are
     * dropped.
     */
    public void addEntrances(ArrayList<EntranceInfo> entrances) {
        if (this.entrances != null) {
            this.entrances.addAll(entrances);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the held list; unlike addEntrances it does not call notifyDataSetChanged itself.
     */
    public void clearEntrances() {
        if (this.entrances != null) this.entrances.clear();
    }

    @Override
    public EntranceViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_entrance_grid_item, null);
        return new EntranceViewHolder(v);
    }

    public void setOnEntranceClickListener(OnEntranceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(EntranceViewHolder holder, int position) {
        // With a null list getItemCount is 0, so this guard only matters if the list is swapped
        // out between count and bind.
        if (entrances != null) {
            EntranceInfo item = entrances.get(position);
            FrescoHelper.load(item.getIcon(), holder.iconView);
            holder.titleView.setText(item.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return entrances == null ? 0 : entrances.size();
    }

    class EntranceViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private SimpleDraweeView iconView;

        public EntranceViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.item_entrance_img);
            titleView = (TextView) itemView.findViewById(R.id.item_entrance_txt);
            // The click handler is set once per holder and reads the position at tap time, so a
            // recycled holder reports the row it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) return;
                    if (entrances == null) return;
                    int pos = getAdapterPosition();
                    // Drops taps whose position is NO_POSITION (-1) or past the end, for example
                    // after the list shrank but before layout caught up.
                    if (pos < 0 || pos > entrances.size() - 1) return;
                    listener.onItemClick(v, pos, entrances.get(pos));
                }
            });
        }
    }

    public interface OnEntranceClickListener {
        void onItemClick(View v, int pos, EntranceInfo entrance);
    }

}
