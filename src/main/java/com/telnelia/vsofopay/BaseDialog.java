/*
 * Base for the package's dialogs: a Dialog built with a given theme that remembers an integer
 * type, which callers can read back later.
 */
package com.telnelia.vsofopay;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框的基类
 *
 */
class BaseDialog extends Dialog{
	/**
	 * 对话框的类型
	 */
	protected int dialogType = -1;
	protected String title = "";
	/**
	 * 传入上下文、样式以及对话框的类型
	 * @param context
	 * @param theme
	 */
	protected BaseDialog(Context context, int theme,int dialogType) {
		super(context, theme);
		this.dialogType = dialogType;
	}
	
	int getDialogType() {
		return dialogType;
	}
}
