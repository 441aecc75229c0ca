/*
 * Summarises an Android NetworkInfo into a connection flag, APN name, access point and network
 * type, so monitors can compare states with equals. fromNetworkInfo is the only way to build one
 * from outside: a null info gives the shared EMPTY instance, and otherwise the type comes from the
 * connection type and the mobile subtype.
 */
package com.zaltatro.game.framework.network2;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkState {
	private boolean connected = false;
	private String apnName = null;
	private NetworkType type = NetworkType.NONE;
	private AccessPoint accessPoint = AccessPoint.NONE;

	private NetworkInfo networkInfo;

	/**
	 * Shared by every call with a null NetworkInfo, so it must not be changed through the public
	 * setters.
	 */
	private static final NetworkState EMPTY = new NetworkState(false, null,
			AccessPoint.NONE, NetworkType.NONE);

	public static NetworkState fromNetworkInfo(NetworkInfo info) {
		if (info == null) {
			return EMPTY;
		}

		NetworkState networkState = new NetworkState();

		networkState.setConnected(info.isConnected());
		networkState.setApnName(info.getExtraInfo());
		// getApnName turns a null extra info into an empty string before the access point lookup.
		networkState.setAccessPoint(AccessPoint.fromApnName(networkState
				.getApnName()));

		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			networkState.setType(NetworkType.WIFI);
			break;

		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			// A mobile subtype is 3G if is3GSubtype says so, else 4G if is4GSubtype does, else 2G;
			// for example HSPA gives MOBILE_3G, LTE gives MOBILE_4G, and EDGE or an unknown
			// subtype gives MOBILE_2G.
			networkState
					.setType(is3GSubtype(info.getSubtype()) ? NetworkType.MOBILE_3G
							: (is4GSubtype(info.getSubtype()) ? NetworkType.MOBILE_4G
									: NetworkType.MOBILE_2G));
			break;
		// Any other connection type, Ethernet included, becomes OTHERS.
		default:
			networkState.setType(NetworkType.OTHERS);
			break;
		}
		// 保存网络更多信息
		networkState.setNetworkInfo(info);

		return networkState;
	}

	private NetworkState() {
		super();
	}

	private NetworkState(boolean connected, String extraName,
			AccessPoint accessPoint, NetworkType type) {
		setConnected(connected);
		setApnName(extraName);
		setAccessPoint(accessPoint);
		setType(type);
	}

	/**
	 * Two states are equal when connected, type and APN name match, with a null APN treated as an
	 * empty one; access point and the stored NetworkInfo are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o instanceof NetworkState) {
			return ((NetworkState) o).isConnected() == this.isConnected()
					&& ((NetworkState) o).getType().equals(this.getType())
					&& ((NetworkState) o).getApnName().equals(this.getApnName());
		}
		return false;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * Never returns null, which equals relies on when it calls equals on the APN name.
	 */
	public String getApnName() {
		return apnName == null ? "" : apnName;
	}

	public void setApnName(String apnName) {
		this.apnName = apnName;
	}

	public NetworkType getType() {
		return type;
	}

	public void setType(NetworkType type) {
		this.type = type;
	}

	public AccessPoint getAccessPoint() {
		return accessPoint;
	}

	public void setAccessPoint(AccessPoint accessPoint) {
		this.accessPoint = accessPoint;
	}

	/**
	 * LTE breaks out of the switch and reaches the final return false, so it is left to
	 * is4GSubtype.
	 */
	private static boolean is3GSubtype(int type) {
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		case TelephonyManager.NETWORK_TYPE_LTE:
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true;
		default:
			return false;
		}
		return false;
	}

	/**
	 * Only LTE counts as 4G; every other subtype, listed or not, returns false.
	 */
	public static boolean is4GSubtype(int type) {
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return false;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return false;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return false;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return false;
		default:
			return false;
		}
	}

	public void setNetworkInfo(NetworkInfo moreInfo) {
		this.networkInfo = moreInfo;
	}

	/**
	 * Prints the raw apnName field, so a missing APN shows as null here even though getApnName
	 * returns an empty string.
	 */
	@Override
	public String toString() {
		return "NetworkState [connected=" + connected + ", apnName=" + apnName
				+ ", type=" + type + ", accessPoint=" + accessPoint + "]";
	}



}
