/*
 * Holds request fields taken from a parameter map, such as the one UrlParams.parseQuery builds. In
 * the map constructor every missing key falls back to an empty string, so no field is left null;
 * the no-argument constructor leaves them all null.
 */
package com.telnelia.vsofopay;

import java.util.Map;

/**
 * 请求相关信息
 *
 */
class PayRequest {
	/**
	 * 分区 
	 */
	private String zoneCode;
	/**
	 * 签名
	 */
	private String signature;
	/**
	 * 用户的Id
	 */
	private String userId;
	/**
	 * 订单号
	 */
	private String orderId;
	/**
	 * SPID
	 */
	private String spId;
	
	
	PayRequest(){}
	PayRequest(Map<String, String> params){
		// Keys are looked up in lower case, which matches maps from UrlParams.parseQuery because
		// it lowercases the whole URL. A null map throws here.
		String zone = params.get("mz");
		if(zone != null){
			setZoneCode(zone);
		}else{
			setZoneCode("");
		}
		
		String s = params.get("md5");
		if(s != null){
			setSignature(s);
		}else{
			setSignature("");
		}
		
		String u = params.get("uid");
		if(u != null){
			setUserId(u);
		}else{
			setUserId("");
		}
		// The order id comes from "oid" and only falls back to "od" when that key is absent; the
		// spid then sp fallback below works the same way.
		String oid =params.get("oid");
		if(oid != null){
			setOrderId(oid);
		}else{
			String od = params.get("od");
			if(od != null){
				setOrderId(od);
			}else{
				setOrderId("");
			}
		}
		
		String sp = params.get("spid");
		if(sp != null){
			setSpId(sp);
		}else{
			String sp1 = params.get("sp");
			if(sp1 != null){
				setSpId(sp1);
			}else{
				setSpId("");
			}
		}
	}
	String getZoneCode() {
		return zoneCode;
	}
	void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}
	String getOrderId() {
		return orderId;
	}
	void setSignature(String signature) {
		this.signature = signature;
	}
	String getSpId() {
		return spId;
	}
	void setUserId(String userId) {
		this.userId = userId;
	}
	void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	void setSpId(String spId) {
		this.spId = spId;
	}
}
