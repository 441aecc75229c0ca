package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A LoadStateLayoutView laid over a screen's content. State 1 shows loading, 2 the network error
 * with its refresh button, 3 the empty tip; hiding it uncovers the content beneath. The three
 * names of each call are those of the screens that use it.
 */
public class TipsLayout extends LoadStateLayoutView {

    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_EMPTY = 3;

    public TipsLayout(Context context) {
        super(context);
    }

    public TipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        setVisibility(VISIBLE);
        switch (state) {
            case STATE_LOADING:
                showLoading();
                break;
            case STATE_ERROR:
                showError();
                break;
            case STATE_EMPTY:
                showEmpty();
                break;
            default:
                hide();
                break;
        }
    }

    public void showState(int state) {
        setState(state);
    }

    public void showTips(int state) {
        setState(state);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hideState() {
        hide();
    }

    public void hideTips() {
        hide();
    }

    public void setEmptyText(String text) {
        setDefaultEmptyViewTip(text);
    }

    public void setTipsText(String text) {
        setDefaultEmptyViewTip(text);
    }

    public void showEmpty(String text) {
        setEmptyText(text);
        setState(STATE_EMPTY);
    }

    public void showMessage(String text) {
        showEmpty(text);
    }
}
