/*
 * Maps an IMSI to an operator by comparing its first five digits with fixed code lists, and gives
 * each operator the integer flag callers pass on. NONE (flag 5) means no IMSI of at least five
 * characters; OTHER (flag 0) means an IMSI that matches none of the listed codes.
 */
package com.zaltatro.game.framework.network2;

/**
 * Mobile operator, read from the IMSI's network code.
 */
public enum Operator {

	NONE(5), OTHER(0), CHINA_MOBILE(1), CHINA_UNICOM(2), CHINA_TELECOM(3);

	private int flag;

	private Operator(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	public static Operator fromImsi(String imsi) {
		if (imsi == null || imsi.length() < 5) {
			return NONE;
		}
		String code = imsi.substring(0, 5);
		if (code.equals("46000") || code.equals("46002") || code.equals("46007") || code.equals("46008")) {
			return CHINA_MOBILE;
		}
		if (code.equals("46001") || code.equals("46006")) {
			return CHINA_UNICOM;
		}
		if (code.equals("46003") || code.equals("46005")) {
			return CHINA_TELECOM;
		}
		return OTHER;
	}
}
