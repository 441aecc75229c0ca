/*
 * Lists the payment channels with a fixed integer code each; fromCode maps a code back and returns
 * null for any unlisted code.
 */
package com.zaltatro.game.pay;

public enum PayType {
	WANDOU(-1),
	
	ALI(46),
	
	WECHAT(50),
	
	UNION(48);
	
	private int code;
	
	private PayType(final int code) {
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public static PayType fromCode(int _code) {
		PayType type = null;

		switch (_code) {
		case -1:
			type = WANDOU;
			break;
		case 46:
			type = ALI;
			break;
		case 48:
			type = UNION;
			break;
		case 50:
			type = WECHAT;
			break;
		default:
			break;
		}
				
		return type;
	}
	
}
