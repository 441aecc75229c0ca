/*
 * Rebuilds its children from the adapter whenever an adapter is set or reports a change, and gives
 * each child a click listener bound to its index. onMeasure measures every tag and then runs
 * arrange without placing anything to get the height. onLayout runs the same arrange with placing,
 * so both passes break rows at the same tags. In fixed mode rows break by column count and tag
 * widths are forced equal; otherwise rows break by available width.
 */
package com.zaltatro.game.framework.widget.tagview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the adapter's tags out in rows, left to right, starting a new row when the next tag does
 * not fit (or, when isFixed is set, after columnSize tags of equal width). Taps report the tag's
 * position.
 */
public class TagCloudLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final TagCloudConfiguration config;
    private TagAdapter adapter;
    private OnItemClickListener itemClickListener;
    /**
     * Registered only on the current adapter, so any change to its data rebuilds all tags.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            addTags();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        config = new TagCloudConfiguration(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        // Unregistering the old adapter keeps its later changes from rebuilding the tags of the
        // new one.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        addTags();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void addTags() {
        // Every tag view is created anew, since getView is always given null to reuse.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each listener reports its own index.
            final int position = i;
            View tag = adapter.getView(i, null, this);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // A column size below 1 is treated as 1, which keeps the division below from dividing by
        // zero.
        int columns = Math.max(config.getColumnSize(), 1);
        // Tags get no height limit, so each takes its natural height.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Fixed mode shares the width left after columns-1 gaps evenly: 300px, 3 columns and 12px
        // spacing give (300-24)/3 = 92px per tag. Free mode lets a tag be at most the full width.
        int childWidthSpec = config.isFixed()
                ? MeasureSpec.makeMeasureSpec(Math.max((maxWidth - (columns - 1) * config.getTagSpacing()) / columns, 0), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, unspecified);
        }
        int height = arrange(maxWidth, false) + getPaddingTop() + getPaddingBottom();
        // The width always fills the given size; the height is the rows' total, limited by the
        // parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the measured tags row by row, placing them if asked; returns the rows' height.
     */
    private int arrange(int maxWidth, boolean place) {
        int x = 0, y = 0, lineHeight = 0, column = 0;
        int columns = Math.max(config.getColumnSize(), 1);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            // Free mode breaks only after a row has a tag, so a tag wider than the row gets a row
            // of its own rather than an empty row before it.
            boolean newLine = config.isFixed() ? column == columns : x > 0 && x + width > maxWidth;
            if (newLine) {
                // Line spacing goes between rows only, never after the last one.
                y += lineHeight + config.getLineSpacing();
                x = 0;
                lineHeight = 0;
                column = 0;
            }
            if (place) {
                int left = getPaddingLeft() + x, top = getPaddingTop() + y;
                child.layout(left, top, left + width, top + child.getMeasuredHeight());
            }
            // Because x already holds the spacing after the previous tag, the fit test counts gaps
            // between tags but not after the last one. With a 100px row, spacing 10 and tags of 40
            // and 50px, the second sits at x=50 and 50+50 is not over 100, so both fit.
            x += width + config.getTagSpacing();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            column++;
        }
        // Returns 0 when no tag is visible.
        return y + lineHeight;
    }
}
