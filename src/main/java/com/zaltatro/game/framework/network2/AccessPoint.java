package com.zaltatro.game.framework.network2;

/**
 * Kind of access point, read from the APN name of a mobile connection.
 */
public enum AccessPoint {

	NONE(0), WAP(1), NET(2);

	private int flag;

	private AccessPoint(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	public static AccessPoint fromApnName(String apnName) {
		if (apnName == null || apnName.length() == 0) {
			return NONE;
		}
		return apnName.toLowerCase().contains("wap") ? WAP : NET;
	}
}
