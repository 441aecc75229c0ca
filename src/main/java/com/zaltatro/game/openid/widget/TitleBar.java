/*
 * Title bar with a left image button, a title and a right image button, inflated from a layout and
 * added as the only child of this FrameLayout. Clicks on either button go through one onClick,
 * which tells them apart by view id and forwards them to a TitleBarListener. If no listener is
 * set, clicks are dropped. The setters change button images and title text directly on the
 * inflated views.
 */
package com.zaltatro.game.openid.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.openid.R2;

public class TitleBar extends FrameLayout implements View.OnClickListener {
    
    private View rootView;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleText;
    
    private TitleBarListener listener;

    public TitleBar(Context context) {
        super(context);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflating with a null parent drops the root's layout parameters, and addView then gives it
     * FrameLayout's default match-parent size. Both buttons share this view as their click
     * listener.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R2.layout.view_titlebar, null);
        leftButton = (ImageView) rootView.findViewById(R2.id.btn_leftbtn_titlebar_openid_kugou);
        rightButton = (ImageView) rootView.findViewById(R2.id.btn_rightbtn_titlebar_openid_kugou);
        titleText = (TextView) rootView.findViewById(R2.id.text_title_titlebar_openid_kugou);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        addView(rootView);
    }
    
    public void setOnTitleBarClickListener(TitleBarListener listener) {
        this.listener = listener;
    }
    
    /**
     * Each button setter and setTitle is overloaded: one takes a resource id, the other a Drawable
     * or plain text.
     */
    public void setLeftBtnImg(int res) {
        leftButton.setImageResource(res);
    }
    public void setLeftBtnImg(Drawable drawable) {
        leftButton.setImageDrawable(drawable);
    }

    public void setRightBtnImg(int res) {
        rightButton.setImageResource(res);
    }
    public void setRightBtnImg(Drawable drawable) {
        rightButton.setImageDrawable(drawable);
    }
    
    public void setTitle(int res) {
        titleText.setText(res);
    }
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void onClick(View view) {
        // The listener may be replaced or cleared at any time, and it is read at click time.
        if (listener == null) {
            return;
        }
        int id = view.getId();
        // Only the two button ids are checked; a click from any other view reaches no callback.
        if (id == R2.id.btn_leftbtn_titlebar_openid_kugou) {
            listener.onLeftClick();
        } else if (id == R2.id.btn_rightbtn_titlebar_openid_kugou) {
            listener.onRightClick();
        }
    }

    /**
     * Called on the UI thread from onClick with no arguments; which method runs tells which button
     * was pressed.
     */
    public interface TitleBarListener {
        public void onLeftClick();
        public void onRightClick();
    }
}
