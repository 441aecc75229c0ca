/*
 * Holds five independent string values behind plain getters and setters. Nothing is validated or
 * derived, and every value stays null until its setter is called, since there is no constructor
 * that sets them.
 */
package com.telnelia.vsofopay;

class ParamHolder {
	private String firstParam;
	private String secondParam;
	private String thirdParam;
	private String fourthParam;
	private String fifthParam;
	
	
	String getFirstParam() {
		return firstParam;
	}
	void setFirstParam(String firstParam) {
		this.firstParam = firstParam;
	}
	String getSecondParam() {
		return secondParam;
	}
	void setSecondParam(String secondParam) {
		this.secondParam = secondParam;
	}
	String getThirdParam() {
		return thirdParam;
	}
	void setThirdParam(String thirdParam) {
		this.thirdParam = thirdParam;
	}
	String getFourthParam() {
		return fourthParam;
	}
	void setFourthParam(String fourthParam) {
		this.fourthParam = fourthParam;
	}
	String getFifthParam() {
		return fifthParam;
	}
	void setFifthParam(String fifthParam) {
		this.fifthParam = fifthParam;
	}
	
	
}
