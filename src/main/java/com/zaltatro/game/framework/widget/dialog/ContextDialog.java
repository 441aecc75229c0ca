/*
 * Dialog that can be shown from a non-Activity context by switching its window to the system-alert
 * type. It also has resource helpers that return null or 0 when the dialog has no context.
 */
package com.zaltatro.game.framework.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class ContextDialog extends Dialog {

	public ContextDialog(Context context, int theme) {
		super(context, theme);
		applyWindowType(context, getWindow());
	}

	private boolean isNotActivity(Context context) {
		return !(context instanceof Activity);
	}

	protected void applyWindowType(Context context, Window window) {
		// Activity contexts keep the default dialog window type.
		if (isNotActivity(context))
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	/**
	 * getString()不会崩溃，返回null
	 */
	protected String getStringOrNull(int resId) {
		if (getContext() != null) {
			return getContext().getString(resId);
		} else {
			return null;
		}
	}

	protected int getColorSafe(int resId) {
		if (getContext() != null) {
			return getContext().getResources().getColor(resId);
		} else {
			return 0;
		}
	}

}
