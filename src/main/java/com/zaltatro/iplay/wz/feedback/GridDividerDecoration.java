/*
 * Draws list-divider lines around the cells of a grid RecyclerView and reserves room for them.
 * onDraw walks the visible children and paints a line below and to the right of each, plus a top
 * edge for the first visible row and a left edge for the first visible column. getItemOffsets asks
 * the layout manager for the span count and uses the row and column checks to pick which sides get
 * space.
 */
package com.zaltatro.iplay.wz.feedback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int spanCount;

    /**
     * Default divider will be used
     */
    public GridDividerDecoration(Context context, int num) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        // num splits visible children into rows and columns in both draw passes; it must be
        // positive, since 0 would make i / spanCount throw.
        this.spanCount = num;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(canvas, parent);
        drawVerticalDividers(canvas, parent);
    }

    /**
     * Returns the manager's span count, or -1 when it is neither a GridLayoutManager nor a
     * StaggeredGridLayoutManager; the draw passes use the constructor's count instead.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            // The right edge reaches one divider width further so the horizontal line also covers
            // the vertical gap at the cell corner.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            int top;
            int bottom;
            // i is the index among visible children, not the adapter position: with 3 spans,
            // children 0 to 2 also get a line at y 0, while child 4 gives 4 / 3 = 1 and only gets
            // the line under it.
            if (i / spanCount == 0) {
                top = 0;
                bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            } else {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }

        }
    }

    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int top = child.getTop() - params.topMargin ;
            final int bottom = child.getBottom() + params.bottomMargin;
            int left;
            int right;
            // With 3 spans, children 0, 3 and 6 give i % 3 = 0 and also get a line at x 0; child 4
            // gives 1 and only gets the line on its right.
            if (i % spanCount == 0) {
                left = 0;
                right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            } else {
                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }

        }
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // With a GridLayoutManager this method returns false for every position.
        if (layoutManager instanceof GridLayoutManager) {

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // With 3 spans, positions 2, 5 and 8 give (pos + 1) % 3 = 0 and count as the last
                // column.
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // Drops the last, possibly partial, group of spans. For example, 10 items and 3
                // spans give 9, so only positions 9 and above count.
                childCount = childCount - ((childCount - 1) % spanCount + 1);
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Same cut as in isLastColumn, so only the final group of positions counts as the
                // last row.
                childCount = childCount - ((childCount - 1) % spanCount + 1);
                if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0)// 如果是最后一行，则不需要绘制底部
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Looked up from the layout manager on each call, unlike the field the draw passes use.
        int spanCount = getSpanCount(parent);
        // childCount here is the adapter's total item count, not the number of visible children.
        int childCount = parent.getAdapter().getItemCount();
        // The last row reserves only right-hand space, the last column only bottom space, and
        // every other cell both; with a GridLayoutManager every cell takes the third case.
        if (isLastRow(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
    }

}
