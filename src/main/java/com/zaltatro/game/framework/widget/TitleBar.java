/*
 * Builds a title bar from styled attributes. The constructor reads drawables, sizes, colour and
 * title text, creates each child view hidden, and defers placing them until the first global
 * layout. At that point each side is wrapped in a RelativeLayout holding an icon button, a small
 * tip image and a text button, and the title is placed between the two sides. The stored drawables
 * and title are then pushed back through the public setters so visibility matches what was
 * configured; later setter calls update the children directly.
 */
package com.zaltatro.game.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.R2;

public class TitleBar extends RelativeLayout {

    private ImageView leftBtn;
    private ImageView rightBtn;
    private TextView titleView;
    private SimpleDraweeView rightTip;
    private SimpleDraweeView leftTip;
    private Button leftText;
    private Button rightText;
    private int width;
    private int height;
    /**
     * Fallback sizes in pixels, used only when the matching styled attribute is absent.
     */
    private int leftBtnWidth = 88;
    private int leftBtnHeight = 88;
    private int rightBtnWidth = 88;
    private int rightBtnHeight = 88;
    private int titleTextSize = 15;
    /**
     * Zero is fully transparent black, so with no title_text_color attribute the title text is
     * drawn transparent.
     */
    private int titleTextColor = 0;
    private Drawable leftBtnBg;
    private Drawable rightBtnBg;
    private Drawable leftBtnSrc;
    private Drawable rightBtnSrc;
    private String title;

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R2.styleable.TitleBar);
        leftBtnBg = a.getDrawable(R2.styleable.TitleBar_left_bg);
        rightBtnBg = a.getDrawable(R2.styleable.TitleBar_right_bg);
        leftBtnSrc = a.getDrawable(R2.styleable.TitleBar_left_src);
        rightBtnSrc = a.getDrawable(R2.styleable.TitleBar_right_src);
        leftBtnWidth = a.getDimensionPixelSize(R2.styleable.TitleBar_left_btn_width, leftBtnWidth);
        leftBtnHeight = a.getDimensionPixelSize(R2.styleable.TitleBar_left_btn_height, leftBtnHeight);
        rightBtnWidth = a.getDimensionPixelSize(R2.styleable.TitleBar_right_btn_width, rightBtnWidth);
        rightBtnHeight = a.getDimensionPixelSize(R2.styleable.TitleBar_right_btn_height, rightBtnHeight);
        title = a.getString(R2.styleable.TitleBar_title_text);
        titleTextColor = a.getColor(R2.styleable.TitleBar_title_text_color, titleTextColor);
        titleTextSize = a.getDimensionPixelSize(R2.styleable.TitleBar_title_text_size, titleTextSize);
        // The resolved pixel size is divided by 2.5 and truncated before being passed to
        // setTextSize for the title and the right text; for example 45px becomes 18, and the
        // default 15 becomes 6.
        titleTextSize = (int) (titleTextSize / 2.5f);
        a.recycle();

        initViews(context);
        setupLayout();
    }

    /**
     * Each child is created only if not yet present, and all start GONE. The two icon buttons also
     * start disabled and non-clickable until a click listener is set.
     */
    private void initViews(Context context) {
        if (leftBtn == null) {
            leftBtn = new ImageView(context);
            leftBtn.setId(R2.id.halo_titlebar_leftBtn);
            leftBtn.setVisibility(GONE);
            leftBtn.setEnabled(false);
            leftBtn.setClickable(false);
        }
        if (rightBtn == null) {
            rightBtn = new ImageView(context);
            rightBtn.setId(R2.id.halo_titlebar_rightBtn);
            rightBtn.setVisibility(GONE);
            rightBtn.setEnabled(false);
            rightBtn.setClickable(false);
        }
        if (titleView == null) {
            titleView = new TextView(context);
            titleView.setId(R2.id.halo_titlebar_title);
            titleView.setVisibility(GONE);
            titleView.setTextSize(titleTextSize);
            titleView.setSingleLine(true);
            titleView.setMaxEms(15);
            titleView.setTextColor(titleTextColor);
        }
        if (rightTip == null) {
            rightTip = new SimpleDraweeView(context);
            rightTip.setId(R2.id.halo_titlebar_rightTip);
            rightTip.setVisibility(GONE);
        }
        if (leftTip == null) {
            leftTip = new SimpleDraweeView(context);
            leftTip.setId(R2.id.halo_titlebar_leftTip);
            leftTip.setVisibility(GONE);
        }
        if (leftText == null) {
            leftText = new Button(context);
            leftText.setId(R2.id.halo_titlebar_leftText);
            leftText.setBackgroundResource(android.R.color.transparent);
            leftText.setVisibility(GONE);
        }
        if (rightText == null) {
            rightText = new Button(context);
            rightText.setId(R2.id.halo_titlebar_rightText);
            rightText.setBackgroundResource(android.R.color.transparent);
            // Only the right text gets white text and the reduced title size; the left text keeps
            // Button defaults apart from its transparent background.
            rightText.setTextColor(context.getResources().getColor(android.R.color.white));
            rightText.setTextSize(titleTextSize);
            rightText.setVisibility(GONE);
            rightText.setSingleLine(true);
        }

    }

    /**
     * 设置左侧文字
     *
     * @param str
     */
    public void setLeftText(String str) {
        // A null or empty string clears and hides the left text; any other string shows it.
        if (TextUtils.isEmpty(str)) {
            leftText.setText("");
            leftText.setVisibility(View.GONE);
        } else {
            leftText.setText(str);
            leftText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置左侧文字
     *
     * @param res
     */
    public void setLeftText(int res) {
        // A negative id clears and hides the text; zero or any positive value is passed on as a
        // string resource id.
        if (res < 0) {
            leftText.setText("");
            leftText.setVisibility(View.GONE);
        } else {
            leftText.setText(res);
            leftText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置右侧文字
     *
     * @param str
     */
    public void setRightText(String str) {
        if (TextUtils.isEmpty(str)) {
            rightText.setText("");
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setText(str);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右侧文字
     *
     * @param res
     */
    public void setRightText(int res) {
        if (res < 0) {
            rightText.setText("");
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setText(res);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置左边按钮的图标
     *
     * @param src
     */
    public void setLeftBtnSrc(Drawable src) {
        // The drawable is stored so the deferred layout pass can reapply it. A null value is kept
        // but leaves the button's current image and visibility unchanged.
        leftBtnSrc = src;
        if (src != null) {
            leftBtn.setVisibility(VISIBLE);
            leftBtn.setImageDrawable(src);
        }
    }

    /**
     * 设置右边按钮的背景
     *
     * @param bg
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public void setRightBtnBg(Drawable bg) {
        rightBtnBg = bg;
        if (bg != null) {
            rightBtn.setVisibility(VISIBLE);
            // setBackground exists from Jelly Bean on; older releases use setBackgroundDrawable
            // for the same effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rightBtn.setBackground(bg);
            } else {
                rightBtn.setBackgroundDrawable(bg);
            }
        }
    }

    /**
     * 设置左边按钮的背景
     *
     * @param bg
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public void setLeftBtnBg(Drawable bg) {
        leftBtnBg = bg;
        if (bg != null) {
            leftBtn.setVisibility(VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                leftBtn.setBackground(bg);
            } else {
                leftBtn.setBackgroundDrawable(bg);
            }
        }
    }

    /**
     * 设置右边按钮的图标
     *
     * @param src
     */
    public void setRightBtnSrc(Drawable src) {
        rightBtnSrc = src;
        if (src != null) {
            rightBtn.setVisibility(VISIBLE);
            rightBtn.setImageDrawable(src);
        }
    }

    /**
     * 设置右边按钮的图标
     *
     * @param src
     */
    public void setRightBtnSrc(int src) {
        // Resolves the resource once, to decide visibility and to keep a Drawable for the layout
        // pass, then has the ImageView load the same id itself.
        rightBtnSrc = getResources().getDrawable(src);
        if (rightBtnSrc != null) {
            rightBtn.setVisibility(VISIBLE);
            rightBtn.setImageResource(src);
        }
    }

    /**
     * 设置标题
     *
     * @param str
     */
    public void setTitle(String str) {
        this.title = str;
        // A null or empty title is stored but leaves the view's current text and visibility as
        // they were.
        if (!TextUtils.isEmpty(str)) {
            titleView.setText(str);
            titleView.setVisibility(VISIBLE);
            titleView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 设置左边按钮点击事件
     *
     * @param listener
     */
    public void setOnLeftBtnClicked(View.OnClickListener listener) {
        // Enabling the button and making it clickable here turns on the button that initViews left
        // disabled.
        if (leftBtn == null) {
            throw new NullPointerException("the left button is null");
        }
        leftBtn.setEnabled(true);
        leftBtn.setClickable(true);
        leftBtn.setOnClickListener(listener);
    }

    /**
     * 设置右边按钮的点击事件
     *
     * @param listener
     */
    public void setOnRightBtnClicked(View.OnClickListener listener) {
        if (rightBtn == null) {
            throw new NullPointerException("the right button is null");
        }
        rightBtn.setEnabled(true);
        rightBtn.setClickable(true);
        rightBtn.setOnClickListener(listener);
    }

    /**
     * 设置right text 点击事件
     *
     * @param listener 监听器
     */
    public void setOnRightTextClicked(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * 添加布局，布局完成后设置数据
     */
    private void setupLayout() {
        // Children are added inside a one-shot global layout listener so the bar's own measured
        // size is known. Until it fires, none of the child views are attached to this layout.
        ViewTreeObserver vto = this.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so later layout passes do not add the
                // containers again. removeOnGlobalLayoutListener replaces the older
                // removeGlobalOnLayoutListener name from Jelly Bean on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    TitleBar.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    TitleBar.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Of these, only height is used below, as the title's height.
                width = TitleBar.this.getWidth();
                height = TitleBar.this.getHeight();

                // A button with no background is hidden here even if it has an icon source. The
                // setter calls at the end show it again when that source is non-null.
                if (rightBtnBg == null) {
                    rightBtn.setVisibility(GONE);
                }

                LayoutParams rightBtnParams = new LayoutParams(rightBtnWidth, rightBtnHeight);
                rightBtnParams.addRule(CENTER_VERTICAL);
                // The tip image is a fixed 20 by 20 pixels in the container's top right corner,
                // inset 8 pixels from the top and the right.
                LayoutParams rightTipParams = new LayoutParams(20, 20);
                rightTipParams.addRule(ALIGN_PARENT_TOP);
                rightTipParams.addRule(ALIGN_PARENT_RIGHT);
                rightTipParams.setMargins(0, 8, 8, 0);
                RelativeLayout rightBtnContainer = new RelativeLayout(TitleBar.this.getContext());
                LayoutParams rightBtnContParams = new LayoutParams(rightBtnWidth, rightBtnHeight);
                rightBtnContParams.addRule(CENTER_VERTICAL);
                rightBtnContParams.addRule(ALIGN_PARENT_RIGHT);
                LayoutParams rightTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rightTextParams.addRule(CENTER_VERTICAL);
                rightTextParams.addRule(ALIGN_PARENT_RIGHT);

                // Inside the container the icon is vertically centred and sits at the left edge by
                // default, the tip overlaps the top right, and the text hugs the right edge at
                // full height.
                rightBtnContainer.addView(rightBtn, rightBtnParams);
                rightBtnContainer.addView(rightTip, rightTipParams);
                rightBtnContainer.addView(rightText, rightTextParams);

                TitleBar.this.addView(rightBtnContainer, rightBtnContParams);

                // Same treatment as the right side, mirrored: the tip sits top left and the text
                // hugs the left edge.
                if (leftBtnBg == null) {
                    leftBtn.setVisibility(GONE);
                }

                RelativeLayout leftBtnContainer = new RelativeLayout(TitleBar.this.getContext());
                LayoutParams leftBtnContParams = new LayoutParams(leftBtnWidth, leftBtnHeight);
                leftBtnContParams.addRule(CENTER_VERTICAL);
                leftBtnContParams.addRule(ALIGN_PARENT_LEFT);
                LayoutParams leftBtnParams = new LayoutParams(leftBtnWidth, leftBtnHeight);
                leftBtnParams.addRule(CENTER_VERTICAL);
                leftBtnParams.addRule(ALIGN_PARENT_LEFT);

                LayoutParams leftTipParams = new LayoutParams(20, 20);
                leftTipParams.addRule(ALIGN_PARENT_TOP);
                leftTipParams.addRule(ALIGN_PARENT_LEFT);
                leftTipParams.setMargins(8, 8, 0, 0);
                LayoutParams leftTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                leftTextParams.addRule(CENTER_VERTICAL);
                leftTextParams.addRule(ALIGN_PARENT_LEFT);
                leftBtnContainer.addView(leftBtn, leftBtnParams);
                leftBtnContainer.addView(leftTip, leftTipParams);
                leftBtnContainer.addView(leftText, leftTextParams);

                TitleBar.this.addView(leftBtnContainer, leftBtnContParams);

                // The title spans the bar's measured height.
                LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        TitleBar.this.height);
                titleParams.addRule(RIGHT_OF, leftBtn.getId());
                titleParams.addRule(LEFT_OF, rightBtnContainer.getId());
                titleParams.addRule(CENTER_VERTICAL);
                int space = 15;
                // Each side margin is the button width plus 15 pixels; with 88px buttons that
                // leaves 103px clear on each side for the centred title text.
                titleParams.setMargins(leftBtnWidth + space, 0, rightBtnWidth + space, 0);

                TitleBar.this.addView(titleView, titleParams);

                // Runs after every child is attached, so values from attributes or earlier setter
                // calls are applied again and decide final visibility.
                setRightBtnBg(rightBtnBg);
                setLeftBtnBg(leftBtnBg);
                setLeftBtnSrc(leftBtnSrc);
                setRightBtnSrc(rightBtnSrc);
                setTitle(title);
            }
        });
    }
}
