/*
 * Shows saved search keywords in a RecyclerView, one row per SearchHistory in the base adapter's
 * data list, and forwards taps to two callbacks given by the owner: a row tap reports that entry
 * for a search, and a delete-icon tap reports it for removal. The adapter never changes the list
 * itself; SearchFragment refreshes it through setData when the presenter calls showHistory.
 */
package com.zaltatro.iplay.wz.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.iplay.greendao.SearchHistory;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;

public class HistoryAdapter extends BaseRecyclerAdapter<SearchHistory, HistoryAdapter.HistoryViewHolder> {

    private OnHistoryClickListener clickListener;
    private OnHistoryDeleteListener deleteListener;

    /**
     * Both listeners are called without null checks, so non-null ones must be passed.
     */
    public HistoryAdapter(Context context, OnHistoryClickListener historyClickListener, OnHistoryDeleteListener historyDeleteListener) {
        super(context);
        this.clickListener = historyClickListener;
        this.deleteListener = historyDeleteListener;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout params from the
        // item layout are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        // position indexes getData() from BaseRecyclerAdapter directly, so the data list must hold
        // at least getItemCount() entries.
        holder.keyText.setText(getData().get(position).getSearchKey());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is looked up at click time, using the position captured when the row
                // was bound.
                clickListener.onHistoryClick(getData().get(position));
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteListener.onHistoryDelete(getData().get(position));
            }
        });
    }

    /**
     * Finds the keyword text and the delete icon once per inflated row, so binding does not repeat
     * findViewById.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView keyText;
        ImageView deleteButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            keyText = (TextView) itemView.findViewById(R.id.history_key);
            deleteButton = (ImageView) itemView.findViewById(R.id.history_delete);
        }
    }

    /**
     * Package-private callbacks; SearchFragment supplies both as anonymous classes.
     */
    interface OnHistoryDeleteListener {
        void onHistoryDelete(SearchHistory history);
    }

    interface OnHistoryClickListener {
        void onHistoryClick(SearchHistory history);
    }
}
