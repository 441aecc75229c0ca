package com.zaltatro.game.framework.network2;

/**
 * Labels each kind of connection with a display name, an availability flag and an integer flag
 * returned through NetworkMonitor's flag getters.
 */
public enum NetworkType {

	/**
	 * Flags are not in declaration order: MOBILE_4G has 5, while ETHERNET and OTHERS share 4.
	 */
	NONE("None", false, 0), WIFI("wifi", true, 1), MOBILE_2G("2G", true, 2), MOBILE_3G(
			"3G", true, 3), MOBILE_4G("4G", true, 5), ETHERNET("Ethernet",
			true, 4), OTHERS("Other", true, 4);

	private String friendlyName;
	private boolean available;
	private int flag;

	
	private NetworkType(String name, boolean available, int flag) {
		setFriendlyName(name);
		setAvailable(available);
		setFlag(flag);
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	
}
