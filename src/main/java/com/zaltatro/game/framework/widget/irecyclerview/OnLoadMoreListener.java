package com.zaltatro.game.framework.widget.irecyclerview;

import android.view.View;

/**
 * Told when an IRecyclerView is scrolled to its end; gets the load-more footer view.
 */
public interface OnLoadMoreListener {
    void onLoadMore(View loadMoreView);
}
