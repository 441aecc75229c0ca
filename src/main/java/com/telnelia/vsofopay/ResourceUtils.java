/*
 * Looks up resource ids by name in the context's own package, for strings, styles, layouts and
 * view ids. Each lookup returns 0 when no resource of that name and type exists, and callers such
 * as InputDialog pass that value on unchanged.
 */
package com.telnelia.vsofopay;

import android.content.Context;

/**
 * 根据名称获取资源Id
 *
 */
class ResourceUtils {
	/**
	 * 获取Value文件中String资源的值
	 */
	protected static int getStringResId(Context context,String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
	/**
	 * 获取Styles资源的Id
	 */
	protected static int getStyleResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
	/**
	 * 获取布局文件资源Id
	 */
	protected static int getLayoutResId(Context context, String name){
		return context.getResources().getIdentifier(name, "layout",context.getPackageName());
	}
	/**
	 * 获取控件的Id
	 */
	protected static int getViewResId(Context context,String name){
		return context.getResources().getIdentifier(name, "id",context.getPackageName());
	}
}
