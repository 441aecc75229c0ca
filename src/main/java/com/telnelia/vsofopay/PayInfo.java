/*
 * Holds three string values. The two-argument constructor stores appKey and price as first and
 * second, and third stays null until setThird is called.
 */
package com.telnelia.vsofopay;

class PayInfo {

	PayInfo(){}
	PayInfo(String appKey,String price){
		super();
		this.first = appKey;
		this.second = price;
	}
	private String first;
	private String second;
	private String third;
	String getFirst() {
		return first;
	}
	void setFirst(String appKey) {
		this.first = appKey;
	}
	String getSecond() {
		return second;
	}
	void setSecond(String second) {
		this.second = second;
	}
	void setThird(String third){
		this.third = third;
	}
	
}
