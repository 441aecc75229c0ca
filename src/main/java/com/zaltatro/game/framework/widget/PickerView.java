/*
 * Draws the items around the selected index, centred horizontally, with each row one fifth of the
 * view's height, and moves them with a vertical drag. Its state is the selected index plus a pixel
 * offset. moveBy keeps the offset within half a row by shifting the selection, so the selection
 * always names the row nearest the middle. On release the offset snaps to zero without animation,
 * and the listener is told only if the selection differs from the one at touch down. setData and
 * setSelected reset the offset and do not notify.
 */
package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of strings: five rows show, the middle one is selected. Dragging moves the
 * list; on release it settles on the row in the middle and reports it if it changed.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text);
    }

    private static final int VISIBLE_ROWS = 5;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private OnSelectListener listener;
    private int selected;
    /**
     * The selection at touch down, compared on release to decide whether to notify the listener.
     */
    private int selectedAtDown;
    // How far the rows are dragged from their resting place, in px; positive is downwards.
    private float offset;
    /**
     * Y of the previous touch event, so each move adds only the step since that event.
     */
    private float lastY;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setSelected(String text) {
        int index = data.indexOf(text);
        if (index >= 0) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Before layout getHeight is 0, and Math.max keeps the row height above zero so that the
        // division in onDraw stays finite.
        return Math.max(getHeight(), 1) / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Row i sits (i - selected) rows from the centre, plus the drag offset. For example, a
            // height of 500 gives rows of 100, so with selected 3 and offset 30, row 4 is drawn at
            // 250 + 100 + 30 = 380.
            float y = centerY + (i - selected) * row + offset;
            // Rows more than one row beyond either edge are skipped; the one row of slack lets
            // partly visible rows still draw.
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            // Rows fade and shrink with their distance from the middle.
            float distance = Math.min(Math.abs(y - centerY) / row, 2f);
            // In the middle the text is 1.2 times the base size and fully opaque. At two rows or
            // more it is 0.8 times the base size with alpha 255 * 0.3, which truncates to 76.
            paint.setTextSize(textSize * (1.2f - 0.2f * distance));
            paint.setColor(Color.argb((int) (255 * (1f - 0.35f * distance)), 0x33, 0x33, 0x33));
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // far enough to centre the glyphs on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(data.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the view takes no touches, so selected is never used to index an empty
        // list.
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                selectedAtDown = selected;
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps straight to the selected row; moveBy has already kept the offset within
                // half a row of it.
                offset = 0;
                invalidate();
                // A drag that ends on the row it started from reports nothing, even if it passed
                // over other rows on the way.
                if (selected != selectedAtDown && listener != null) {
                    listener.onSelect(data.get(selected));
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveBy(float dy) {
        float row = rowHeight();
        offset += dy;
        // The row nearest the middle becomes the selected one.
        while (offset > row / 2 && selected > 0) {
            selected--;
            offset -= row;
        }
        while (offset < -row / 2 && selected < data.size() - 1) {
            selected++;
            offset += row;
        }
        // At either end the list cannot be pulled past its first or last item, so any offset in
        // that direction is dropped.
        if ((selected == 0 && offset > 0) || (selected == data.size() - 1 && offset < 0)) {
            offset = 0;
        }
        invalidate();
    }
}
