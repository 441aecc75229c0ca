package com.zaltatro.game.framework.widget.irecyclerview;

/**
 * Told when the user pulls an IRecyclerView down from its top and lets go.
 */
public interface OnRefreshListener {
    void onRefresh();
}
