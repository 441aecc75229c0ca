/*
 * Button dialog whose content area holds a title and a message, from the dialog_message layout
 * that ButtonDialog inflates through getLayoutId. Titles and messages can be set as strings or
 * resource ids. The resource variants resolve through the activity and delegate to the string
 * setters.
 */
package com.zaltatro.game.framework.widget.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.game.framework.R;

public class MessageDialog extends ButtonDialog {

	private TextView titleView, messageView;

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_message;
	}

	/**
	 * Construct by specified context.
	 */
	public MessageDialog(Activity context) {
		// Theme 0 is passed on to Dialog, which then uses its default dialog theme.
		this(context, 0);
	}

	/**
	 * Construct by specified context and theme.
	 */
	public MessageDialog(Activity context, int theme) {
		super(context, theme);
	}


	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// These lookups run after super.onContentChanged has inflated the message layout into the
		// content area, so both views can be found here.
		titleView = (TextView) findViewById(R.id.message_title);
		messageView = (TextView) findViewById(R.id.message_content);
	}

    public void fitScreenWidth(){
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int parentWidth = dm.widthPixels;
        lp.width = parentWidth;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }
	/**
	 * Set text to title.
	 */
	public void setTitleText(String title) {
		if (titleView != null)
			this.titleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitleText(getActivity().getResources().getString(titleId));
	}

	/**
	 * Set text to message content.
	 */
	public void setMessage(String message) {
		if (messageView != null)
			messageView.setText(message);
		// Every message update also stretches the dialog window to the full display width,
		// centred.
		fitScreenWidth();
	}

	public void setMessageGravity(int gravity) {
		if (messageView != null)
			messageView.setGravity(gravity);
	}

	/**
	 * Set message content to message resource id.
	 */
	public void setMessageRes(int stringId) {
		setMessage(getActivity().getResources().getString(stringId));
	}
}
