package com.zaltatro.iplay.wz.cache;

import android.content.Context;

import com.zaltatro.iplay.wz.base.PreferenceStore;
import com.zaltatro.iplay.wz.common.AppManager;

public class AppPrefs extends PreferenceStore {

	private static volatile AppPrefs instance;

	private AppPrefs(Context context, String prefname) {
		super(context, prefname);
	}

	/**
	 * Lazily created once under the class lock, using the context held by AppManager, and backed
	 * by the "app_configs" preference file.
	 */
	public static AppPrefs getPreferences() {
		if(instance == null) {
			synchronized (AppPrefs.class) {
				if(instance == null) {
					Context context = AppManager.getInstance().getContext();
					instance = new AppPrefs(context, "app_configs");
				}
			}
		}
		return instance;
	}

	/**
	 * 用户消息通知，true接收，false拒绝
	 * */
	public void setReceiveMsgNotify(boolean autoReceive) {
		putBoolean("receive_msg_notify", autoReceive);
	}

	/**
	 * 是否接受消息通知
	 * */
	public boolean isReceiveMsgNotify() {
		// Defaults to true, so notifications stay on until the user turns them off.
		return getBoolean("receive_msg_notify", true);
	}
	
	/**标识用户已浏览该资讯*/
	public void markNewsLiked(int newsid,long userid){
		// The key joins newsid and userid with a dash, so like state is kept per user. For
		// example, news 12 and user 345 give "12-345".
		putBoolean(newsid + "-" + userid, true);
	}
	/**用户是否已浏览该资讯*/
	public boolean isNewsLiked(int newsid,long userid){
		return getBoolean(newsid + "-" + userid,false);
	}
	
	/**设置是否首次启动app*/
	public void setFirstStartUp(boolean first){
		putBoolean("first_start_up", first);
	}
	/**是否首次启动app */
	public boolean isFirstStartUp(){
		// Defaults to true, so a fresh install counts as a first start until false is saved.
		return getBoolean("first_start_up", true);
	}
	
}
