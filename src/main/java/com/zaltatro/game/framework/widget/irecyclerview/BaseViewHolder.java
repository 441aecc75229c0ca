package com.zaltatro.game.framework.widget.irecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder for adapters shown in an IRecyclerView, which knows its position in the app's
 * own adapter (the IRecyclerView's header row left out).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    // Set when an IRecyclerView binds the holder below its header row.
    boolean wrapped;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public int getItemPosition() {
        int position = getAdapterPosition();
        if (!wrapped || position == RecyclerView.NO_POSITION) {
            return position;
        }
        return position - IRecyclerView.HEADER_ROWS;
    }
}
