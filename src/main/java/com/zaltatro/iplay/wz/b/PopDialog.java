/*
 * Shows a dialog with a title, a swappable content area, and either one option button or a
 * positive and negative pair. The constructor inflates the shell, binds its views and fills the
 * content area with a default message layout; the setContentView overloads later replace only that
 * area. A button click first dismisses the showing dialog, then calls the matching protected hook
 * for subclasses, then the registered listener.
 */
package com.zaltatro.iplay.wz.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.game.framework.widget.dialog.ContextDialog;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.util.UiUtils;

public class PopDialog extends ContextDialog {
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView messageView;

    private FrameLayout contentRoot;
    private TextView titleView;
    private OnPopDialogClickListener listener;
    private TextView optButton;
    private View twoButtonLayout;

    /**
     * Nothing in this class sets it to false, so every button click dismisses a showing dialog.
     */
    private boolean autoDismiss = true;

    public PopDialog(Context context, int themeResId) {
        super(context, themeResId);
        final View view = View.inflate(getContext(), R.layout.dialog_pop,null);
        bindViews(view);
        // Calls the dialog-level setContentView, because this class's override would try to put
        // the shell inside its own contentRoot.
        super.setContentView(view);
    }

    public PopDialog(Context context) {
        this(context,R.style.PopDialogTheme);
    }

    /**
     * Pads the window's decor view horizontally by px_50 on each side and makes the window full
     * width and content height, so the dialog sits with side margins.
     */
    @Override
    protected void applyWindowType(Context context, Window window) {
        super.applyWindowType(context, window);
        int hPadding = context.getResources().getDimensionPixelSize(R.dimen.px_50);
        window.getDecorView().setPadding(hPadding,0,hPadding,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void bindViews(View view) {
        contentRoot = (FrameLayout) view.findViewById(R.id.rl_dialog_root_content);
        titleView = (TextView) view.findViewById(R.id.tv_dialog_root_title);
        optButton = (TextView) view.findViewById(R.id.btn_root_bottom_opt);
        positiveButton = (TextView) view.findViewById(R.id.btn_root_bottom_positive);
        negativeButton = (TextView) view.findViewById(R.id.btn_root_bottom_negative);
        twoButtonLayout = view.findViewById(R.id.ll_dialog_root_two);
        setButtonMode(1);
        // messageView is looked up only after this default layout is added and stays tied to it,
        // so once a caller replaces the content, setMessage and setMessageGravity no longer change
        // what is shown.
        setContentView(R.layout.dialog_common_message);
        messageView = (TextView) view.findViewById(R.id.tv_commont_message);
        positiveButton.setOnClickListener(clickListener);
        optButton.setOnClickListener(clickListener);
        negativeButton.setOnClickListener(clickListener);
    }

    /**
     * Initialized with the other fields before the constructor body runs, so bindViews can attach
     * it to the buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before any callback runs, and the subclass hook runs before
            // the listener; with no listener set, a click only runs the hook.
            dismissIfAutoDismiss();
            if (v == negativeButton) {
                onNegativeClick();
                if (listener != null) {
                    listener.onNegativeClick();
                }
            } else if (v == positiveButton) {
                onPositiveClick();
                if (listener != null) {
                    listener.onPositiveClick();
                }
            } else if (v == optButton) {
                onOptClick();
                if (listener != null) {
                    listener.onOptClick();
                }
            }
        }
    };

    public void setNegativeText(int resId) {
        negativeButton.setText(getContext().getText(resId));
    }
    
    public void setPositiveText(int resId) {
    	positiveButton.setText(getContext().getText(resId));
    }

    public void setMessage(CharSequence message) {
        UiUtils.setTextCharSequence(messageView, message);
    }

    public void setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
    }

    protected void dismissIfAutoDismiss() {
        if (autoDismiss && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(View.inflate(getContext(),layoutResID,null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams
                .MATCH_PARENT));
    }

    /**
     * Ignores a null view. Otherwise it removes whatever the content frame held and adds the new
     * view, so content is replaced, never stacked.
     */
    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        if (v != null) {
            if (contentRoot.getChildCount() > 0) {
                contentRoot.removeAllViews();
            }
            if (params != null) {
                contentRoot.addView(v, params);
            } else {
                contentRoot.addView(v);
            }
        }
    }

    /**
     * The title view is made visible on each call, whatever text is passed.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        UiUtils.setTextCharSequence(titleView, title);
    }
    @Override
    public void setTitle(int rid) {
        setTitle(getContext().getString(rid));
    }

    // 1: single option button, 2: positive and negative buttons
    public void setButtonMode(int mode) {
        // Any value other than 1 or 2 leaves both button areas as they were.
        switch (mode) {
            case 1:
                optButton.setVisibility(View.VISIBLE);
                twoButtonLayout.setVisibility(View.GONE);
                break;
            case 2:
                optButton.setVisibility(View.GONE);
                twoButtonLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setOnPopDialogClickListener(OnPopDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnPopDialogClickListener{
        void onPositiveClick();

        void onNegativeClick();

        void onOptClick();
    }

    protected void onNegativeClick(){}
    protected void onPositiveClick(){}
    protected void onOptClick(){}
}
