package com.zaltatro.game.framework.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps for a grid: spacing between columns, verticalSpacing below each row. Items that span
 * the whole row (headers, footers) get no gaps.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private int verticalSpacing;

    public GridItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.verticalSpacing = spacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int column = 0;
        if (params instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) params;
            if (gridParams.getSpanSize() >= spanCount) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            column = gridParams.getSpanIndex();
        } else if (spanCount > 0) {
            column = params.getViewLayoutPosition() % spanCount;
        }
        // Each column gives up the same width: column c keeps c/n of a gap on its left and the
        // rest of its share on its right.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.bottom = verticalSpacing;
    }
}
