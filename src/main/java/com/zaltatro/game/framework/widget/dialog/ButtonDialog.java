/*
 * Base for dialogs that share one frame: a content area plus either an OK/cancel pair or a single
 * button. The constructor sets the frame layout, which triggers onContentChanged. That callback
 * finds the buttons, wires cancel to dismiss, sets default labels, and inflates the subclass
 * layout from getLayoutId into the content area. OK text and OK listeners are applied to both the
 * pair's OK button and the single button, so showOneButton can switch rows without setting them
 * again.
 */
package com.zaltatro.game.framework.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltatro.game.framework.R;

public abstract class ButtonDialog extends Dialog {
	private Activity activity;
	private LinearLayout contentLayout;
	private Button okButton, cancelButton;
	private Button singleButton;
	private LinearLayout twoButtonLayout;
	private LinearLayout oneButtonLayout;

	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public ButtonDialog(Activity context, int theme) {
		super(context, theme);
		// Window features must be requested before setContentView in setBaseLayout, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		this.activity = context;
		setBaseLayout();
	}

	public void setBaseLayout() {
		setContentView(R.layout.dialog_base);
	}

	protected abstract int getLayoutId();

	public Activity getActivity() {
		return activity;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		contentLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
		okButton = (Button) findViewById(R.id.dialog_btn_ok);
		cancelButton = (Button) findViewById(R.id.dialog_btn_cancel);
		singleButton = (Button) findViewById(R.id.dialog_btn);
		twoButtonLayout = (LinearLayout) findViewById(R.id.dialog_two_btn_layout);
		oneButtonLayout = (LinearLayout) findViewById(R.id.dialog_one_btn_layout);
		// These are defaults. Any setter called after construction replaces them, including the
		// cancel listener.
		cancelButton.setOnClickListener(dismissListener);
		setOkText("确定");
		setCancelText("取消");
		// A value of 0 or less adds no content, leaving only the buttons.
		if (getLayoutId() > 0) {
			contentLayout.addView(LayoutInflater.from(activity).inflate(
					getLayoutId(), contentLayout, false));
		}
	}

	public void setOkListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
		singleButton.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	public void setCancelText(String str) {
		cancelButton.setText(str);
	}

	public void setCancelTextRes(int resId) {
		setCancelText(activity.getResources().getString(resId));
	}

	public void setOkText(String str) {
		okButton.setText(str);
		singleButton.setText(str);
	}

	public void setOkTextRes(int resId) {
		setOkText(activity.getResources().getString(resId));
	}

	public void showOneButton() {
		// This only swaps the visible button row. Text and listeners already match because the OK
		// setters update both buttons.
		twoButtonLayout.setVisibility(View.GONE);
		oneButtonLayout.setVisibility(View.VISIBLE);
	}

	public void setButtonsEnabled(boolean enabled) {
		okButton.setEnabled(enabled);
		singleButton.setEnabled(enabled);
		if (enabled) {
			okButton.setTextColor(getActivity().getResources().getColor(
					R.color.cc));
			singleButton.setTextColor(getActivity().getResources().getColor(
					R.color.cc));

		} else {
			okButton.setTextColor(getActivity().getResources().getColor(
					R.color.cc));
			singleButton.setTextColor(getActivity().getResources().getColor(
					R.color.cc));
		}
	}

}
