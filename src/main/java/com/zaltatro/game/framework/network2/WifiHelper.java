/*
 * Reads the current Wi-Fi connection's BSSID and records the last value read in a static field
 * shared by all instances.
 */
package com.zaltatro.game.framework.network2;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.ref.WeakReference;

public class WifiHelper {


	volatile static String lastBssid = null;
	volatile static String lastSsid = null;
	private WeakReference<Application> contextRef;

	public WifiHelper(Application context) {
		this.contextRef = new WeakReference<Application>(context);
	}

	public String getBssid() {
		synchronized (WifiHelper.class) {
			Object wifiInfo = getWifiInfoOrDefault("N/A");
			String s = null;
			// The sentinel and this literal are the same interned string, so the reference check
			// works; with no WifiInfo the result stays null, while a WifiInfo without a BSSID
			// gives "N/A".
			if (wifiInfo != "N/A") {
				s = ((WifiInfo) wifiInfo).getBSSID();
				if (s == null) {
					s = "N/A";
				}

			}
			lastBssid = s;
			return s;
		}
	}



	/**
	 * Returns the given default when the Wi-Fi service is missing or getConnectionInfo throws or
	 * yields null.
	 */
	private Object getWifiInfoOrDefault(Object defaultValue) {
		Object ret = defaultValue;

		final String serviceName = Context.WIFI_SERVICE;

		WifiManager wifiManager = (WifiManager) contextRef.get()
				.getSystemService(serviceName);

		if (wifiManager != null) {
			WifiInfo info = null;
			try {
				info = wifiManager.getConnectionInfo();
			} catch (Exception e) {
			}
			if (info != null) {
				ret = info;
			}
		}
		return ret;
	}

}
