package com.zaltatro.game.pay;

public interface PayListener {
	void onPaySuccess(PayType type);

	/** What PayManager reports for a payment that did not succeed; it passes to onPayFailed. */
	default void onPayResult(PayType type, int errCode, String message) {
		onPayFailed(type, errCode, message);
	}

	default void onPayFailed(PayType type, int errCode, String message) {
	}
}
