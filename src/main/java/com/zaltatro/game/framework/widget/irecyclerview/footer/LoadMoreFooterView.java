/*
 * Shows the state of paging at the foot of a list. setStatus decides which of a spinner and a text
 * line are visible and what the text says. A tap anywhere on the row while in ERROR switches to
 * LOADING before calling the retry listener. canLoadMore reads the same status field, so the
 * list's code and the retry path share one state.
 */
package com.zaltatro.game.framework.widget.irecyclerview.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.game.framework.R;
import com.zaltatro.game.framework.widget.LoadingView;

/**
 * The last row of an IRecyclerView. GONE shows nothing (no height), LOADING a spinner, ERROR a
 * tip that retries when tapped, THE_END a no-more tip.
 */
public class LoadMoreFooterView extends LinearLayout {

    public enum LoadStatus {
        GONE, LOADING, ERROR, THE_END
    }

    public interface OnRetryListener {
        void onRetry(LoadMoreFooterView view);
    }

    private final LoadingView progress;
    private final TextView text;
    private LoadStatus status;
    private OnRetryListener retryListener;
    private String endText;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Twelve dp converted to pixels, used as the text padding; the spinner is twice that,
        // square. At density 2, for example, the padding is 24px and the spinner 48px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        progress = new LoadingView(context);
        progress.setImageResource(R.drawable.fw_img_loading);
        addView(progress, new LayoutParams(2 * padding, 2 * padding));
        text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.color_888888));
        text.setPadding(padding, padding, padding, padding);
        addView(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ERROR reacts to taps. The status becomes LOADING before the callback, so a
                // second tap during the retry does nothing and canLoadMore returns false.
                if (status == LoadStatus.ERROR && retryListener != null) {
                    setStatus(LoadStatus.LOADING);
                    retryListener.onRetry(LoadMoreFooterView.this);
                }
            }
        });
        // Starts with both children GONE, so the row takes no height until a status is set.
        setStatus(LoadStatus.GONE);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public LoadStatus getStatus() {
        return status;
    }

    public void setStatus(LoadStatus status) {
        this.status = status;
        // Both visibilities are set on every call, so any switch between states leaves no stale
        // child showing. GONE leaves the old text in place but hidden.
        progress.setVisibility(status == LoadStatus.LOADING ? VISIBLE : GONE);
        text.setVisibility(status == LoadStatus.GONE ? GONE : VISIBLE);
        if (status == LoadStatus.LOADING) {
            text.setText(R.string.fw_loading);
        } else if (status == LoadStatus.ERROR) {
            text.setText(R.string.fw_load_more_error);
        } else if (status == LoadStatus.THE_END) {
            // A text given through setEndViewText takes the place of the default end string.
            if (endText != null) {
                text.setText(endText);
            } else {
                text.setText(R.string.fw_load_more_end);
            }
        }
    }

    /**
     * The text shown in THE_END state instead of the default no-more tip.
     */
    public void setEndViewText(String endText) {
        this.endText = endText;
        // Updates the visible text only when already at the end; otherwise the next
        // setStatus(THE_END) picks it up.
        if (status == LoadStatus.THE_END) {
            text.setText(endText);
        }
    }

    /**
     * True unless a page is loading or the end is reached.
     */
    public boolean canLoadMore() {
        return status == LoadStatus.GONE || status == LoadStatus.ERROR;
    }
}
