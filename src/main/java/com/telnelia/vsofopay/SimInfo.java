/*
 * Plain holder for one dual-SIM probe from DeviceInfo. It stores the two slot numbers, the IMSI,
 * IMEI and phone type of each slot, the default IMSI and IMEI picked from them, and whether the
 * probe finished. A fresh instance is filled by one init method and returned, and fields the probe
 * never reached keep their Java defaults of 0, null or false.
 */
package com.telnelia.vsofopay;

class SimInfo {
	
	private int slot1;
	private int slot2;
	
	private String imsi1;
	private String imsi2;
	
	private int phoneType1;
	private int phoneType2;
	
	private String imei1;
	private String imei2;
	
	private String defaultImsi;
	private String defaultImei;
	
	/**
	 * Stays false until DeviceInfo sets it at the end of a probe; getSimImsi trusts defaultImsi
	 * only when this is true.
	 */
	private boolean success;

	int getSlot1() {
		return slot1;
	}

	void setSlot1(int slot1) {
		this.slot1 = slot1;
	}

	void setImsi1(String imsi1) {
		this.imsi1 = imsi1;
	}

	void setSuccess(boolean success) {
		this.success = success;
	}

	int getSlot2() {
		return slot2;
	}

	void setSlot2(int slot2) {
		this.slot2 = slot2;
	}

	void setImsi2(String imsi2) {
		this.imsi2 = imsi2;
	}

	String getImsi1() {
		return imsi1;
	}

	void setImei1(String imei1) {
		this.imei1 = imei1;
	}

	void setPhoneType1(int phoneType1) {
		this.phoneType1 = phoneType1;
	}

	String getImsi2() {
		return imsi2;
	}

	void setImei2(String imei2) {
		this.imei2 = imei2;
	}

	void setPhoneType2(int phoneType2) {
		this.phoneType2 = phoneType2;
	}

	String getImei1() {
		return imei1;
	}

	void setDefaultImsi(String defaultImsi) {
		this.defaultImsi = defaultImsi;
	}

	String getImei2() {
		return imei2;
	}

	void setDefaultImei(String defaultImei) {
		this.defaultImei = defaultImei;
	}

	String getDefaultImsi() {
		return defaultImsi;
	}

	String getDefaultImei() {
		return defaultImei;
	}

	boolean isSuccess() {
		return success;
	}
	
}
