/*
 * Lazily creates one shared instance on the first getInstance call. The method is synchronized, so
 * concurrent callers get the same object, which exposes the app id, secret and listener.
 */
package com.telnelia.vsofopay;

/**
 * 上下文管理类
 *
 */
final class PayManager {
	/**
	 * 应用的Id
	 */
	private String appId;
	/**
	 * 第三方SP的唯一标识
	 */
	private String appSecret;
	/**
	 * 事件返回的接口
	 */
	private PayCallback listener;
	
	private static PayManager instance;
	static synchronized PayManager getInstance(){
		if(instance == null){
			instance = new PayManager();
		}
		return instance;
	}
	PayCallback getListener() {
		return listener;
	}
	String getAppId() {
		return appId;
	}
	String getAppSecret() {
		return appSecret;
	}
	
}
